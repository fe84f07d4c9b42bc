/*
 * Text helpers: joining values into a comma list, turning dialog text with newlines and plain URLs
 * into clickable Spanned HTML, and parsing HTML the same way on every API level.
 */
package com.zalvolia.my.util;

import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.util.Linkify;

public class WMTextUtils {
    /**
     * Joins the trimmed toString() of each value, skipping nulls and blank values, e.g. (true,
     * "-", " a ", null, "", 5) gives "a, 5"; when every value is skipped it returns
     * defaultIfEmpty.
     */
    public static String makeCommaSeparatedStringOfArray(boolean space,
                                                         String defaultIfEmpty,
                                                         Object... objects){
        StringBuilder sb = new StringBuilder();
        for (Object value: objects) {
            if (value == null)
                continue;

            // value now holds a String, so the CharSequence cast on the next line cannot fail.
            value = value.toString().trim();
            if (TextUtils.isEmpty((CharSequence) value))
                continue;

            if (sb.length()>0) {
                if (space)
                    sb.append(", ");
                else
                    sb.append(",");
            }

            sb.append(value);

        }
        if(sb.length()==0){
            return defaultIfEmpty;
        }
        return sb.toString();
    }

    public static Spanned prepareDialogText(String source){
        if (source == null)
            return fromHtml("");

        // HTML parsing folds newlines into whitespace, so each one becomes <br/> to keep the line
        // breaks.
        source = source.replaceAll("\\n", "<br/>");
        Spanned html = fromHtml(source);
        // Linkify edits the text in place, so the same html object that is returned gets the URL
        // spans.
        Spannable spannedHtml = (Spannable) html;
        Linkify.addLinks(spannedHtml, Linkify.WEB_URLS);
        return html;
    }

    /**
     * Flag 0 is the legacy mode on API 24 and above; older levels use the one-argument form.
     */
    public static Spanned fromHtml(String source){
        //noinspection deprecation
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? Html.fromHtml(source, 0)
                : Html.fromHtml(source);
    }
}
