/*
 * Builds PendingIntents that open a screen when a notification is tapped, and clears the app's
 * notifications. One overload wraps a view intent built from a URI. The other targets an activity
 * class, with an optional action, category and extras. Both mark the intent immutable on API 23
 * and later.
 */
package com.zalvolia.my.notify

import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle

import androidx.core.app.NotificationManagerCompat

import com.zalvolia.my.v3.deeplink.DeeplinkBuilder

import ru.zenvino.App
import ru.zenvino.gcm.IncomingEventScreenService

object WMNotification {

    /**
     * The notification id that clear2 cancels before Android O.
     */
    const val ID = 911

    fun getSystemNotificationManager() = NotificationManagerCompat.from(App.getContext())

    fun buildPendingIntentForNotification(requestCode: Int, uri: Uri?): PendingIntent {
        // FLAG_IMMUTABLE exists only from API 23, so older versions pass no flags.
        val flags = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> PendingIntent.FLAG_IMMUTABLE
            else -> 0
        }
        val intent = DeeplinkBuilder.buildViewIntent(uri)
        return PendingIntent.getActivity(App.getContext(), requestCode, intent, flags)
    }

    fun buildPendingIntentForNotification(activityClass: Class<*>, requestCode: Int, extras: Bundle?, action: String?, category: String?): PendingIntent {
        val notifyIntent = Intent(App.getContext(), activityClass)
        if (action != null) {
            notifyIntent.action = action
        }
        if (category != null) {
            notifyIntent.addCategory(category)
        }
        notifyIntent.putExtras(extras)
        val flags = when {
            // ONE_SHOT lets the intent fire once; UPDATE_CURRENT replaces extras on a matching
            // pending intent with the same request code.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            else -> PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT
        }
        // Return the pending intent that will start a new activity
        return PendingIntent.getActivity(App.getContext(), requestCode, notifyIntent, flags)
    }

    @JvmStatic
    @Synchronized
    fun clear1() {
        IncomingEventScreenService.cancelEvent()
    }

    @JvmStatic
    @Synchronized
    fun clear2() {
        // On O and later every notification of the app is cancelled; earlier only the one with ID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemNotificationManager().cancelAll()
        } else {
            getSystemNotificationManager().cancel(ID)
        }
    }

}
