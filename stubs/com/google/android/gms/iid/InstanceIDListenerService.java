// Stand-in for com.google.android.gms.iid.InstanceIDListenerService (Google Play services
// Instance ID, served only by Google's Maven repository, which this build cannot reach). The
// system starts this service when the instance ID token has to be refreshed; here no Play
// services start it, so a refresh happens only when the service is started by hand. Each start
// runs onTokenRefresh once, off the main thread, then stops the service.
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class InstanceIDListenerService extends Service {

    /**
     * The token may have changed: subclasses register the new one. Does nothing here.
     */
    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    onTokenRefresh();
                } finally {
                    stopSelf(startId);
                }
            }
        }, "InstanceIDListenerService").start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
