/*
 * Shows a pairing PIN on the watch and runs a challenge–response exchange over the Wearable
 * message API with the node whose id arrives in the launch intent. After the layout inflates, it
 * builds and connects the API client and shows the PIN. Once connected, it sends the controller's
 * challenge from a background thread and waits for a response message. It hands the response to
 * the controller to complete the pairing, tells the other node "ok" or "fail", and closes. A wake
 * lock keeps the screen on between onStart and onStop, and any error closes the screen.
 */
package ru.zenvino;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.wearable.activity.ConfirmationActivity;
import android.support.wearable.view.WatchViewStub;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;

import java.util.concurrent.atomic.AtomicBoolean;

import ru.zenvino.util.TextUtil;

public class WearEnumPairingActvity extends Activity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, MessageApi.MessageListener {
    public static class Extra {
        public static final String DeviceID = "id";
    }

    private String deviceId;
    private TextView pinTextView;
    private PowerManager.WakeLock wakeLock;
    private GoogleApiClient bus;
    /**
     * Ensures onConnected sends the challenge at most once per intent; onNewIntent resets it.
     */
    private AtomicBoolean challengeSent = new AtomicBoolean(false);

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // If the new intent has no id extra, the earlier device id is kept.
        if(intent.hasExtra(Extra.DeviceID))
            this.deviceId = intent.getStringExtra(Extra.DeviceID);
        challengeSent.set(false);
        // Without a connected client, for example when the layout has not inflated yet, the screen
        // closes instead of re-challenging.
        if(bus != null && bus.isConnected()) {
            invalidate();
            sendChallenge();
        } else finish();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // The listener is registered before the challenge goes out, so the reply cannot arrive
        // unheard.
        Wearable.MessageApi.addListener(bus, this);
        if(!challengeSent.getAndSet(true))
            sendChallenge();
    }

    private void sendChallenge() {
        // await() blocks, so the send runs on its own thread rather than the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000); //Пауза перед отправкой вызова
                    // The challenge bytes go to deviceId, which may be null if no extra was given;
                    // a failed send or any exception closes the screen on the UI thread.
                    MessageApi.SendMessageResult res = Wearable.MessageApi.sendMessage(bus, deviceId, "/start/enum/pair/challenge", WearApp.getController().getChallenge().getBytes()).await();
                    if(!res.getStatus().isSuccess()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });
                    }
                } catch (Throwable err) {
                    err.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onMessageReceived(final MessageEvent messageEvent) {
        // Moved to the UI thread so that finish() and startActivity run there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Messages on any other path are ignored.
                    if ("/start/enum/pair/response".equals(messageEvent.getPath())) {
                        // The controller checks the reply against the sender's node id; the
                        // resulting ok/fail notice is sent without waiting for its result.
                        if (WearApp.getController().completePair(messageEvent.getSourceNodeId(), messageEvent.getData())) {
                            Wearable.MessageApi.sendMessage(bus, deviceId, "/start/enum/pair/ok", null);
                            startActivity(new Intent(WearEnumPairingActvity.this, ConfirmationActivity.class)
                                    .putExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE, ConfirmationActivity.SUCCESS_ANIMATION));
                            finish();
                        } else {
                            Wearable.MessageApi.sendMessage(bus, deviceId, "/start/enum/pair/fail", null);
                            finish();
                        }
                    }
                }catch (Throwable err) {
                    err.printStackTrace();
                    finish();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pairing);
        if(getIntent().hasExtra(Extra.DeviceID))
            this.deviceId = getIntent().getStringExtra(Extra.DeviceID);
        final WatchViewStub stub = (WatchViewStub) findViewById(R.id.watch_view_stub);
        // WatchViewStub inflates its round or square layout later, so pinTextView and bus stay
        // null until this callback runs.
        stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub stub) {
                pinTextView = (TextView) stub.findViewById(R.id.pin);
                bus = (new GoogleApiClient.Builder(WearEnumPairingActvity.this))
                        .addApi(Wearable.API)
                        .addConnectionCallbacks(WearEnumPairingActvity.this)
                        .addOnConnectionFailedListener(WearEnumPairingActvity.this)
                        .build();
                bus.connect();
                invalidate();
            }
        });
    }

    private void invalidate() {
        try {
            // Nothing to pair: no target id, or the controller already knows the device, so the
            // screen closes.
            if(TextUtils.isEmpty(deviceId) || WearApp.getController().isPaired(deviceId)) {
                finish();
                return;
            }

            // The PIN is spaced by TextUtil.addSpaces for reading, and the watch vibrates to draw
            // attention.
            pinTextView.setText(TextUtil.addSpaces(WearApp.getController().getPin()));
            WearApp.vibrate();
        } catch (Throwable err) {
            err.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            if(bus != null) {
                // The listener is removed only while connected; disconnect runs whenever a client
                // exists.
                if(bus.isConnected())
                    Wearable.MessageApi.removeListener(bus, this);
                bus.disconnect();
            }
        } catch (Throwable err) {
            err.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            // These flags turn the screen on when the lock is taken and keep it on for a moment
            // after release; the tag is the app class name.
            wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, WearApp.class.getSimpleName());
            wakeLock.acquire();
        } catch (Throwable err) {
            err.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onStop() {
        try {
            // Null when acquisition failed in onStart, in which case there is nothing to release.
            if (wakeLock != null)
                wakeLock.release();
        } catch (Throwable err) {
            err.printStackTrace();
        }
        super.onStop();
    }
}
