/*
 * Pin dialog for text passwords, typed into a PasswordPad and checked when the app bar's OK action
 * is tapped. newInstance fills the fields, onCreateView inflates the layout and wires the app bar,
 * and onViewCreated hands the verifier and this dialog as listener to the pad. clearPin forwards
 * to the pad.
 */
package com.zalvolia.my.components.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zalvolia.my.components.appbar.AppBar;
import com.zalvolia.my.components.appbar.AppBarAction;
import com.zalvolia.my.components.buttons.IClearPin;
import com.zalvolia.my.components.buttons.PasswordPad;
import com.zalvolia.my.components.buttons.PinEventsListener;
import com.zalvolia.my.components.buttons.PinVerifier;

import ru.zenvino.R;

public class TextPinDialog extends PinDialog implements AppBar.AppBarEventsListener, IClearPin {
    private PasswordPad passpad;

    /**
     * Sets the fields on the new instance directly, before the fragment is shown.
     */
    static TextPinDialog newInstance(String customTitle, String customMessage, PinVerifier verifier, PinEventsListener listener, PinDialogFactory.ShowMode showMode) {
        TextPinDialog ret = new TextPinDialog();
        ret.customTitle = customTitle;
        ret.customMessage = customMessage;
        ret.listener = listener;
        ret.showMode = showMode;
        ret.verifier = verifier;
        return ret;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        Dialog d = super.onCreateDialog(savedInstanceState);
        // Resizes the dialog window when the soft keyboard opens, so the text field and app bar
        // stay visible.
        d.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        return d;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Dialog d = getDialog();
        // requestFeature is only accepted before content is added to the window, so the title is
        // removed here, before the inflated view is attached.
        d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        View root = inflater.inflate(R.layout.view_dialog_text_pin, container, false);
        passpad = (PasswordPad)root.findViewById(R.id.fragment_pinunlocker_passpad);
        appBar = (AppBar)root.findViewById(R.id.wm_id_appbar);
        appBar.setAppBarEventsListener(this);

        appBar.addAction(new AppBarAction(Action.OK, R.drawable.ic_cab_done_holo_dark));

        initDialog();
        initAppBar();
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has assigned passpad, so the pad exists before the verifier and
        // listener are set.
        passpad.setPinVerifier(verifier);
        passpad.setPinPadEventsListener(this);
    }

    @Override
    public void clearPin() {
        passpad.clearPin();
    }

    @Override
    public void onAction(AppBar bar, AppBarAction sender) {
        // Only tags of type Action are handled; OK is the single value, and it makes the pad check
        // the typed text.
        if(sender.getTag() instanceof Action)
            switch ((Action)sender.getTag()){
            case OK:{
                passpad.checkPassword();
                break;
            }
        }
    }

    /**
     * Tab and search events from the app bar are not used by this dialog.
     */
    @Override
    public void onTabSelected(AppBar bar, AppBarAction action) {

    }

    @Override
    public void onTabLongTapped(AppBar bar, AppBarAction sender) {

    }

    @Override
    public void onSearchAutocompleteObjectSubmitted(Object object) {

    }

    public static enum Action {
        OK
    }
}
