package ru.beldelix;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Xiaomi's MIUI keeps the "display pop-up windows" (floating window) permission in its own
 * security center. These helpers tell whether the system is MIUI, whether the app may draw over
 * other apps there, and open MIUI's permission editor for the app.
 */
public final class MIUIUtils {

    private static final String[] MIUI_PROPERTIES = {
            "ro.miui.ui.version.name", "ro.miui.ui.version.code", "ro.miui.internal.storage"
    };

    /**
     * MIUI sets its version in system properties; other systems leave them empty.
     */
    public static boolean isMIUI() {
        for (String property : MIUI_PROPERTIES) {
            if (!TextUtils.isEmpty(getSystemProperty(property))) {
                return true;
            }
        }
        return false;
    }

    private static String getSystemProperty(String name) {
        try {
            // android.os.SystemProperties is hidden from the SDK.
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            return (String) get.invoke(null, name);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * The floating-window (draw over other apps) permission. Outside MIUI there is no such MIUI
     * switch, so this answers true.
     */
    public static boolean isFloatWindowOptionAllowed(Context context) {
        if (!isMIUI()) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return appOps.checkOpNoThrow("android:system_alert_window", context.getApplicationInfo().uid, context.getPackageName())
                == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Opens the first of getMiuIntents that starts. False when none did (always so outside MIUI).
     */
    public static boolean startMuiSettingActivity(Activity activity) {
        for (Intent intent : getMiuIntents(activity)) {
            try {
                activity.startActivity(intent);
                return true;
            } catch (Throwable e) {
                // this MIUI version has another screen: try the next one
            }
        }
        return false;
    }

    /**
     * Screens where MIUI edits this app's permissions, newest MIUI first, then the app's system
     * details page. Empty outside MIUI.
     */
    public static Intent[] getMiuIntents(Context context) {
        if (!isMIUI()) {
            return new Intent[0];
        }
        final String packageName = context.getPackageName();
        return new Intent[]{
                new Intent("miui.intent.action.APP_PERM_EDITOR")
                        .setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity")
                        .putExtra("extra_pkgname", packageName),
                new Intent("miui.intent.action.APP_PERM_EDITOR")
                        .setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity")
                        .putExtra("extra_pkgname", packageName),
                new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null))
        };
    }
}
