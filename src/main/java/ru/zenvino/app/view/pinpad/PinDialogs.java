/*
 * Static helpers that build a PIN dialog through PinDialogFactory and show it in App's dialog
 * context. Unless a caller passes its own PinType, the type comes from the login manager, and the
 * overloads that return it tell the caller which kind of input the dialog asks for. The title is
 * the caller's text, a string resource, or a prompt that getEnterPinTitle picks from the PinType.
 */
package ru.zenvino.app.view.pinpad;

import ru.zenvino.App;
import ru.zenvino.R;
import ru.zenvino.components.buttons.PinEventsListener;
import ru.zenvino.components.buttons.PinVerifier;
import ru.zenvino.components.dialogs.PinDialog;
import ru.zenvino.components.dialogs.PinDialogFactory;
import ru.zenvino.components.dialogs.PinType;

public class PinDialogs {

    /**
     * Maps LockPattern to the lock-pattern prompt and Text to the password prompt; every other
     * type falls through to the numeric PIN prompt.
     */
    public static final String getEnterPinTitle(PinType pinType) {

        String pinTitle;

        switch (pinType) {
            case LockPattern: {
                pinTitle = App.getContext().getString(R.string.enter_lock_pattern);
                break;
            }
            case Text: {
                pinTitle = App.getContext().getString(R.string.enter_password1);
                break;
            }
            default: {
                pinTitle = App.getContext().getString(R.string.enter_numeric_pin);
                break;
            }
        }

        return pinTitle;
    }

    /**
     * Shorthand for the next overload with ShowMode.EnterPin and the generated title.
     */
    public static PinType showPinpadDialog(PinVerifier verifier, PinEventsListener listener) {
        return showPinpadDialog(verifier, listener, PinDialogFactory.ShowMode.EnterPin);
    }

    public static PinType showPinpadDialog(PinVerifier verifier, PinEventsListener listener, PinDialogFactory.ShowMode showMode) {

        PinType pinType = App.getLoginManager().getPinType();
        PinDialog pinDialog = PinDialogFactory.createInstance(getEnterPinTitle(pinType), verifier, listener, pinType, showMode);

        App.getDialogContext().showDialog(pinDialog);

        return pinType;
    }

    /**
     * Same flow with a title from a resource; it always uses EnterPin mode and the login manager's
     * type, and returns nothing.
     */
    public static void showPinpadDialog(int titleResId, PinVerifier verifier, PinEventsListener listener) {

        PinType pinType = App.getLoginManager().getPinType();
        PinDialog pinDialog = PinDialogFactory.createInstance(App.getContext().getString(titleResId), verifier, listener, pinType, PinDialogFactory.ShowMode.EnterPin);

        App.getDialogContext().showDialog(pinDialog);
    }

    /**
     * Delegates with a null PinType, so the login manager's type is used, in EnterPin mode.
     */
    public static void showPinpadDialog(int iconResId, boolean showHomeAsCancel, int titleResId, PinVerifier verifier, PinEventsListener listener) {
        showPinpadDialog(iconResId, showHomeAsCancel, App.getContext().getString(titleResId), verifier, listener, null, PinDialogFactory.ShowMode.EnterPin);
    }

    /**
     * The only overload that checks the dialog context: when it is null, the dialog is built but
     * not shown, and the type is still returned.
     */
    public static PinType showPinpadDialog(String customTitle, PinVerifier verifier, PinEventsListener listener, PinType customPinType, PinDialogFactory.ShowMode showMode) {

        PinType pinType = ((customPinType != null) ? customPinType : App.getLoginManager().getPinType());
        PinDialog pinDialog = PinDialogFactory.createInstance(customTitle, verifier, listener, pinType, showMode);

        if (App.getDialogContext() != null) {
            App.getDialogContext().showDialog(pinDialog);
        }

        return pinType;
    }

    /**
     * Like the previous overload, but it also sets whether the home button cancels the dialog and
     * does not check the dialog context.
     */
    public static PinType showPinpadDialog(int iconResId, boolean showHomeAsCancel, String customTitle, PinVerifier verifier, PinEventsListener listener, PinType customPinType, PinDialogFactory.ShowMode showMode) {

        PinType pinType = ((customPinType != null) ? customPinType : App.getLoginManager().getPinType());
        PinDialog pinDialog = PinDialogFactory.createInstance(customTitle, verifier, listener, pinType, showMode);
        pinDialog.homeButtonCancelsDialog(showHomeAsCancel);

        App.getDialogContext().showDialog(pinDialog);

        return pinType;
    }
}
