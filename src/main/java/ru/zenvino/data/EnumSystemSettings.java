/*
 * Keeps device-level flags in a separate "enum.system" store, each stored value read and written
 * through the raw SharedPreferences with literal keys rather than string resources. Some writes
 * use commit, which returns after the value is on disk, and others apply, which makes the value
 * visible in memory and queues the disk write; setDarkThemeMessageDisplayed and setTheme let the
 * caller choose. The isMIUI result is computed once per instance and cached.
 */
package ru.zenvino.data;

import android.content.Context;
import android.content.SharedPreferences;

import eu.branebex.labs.android.robotools.compat.v1.settings.RTPrefs;

import ru.beldelix.MIUIUtils;

public class EnumSystemSettings {

    private final RTPrefs systemSettings;

    public EnumSystemSettings(Context context) {
        systemSettings = new RTPrefs(context, "enum.system");
    }

    private static final String BIOMETRY_DATA_KEY = "baudata";

    public String getBiometryData() {
        return systemSettings.getPreferences().getString(BIOMETRY_DATA_KEY, "");
    }

    public void setBiometryData(String data) {
        // A non-null value is committed synchronously; null removes the key, after which
        // getBiometryData returns "".
        if (data != null)
            systemSettings.getPreferences().edit().putString(BIOMETRY_DATA_KEY, data).commit();
        else {
            systemSettings.getPreferences().edit().remove(BIOMETRY_DATA_KEY).apply();
        }
    }

    public void setEnumMigrationViaResponseMode(boolean enabled) {
        systemSettings.getPreferences().edit().putBoolean("emm", enabled).commit();
    }


    public boolean shouldMigrateEnumViaResponseCode() {
        // Defaults to true until a value is written.
        return systemSettings.getPreferences().getBoolean("emm", true);
    }

    public String getEnumChalleengeStopword() {
        return systemSettings.getPreferences().getString("enumChalleengeStopword", "");
    }

    public void setEnumChalleengeStopword(String stopWord) {
        // String concatenation turns a null argument into the text "null", so the stored value is
        // never null.
        systemSettings.getPreferences().edit().putString("enumChalleengeStopword", "" + stopWord).commit();
    }

    public boolean wasEnumAutopushPushHelpMessageDisplayed() {
        return systemSettings.getPreferences().getBoolean("eaupush", false);
    }

    public void setEnumAutopushPushHelpMessageDisplayed(boolean flag) {
        systemSettings.getPreferences().edit().putBoolean("eaupush", flag).apply();
    }


    public boolean wasMiuCheckMessageDisplayed() {
        return systemSettings.getPreferences().getBoolean("miucheckdlgsh", false);
    }

    public void setMiuCheckMessageDisplayed(boolean flag) {
        systemSettings.getPreferences().edit().putBoolean("miucheckdlgsh", flag).commit();
    }

    public boolean wasMiuCheckUiLaunched() {
        return systemSettings.getPreferences().getBoolean("miuchecklaunch", false);
    }

    public void setMiuCheckUiLaunched(boolean flag) {
        systemSettings.getPreferences().edit().putBoolean("miuchecklaunch", flag).commit();
    }

    public boolean isDarkThemeMessageDisplayed() {
        return systemSettings.getPreferences().getBoolean("dark_theme_msg1234Q", false);
    }

    public void setDarkThemeMessageDisplayed(boolean flag, boolean comit) {
        final SharedPreferences.Editor edit = systemSettings.getPreferences().edit().putBoolean("dark_theme_msg1234Q", flag);
        // The flag picks between a synchronous commit and an asynchronous apply.
        if (comit) edit.commit();
        else edit.apply();
    }

    public int getTheme(int defaultTheme) {
        // The caller supplies the fallback used when no theme id has been stored.
        return systemSettings.getPreferences().getInt("wm_theme", defaultTheme);
    }

    public void setTheme(int themeId, boolean commit) {
        final SharedPreferences.Editor edit = systemSettings.getPreferences().edit().putInt("wm_theme", themeId);

        if (commit) edit.commit();
        else edit.apply();
    }

    /**
     * Null until the first isMIUI call; MIUIUtils.isMIUI() then runs once per instance.
     */
    private Boolean isMIUI = null;

    public boolean isMIUI() {
        if (isMIUI == null) {
            isMIUI = MIUIUtils.isMIUI();
        }

        return isMIUI;
    }
}
