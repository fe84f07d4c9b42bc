/*
 * Holds the settings for one screen event notification (icon, channel, target screen, optional
 * extra action, phone-call-style ringing, texts, vibration and sound) as a mutable data class
 * whose constructor defaults all fields. The companion's forEnum turns EnumPushData into such a
 * configuration, picking the title strings from the challenge type and target URL and taking the
 * sound flag from the app settings.
 */
package ru.zenvino.gcm

import android.content.Context
import android.net.Uri

import com.zalvolia.my.v3.core.en.EnumUtils
import com.zalvolia.my.v3.screen.enumm.EnumResponseActivity

import ru.zenvino.App
import ru.zenvino.R
import ru.zenvino.util.EnumPushData

/**
 * Every parameter has a default, so callers set only what differs by name; most fields are var and
 * can change after construction, while customNotificationBuilder, playSound and dataObj cannot.
 */
data class ScreenEventConfiguration(
    var notificationIconRes: Int = R.drawable.enum_ic_notification_ics,
    var notificationChannel: String = "channel_enum_app",
    var secondaryRingerModeNotificationChannel: String? = null,
    var screenClass: Class<*> = EnumResponseActivity::class.java,
    var deepLink: Uri? = null,
    var actionScreenClass: Class<*>? = null,
    var actionDeepLink: Uri? = null,
    var actionTitle: String = "",
    var actionIconRes: Int = 0,
    var notificationSoundRaw: Int = R.raw.push_sms_alert,

    // Make the notification ring like a phone call
    var performPhoneCallStyleRingInNotification: Boolean = true,
    var phoneTypeCallRingTimeoutMs : Long = 30000, // 30 sec by default
    var phoneTypeCallRingRepeatIntervalMs : Long = 2500, // 2500ms by default
    var autoCloseOnRingerTimeout: Boolean = false,

    var notificationTitle: String = "",
    var notificationShortestTitle: String = "",
    var notificationContent: String = "",
    var vibrationLengthMs: Int = 0,

    val customNotificationBuilder : EventNotificationBuilder? = null,

    var autoCloseOnClick: Boolean = true,
    var time: Long = System.currentTimeMillis(),
    val playSound: Boolean = false,
    val dataObj: Any? = null
) {
    /**
     * True when either the action screen class or the action deep link is set; configurations from
     * forEnum always set actionScreenClass, so they return true.
     */
    fun hasExtraAction(): Boolean = (actionScreenClass != null || actionDeepLink != null)

    companion object {
        fun forEnum(data: EnumPushData): ScreenEventConfiguration {
            val c: Context = App.getContext()
            val actionTitle = App.getContext().getString(R.string.enum_show_response)

            val eventTitle = c.getString(
                if (data.isSimpleChallenge()) {
                    // A null targetUrl makes the comparison false, so only a non-blank URL selects
                    // the login title; blank or missing gives the simple-action title.
                    if (data.targetUrl?.isNotBlank() == true)
                        R.string.enum_notification_title_login
                    else
                        R.string.enum_notification_title_simpleaction
                } else
                    R.string.enum_notification_title_payment
            )

            // The short title ignores targetUrl, so a simple challenge without a URL gets the
            // login short title but the simple-action full title.
            val eventShortestTitle = c.getString(
                if (data.isSimpleChallenge())
                    R.string.enum_notification_title_login
                else
                    R.string.enum_notification_title_payment
            )

            val activityClass = EnumResponseActivity::class.java

            val eventDescription = EnumUtils.buildIncomingPushDialogShortNotification(data)

            // Compared with the defaults, this rings every 4000 ms instead of 2500, closes on ring
            // timeout and vibrates 700 ms; time is not passed, so it is the current time when this
            // is built.
            return ScreenEventConfiguration(
                notificationIconRes = R.drawable.enum_ic_notification_ics,
                notificationChannel = "channel_enum_app",
                screenClass = activityClass,
                deepLink = null,
                actionScreenClass = EnumResponseActivity::class.java,
                actionDeepLink = null,
                actionTitle = actionTitle,
                actionIconRes = R.drawable.enum_ic_notification_ics,

                performPhoneCallStyleRingInNotification = true,
                phoneTypeCallRingTimeoutMs = 30000,
                phoneTypeCallRingRepeatIntervalMs = 4000,
                autoCloseOnRingerTimeout = true,

                notificationTitle = eventTitle,
                notificationShortestTitle = eventShortestTitle,
                notificationContent = eventDescription,
                vibrationLengthMs = 700,

                customNotificationBuilder = null,

                autoCloseOnClick = true,
                playSound = App.getSettings().shouldBeepOnPush()
            )
        }
    }
}
