/*
 * Registers and unregisters push tokens with a SOAP push service, on top of RTGcmController.
 * Subclasses choose the app id, shared secret and push provider. A registration goes through
 * sendToken, run either directly or on WMIO after resolveConfiguration. sendToken and
 * onCancelRegistrationIdToDeveloperServer both need a non-empty login email and a non-empty token.
 * Both treat a service error code of 0 as success. For any other code, they make a second call to
 * look up a localized description, then report through the callback. registerAsync runs the base
 * register on WMIO.
 */
package ru.zenvino.data

import android.content.Context
import android.os.Build
import com.zalvolia.my.threading.WMIO
import eu.branebex.labs.android.robotools.compat.v1.device.RTDevice
import eu.branebex.labs.android.robotools.gcm.ICancelPushRegistration
import eu.branebex.labs.android.robotools.gcm.IOnStoreToken
import eu.branebex.labs.android.robotools.gcm.RTGcmController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ru.zenvino.App
import ru.zenvino.resolveConfiguration
import ru.zenvino.soap.EnumServiceAdapter
import ru.zenvino.soap.errors.GetErrorDescRequestEnvelope
import ru.zenvino.soap.subscribeapp.SubscribeAppRequestEnvelope
import ru.zenvino.soap.subscribeappwitmeta.SubscribeAppWithMetaRequestEnvelope
import ru.zenvino.soap.subscribeappwitmeta.SubscribeAppWithMetaRequestEnvelope.Meta
import ru.zenvino.soap.subscribeappwitmeta.SubscribeAppWithMetaResponseEnvelope
import ru.zenvino.soap.unsubscribeapp.UnsubscribeAppRequestEnvelope

abstract class EnumPushController(ctx: Context?) : RTGcmController(ctx) {

    /**
     * Sent as the first argument of the subscribe-with-meta envelope.
     */
    abstract fun getAppId(): String?
    abstract fun getPushProvider(): SubscribeAppRequestEnvelope.PushProvider
    /**
     * Sent as the fifth argument of the subscribe-with-meta envelope, after the fixed value 3.
     */
    abstract fun getShared(): String?

    override fun sendRegistrationIdToDeveloperServer(token: String?, callback: IOnStoreToken?, async: Boolean) {
        // Async path resolves configuration on WMIO first. If resolveConfiguration throws,
        // sendToken is skipped and the error goes to the callback.
        if (async) {
            CoroutineScope(WMIO).launch {
                try {
                    resolveConfiguration()
                    sendToken(token, callback);
                } catch (ex: Throwable) {
                    callback?.onStoreTokenError(ex);
                }
            }
        } else {
            sendToken(token, callback);
        }
    }

    /**
     * Runs on the caller's thread and makes blocking service calls. It reports exactly once
     * through the callback, unless the callback is null.
     */
    fun sendToken(token: String?, callback: IOnStoreToken?) {
        val email = App.getLoginManager().getEmail()

        // A missing email or token ends with code -1 before any network call. The email check
        // comes first, so when both are missing only "email is null" is reported.
        if (email == null || email.isEmpty()) {
            callback?.onStoreTokenError(-1, "email is null");
            return;
        }

        if (token == null || token.isEmpty()) {
            callback?.onStoreTokenError(-1, "token is null");
            return;
        }

        try {
            val errorCode = registerPushTokenWithMeta(email, token).getResult().getErrorCode()
            if (errorCode == 0) {
                callback?.onStoreTokenSuccess(token);
            } else {
                // Needs a second service round trip with the error code and the Windows locale
                // integer. If that lookup throws, the catch below reports the exception instead of
                // the numeric code.
                callback?.onStoreTokenError(
                    errorCode, EnumServiceAdapter.pushService.getErrorDesc(
                        GetErrorDescRequestEnvelope.createEnvelope(
                            errorCode,
                            App.getInstance().windowsLocaleMapper.getLocaleIntegerForWindowsApi()
                        )
                    ).result.getError()
                )
            }
        } catch (ex: Throwable) {
            callback?.onStoreTokenError(ex);
        }
    }

    /**
     * Mirrors sendToken for unsubscription, sending only email and token, with the same -1 checks
     * and the same error-description lookup.
     */
    override fun onCancelRegistrationIdToDeveloperServer(token: String?, callback: ICancelPushRegistration?) {
        val email = App.getLoginManager().getEmail()

        if (email == null || email.isEmpty()) {
            callback?.onError(-1, "email is null");
            return;
        }

        if (token == null || token.isEmpty()) {
            callback?.onError(-1, "token is null");
            return;
        }

        try {
            val errorCode = EnumServiceAdapter.pushService
                .unregisterPushToken(UnsubscribeAppRequestEnvelope.createEnvelope(email, token))
                .result
                .errorCode
            if (errorCode == 0) {
                callback?.onSuccess(token);
            } else {
                // As in sendToken, a failing description lookup turns a coded error into an
                // exception passed to onError.
                callback?.onError(
                    errorCode, EnumServiceAdapter.pushService.getErrorDesc(
                        GetErrorDescRequestEnvelope.createEnvelope(
                            errorCode,
                            App.getInstance().windowsLocaleMapper.getLocaleIntegerForWindowsApi()
                        )
                    ).result.getError()
                )
            }
        } catch (ex: Throwable) {
            callback?.onError(ex);
        }

    }

    /**
     * Fire-and-forget: any exception from register is swallowed, so the caller never learns
     * whether registration succeeded.
     */
    fun registerAsync(context: Context, registrationKey: String?, invalidateCache: Boolean) {
        CoroutineScope(WMIO).launch {
            try {
                register(context, registrationKey, invalidateCache)
            } catch (ignore: Throwable) {
            }
        }
    }

    /**
     * Builds seven meta entries, each with 0 as its third argument, and sends them with the
     * subscription in one blocking call.
     */
    private fun registerPushTokenWithMeta(email: String, token: String): SubscribeAppWithMetaResponseEnvelope {

        val windowsLocaleIntegerCode = App.getInstance().windowsLocaleMapper.localeIntegerForWindowsApi
        val currentVersion = App.getVersionCode()

        val meta = ArrayList<Meta>()
        meta.add(Meta.createMeta("vendor", Build.MANUFACTURER, 0));
        meta.add(Meta.createMeta("model", Build.MODEL, 0));
        // SDK_INT is turned into a string by concatenation, for example 33 becomes "33".
        meta.add(Meta.createMeta("os-ver", "" + Build.VERSION.SDK_INT, 0));
        // app-ver is a fixed literal, while the envelope's version argument comes from
        // App.getVersionCode().
        meta.add(Meta.createMeta("app-ver", "3.7.91", 0));
        meta.add(Meta.createMeta("app-build", App.getBuildNumberFromBuildType("R-150"), 0));
        meta.add(Meta.createMeta("app-build-type", App.getBuildTypeFromBuildType("R-150"), 0));
        meta.add(Meta.createMeta("device-id", RTDevice.getDeviceUID(App.getContext(), false, false, false), 0));

        // Argument order is app id, email, token, 3, shared secret, locale integer, version code,
        // meta list.
        return EnumServiceAdapter.pushService.registerPushTokenWithMeta(
            SubscribeAppWithMetaRequestEnvelope.createEnvelope(
                getAppId(),
                email,
                token,
                3,
                getShared(),
                windowsLocaleIntegerCode,
                currentVersion,
                meta
            )
        )
    }
}
