/*
 * Chooses the localized label for the manual-entry button from the login manager's PIN type:
 * password, PIN or pattern text, or a generic label for any other type. Returns an empty string
 * when no PIN is installed or the type is None.
 */
package com.zalvolia.my.util;

import ru.zenvino.App;
import ru.zenvino.R;

public class TextGenerator {

    public static String generateTypeManualPasswordButtonText(){
        String buttonText = "";

        if (App.getLoginManager().isPinInstalled()) {
            switch (App.getLoginManager().getPinType()) {
                case None:
                    break;
                case Text:
                    buttonText = App.getContext().getString(R.string.enter_manually_password);
                    break;
                case Numeric:
                    buttonText = App.getContext().getString(R.string.enter_manually_pin);
                    break;
                case LockPattern:
                    buttonText = App.getContext().getString(R.string.enter_manually_pattern);
                    break;
                // Any PIN type not named above gets the generic "enter manually" label.
                default:
                    buttonText = App.getContext().getString(R.string.enter_manually);
                    break;
            }
        }

        return buttonText;
    }
}
