/*
 * When the instance ID token is refreshed and push is enabled in settings, the login manager's
 * push controller is unregistered and then registered again with the application context.
 */
package ru.zenvino.gcm;

import android.util.Log;

import com.google.android.gms.iid.InstanceIDListenerService;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import ru.zenvino.App;
import ru.zenvino.data.EnumPushController;

public class GCMInstanceIDListenerService extends InstanceIDListenerService
{
    @Override
    public void onTokenRefresh()
    {
        try
        {
            if (App.getSettings().isPushEnabled())
            {
                final EnumPushController gcm = App.getLoginManager().getPushController();
                gcm.unregister(null);
                gcm.register(App.getContext(), null, true);
            }
        } catch (Throwable err)
        {
            // Any failure is reported to Crashlytics and logged, so nothing propagates out of the
            // refresh callback.
            FirebaseCrashlytics.getInstance().recordException(err);
            Log.e(GCMInstanceIDListenerService.class.getSimpleName(), err.getMessage(), err);
        }
    }
}
