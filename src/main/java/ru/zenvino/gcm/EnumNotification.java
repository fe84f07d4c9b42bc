package ru.zenvino.gcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import ru.zenvino.R;

/**
 * The app's notification channels. App.onCreate calls setupNotificationChannels before anything
 * else is set up, so this reads no settings.
 */
public class EnumNotification
{
    /**
     * Incoming challenges (ScreenEventConfiguration.notificationChannel).
     */
    public static final String CHANNEL_ENUM_APP = "channel_enum_app";

    /**
     * Creates the channels; creating an existing channel again only updates its name. Below
     * Android 8 there are no channels and this does nothing.
     */
    public static void setupNotificationChannels(Context context)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return;

        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null)
            return;

        // High importance makes the event a heads-up notification. The channel itself is silent:
        // IncomingEventScreenService rings and vibrates as the app's settings say.
        final NotificationChannel channel = new NotificationChannel(
                CHANNEL_ENUM_APP,
                context.getString(R.string.enum_notifications),
                NotificationManager.IMPORTANCE_HIGH);
        channel.setSound(null, null);
        channel.enableVibration(false);
        manager.createNotificationChannel(channel);
    }
}
