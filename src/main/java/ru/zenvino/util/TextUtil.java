/*
 * Formats response strings for display: addSpaces puts a single space between every pair of
 * characters, and formatWearResponse splits text of seven or more characters into groups of 3, 2
 * and the rest when the controller's settings ask for it.
 */
package ru.zenvino.util;

import android.text.TextUtils;

import ru.zenvino.WearApp;

public class TextUtil {

    public static String addSpaces(String result) {
        StringBuilder spacedResult = new StringBuilder();
        for (int i = 0; i < result.length(); i++) {
            if (i > 0 && (i < result.length())) {
                spacedResult.append(" ");
            }
            spacedResult.append(result.charAt(i));
        }

        return spacedResult.toString();
    }

    public static String formatWearResponse(String text) {
        if (WearApp.getController().getSettings() == null || !WearApp.getController().getSettings().isFormatResponse() || TextUtils.isEmpty(text)) {
            return text;
        }

        if (text.length() >= 7) {
            // Example: "1234567" becomes "123 45 67".
            return text.substring(0, 3) + " " + text.substring(3, 5) + " " + text.substring(5);
        }

        return text;
    }

}
