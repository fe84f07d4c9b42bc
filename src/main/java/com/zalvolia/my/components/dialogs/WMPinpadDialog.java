/*
 * Shows a PIN entry dialog built on PinDialog. newInstance stores the title, message, verifier,
 * events listener and show mode in inherited fields. onCreateView inflates a tablet or phone
 * layout and binds the pin pad and app bar to this dialog. It then runs initDialog and initAppBar.
 */
package com.zalvolia.my.components.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.zalvolia.my.components.appbar.AppBar;
import com.zalvolia.my.components.appbar.AppBarAction;
import com.zalvolia.my.components.buttons.PinEventsListener;
import com.zalvolia.my.components.buttons.PinPad;
import com.zalvolia.my.components.buttons.PinVerifier;

import ru.zenvino.R;

public class WMPinpadDialog extends PinDialog implements AppBar.AppBarEventsListener {

    protected PinPad pinPad;

    public static WMPinpadDialog newInstance(String customTitle, String customMessage, PinVerifier verifier, PinEventsListener pinEventsListener, PinDialogFactory.ShowMode showMode) {
        final WMPinpadDialog dialog = new WMPinpadDialog();
        dialog.customTitle = customTitle;
        dialog.customMessage = customMessage;
        dialog.listener = pinEventsListener;
        dialog.verifier = verifier;
        dialog.showMode = showMode;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The tablet layout is picked from isTablet at view creation time.
        final View root = inflater.inflate(isTablet() ? R.layout.view_dialog_pinpad_tablet : R.layout.view_dialog_pinpad, container, false);
        final ImageView logo = root.findViewById(R.id.logo);

        try {
            // If the logo cannot be set, it is hidden and the fail-safe view is shown in its place
            // when the layout has one.
            logo.setImageResource(R.drawable.wm_logo_login);

        } catch (Throwable t) {
            logo.setVisibility(View.GONE);
            View viewFailSave = root.findViewById(R.id.view_pin_pad_failsave);
            if (viewFailSave != null)
                viewFailSave.setVisibility(View.VISIBLE);
        }

        pinPad = root.findViewById(R.id.fragment_pinunlocker_pinpad);
        // appBar must be bound before initDialog and initAppBar run.
        appBar = root.findViewById(R.id.wm_id_appbar);
        appBar.setAppBarEventsListener(this);
        initDialog();
        // Pin pad events go to this dialog, and the entered PIN is checked by the verifier passed
        // to newInstance.
        pinPad.setPinPadEventsListener(this);
        pinPad.setPinVerifier(verifier);
        initAppBar();
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onSearchAutocompleteObjectSubmitted(Object autocompleteObject) {

    }

    @Override
    public void onTabSelected(AppBar appBar, AppBarAction tab) {

    }

    @Override
    public void onTabLongTapped(AppBar appBar, AppBarAction tab) {

    }
}
