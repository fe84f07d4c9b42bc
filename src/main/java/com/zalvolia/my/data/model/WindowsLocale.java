/*
 * Gson-mapped locale record linking a language code, a language-and-country code and a numeric ID,
 * read from keys lang, locale and lcid.
 */
package com.zalvolia.my.data.model;

import com.google.gson.annotations.SerializedName;

public class WindowsLocale {

    @SerializedName("lang")
    String languageCode;

    @SerializedName("locale")
    String languageAndCountryCode;

    @SerializedName("lcid")
    int windowsLocaleID;

    /**
     * Gson can build instances through this constructor; a missing lcid key leaves the ID at 0,
     * and missing strings stay null.
     */
    public WindowsLocale() {
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getLanguageAndCountryCode() {
        return languageAndCountryCode;
    }

    public void setLanguageAndCountryCode(String languageAndCountryCode) {
        this.languageAndCountryCode = languageAndCountryCode;
    }

    public int getWindowsLocaleID() {
        return windowsLocaleID;
    }

    public void setWindowsLocaleID(int windowsLocaleID) {
        this.windowsLocaleID = windowsLocaleID;
    }
}
