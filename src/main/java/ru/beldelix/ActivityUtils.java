/*
 * Helpers that let an activity or dialog window show over the lock screen, wake the screen and
 * keep it on, optionally dismiss the keyguard, and restart the app process. The activity variant
 * chooses between activity API calls and window flags by platform level, while the dialog variant
 * always uses flags.
 */
package ru.beldelix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.WindowManager;

public class ActivityUtils {
    /**
     * On API 27 and above, the activity methods replace the window flags of the same meaning, and
     * only FLAG_KEEP_SCREEN_ON is still added as a flag. When runKeyguard is true, the keyguard
     * manager is asked to dismiss itself, with no callback.
     */
    public static void  setShowWhenLocked(Activity activity, boolean runKeyguard){
        int flags;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            activity.setShowWhenLocked(true);
            activity.setTurnScreenOn(true);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            if (runKeyguard){
                android.app.KeyguardManager keyguardManager = (android.app.KeyguardManager)activity.getSystemService(Context.KEYGUARD_SERVICE);
                keyguardManager.requestDismissKeyguard(activity, null);
            }
        } else {
            if (runKeyguard){
                // Below API 27 the two branches differ only in whether FLAG_DISMISS_KEYGUARD is
                // added.
                flags =
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            } else {
                flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            }
            activity.getWindow().addFlags(flags);
        }
    }

    /**
     * Unlike the activity variant, this always requests keyguard dismissal and uses flags at every
     * API level.
     */
    public static void  setShowWhenLocked(Dialog dialog){
        int flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

        dialog.getWindow().addFlags(flags);
    }

    /**
     * Relaunches the package's launcher activity in a cleared task, then ends the process with
     * exit code 0. Any throwable, such as a null launch intent, is logged and gives false.
     */
    public static boolean restartApplication(Context context) {
        try {
            Intent i = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            i = Intent.makeRestartActivityTask(i.getComponent());
            context.startActivity(i);
            Runtime.getRuntime().exit(0);
            return true;
        } catch (Throwable e){
            Log.e("ActivityUtils", "ActivityUtils restart error", e);
            return false;
        }
    }
}
