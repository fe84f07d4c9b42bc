/*
 * Sends an auto-response for an enum push to the registration SOAP service on the WMIO dispatcher,
 * then reports the outcome to the view state. A nonzero result code triggers a second call that
 * fetches that code's error description. Exceptions inside the IO block are captured rather than
 * thrown, so the final when can choose which failure callback fires.
 */
package com.zalvolia.my.v3.presenter.enm

import com.zalvolia.my.threading.WMIO
import moxy.InjectViewState
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.zenvino.App
import ru.zenvino.soap.EnumServiceAdapter
import ru.zenvino.soap.autoresponse.AutoResponseRequestEnvelope
import ru.zenvino.soap.geterrdesc.GetErrDescRequestEnvelope
import ru.zenvino.util.EnumPushData

@InjectViewState
class EnumPushbackPresenter : CoroutineMvpPresenter<EnumPushbackPresenterView>() {
    fun deliverPushback(data: EnumPushData) {
        launch {
            try {
                var errDescr: String? = null
                var ex: Throwable? = null

                // A null code means the block caught an exception; errDescr and ex are written
                // inside this block and read only after withContext returns.
                val code = withContext(WMIO) {
                    try {
                        val request =
                            AutoResponseRequestEnvelope.createEnvelope(
                                data.projectId,
                                App.getLoginManager().getEmail(),
                                data.aid.toInt(),
                                data.sid,
                                data.response
                            )
                        val resultCode =
                            EnumServiceAdapter.registrationService.AutoResponse(request).result.code
                        // Zero counts as success; for example, code 5 leads to getErrDesc(5),
                        // whose message may still be null.
                        if (resultCode != 0) {
                            val errRequest = GetErrDescRequestEnvelope.createEnvelope(resultCode)
                            val r = EnumServiceAdapter.registrationService.getErrDesc(errRequest)
                            errDescr = r?.result?.errorMessage
                        }

                        resultCode

                    } catch (e: Throwable) {
                        ex = e
                        null
                    }
                }

                val message = errDescr
                val error = ex
                // A nonzero code with a null description and no exception falls through to the
                // no-argument failure callback.
                when {
                    code == 0 -> viewState.onEnumPushbackCompleted()
                    code != null && message != null -> viewState.onEnumPushbackFailed(code, message)
                    error != null -> viewState.onEnumPushbackFailed(error)
                    else -> viewState.onEnumPushbackFailed()
                }
            } catch (e: Throwable) {
                // Catches failures outside the IO block, such as those thrown by the view state
                // callbacks.
                viewState.onEnumPushbackFailed(e)
            }
        }
    }
}
