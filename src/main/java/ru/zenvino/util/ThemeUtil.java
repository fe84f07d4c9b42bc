/*
 * Chooses Android resource ids for notification colors and the logo from a WearNotificationTheme.
 * isNightlife decides between the night and day resource in each getter: Dark gives night, Light
 * gives day, and null or DayNight use the device clock, counting 22:00 through 06:59 as night.
 */
package ru.zenvino.util;

import java.util.Calendar;

import ru.zenvino.R;
import ru.zenvino.wearcommons.WearNotificationTheme;

public class ThemeUtil {

    public static boolean isNightlife(WearNotificationTheme th) {
        boolean night = true;
        if (th == null || WearNotificationTheme.DayNight == th) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            // Example: at 21:59 the hour is 21, so day; at 22:00 or 06:30 it is night; at 07:00
            // day again. The hour is read on every call, so two getters called near a boundary can
            // disagree.
            night = cal.get(Calendar.HOUR_OF_DAY) >= 22 || cal.get(Calendar.HOUR_OF_DAY) < 7;
        } else {
            night = th == WearNotificationTheme.Dark;
        }

        return night;
    }

    public static int getLogoIconResourse(WearNotificationTheme theme) {
        return isNightlife(theme) ? R.drawable.enum_wear_notifylogo_white : R.drawable.enum_wear_notifylogo_white;
    }

    public static int getWindowBackgroundColorResource(WearNotificationTheme theme) {
        return isNightlife(theme) ? R.color.wear_theme_night_bg : R.color.wear_theme_day_bg;
    }

    public static int getAmountColorResource(WearNotificationTheme theme) {
        return isNightlife(theme) ? R.color.wear_theme_night_amount : R.color.wear_theme_day_amount;
    }

    public static int getTitleColorResource(WearNotificationTheme theme) {
        return isNightlife(theme) ? R.color.wear_theme_night_title : R.color.wear_theme_day_title;
    }

    public static int getSubtitleColorResource(WearNotificationTheme theme) {
        return isNightlife(theme) ? R.color.wear_theme_night_subtitle : R.color.wear_theme_day_title;
    }

    public static int getResponseColorResource(WearNotificationTheme theme) {
        return isNightlife(theme) ? R.color.wear_theme_night_response : R.color.wear_theme_day_response;
    }

    public static int getAppbarTextColorResource(WearNotificationTheme theme) {
        return isNightlife(theme) ? R.color.wear_theme_night_appbar_title : R.color.wear_theme_day_appbar_title;
    }

    public static int getAppbarBackgroundColorResource(WearNotificationTheme theme) {
        return isNightlife(theme) ? R.color.wear_theme_night_appbar_bg : R.color.wear_theme_day_appbar_bg;
    }

}
