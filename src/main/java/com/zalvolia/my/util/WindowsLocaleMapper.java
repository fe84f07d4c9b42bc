/*
 * Reads a list of Windows locale entries from the "lcid.json" asset with Gson when it is built,
 * then turns the app's UI language into a Windows locale ID. The lookup returns the first entry in
 * file order that matches the current language settings, or 1033 when none matches.
 */
package com.zalvolia.my.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvolia.my.data.model.WindowsLocale;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import ru.zenvino.App;

public class WindowsLocaleMapper {
    /**
     * The field starts as an empty list, and a failed read leaves it that way.
     */
    List<WindowsLocale> locales = new ArrayList<>();

    public WindowsLocaleMapper(App app) {
        Gson gson = new Gson();
        InputStream streamReader = null;
        // Any failure while opening or parsing is swallowed, so building the mapper never throws
        // for a bad asset.
        try {
            streamReader = app.getAssets().open("lcid.json");
            Type localeListType = new TypeToken<ArrayList<WindowsLocale>>() {}.getType();
            locales = gson.fromJson(new InputStreamReader(streamReader), localeListType);
        } catch (Throwable ignore) {
        } finally {
            // The stream is closed on both success and failure, and an error while closing is
            // ignored.
            try {
                if (streamReader != null) {
                    streamReader.close();
                }
            } catch (IOException ignore) {
            }
        }
    }

    /**
     * An entry matches when the dashed locale, e.g. "en-US", equals its language-and-country code
     * or its language code, or when the language equals its language code and the country equals
     * either of its codes.
     */
    public int getLocaleIntegerForWindowsApi() {
        String languageByCountry = App.getSettings().getUILanguage().getLocaleWithDashSeparator();
        String language = App.getSettings().getUILanguage().getLocaleLanguage();
        String country = App.getSettings().getUILanguage().getLocaleCountry();

        // When the UI locale string is empty, the search is skipped and the default is returned.
        if (!TextUtils.isEmpty(languageByCountry)) {
            for (WindowsLocale locale : locales) {
                if (languageByCountry.equalsIgnoreCase(locale.getLanguageAndCountryCode()) ||
                        languageByCountry.equalsIgnoreCase(locale.getLanguageCode()) ||
                        (language.equalsIgnoreCase(locale.getLanguageCode()) &&
                                (country.equalsIgnoreCase(locale.getLanguageCode()) || country.equalsIgnoreCase(locale.getLanguageAndCountryCode())))) {
                    return locale.getWindowsLocaleID();
                }
            }
        }
        return 1033; //1033 is default Windows API code for "English US"
    }
}
