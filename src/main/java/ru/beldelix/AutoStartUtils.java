package ru.beldelix;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Finds the device maker's screen where the user lets apps start on their own (autostart /
 * protected apps), which several Android skins keep outside the system settings.
 */
public final class AutoStartUtils {

    /** Package and activity of known autostart screens, by maker, tried in this order. */
    private static final String[][] AUTO_START_SCREENS = {
            {"com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"},
            {"com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"},
            {"com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"},
            {"com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"},
            {"com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"},
            {"com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity"},
            {"com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity"},
            {"com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"},
            {"com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager"},
            {"com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"},
            {"com.asus.mobilemanager", "com.asus.mobilemanager.entry.FunctionActivity"},
    };

    /**
     * Returns an intent for the first known autostart screen that resolves on this device, or
     * null when the device has none (e.g. stock Android).
     */
    public static Intent getAutoStartupIntent(Activity activity) {
        final PackageManager pm = activity.getPackageManager();
        for (String[] screen : AUTO_START_SCREENS) {
            final Intent intent = new Intent().setComponent(new ComponentName(screen[0], screen[1]));
            if ("com.asus.mobilemanager".equals(screen[0])) {
                intent.setData(Uri.parse("mobilemanager://function/entry/AutoStart"));
            }
            if (pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                return intent;
            }
        }
        return null;
    }
}
