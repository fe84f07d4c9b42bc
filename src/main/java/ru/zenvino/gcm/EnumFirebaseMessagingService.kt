package ru.zenvino.gcm

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import java.net.URLEncoder

import ru.zenvino.App
import ru.zenvino.util.EnumProtocolDecoder

/**
 * Receives the FCM messages and hands each one to App.pushProcessor; both calls below run
 * on FCM's own background thread.
 */
class EnumFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        (application as App).pushProcessor.onMessageReceived(this, toPayload(message.data))
    }

    /**
     * A new token is registered with the push server the way the app registers after linking an
     * account, as long as the account is linked and push is on.
     */
    override fun onNewToken(token: String) {
        if (App.getLoginManager().isAccountLinked() && App.getSettings().isPushEnabled) {
            App.getLoginManager().subscribeToPushService(true)
        }
    }

    /**
     * PushProcessor decodes an enum link or its query part (EnumPushDecoder). A data value
     * that is itself an enum link is handed on as it is; otherwise the data pairs are joined
     * into a query, "c=12345&aid=7&...", URL-encoded. No data gives "", which PushProcessor
     * answers by opening the scanner.
     */
    private fun toPayload(data: Map<String, String>): String {
        data.values.firstOrNull { EnumProtocolDecoder.isEnumProtocol(it) }?.let { return it }
        return data.entries.joinToString("&") {
            URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value, "UTF-8")
        }
    }
}
