/*
 * Persists user-level preferences in the "enum.user" store through RTPrefs, mostly as boolean,
 * int, long, double and string values keyed by string resources, plus a few raw keys written
 * straight to the underlying SharedPreferences. Enum-valued settings are saved by name and parsed
 * back with fallbacks, so a name that no longer matches a constant resolves to a default instead
 * of throwing. It owns one EnumSystemSettings and one PerSessionSettings instance, and building it
 * wipes the per-session store. Two values, the tap-vibration flag and the success style, are
 * cached in fields after their first read.
 */
package ru.zenvino.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.zalvolia.my.data.model.BarcodeScannerMode;
import com.zalvolia.my.data.model.NavigationMenuMode;
import com.zalvolia.my.data.model.SuccessStyle;
import com.zalvolia.my.data.model.UILanguage;
import com.zalvolia.my.data.model.WMTheme;

import eu.branebex.labs.android.robotools.compat.v1.settings.RTPrefs;

import ru.zenvino.App;
import ru.zenvino.R;
import ru.zenvino.fingerprint.FingerPrintType;

public class EnumSettings {

    /**
     * User store; getSettingsObject hands out this same instance, so callers writing through it
     * share these keys.
     */
    private final RTPrefs settings;
    private final EnumSystemSettings systemSettings;
    private final PerSessionSettings perSessionSettings;
    public static final int THEME_DEFAULT = 1;

    public EnumSettings(Context context) {
        settings = new RTPrefs(context, "enum.user");
        systemSettings = new EnumSystemSettings(context);
        perSessionSettings = new PerSessionSettings(context);
        // Every new EnumSettings starts with an empty per-session store, so state saved through
        // PerSessionSettings survives only until the next construction.
        perSessionSettings.clear();
    }

    public EnumSystemSettings getSystemSettings(){
        return systemSettings;
    }

    public void setFastScanMode(boolean flag) {
        settings.setBoolean(R.string.enum_prefs_fastscan, flag);
    }

    public boolean isFastScanModeEnabled() {
        return settings.getBoolean(R.string.enum_prefs_fastscan, false);
    }

    public void setBeepOnScan(boolean flag) {
        settings.setBoolean(R.string.enum_prefs_beeponscan, flag);
    }

    public void setBeepOnPush(boolean flag) {
        settings.setBoolean(R.string.enum_prefs_beeponpush, flag);
    }

    public boolean shouldBeepOnScan() {
        return settings.getBoolean(R.string.enum_prefs_beeponscan, false);
    }

    /**
     * Public and not final, so its value at the moment of each getMaxPinAttempts call is the
     * default when no count is stored.
     */
    public static int ENUM_PREFS_GUARD_DEFAULT = 3;

    /**
     * Raw SharedPreferences key, used without a string resource.
     */
    private static final String revCheck = "revchk2";


    public boolean isApiHostsRevolvingCheckNeededOnNextSession() {
        // Defaults to true, so an empty or cleared store reports the check as needed.
        return settings.getPreferences().getBoolean(revCheck, true);
    }

    public void setApiHostsRevolvingCheckNeededOnNextSession(boolean flag) {
        settings.getPreferences().edit().putBoolean(revCheck, flag).apply();
    }

    public boolean shouldBeepOnPush() {
        // Beep on push defaults to on, unlike beep on scan.
        return settings.getBoolean(R.string.enum_prefs_beeponpush, true);
    }

    public NavigationMenuMode getNavigationMenuMode() {
        try {
            // Any failure, such as a stored name that matches no NavigationMenuMode constant,
            // falls back to BageCount.
            return NavigationMenuMode.valueOf(settings.getString(R.string.wm_settings_show_new_events_at_menu_button, NavigationMenuMode.BageCount.name()));
        } catch (Throwable e) {
            return NavigationMenuMode.BageCount;
        }
    }

    public void setNavigationMenuMode(NavigationMenuMode mode) {
        // Null is stored as BageCount so the saved name always parses back.
        if (mode == null) mode = NavigationMenuMode.BageCount;
        settings.setString(R.string.wm_settings_show_new_events_at_menu_button, mode.name());
    }

    public void setGuardEnabled(int count) {
        // Despite the name, this stores a count: it is the attempt limit that getMaxPinAttempts
        // returns, and a value of zero or less turns the guard off.
        settings.setInt(R.string.enum_prefs_guard, count);
    }

    public boolean isGuardEnabled() {
        // With the default of 3 the guard stays on until 0 or a negative count is stored.
        return getMaxPinAttempts() > 0;
    }

    public int getMaxPinAttempts() {
        return settings.getInt(R.string.enum_prefs_guard, ENUM_PREFS_GUARD_DEFAULT);
    }

    /**
     * Cache of the stored flag, null until the first read or set; it lives for this instance only,
     * so store changes made without setVibrateOnTap, including clear(), are not seen here.
     */
    private Boolean vibrateOnTab = null;

    public void setVibrateOnTap(boolean key) {
        vibrateOnTab = key;
        settings.setBoolean(R.string.enum_prefs_vot, key);
    }

    public boolean shouldVibrateOnTap() {
        if (vibrateOnTab == null) {
            vibrateOnTab = settings.getBoolean(R.string.enum_prefs_vot, false);
        }
        return vibrateOnTab;
    }

    public void setVibrateOnPush(boolean key) {
        settings.setBoolean(R.string.enum_prefs_vibrateonpush, key);
    }

    public boolean shouldVibrateOnPush() {
        return settings.getBoolean(R.string.enum_prefs_vibrateonpush, true);
    }

    public void setVibrateOnCode(boolean key) {
        settings.setBoolean(R.string.enum_prefs_voc, key);
    }

    public boolean shouldVibrateOnCode() {
        return settings.getBoolean(R.string.enum_prefs_voc, false);
    }

    public boolean shouldCheckPush() {
        return settings.getBoolean(R.string.enum_prefs_cp, true);
    }

    public void setCheckPush(boolean key) {
        settings.setBoolean(R.string.enum_prefs_cp, key);
    }

    public void setCodeDisplayAutocloseTimeout(int secs) {
        settings.setInt(R.string.enum_prefs_autocloseto, secs);
    }

    public int getCodeDisplayTimeout() {
        // Ten seconds when nothing is stored.
        return settings.getInt(R.string.enum_prefs_autocloseto, 10);
    }

    public int getEnumAutocloseResultSeconds() {
        // Same value as getCodeDisplayTimeout, since both read one key.
        return getCodeDisplayTimeout();
    }

    public void setLogoutOnBackButton(boolean key) {
        settings.setBoolean(R.string.enum_prefs_backwilllogout, key);
    }

    public boolean shouldLogoutOnBackButton() {
        return settings.getBoolean(R.string.enum_prefs_backwilllogout, false);
    }

    public void setParanoidModeEnabled(boolean enabled) {
        settings.setBoolean(R.string.enum_prefs_paranoid, enabled);
    }

    public boolean isParanoidModeEnabled() {
        return settings.getBoolean(R.string.enum_prefs_paranoid, false);
    }

    public void setUseExternalScannerApplication(boolean key) {
        settings.setBoolean(R.string.enum_prefs_use_external_zxing, key);
    }

    public boolean shouldUseExternalScannerApplication() {
        return settings.getBoolean(R.string.enum_prefs_use_external_zxing, false);
    }

    /**
     * Resolves the mode in order: an explicitly stored mode name, then the external-scanner flag,
     * then the login manager's default.
     */
    public BarcodeScannerMode getBarcodeScannerMode() {
        String mode = settings.getString(R.string.wm_settings_user_barcodescannermode, null);
        // No name stored yet: a true external-scanner flag maps to External; otherwise the default
        // comes from App.getLoginManager().
        if (mode == null) {
            if (shouldUseExternalScannerApplication()) {
                return BarcodeScannerMode.External;
            }

            return App.getLoginManager().getDefaultBarCodeScannerMode();
        }

        try {
            return BarcodeScannerMode.valueOf(mode);
        } catch (Throwable e) {
            // A stored name that doesn't parse yields the login manager default, not External.
            return App.getLoginManager().getDefaultBarCodeScannerMode();
        }
    }

    public void setBarcodeScannerMode(BarcodeScannerMode mode) {
        // Null is stored as External, so a later read never falls through to the flag check.
        if (mode == null) mode = BarcodeScannerMode.External;
        settings.setString(R.string.wm_settings_user_barcodescannermode, mode.name());
    }

    public boolean isPushEnabled() {
        return settings.getBoolean(R.string.enum_prefs_enablepush, true);
    }

    public void setPushEnabled(boolean enabled) {
        settings.setBoolean(R.string.enum_prefs_enablepush, enabled);
    }

    public RTPrefs getSettingsObject() {
        return settings;
    }

    public boolean isPushToNotificationTrayEnabled() {
        // From Android 10 (API 29, Q) on this is always true; the stored flag only matters on
        // older releases.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ||
                settings.getBoolean(R.string.enum_prefs_pushnotificationmode, false);
    }

    public void setPushToNotificationTrayEnabled(boolean enabled) {
        settings.setBoolean(R.string.enum_prefs_pushnotificationmode, enabled);
    }

    public boolean isDuplicateWearableEnumPush() {
        return settings.getBoolean(R.string.enum_prefs_duplicate_wearable_enum_push, true);
    }

    public void setDuplicateWearableEnumPush(boolean enabled) {
        settings.setBoolean(R.string.enum_prefs_duplicate_wearable_enum_push, enabled);
    }

    public String getLastChallenge() {
        // Empty string when no challenge has been logged.
        return settings.getString(R.string.enum_prefs_lastchallenge, "");
    }

    public void logLastChallenge(String challenge) {
        settings.setString(R.string.enum_prefs_lastchallenge, challenge);
    }

    public boolean wasWearPairWasSuggested() {
        return settings.getBoolean(R.string.wm_wear_suggest_done, false);
    }

    public void setWearPairSuggestDialogWasShown(boolean flag){
        settings.setBoolean(R.string.wm_wear_suggest_done, flag);
    }

    public boolean isAutoStartSuggested() {
        return settings.getBoolean(R.string.wm_auto_start_suggest_done, false);
    }

    public void setAutoStartSuggested(boolean flag) {
        settings.setBoolean(R.string.wm_auto_start_suggest_done, flag);
    }

    public boolean isLockPatternStealthMode(){
        return settings.getBoolean(R.string.enum_prefs_lock_pattern_stealth_mode, false);
    }

    public void setLockPatternStealthMode(boolean enabled){
        settings.setBoolean(R.string.enum_prefs_lock_pattern_stealth_mode, enabled);
    }

    public void setBiometryAllowed(boolean value){
        settings.setBoolean(R.string.wm_settings_security_use_biometry, value);
    }

    public boolean isBiometryAllowed(){
        return settings.getBoolean(R.string.wm_settings_security_use_biometry, true);
    }

    public FingerPrintType getFingerPrintType(){
        // The enum is kept as its int value; BioMetricPrompt is both the stored default and the
        // fallback handed to valueOf.
        final int val = settings.getInt(R.string.wm_settings_security_fp_type, FingerPrintType.BioMetricPrompt.getValue());
        return FingerPrintType.valueOf(val, FingerPrintType.BioMetricPrompt);
    }

    public void setFingerPrintType(FingerPrintType type){
        settings.setInt(R.string.wm_settings_security_fp_type, type.getValue());
    }

    public boolean isEnumKepdadMode() {
        return settings.getBoolean(R.string.enum_prefs_keypadmode, true);
    }

    public void setEnumKeypadMode(boolean enabled) {
        settings.setBoolean(R.string.enum_prefs_keypadmode, enabled);
    }

    /**
     * Compares the installed versionCode with the one saved by the previous call and saves the new
     * one when they differ, so a change is reported once. On a first run the saved value is 0: an
     * installed code of 42 returns true and stores 42, and the next call sees 42 equal 42 and
     * returns false. Any exception is printed and reported as false.
     */
    public boolean applicationWasUpdated() {
        boolean result = false;

        try {
            final PackageInfo packageInfo = App.getContext().getPackageManager().getPackageInfo(App.getContext().getPackageName(), 0);
            final int currentCode = settings.getInt(R.string.enum_prefs_lastversioncode, 0);

            if (packageInfo.versionCode != currentCode) {
                settings.setInt(R.string.enum_prefs_lastversioncode, packageInfo.versionCode);
                result = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return result;

    }

    public void clear(){
        // Delegates to the user store only; the system and per-session stores are untouched, and
        // the cached tap-vibration and success-style values stay in their fields.
        settings.clear();
    }

    public void resetApplicationWasUpdatedFlag() {
        // With 0 saved, the next applicationWasUpdated call reports an update unless the installed
        // versionCode is itself 0.
        settings.setInt(R.string.enum_prefs_lastversioncode, 0);
    }

    /**
     * 1000 * 60 * 60 * 24 = 86,400,000 ms, one day; the product fits in int before widening to
     * long.
     */
    private static final long RECYCLE_STATE_CHECK_INTERVAL_MS = 1000 * 60 * 60 * 24;

    public boolean isRecycleStateCheckRequired() {
        final long now = System.currentTimeMillis();
        final long lastCheckTime = settings.getLong(R.string.enum_prefs_recyclestate_lastcheck, 0);

        // Strictly greater: with a last check of 0 (never run or reset) the difference exceeds a
        // day and a check is required, while a check 23 hours ago gives about 82,800,000 and is
        // not.
        return now - lastCheckTime > RECYCLE_STATE_CHECK_INTERVAL_MS;
    }

    public void markRecycleStateCheckCompleted() {
        settings.setLong(R.string.enum_prefs_recyclestate_lastcheck, System.currentTimeMillis());
    }

    public void resetRecycleStateCheckCompleted() {
        settings.setLong(R.string.enum_prefs_recyclestate_lastcheck, 0);
    }

    public boolean shouldFormatResponses() {
        return settings.getBoolean(R.string.enum_prefs_responseformatting, false);
    }

    public void setFormatResponses(boolean enabled) {
        settings.setBoolean(R.string.enum_prefs_responseformatting, enabled);
    }

    public boolean blockResponsesToFarawayWearables() {
        return settings.getBoolean(R.string.enum_prefs_blocktofarwaywearables, false);
    }

    public void setBlockResponsesToFaraway(boolean block) {
        settings.setBoolean(R.string.enum_prefs_blocktofarwaywearables, block);
    }

    public PerSessionSettings getPerSessionSettings() {
        return perSessionSettings;
    }

    public double getFontScaleFactor() {
        // Clamped on read to the range 1 to 2.5: a stored 3.0 returns 2.5 and 0.8 returns 1.0, so
        // a value written elsewhere can't leave that range.
        double f = settings.getDouble(R.string.wm_settings_user_fontscalefactor, 1);
        if (f < 1) return 1D;
        if (f > 2.5) return 2.5D;

        return f;
    }

    public boolean setFontScaleFactor(double f) {
        // Written as a negated range test so NaN, for which both comparisons are false, is
        // rejected too; a rejected value leaves the stored one unchanged and returns false.
        if (!(f >= 1 && f <= 2.5)) return false;
        settings.setDouble(R.string.wm_settings_user_fontscalefactor, f);
        return true;
    }

    public boolean shouldScrollItemHints() {
        return settings.getBoolean(R.string.wm_settings_user_ui_scrollitemhints, false);
    }

    public void setScrollUserHints(boolean enabled) {
        settings.setBoolean(R.string.wm_settings_user_ui_scrollitemhints, enabled);
    }

    public WMTheme getUITheme() {
        try {
            // Any Throwable from reading or parsing gives null; setUITheme(null) stores an empty
            // string.
            return WMTheme.fromJson(settings.getString(R.string.wm_settings_user_ui_customization, ""));
        } catch (Throwable th) {
            return null;
        }
    }

    public void setUITheme(WMTheme theme) {
        settings.setString(R.string.wm_settings_user_ui_customization, theme != null ? theme.toJson() : "");
    }

    public UILanguage getUILanguage() {
        // Always System; no stored value is read.
        return UILanguage.System;
    }

    /**
     * Cache for getSuccessStyle; null means the stored value has not been read yet.
     */
    private SuccessStyle mode = null;

    public SuccessStyle getSuccessStyle() {
        if (mode == null) {
            try {
                // Names that don't parse fall back to LongToast, which is then cached like a
                // stored value.
                mode = SuccessStyle.valueOf(settings.getString(R.string.wm_chats_successstyle, SuccessStyle.LongToast.name()));
            } catch (Throwable e) {
                mode = SuccessStyle.LongToast;
            }
        }

        return mode;
    }

    // отдельное подсчитывание попыток с неправильным ПИНом
    public int getUnsuccessfullPinCodeAttempts() {
        // Raw key, kept apart from the attempt limit of getMaxPinAttempts; 0 when never written.
        return settings.getPreferences().getInt("piac", 0);
    }

    /**
     * Read, increment, write: apply updates the in-memory preferences at once, so the next call
     * reads the new value, e.g. a stored 2 becomes 3 and 3 is returned.
     */
    public int getAndIncrementUnsuccessfullPinCodeAttempts() {
        int value = getUnsuccessfullPinCodeAttempts();
        value++;

        settings.getPreferences().edit().putInt("piac", value).apply();
        return value;
    }

    public void resetUnsuccessfullPinCodeAttempts() {
        // Writes only when the count is above zero, skipping an edit when it is already 0.
        if (getUnsuccessfullPinCodeAttempts() > 0)
            settings.getPreferences().edit().putInt("piac", 0).apply();
    }

    public void setSuccessStyle(SuccessStyle mode) {
        // The cache takes the argument as given, null included; a null cache makes the next
        // getSuccessStyle re-read the stored LongToast name.
        this.mode = mode;
        if (mode == null) mode = SuccessStyle.LongToast;
        settings.setString(R.string.wm_chats_successstyle, mode.name());
    }

    public synchronized boolean isTablet() {
        // Always false.
        return false;
    }
}
