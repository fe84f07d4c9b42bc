package ru.zenvino.gcm

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.SystemClock

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat

import com.zalvolia.my.notify.WMNotification
import com.zalvolia.my.v3.screen.enumm.EnumResponseActivityBundler

import ru.beldelix.SoundPlayer
import ru.zenvino.App
import ru.zenvino.util.EnumPushData

/**
 * Shows an incoming challenge on the phone.
 *
 * Screen mode (the push setting "screen", only below Android 10, where an app may still open a
 * screen from the background): the response screen is opened at once.
 *
 * Otherwise this foreground service posts the event's notification, built from
 * ScreenEventConfiguration.forEnum: a heads-up notification whose full-screen intent opens the
 * response screen over the lock screen, and which rings like a phone call (the configuration's
 * sound if beeping is on, a vibration if vibrating is on) every repeat interval until the ring
 * timeout, 30 s. Then the notification is removed (autoCloseOnRingerTimeout) or left in the tray,
 * and the service stops. Opening the response screen ends it all at once: EnumResponseActivity
 * calls WMNotification.clear1(), which is cancelEvent().
 *
 * The screen gets the push data and asks for confirmation (PIN or fingerprint) before the response
 * is shown.
 */
class IncomingEventScreenService : Service() {

    private val handler = Handler(Looper.getMainLooper())
    private val soundPlayer = SoundPlayer()

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val extras = intent?.extras
        val data = EnumResponseActivityBundler.parse(extras).data()
        if (extras == null || data == null) {
            stopSelf(startId)
            return START_NOT_STICKY
        }

        // A newer event replaces the one ringing now.
        handler.removeCallbacksAndMessages(null)
        soundPlayer.stop()

        val config = ScreenEventConfiguration.forEnum(data)
        val notification = buildNotification(this, config, extras)
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // The type is the one the manifest declares for this service.
                startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MANIFEST)
            } else {
                startForeground(NOTIFICATION_ID, notification)
            }
        } catch (e: Throwable) {
            // Not allowed to run in the foreground: the notification is still shown, and it rings
            // for as long as the process lives.
            NotificationManagerCompat.from(this).notify(NOTIFICATION_ID, notification)
        }

        startRinging(config)
        return START_NOT_STICKY
    }

    private fun startRinging(config: ScreenEventConfiguration) {
        val ringUntil = SystemClock.uptimeMillis() + config.phoneTypeCallRingTimeoutMs
        val tick = object : Runnable {
            override fun run() {
                ringOnce(config)
                // Without the phone-call style the event rings once.
                if (config.performPhoneCallStyleRingInNotification &&
                    SystemClock.uptimeMillis() + config.phoneTypeCallRingRepeatIntervalMs < ringUntil
                ) {
                    handler.postDelayed(this, config.phoneTypeCallRingRepeatIntervalMs)
                }
            }
        }
        tick.run()
        handler.postAtTime({ onRingerTimeout(config) }, ringUntil)
    }

    /**
     * SoundPlayer stays quiet in silent and vibrate ringer modes.
     */
    private fun ringOnce(config: ScreenEventConfiguration) {
        if (config.playSound) {
            soundPlayer.playRawResource(config.notificationSoundRaw, false)
        }
        if (config.vibrationLengthMs > 0 && App.getSettings().shouldVibrateOnPush()) {
            App.vibrate(true, config.vibrationLengthMs)
        }
    }

    private fun onRingerTimeout(config: ScreenEventConfiguration) {
        soundPlayer.stop()
        if (config.autoCloseOnRingerTimeout) {
            ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
            NotificationManagerCompat.from(this).cancel(NOTIFICATION_ID)
        } else {
            // The notification stays in the tray after the service is gone.
            ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_DETACH)
        }
        stopSelf()
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        soundPlayer.stop()
        super.onDestroy()
    }

    companion object {
        private const val NOTIFICATION_ID = WMNotification.ID

        // Request codes keep the PendingIntents of one notification apart.
        private const val REQUEST_CONTENT = 1
        private const val REQUEST_FULL_SCREEN = 2
        private const val REQUEST_ACTION = 3

        @JvmStatic
        fun showEvent(data: EnumPushData) {
            val ctx = App.getContext()
            val extras = EnumResponseActivityBundler.build()
                .data(data)
                .askForConfirmation(true)
                .bundle()

            if (!App.getSettings().isPushToNotificationTrayEnabled && !isOpenActivityFromBackgroundDisabled()) {
                val screenClass = ScreenEventConfiguration.forEnum(data).screenClass
                ctx.startActivity(Intent(ctx, screenClass).putExtras(extras).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                return
            }

            val intent = Intent(ctx, IncomingEventScreenService::class.java).putExtras(extras)
            try {
                ContextCompat.startForegroundService(ctx, intent)
            } catch (e: Throwable) {
                // The system refused to start the service (background start limits): the
                // notification is posted once, without ringing.
                NotificationManagerCompat.from(ctx)
                    .notify(NOTIFICATION_ID, buildNotification(ctx, ScreenEventConfiguration.forEnum(data), extras))
            }
        }

        /**
         * Stops the ringing and removes the event's notification. Harmless when nothing is shown.
         */
        @JvmStatic
        fun cancelEvent() {
            val ctx = App.getContext()
            ctx.stopService(Intent(ctx, IncomingEventScreenService::class.java))
            NotificationManagerCompat.from(ctx).cancel(NOTIFICATION_ID)
        }

        /**
         * From Android 10 on, an app in the background may not open a screen by itself; there the
         * event always goes through the notification and its full-screen intent.
         */
        @JvmStatic
        fun isOpenActivityFromBackgroundDisabled(): Boolean =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

        /**
         * extras are the screen's extras (EnumResponseActivityBundler). The configuration's own
         * builder, when it has one, makes the notification instead.
         */
        private fun buildNotification(ctx: Context, config: ScreenEventConfiguration, extras: Bundle): Notification {
            val contentIntent = pendingIntent(config.screenClass, config.deepLink, REQUEST_CONTENT, extras)
            val action = if (config.hasExtraAction())
                NotificationCompat.Action(
                    config.actionIconRes,
                    config.actionTitle,
                    pendingIntent(config.actionScreenClass, config.actionDeepLink, REQUEST_ACTION, extras)
                )
            else null

            val custom = config.customNotificationBuilder
            if (custom != null) {
                return custom.buildNotification(
                    config, NOTIFICATION_ID, contentIntent, action,
                    config.time, config.time + config.phoneTypeCallRingTimeoutMs
                )
            }

            val builder = NotificationCompat.Builder(ctx, config.notificationChannel)
                .setSmallIcon(config.notificationIconRes)
                .setContentTitle(config.notificationTitle)
                .setContentText(config.notificationContent)
                .setTicker(config.notificationShortestTitle)
                .setStyle(NotificationCompat.BigTextStyle().bigText(config.notificationContent))
                .setWhen(config.time)
                .setShowWhen(true)
                .setContentIntent(contentIntent)
                .setFullScreenIntent(pendingIntent(config.screenClass, config.deepLink, REQUEST_FULL_SCREEN, extras), true)
                .setAutoCancel(config.autoCloseOnClick)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                // The service makes the sound and the vibration itself.
                .setDefaults(0)
            if (action != null) {
                builder.addAction(action)
            }
            return builder.build()
        }

        private fun pendingIntent(screenClass: Class<*>?, deepLink: Uri?, requestCode: Int, extras: Bundle): PendingIntent =
            if (screenClass != null)
                WMNotification.buildPendingIntentForNotification(screenClass, requestCode, extras, null, null)
            else
                WMNotification.buildPendingIntentForNotification(requestCode, deepLink)
    }
}
