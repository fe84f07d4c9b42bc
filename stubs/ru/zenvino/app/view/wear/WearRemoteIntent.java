// Stand-in for the wearable support library's com.google.android.wearable.intent.RemoteIntent
// (not served by any registry), named as GoogleWearPairingPresenter calls it. Opening an intent
// on a watch goes through the Wear OS companion and a paired watch, devices this host does not
// have: every request is reported to the ResultReceiver as failed.
package ru.zenvino.app.view.wear;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

class WearRemoteIntent {

    /** The remote activity could not be started (success would be 0, ConnectionResult.SUCCESS). */
    static final int RESULT_FAILED = 1;

    private WearRemoteIntent() {
    }

    /**
     * nodeId names the watch to open the intent on; null means every connected watch.
     */
    static void startRemoteActivity(Context context, Intent intent, ResultReceiver resultReceiver, String nodeId) {
        if (resultReceiver != null) {
            resultReceiver.send(RESULT_FAILED, null);
        }
    }
}
