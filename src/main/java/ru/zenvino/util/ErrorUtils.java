/*
 * Builds a localized generic error message that embeds the given numeric error code.
 */
package ru.zenvino.util;

import ru.zenvino.App;
import ru.zenvino.R;

public class ErrorUtils {

    public static String getUnknownError(int errorCode) {
        return App.getContext().getString(R.string.default_error_text_with_code, errorCode);
    }
}
