package eu.branebex.labs.android.robotools.compat.v1.device;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;

import java.util.UUID;

import eu.branebex.labs.android.robotools.compat.v1.crypt.RTCryptUtil;

public class RTDevice
{

    private static final String DEVICE_PREFS = "rtdevice";
    private static final String INSTALL_ID = "install_id";

    /**
     * Converts density independent pixels to pixels, rounded to the nearest pixel.
     */
    public static int dp2px(Context context, float dp)
    {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /**
     * Converts pixels to density independent pixels.
     */
    public static float px2dp(Context context, float px)
    {
        return px / context.getResources().getDisplayMetrics().density;
    }

    /**
     * @return the height of the system navigation bar in pixels, 0 when the system names none
     */
    public static int getNavigationBarHeight(Activity activity)
    {
        return getSystemDimension(activity.getResources(), "navigation_bar_height");
    }

    /**
     * @return the height of the status bar in pixels, 0 when the system names none
     */
    public static int getStatusBarHeight(Activity activity)
    {
        return getSystemDimension(activity.getResources(), "status_bar_height");
    }

    /**
     * An identifier of this device, as 64 hex digits: the SHA-256 of the system's ANDROID_ID and
     * of the parts asked for. Where the system gives no ANDROID_ID, a random id made once and
     * kept in this app's preferences takes its place.
     *
     * @param withPackageName the app's package name is added, so each app gets its own id
     * @param withModel       the maker and model are added
     * @param withBuild       the system build fingerprint is added, so the id changes with
     *                        system updates
     */
    public static String getDeviceUID(Context context, boolean withPackageName, boolean withModel, boolean withBuild)
    {
        final StringBuilder source = new StringBuilder(getAndroidId(context));
        if (withPackageName)
        {
            source.append('|').append(context.getPackageName());
        }
        if (withModel)
        {
            source.append('|').append(Build.MANUFACTURER).append(' ').append(Build.MODEL);
        }
        if (withBuild)
        {
            source.append('|').append(Build.FINGERPRINT);
        }
        return RTCryptUtil.sha256(source.toString());
    }

    private static synchronized String getAndroidId(Context context)
    {
        final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId))
        {
            return androidId;
        }

        final SharedPreferences prefs = context.getSharedPreferences(DEVICE_PREFS, Context.MODE_PRIVATE);
        String installId = prefs.getString(INSTALL_ID, null);
        if (TextUtils.isEmpty(installId))
        {
            installId = UUID.randomUUID().toString();
            prefs.edit().putString(INSTALL_ID, installId).commit();
        }
        return installId;
    }

    private static int getSystemDimension(Resources resources, String name)
    {
        final int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
