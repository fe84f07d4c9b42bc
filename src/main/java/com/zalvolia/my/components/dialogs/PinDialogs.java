/*
 * Static helpers that build a PIN dialog, by default for the login manager's current PIN type,
 * configure it, and show it on the app's active activity. Each entry point resolves the type,
 * chooses a title, creates the dialog through PinDialogFactory, and sets the home-button behavior
 * before the view exists so that initAppBar picks it up. It then hands the dialog to WMDialogUtil.
 * The methods differ in whether they return the dialog or the resolved type, and in which of
 * title, icon, cancelability, mode and biometry skipping the caller controls.
 */
package com.zalvolia.my.components.dialogs;

import com.zalvolia.my.components.buttons.PinEventsListener;
import com.zalvolia.my.components.buttons.PinVerifier;
import com.zalvolia.my.util.WMDialogUtil;

import ru.zenvino.App;
import ru.zenvino.R;

public class PinDialogs {
    /**
     * Any type other than LockPattern and Text gets the numeric-PIN title.
     */
    public static String getEnterPinTitle(PinType type) {
        switch (type) {
            case LockPattern:
                return App.getContext().getString(R.string.enter_lock_pattern);
            case Text:
                return App.getContext().getString(R.string.enter_password1);
            default:
                return App.getContext().getString(R.string.enter_numeric_pin);
        }
    }

    /**
     * Returns the dialog itself. skipBiometry must be set before showing, because it is read when
     * onResume runs.
     */
    public static PinDialog showAndGetPinpadDialog(boolean skipBiometry, PinVerifier verifier, PinEventsListener listener) {
        PinType pinType = App.getLoginManager().getPinType();
        String title = getEnterPinTitle(pinType);
        PinDialog dialog = PinDialogFactory.createInstance(title, verifier, listener, pinType, PinDialogFactory.ShowMode.EnterPin);
        dialog.homeButtonCancelsDialog(true);
        dialog.setSkipBiometry(skipBiometry);
        WMDialogUtil.showDialog(App.getActiveActivity(), dialog);
        return dialog;
    }

    public static PinDialog showAndGetPinpadDialog(PinVerifier verifier, PinEventsListener listener) {
        return showAndGetPinpadDialog(false, verifier, listener);
    }

    /**
     * Same setup as above without biometry skipping, but returns the resolved type instead of the
     * dialog.
     */
    public static PinType showPinpadDialog(PinVerifier verifier, PinEventsListener listener) {
        PinType pinType = App.getLoginManager().getPinType();
        String title = getEnterPinTitle(pinType);
        PinDialog dialog = PinDialogFactory.createInstance(title, verifier, listener, pinType, PinDialogFactory.ShowMode.EnterPin);
        dialog.homeButtonCancelsDialog(true);
        WMDialogUtil.showDialog(App.getActiveActivity(), dialog);
        return pinType;
    }

    /**
     * The caller's message is used as the title in place of the per-type title.
     */
    public static PinType showPinpadDialog(String message, PinVerifier verifier, PinEventsListener listener) {
        PinType pinType = App.getLoginManager().getPinType();
        PinDialog dialog = PinDialogFactory.createInstance(message, verifier, listener, pinType, PinDialogFactory.ShowMode.EnterPin);
        dialog.homeButtonCancelsDialog(true);
        WMDialogUtil.showDialog(App.getActiveActivity(), dialog);
        return pinType;
    }

    /**
     * A null pinType falls back to the stored type. An icon of 0 keeps the default close icon.
     * cancellable only controls whether the home button is enabled; touching outside the dialog
     * still cancels it.
     */
    public static PinType showPinpadDialog(int icon, boolean cancellable, String message, PinVerifier verifier, PinEventsListener listener, PinType pinType, PinDialogFactory.ShowMode showMode) {
        if(pinType == null)
            pinType = App.getLoginManager().getPinType();
        PinDialog dialog = PinDialogFactory.createInstance(message, verifier, listener, pinType, showMode);
        dialog.setIcon(icon);
        dialog.homeButtonCancelsDialog(cancellable);
        WMDialogUtil.showDialog(App.getActiveActivity(), dialog);
        return pinType;
    }

    /**
     * Same as the previous overload, but with the default icon and the home button always enabled.
     */
    public static PinType showPinpadDialog(String message, PinVerifier verifier, PinEventsListener listener, PinType pinType, PinDialogFactory.ShowMode showMode) {
        if(pinType == null)
            pinType = App.getLoginManager().getPinType();
        PinDialog dialog = PinDialogFactory.createInstance(message, verifier, listener, pinType, showMode);
        dialog.homeButtonCancelsDialog(true);
        WMDialogUtil.showDialog(App.getActiveActivity(), dialog);
        return pinType;
    }
}
