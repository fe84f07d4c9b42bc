/*
 * Provides the Huawei Mobile Services variant of the push controller, with prefs file "rthms" and
 * fixed app id and secret strings. getToken reads the app id from the AGConnect config key
 * "client/app_id" and requests an "HCM" token synchronously. Availability is never checked.
 */
package ru.zenvino.data

import android.app.Activity
import android.content.Context
import com.huawei.agconnect.config.AGConnectServicesConfig
import com.huawei.hms.aaid.HmsInstanceId
import com.huawei.hms.common.ApiException
import eu.branebex.labs.android.robotools.gcm.IOnGetToken
import java.io.IOException
import ru.zenvino.App
import ru.zenvino.soap.subscribeapp.SubscribeAppRequestEnvelope

class HMSPushController(ctx: Context?) : EnumPushController(ctx) {

    override fun getPrefsFile(): String {
        return "rthms";
    }

    override fun getAppId(): String {
        return "YOUR_HMS_PUSH_APP_ID";
    }

    override fun getShared(): String {
        return "YOUR_HMS_PUSH_APP_SECRET";
    }

    override fun getPushProvider(): SubscribeAppRequestEnvelope.PushProvider {
        return SubscribeAppRequestEnvelope.PushProvider.HMS
    }

    /**
     * Ignores backgroundThread and always fetches on the calling thread. It passes false to
     * onGetToken, unlike GooglePushController.
     */
    override fun getToken(cb: IOnGetToken, backgroundThread: Boolean) {
        try {

            val appId = AGConnectServicesConfig.fromContext(App.getContext()).getString("client/app_id");
            val token: String? = HmsInstanceId.getInstance(App.getContext()).getToken(appId, "HCM");
            // Unlike the Google controller, an empty or null token is reported as an IOException
            // rather than dropped silently.
            if (token.isNullOrEmpty()) {
                cb?.onGetTokenError(IOException("token is empty"));
                return;
            }

            cb.onGetToken(token, false)

        } catch (ex: ApiException) {
            // Only ApiException is caught and wrapped in an IOException that keeps the cause.
            // Other exceptions propagate to the caller.
            cb?.onGetTokenError(IOException(String.format("HMS API Error: %s", ex.message), ex));
        }
    }

    override fun checkServicesAvailable(ctx: Context, screen: Activity?): Boolean {
        return true;
    }

}
