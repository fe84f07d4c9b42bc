/*
 * Builds an ongoing, high-priority notification for an event push. A custom layout shows a
 * countdown bar from prepareTime to startTime, and an inbox style adds detail lines from the push
 * data. A non-blank organization marks the event as corporate, which changes the header wording,
 * adds organization and name lines and picks the meeting summary.
 */
package ru.zenvino.gcm

import android.app.Notification
import android.app.PendingIntent
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat

import ru.zenvino.App
import ru.zenvino.R
import ru.zenvino.util.EnumPushData

class EnumEventNotificationBuilder(data: EnumPushData) : EventNotificationBuilder {
    private val pushData = data

    override fun buildNotification(config: ScreenEventConfiguration, notificationId: Int, intent: PendingIntent, action: NotificationCompat.Action?, prepareTime: Long, startTime: Long): Notification {


        val packageName = App.context.packageName
        val contentView = RemoteViews(packageName, R.layout.notification_progress)
        val isCorp = !pushData.organization.isNullOrBlank()

        // Once startTime has passed, the channel comes from c(); before that, from d(), falling
        // back to c() when d() is null.
        val pChannel = if (System.currentTimeMillis() >= startTime)
            config.c()
        else
            config.d() ?: config.c()

        var resources = App.context.resources
        var text = if (isCorp) resources.getString(R.string.picker_notificationMeetingCorporateScheduled, pushData.firstName + " " + pushData.lastName) else App.context.getString(R.string.picker_notificationMeetingPublicScheduled)

        contentView.setTextViewText(R.id.picker_notificationWrapperHeader, text)
        // Both values are milliseconds narrowed to Int, and the bar shows the remaining time. With
        // prepareTime 0, startTime 600000 and now 120000, the max is 600000 and the progress is
        // 480000, so the bar empties as the start nears.
        val period = (startTime - prepareTime).toInt()
        // remaining time until the start
        val x = (startTime - System.currentTimeMillis()).toInt()
        // The same max and progress are also set on the builder through setProgress.
        contentView.setProgressBar(R.id.picker_notificationWrapperPB, period, x, false)

        if (!pushData.comment.isNullOrBlank())
            // The comment replaces the layout's title only when it is non-blank.
            contentView.setTextViewText(R.id.picker_notificationWrapperTitle, pushData.comment)

        val builder = NotificationCompat.Builder(App.context, pChannel)
                .setContentTitle(config.p())
                .setSmallIcon(R.drawable.notify_full)
                .setColor(config.u())
                .setContentText(config.p())
                .setSubText(config.r())
                .setContentIntent(intent)
                .setAutoCancel(true)
                .setProgress(period, x, false)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_ALARM)
                .addAction(action)
                .setCustomContentView(contentView)
                .setOngoing(true)


        // Passing the builder attaches this style to it, so inboxStyle.build() returns the whole
        // notification.
        val inboxStyle: NotificationCompat.InboxStyle = NotificationCompat.InboxStyle(builder)

        if (!pushData.subject.isNullOrBlank())
            inboxStyle.addLine(resources.getString(R.string.push_data_subject)+": "+ pushData.subject)

        if (!pushData.comment.isNullOrBlank())
            inboxStyle.addLine(resources.getString(R.string.push_data_comment)+": "+ pushData.comment)

        if (isCorp)
            inboxStyle.addLine(resources.getString(R.string.push_data_org)+": "+ pushData.organization)

        if (isCorp)
            inboxStyle.addLine(resources.getString(R.string.push_data_name)+": "+ pushData.firstName)

        // This repeats the isCorp test, choosing the meeting summary for corporate events and the
        // event summary otherwise.
        inboxStyle.setSummaryText(resources.getString(if (!pushData.organization.isNullOrBlank()) R.string.notifications_enumMeeting else R.string.notifications_enumEvent))

        return inboxStyle.build()
    }


}
