/*
 * Runs account activation and activation-code reminders against the registration service and
 * reports each outcome to the view. Each method launches a coroutine in the presenter's scope and
 * does the blocking work inside withContext(WMIO). That work resolves the configuration, calls the
 * service and, for a non-zero code, fetches an error description. Back on the launching context,
 * the outcome is checked in a fixed order: a thrown exception, then a returned code (zero for
 * success, non-zero for failure), then no result at all. Only one view callback fires per call.
 */
package com.zalvolia.my.v3.presenter.enm

import com.zalvolia.my.threading.WMIO
import moxy.InjectViewState
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.zenvino.App
import ru.zenvino.resolveConfiguration
import ru.zenvino.soap.EnumServiceAdapter
import ru.zenvino.soap.getappdata.GetAppDataRequestEnvelope
import ru.zenvino.soap.geterrdesc.GetErrDescRequestEnvelope
import ru.zenvino.soap.regsendphonecode.RemindActivationCodeRequestEnvelope

@InjectViewState
class EnumComplexActivationPresenter : CoroutineMvpPresenter<EnumComplexActivationPresenterView>() {

    fun activateWithActivationCode(email: String, code: String) {
        launch {
            try {
                // The IO block sets these two locals and they are read after withContext returns,
                // because the block's return value carries only the code.
                var error: Throwable? = null
                var errMsg: String? = null
                // Service error code, or null when there was no result or the call failed
                val err = withContext(WMIO, {
                    try {
                        // Runs before every service request, so each attempt first resolves the
                        // configuration.
                        resolveConfiguration()
                        val result = EnumServiceAdapter.registrationService.getAppData(GetAppDataRequestEnvelope.createEnvelope(email, code)).result
                        if (result != null) {
                            val errorCode = result.getErrorCode()
                            if (errorCode == 0) {
                                val data = result.toBinaryData()
                                // If linkAccount throws, the catch below records the exception, so
                                // the view gets the failure callback and not
                                // onActivationCodeSubmit.
                                App.getLoginManager().linkAccount(email, code, data.toTypedArray())
                            } else {
                                // This second request is made only for non-zero codes. If the
                                // response or its result is null, errMsg stays null and the view
                                // still gets the code.
                                val errMsgResult = EnumServiceAdapter.registrationService.getErrDesc(GetErrDescRequestEnvelope.createEnvelope(errorCode))
                                if (errMsgResult != null) {
                                    errMsg = errMsgResult.result?.errorMessage
                                }
                            }
                            errorCode
                        } else {
                            null
                        }
                    } catch (e: Throwable) {
                        error = e
                        null
                    }
                })

                // Copied into a val so it can be smart-cast to non-null. A var captured and
                // changed in a lambda cannot be smart-cast.
                val exception = error
                // An exception wins over any code. For example, if getErrDesc throws after code 5,
                // the view gets the exception and not code 5.
                if (exception != null) {
                    viewState.onActivationCodeActivationDataFailed(exception)
                    return@launch
                }

                if (err != null) {
                    if (err == 0) {
                        viewState.onActivationCodeSubmit()
                    } else {
                        viewState.onActivationCodeActivationDataFailed(err, errMsg)
                    }
                    return@launch
                }

                // Reached only when the service returned no result object.
                viewState.onActivationCodeActivationUnknownError()

            } catch (e: Throwable) {
                viewState.onActivationCodeActivationDataFailed(e)
            }
        }
    }

    fun activateWithChallenge(response: String) {

    }

    /**
     * Follows the same flow as activateWithActivationCode, but sends only the email and links no
     * account on success.
     */
    fun remindActivationCode(email: String) {
        launch {
            try {
                var error: Throwable? = null
                var errMsg: String? = null
                // Service error code, or null when there was no result or the call failed
                val err = withContext(WMIO, {
                    try {
                        resolveConfiguration()
                        val result = EnumServiceAdapter.registrationService.remindActivationCode(RemindActivationCodeRequestEnvelope.createEnvelope(email)).result
                        if (result != null) {
                            val errorCode = result.errorCode
                            if (errorCode != 0) {
                                val errMsgResult = EnumServiceAdapter.registrationService.getErrDesc(GetErrDescRequestEnvelope.createEnvelope(errorCode))
                                if (errMsgResult != null) {
                                    errMsg = errMsgResult.result?.errorMessage
                                }
                            }
                            errorCode
                        } else {
                            null
                        }
                    } catch (e: Throwable) {
                        error = e
                        null
                    }
                })

                val exception = error
                if (exception != null) {
                    viewState.onActivationCodeActivationDataFailed(exception)
                    return@launch
                }

                if (err != null) {
                    if (err == 0) {
                        viewState.onActivationCodeReminderSent()
                    } else {
                        viewState.onActivationCodeReminderFailed(err, errMsg)
                    }
                    return@launch
                }

                // Reached only when the reminder request returned no result object.
                viewState.onActivationCodeReminderUnknownError()

            } catch (e: Throwable) {
                viewState.onActivationCodeReminderFailed(e)
            }
        }
    }

}
