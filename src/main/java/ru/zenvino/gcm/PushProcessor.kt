/*
 * Filters incoming push payloads and decides how each is shown. onMessageReceived drops a payload
 * equal to the previous one, and processEnumPushMessage acts only when the account is linked and
 * pushes are enabled. A payload that fails to decode sends the user to the main screen to scan; a
 * new challenge goes to processPushDataActual, possibly after a server recycle check starts.
 * processPushDataActual tries the wearable first and falls back to the phone screen.
 */
package ru.zenvino.gcm

import android.content.Context
import android.content.Intent

import com.zalvolia.my.threading.WMIO

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import ru.zenvino.App
import ru.zenvino.ReportException
import ru.zenvino.app.view.EMainActivity
import ru.zenvino.app.view.challenge.SecretExpiredMessageDialogActivity
import ru.zenvino.app.view.scanner.ScannerActivity
import ru.zenvino.soap.EnumServiceAdapter
import ru.zenvino.soap.isrecycleneeded.IsRecycleNeededRequestEnvelope
import ru.zenvino.util.EnumPushData
import ru.zenvino.util.EnumPushDecoder

class PushProcessor {
    /**
     * Only the most recent payload is kept, so A, B, A handles A twice.
     */
    private var lastPayload = ""
    fun onMessageReceived(context: Context, payload: String) {
        // Ignore a payload identical to the one just handled
        if (lastPayload != payload) {
            lastPayload = payload
            try {
                processEnumPushMessage(context, payload)
            } catch (e: Throwable) {
                ReportException.recordException(context, e)
            }
        }
    }

    private fun processEnumPushMessage(context: Context, payload: String) {
        try {
            if (App.getLoginManager().isAccountLinked() && App.getSettings().isPushEnabled) {
                val data = EnumPushDecoder.decodePush(payload)
                if (data == null) {
                    processFailSafePush(context)
                } else if (!data.challenge.isNullOrEmpty()) {
                    // Expired pushes still pass when push checking is turned off.
                    if (!data.isExpired || !App.getSettings().shouldCheckPush()) {
                        val oldChallenge = App.getSettings().lastChallenge
                        // The comparison ignores case, and a null stored challenge lets any
                        // challenge through.
                        if (oldChallenge == null || !oldChallenge.equals(data.challenge, true)) {
                            if (App.getSettings().isRecycleStateCheckRequired()) checkRecycleState(data)
                            else processPushDataActual(data, false)
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            // Errors from the checks above end here and never reach the report call in
            // onMessageReceived; only a throw from the fail-safe itself does.
            processFailSafePush(context)
        }
    }

    // Shows the push, then asks the server in the background whether the secret must be recycled
    private fun checkRecycleState(data: EnumPushData) {
        processPushDataActual(data, false)
        // Failures are swallowed, so the check is not marked complete and runs again on the next
        // qualifying push.
        CoroutineScope(WMIO).launch {
            try {
                val response = EnumServiceAdapter.registrationService.isRecycleNeeded(
                    IsRecycleNeededRequestEnvelope.createEnvelope(
                        App.getLoginManager().email, App.getLoginManager().activationCode
                    )
                )
                // A nonzero flag opens the expiry dialog; zero marks the check done, so later
                // pushes skip the server call.
                if (response.result.needRecycle != 0) {
                    val expIntent = Intent(App.getContext(), SecretExpiredMessageDialogActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    App.getContext().startActivity(expIntent)
                } else App.getSettings().markRecycleStateCheckCompleted()
            } catch (ignored: Throwable) {
            }
        }
    }

    private fun processFailSafePush(context: Context) {
        // Forcing a scan is skipped while the scanner is already open.
        if (ScannerActivity.scannerActive) return
        context.startActivity(Intent(context, EMainActivity::class.java).putExtra("forceScan", true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    private fun processPushDataActual(data: EnumPushData, ignoreWear: Boolean) {
        data.fromPush = true
        // The stopword holds the last shown challenge and blocks showing it again.
        if (App.getSettings().systemSettings.enumChalleengeStopword.equals(data.challenge, ignoreCase = true)) return
        App.getSettings().systemSettings.enumChalleengeStopword = data.challenge
        // If the wearable send fails, the phone shows it; if it succeeds, the phone shows it only
        // when duplication is enabled.
        if (!sendToWearable(data) || App.getSettings().isDuplicateWearableEnumPush) showResponse(data)
    }

    private fun wakeUpDeviceIfNeeded() {}
    private fun showResponse(data: EnumPushData) {
        IncomingEventScreenService.showEvent(data)
    }

    private fun sendToWearable(data: EnumPushData): Boolean {
        return try {
            App.getWearable().sendChallenge(data.toWearChallenge())
        } catch (e: Throwable) {
            false
        }
    }
}
