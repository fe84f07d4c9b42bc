/*
 * Splits a response into groups of three, two and the remaining characters when settings enable it
 * and the text has at least seven characters; otherwise it is returned unchanged.
 */
package ru.zenvino.util;

import android.text.TextUtils;

import ru.zenvino.App;

public class ResponseFormatter {

    public static String format(String response) {
        if (App.getSettings().shouldFormatResponses()
                && !TextUtils.isEmpty(response)
                && response.length() >= 7) {
            // E.g. "1234567" becomes "123 45 67".
            return response.substring(0, 3) + " "
                    + response.substring(3, 5) + " "
                    + response.substring(5);
        } else {
            return response;
        }
    }
}
