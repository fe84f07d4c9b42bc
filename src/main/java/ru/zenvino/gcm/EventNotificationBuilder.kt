package ru.zenvino.gcm

import android.app.Notification
import android.app.PendingIntent

import androidx.core.app.NotificationCompat

/**
 * Lets a ScreenEventConfiguration bring its own notification layout
 * (ScreenEventConfiguration.customNotificationBuilder). IncomingEventScreenService calls it instead
 * of its own builder when one is set.
 *
 * intent opens the event's screen; action is the configuration's extra action, or null when it has
 * none. prepareTime and startTime (epoch milliseconds) span the ringing: from the moment the event
 * was built to the moment the ringing stops.
 */
interface EventNotificationBuilder {
    fun buildNotification(
        config: ScreenEventConfiguration,
        notificationId: Int,
        intent: PendingIntent,
        action: NotificationCompat.Action?,
        prepareTime: Long,
        startTime: Long
    ): Notification
}
