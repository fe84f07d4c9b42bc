/*
 * Pairs the phone with a Wear OS watch through the Play services Wearable API and reports every
 * step to a View callback interface. The constructor starts connecting the GoogleApiClient, and
 * onConnected registers the message and capability listeners before telling the view to proceed. A
 * typical run is: checkAppPresense confirms the watch node advertises the wear app capability;
 * beginDevicePairing finds the device and sends a connect request; a challenge message makes the
 * view ask for a PIN; provideDevicePin sends the PIN with the challenge; an ok message leads to
 * doFinishConnection, which builds and sends the codebook. The fields device, challenge and
 * lastWearPairPin carry state between these steps, so provideDevicePin is only useful after
 * beginDevicePairing and a challenge message. onDestroy nulls the handler, which later callbacks
 * read as a shutdown flag.
 */
package ru.zenvino.app.view.wear;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.CapabilityApi;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.zalvolia.my.wearcommons.WearCodebookData;
import com.zalvolia.my.wearcommons.WearDevice;

import eu.branebex.labs.android.robotools.async.RTAsyncTaskNG;

import java.io.UnsupportedEncodingException;

import ru.zenvino.App;

public class GoogleWearPairingPresenter implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, MessageApi.MessageListener, CapabilityApi.CapabilityListener
{
    private static final String TAG = "wearos";
    private static final String CAPABILITY_WEAR_APP = "enum_wear_app";
    private static final String PLAY_STORE_APP_URI = "https://play.google.com/store/apps/details?id=ru.zenvino";

    /**
     * challenge is filled from the watch's challenge message and sent back with the PIN, and
     * lastWearPairPin keeps that PIN until the ok message so the codebook can be derived from it.
     */
    private String challenge, lastWearPairPin;
    private WearDevice device;
    /**
     * A no-argument Handler binds to the Looper of the thread that builds the presenter, so posted
     * message handling runs on that thread; onDestroy sets it to null to mark the presenter as
     * closed.
     */
    private Handler handler = new Handler();
    /**
     * Holds the most recent failure reported by Play services; it is kept in a field and not
     * forwarded to the view.
     */
    ConnectionResult failedConnectionResult;
    /**
     * Field initializers run before the constructor body, so the client exists when connect is
     * called; registering this as both callbacks routes the outcome to onConnected or
     * onConnectionFailed.
     */
    private final GoogleApiClient bus = new GoogleApiClient.Builder(App.getContext()).addApi(Wearable.API).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
    private final View viewState;

    public GoogleWearPairingPresenter(View state)
    {
        bus.connect();
        this.viewState = state;
    }

    public void onDestroy()
    {
        // Cleared first so that a late onConnected or onMessageReceived sees null and returns
        // instead of reaching a view that is being torn down.
        handler = null;
        // Listeners are only removed through a connected client; a client that never connected is
        // just disconnected.
        if (bus != null && bus.isConnected())
        {
            Wearable.MessageApi.removeListener(bus, this);
            Wearable.CapabilityApi.removeCapabilityListener(bus, this, CAPABILITY_WEAR_APP);
            bus.disconnect();
        }
        else if (bus != null)
            bus.disconnect();
    }


    @Override
    public void onConnected(Bundle bundle)
    {
        // The connection can complete after onDestroy; returning here avoids registering listeners
        // that nothing would remove.
        if (handler == null)
            return;
        Wearable.MessageApi.addListener(bus, this);
        Wearable.CapabilityApi.addCapabilityListener(bus, this, CAPABILITY_WEAR_APP);
        viewState.onGoogleApiConnected();
    }

    @Override
    public void onConnectionSuspended(int i)
    {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult)
    {
        failedConnectionResult = connectionResult;
    }

    @Override
    public void onCapabilityChanged(CapabilityInfo capabilityInfo)
    {

    }

    @Override
    public void onMessageReceived(final MessageEvent messageEvent)
    {
        // Copied to a local so that onDestroy nulling the field between the check and the post
        // cannot cause a NullPointerException.
        final Handler h = handler;
        if (h == null)
            return;
        h.post(() -> {
            // Any reply from the watch ends the wait, so the progress dialog is hidden before the
            // path is checked, even for paths that match no branch.
            viewState.onHidePairingProgressDialog();

            if ("/start/enum/pair/challenge".equals(messageEvent.getPath()))
            {
                try
                {
                    // The payload is decoded as UTF-8 text and stored for provideDevicePin, and
                    // the view is then asked for the PIN of the device set by beginDevicePairing.
                    challenge = new String(messageEvent.getData(), "utf-8");
                    viewState.onRequestDevicePin(device);
                }
                catch (UnsupportedEncodingException e)
                {
                    // Every Java platform must support UTF-8, so this branch exists only to
                    // satisfy the checked exception.
                    viewState.onPairError(e);
                }
            }
            else if ("/start/enum/pair/ok".equals(messageEvent.getPath()))
                doFinishConnection();
            else if ("/start/enum/pair/fail".equals(messageEvent.getPath()))
                viewState.onPairRejected();
        });
    }

    public void checkAppPresense(String id)
    {
        // FILTER_ALL includes nodes that are not currently reachable, and the result arrives later
        // in the callback.
        Wearable.CapabilityApi.getCapability(bus, CAPABILITY_WEAR_APP, CapabilityApi.FILTER_ALL).setResultCallback(result -> {

            Log.d(TAG, "onResult(): " + result);

            if (result.getStatus().isSuccess())
            {
                CapabilityInfo capabilityInfo = result.getCapability();

                boolean appInstalledOnWearNode = false;

                for (Node node : capabilityInfo.getNodes())
                {
                    // Ids are compared case-insensitively, so "A1B2" matches a node id "a1b2"; the
                    // loop stops at the first match.
                    if (id.equalsIgnoreCase(node.getId()))
                    {
                        verifyNodeForAppPresense(node);
                        appInstalledOnWearNode = true;
                        break;
                    }
                }

                // Reported only when the capability query succeeded but no node with this id
                // advertises it; a failed query is just logged and the view gets no callback.
                if (!appInstalledOnWearNode)
                    viewState.onNoAppPresentOnWearDevice();

            }
            else
                Log.d(TAG, "Failed CapabilityApi: " + result.getStatus());

        });
    }

    public void openPlayStoreOnWearDevicesWithoutApp(String node)
    {
        // A browsable VIEW intent for the store listing, opened on the watch node given by node
        // instead of on the phone.
        Intent intent = new Intent(Intent.ACTION_VIEW).addCategory(Intent.CATEGORY_BROWSABLE).setData(Uri.parse(PLAY_STORE_APP_URI));
        WearRemoteIntent.startRemoteActivity(App.getContext(), intent, new ResultReceiver(new Handler())
        {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData)
            {
                // The result code is compared with ConnectionResult.SUCCESS; any other code is
                // wrapped in an exception carrying that code.
                if (resultCode == ConnectionResult.SUCCESS)
                    viewState.onWearPlayStoreOpened();
                else
                    viewState.onWearPlayStoreFailed(new RuntimeException("Wear OS error: " + resultCode));
            }
        }, node);
    }

    /**
     * Finding the node in the capability list counts as proof that the app is installed, so the
     * view is told directly.
     */
    private void verifyNodeForAppPresense(Node remoteNode)
    {
        viewState.onAppInstalledOnWearDevice();
    }

    public void beginDevicePairing(final String wearId)
    {
        new RTAsyncTaskNG()
        {

            @Override
            protected void doInBackground() throws Throwable
            {
                // Written to the shared field so that a later challenge message and
                // provideDevicePin use the same device; no connect request is sent when the lookup
                // finds nothing.
                device = App.getWearable().findDeviceById(wearId);
                if (device != null)
                    App.getWearable().sendConnectRequest(device);
            }

            @Override
            protected void onPostExecute()
            {
                if (device == null)
                    viewState.noDeviceByIdFound(wearId);
                else
                    viewState.onShowProgressWhileWaitingForDeviceReply(device);
            }

            @Override
            protected void onError(Throwable error)
            {
                viewState.onHidePairingProgressDialog();
                viewState.onPairError(error);
            }

        }.execPool();
    }

    public void provideDevicePin(final String pin)
    {
        // Without a device from beginDevicePairing there is nothing to confirm, so the PIN is
        // treated as a rejection.
        if (device != null)
        {
            // Kept before sending so that doFinishConnection derives the codebook from this same
            // PIN once the watch answers ok.
            lastWearPairPin = pin;
            viewState.onShowProgressWhileWaitingForDeviceReply(device);

            new RTAsyncTaskNG()
            {
                @Override
                protected void doInBackground() throws Throwable
                {
                    // challenge holds the text of the last challenge message, or null if none has
                    // arrived.
                    App.getWearable().confirmConnectRequest(device, pin, challenge);
                }

                @Override
                protected void onError(Throwable error)
                {
                    viewState.onHidePairingProgressDialog();
                    viewState.onPairError(error);
                }
            }.execPool();
        }
        else
        {
            viewState.onHidePairingProgressDialog();
            viewState.onPairRejected();
        }
    }

    private void doFinishConnection()
    {
        if (device != null)
        {
            viewState.onShowProgressWhileWaitingForDeviceReply(device);

            new RTAsyncTaskNG()
            {
                @Override
                protected void doInBackground() throws Throwable
                {
                    // Steps run in order: derive the codebook from the PIN, record the device as
                    // connected, then send the codebook; an exception stops the remaining steps
                    // and goes to onError without undoing earlier ones.
                    WearCodebookData data = App.getLoginManager().createWearCodebook(lastWearPairPin);
                    App.getWearable().registerDeviceAsConnected(device, lastWearPairPin);
                    App.getWearable().sendCodebook(data);

                    // Pairing switches push on when it was off; a setting that is already on is
                    // left alone.
                    if (!App.getSettings().isPushEnabled())
                    {
                        App.getSettings().setPushEnabled(true);
                    }
                }

                @Override
                protected void onPostExecute()
                {
                    viewState.onHidePairingProgressDialog();
                    viewState.onPairCompleted();
                }

                @Override
                protected void onError(Throwable error)
                {
                    viewState.onHidePairingProgressDialog();
                    viewState.onPairError(error);
                }

            }.execPool();
        }
        else
        {
            // An ok message with no device chosen is reported as a rejection.
            viewState.onPairRejected();
        }
    }


    /**
     * Callbacks arrive from the handler thread, from async task completion and from Play services
     * result callbacks.
     */
    public interface View
    {
        void onGoogleApiConnected();

        void noDeviceByIdFound(String deviceId);

        void onNoAppPresentOnWearDevice();

        void onAppInstalledOnWearDevice();

        void onShowProgressWhileWaitingForDeviceReply(WearDevice device);

        void onRequestDevicePin(WearDevice device);

        void onPairCompleted();

        void onPairRejected();

        void onPairError(Throwable error);

        void onWearPlayStoreOpened();

        void onWearPlayStoreFailed(Throwable error);

        void onHidePairingProgressDialog();
    }
}
