/*
 * Provides the Firebase Cloud Messaging variant of the push controller. Its prefs file is "rtgcm",
 * and its app id and secret come from EnumApiKeys. It checks Google Play Services availability
 * before use. The token comes from FirebaseMessaging, through a completion listener or a blocking
 * Tasks.await, depending on the backgroundThread flag.
 */
package ru.zenvino.data

import android.app.Activity
import android.app.Dialog
import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GooglePlayServicesUtil
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging
import eu.branebex.labs.android.robotools.gcm.IOnGetToken
import ru.zenvino.soap.EnumApiKeys
import ru.zenvino.soap.subscribeapp.SubscribeAppRequestEnvelope

class GooglePushController(ctx: Context?) : EnumPushController(ctx) {

    override fun getPrefsFile(): String {
        return "rtgcm";
    }

    override fun getAppId(): String {
        return EnumApiKeys.PUSH_APP_ID;
    }

    override fun getShared(): String {
        return EnumApiKeys.PUSH_APP_SECRET;
    }

    /**
     * Uses the activity as the context when one is given. A recoverable error with an activity
     * shows the Play Services dialog with request code 800 and leaves lastError untouched. Any
     * other failure records lastError. Every non-success path returns false.
     */
    override fun checkServicesAvailable(ctx: Context, screen: Activity?): Boolean {
        try {
            val result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(screen ?: ctx)
            if (result != ConnectionResult.SUCCESS) {
                if (screen != null && GooglePlayServicesUtil.isUserRecoverableError(result)) {
                    val dg: Dialog? = GooglePlayServicesUtil.getErrorDialog(
                        result,
                        screen,
                        GooglePlayServicesIntentResolutionRequest
                    )
                    dg?.show()
                } else {
                    lastError = "This device is not supported. Google error $result"
                }
                return false
            } else {
                return true
            }
        } catch (ex: Throwable) {
            lastError = "This device is not supported, probably a rooted device."
            return false
        }
    }

    override fun getPushProvider(): SubscribeAppRequestEnvelope.PushProvider {
        return SubscribeAppRequestEnvelope.PushProvider.FCM
    }

    /**
     * Both branches pass true as onGetToken's second argument. A null or empty token calls neither
     * onGetToken nor onGetTokenError, so the callback never hears back.
     */
    override fun getToken(cb: IOnGetToken, backgroundThread: Boolean) {
        try {
            if (backgroundThread) {
                FirebaseMessaging.getInstance().token.addOnCompleteListener(OnCompleteListener<String?> { task ->
                    if (task.isSuccessful) {

                        val token = task.result
                        if (token == null || token.length == 0) return@OnCompleteListener

                        cb.onGetToken(token, true)
                    } else {

                        cb.onGetTokenError(task.exception)
                    }
                })
            } else {
                try {
                    // Tasks.await blocks the calling thread and throws when called on the main
                    // thread. That throw lands in the catch below as a token error.
                    Tasks.await(FirebaseMessaging.getInstance().token)
                        .let {
                            if (it.isNullOrEmpty()) return@let
                            cb.onGetToken(it, true)
                        }
                } catch (ex: Throwable) {
                    cb.onGetTokenError(ex)
                }
            }
        } catch (ex: Throwable) {
            cb.onGetTokenError(ex)
        }
    }
}

/**
 * Request code for the Google Play Services error resolution dialog.
 */
const val GooglePlayServicesIntentResolutionRequest = 800
