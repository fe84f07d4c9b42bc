/*
 * Interface language choices with resource-backed labels, plus helpers that build locale strings.
 * The locale helpers all read the device's system locale, so their result is the same whichever
 * constant they are called on.
 */
package com.zalvolia.my.data.model;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

import ru.zenvino.App;
import ru.zenvino.R;

public enum UILanguage {

    RU,
    EN,
    ES,
    VI,
    TR,
    PT,
    RO,
    LV,
    FA,
    System;

    /**
     * Each label is a localized string; a Throwable during lookup falls back to the constant name,
     * such as "FA".
     */
    @Override
    public String toString(){
        try {
            switch (this){
                case RU: return App.getContext().getString(R.string.settings_language_ru);
                case EN: return App.getContext().getString(R.string.settings_language_en);
                case System: return App.getContext().getString(R.string.settings_language_system);
                case ES: return App.getContext().getString(R.string.settings_language_es);
                case VI: return App.getContext().getString(R.string.settings_language_vi);
                case TR: return App.getContext().getString(R.string.settings_language_tr);
                case PT: return App.getContext().getString(R.string.settings_language_pt);
                case RO: return App.getContext().getString(R.string.settings_language_ro);
                case LV: return App.getContext().getString(R.string.settings_language_lv);
                case FA: return App.getContext().getString(R.string.settings_language_fa);
            }
        } catch (Throwable ignored){}
        return this.name();
    }

    /**
     * Joins language and country with an underscore: a system locale of en-US gives "en_US", and
     * an empty country gives "en_".
     */
    public String getLocale(){
        return String.format("%s_%s", getLocaleLanguage(), getLocaleCountry());
    }

    /**
     * Same as getLocale but with a dash, e.g. "en-US".
     */
    public String getLocaleWithDashSeparator(){
        return String.format("%s-%s", getLocaleLanguage(), getLocaleCountry());
    }

    public String getLocaleCountry(){
        return getSystemLocale().getCountry();
    }

    public String getLocaleLanguage(){
        return getSystemLocale().getLanguage();
    }

    /**
     * On API 24 and above reads the first entry of the system locale list; below that reads the
     * single configuration locale. A null in either path falls back to the default locale.
     */
    public Locale getSystemLocale(){
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            return getSystemLocale24();
        }
        Locale l = Resources.getSystem().getConfiguration().locale;
        if (l==null) l=Locale.getDefault();
        return l;
    }

    @TargetApi(24)
    private Locale getSystemLocale24(){
        Locale l = Resources.getSystem().getConfiguration().getLocales().get(0);
        if (l==null) l= Locale.getDefault(Locale.Category.DISPLAY);
        return l;
    }
}
