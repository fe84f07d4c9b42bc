/*
 * Picks the PIN dialog subclass for a PIN type and show mode, then passes the title, verifier,
 * listener and mode to its newInstance method. Lock patterns take stealth mode from settings only
 * when entering a PIN. Text PINs get an entry dialog in the entry modes and a setting dialog
 * otherwise. Any other type falls through to the pinpad dialog.
 */
package ru.zenvino.components.dialogs;

import ru.zenvino.App;
import ru.zenvino.R;
import ru.zenvino.components.buttons.PinEventsListener;
import ru.zenvino.components.buttons.PinVerifier;

public class PinDialogFactory {

    public enum ShowMode {
        NewPin, ChangePin, EnterPin, EnterPinWhenChange
    }

    public static PinDialog createInstance(String title
            , PinVerifier verifier, PinEventsListener listener, PinType pinType, ShowMode showMode) {
        String devID = "";
        PinDialog dialog;
        // A null pinType throws NullPointerException here.
        switch (pinType) {
            case LockPattern:
                boolean stealthMode = showMode == ShowMode.EnterPin ?
                        App.getSettings().isLockPatternStealthMode() : false;
                dialog = LockPatternPinDialog.newInstance(title, devID, stealthMode, verifier, listener, showMode);
                break;
            case Text:
                if(showMode!=null &&
                    (ShowMode.EnterPin==showMode || ShowMode.EnterPinWhenChange==showMode))
                        dialog = TextPinDialog.newInstance(title, devID, verifier, listener, showMode);
                else dialog = TextPinSetDialog.newInstance(showMode!=null && ShowMode.NewPin==showMode
                        ?App.getContext().getString(R.string.enter_new_password)
                        :App.getContext().getString(R.string.enter_password1)
                        , devID, verifier, listener, showMode);
                break;
            default: dialog = WMPinpadDialog.newInstance(title, devID, verifier, listener, showMode);
        }
        return dialog;
    }
}
