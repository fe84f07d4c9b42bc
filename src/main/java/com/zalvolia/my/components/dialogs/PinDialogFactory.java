/*
 * Picks the concrete PIN dialog for a PIN type, passing the caller's message as the title and an
 * empty message.
 */
package com.zalvolia.my.components.dialogs;

import com.zalvolia.my.components.buttons.PinEventsListener;
import com.zalvolia.my.components.buttons.PinVerifier;

import ru.zenvino.App;

public class PinDialogFactory {
    /**
     * EnterPin and EnterPinWhenChange are the entry modes, the only ones that allow stealth
     * drawing here and fingerprint in PinDialog.
     */
    public enum ShowMode {NewPin, ChangePin, EnterPin, EnterPinWhenChange}

    static PinDialog createInstance(String message, PinVerifier verifier, PinEventsListener listener, PinType pinType, ShowMode showMode) {
        switch (pinType) {
            case LockPattern:
                // Stealth mode is read from settings only in the entry modes. NewPin and ChangePin
                // always show the drawn path.
                return LockPatternPinDialog.newInstance(message, "",
                        showMode == PinDialogFactory.ShowMode.EnterPin || showMode == PinDialogFactory.ShowMode.EnterPinWhenChange ? App.getSettings().isLockPatternStealthMode() : false, verifier, listener, showMode);
            case Text:
                return TextPinDialog.newInstance(message, "", verifier, listener, showMode);
            // Any type other than LockPattern and Text gets the numeric pinpad.
            default:
                return WMPinpadDialog.newInstance(message, "", verifier, listener, showMode);
        }
    }
}
