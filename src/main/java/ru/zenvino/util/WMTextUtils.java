/*
 * Turns plain or HTML text into Spanned for display, converting newlines into line breaks and
 * choosing the Html.fromHtml variant by platform version.
 */
package ru.zenvino.util;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

public class WMTextUtils {


    public static Spanned prepareDialogText(String text) {
        if (text == null) {
            return Html.fromHtml("");
        }
        // HTML collapses raw newlines into spaces, so each becomes a <br/> tag.
        return Html.fromHtml(text.replaceAll("\\n", "<br/>"));
    }

    public static Spanned fromHtml(String html) {
        // The two-argument form exists only from API 24; older versions fall back to the
        // single-argument call.
        if (Build.VERSION.SDK_INT >= 24) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }
}
