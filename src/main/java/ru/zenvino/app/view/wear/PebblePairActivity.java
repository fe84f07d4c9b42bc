/*
 * Pairs a Pebble watch through PebbleKit inside an activity. When started with a DeviceId extra,
 * it launches the watch app and registers data and ack receivers for its UUID. The watch then
 * drives each step with a command code in key 0: start loads the device and sends a connect
 * request; challenge stores the text in key 1 and opens a PIN pad; connected finishes pairing and
 * pushes notification settings to the watch; failure shows an error. The fields challenge,
 * lastWearPairPin and device are shared between the receiver callbacks, the PIN dialog and the
 * background tasks, so each step relies on the earlier ones having filled them. onStop stops the
 * watch app.
 */
package ru.zenvino.app.view.wear;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.getpebble.android.kit.PebbleKit;
import com.getpebble.android.kit.util.PebbleDictionary;
import com.zalvolia.my.components.appbar.AppBar;
import com.zalvolia.my.components.appbar.AppBarAction;
import com.zalvolia.my.components.buttons.PinEventsListener;
import com.zalvolia.my.components.dialogs.PinDialogFactory;
import com.zalvolia.my.components.dialogs.WMPinpadDialog;
import com.zalvolia.my.wearcommons.WearCodebookData;
import com.zalvolia.my.wearcommons.WearDevice;
import com.zalvolia.my.wearcommons.WearNotificationTheme;
import com.zalvolia.my.wearcommons.WearSettings;

import eu.branebex.labs.android.robotools.async.RTAsyncTaskNG;

import java.util.UUID;

import ru.zenvino.App;
import ru.zenvino.R;
import ru.zenvino.app.view.EnumSecondaryScreenAbstractActivityOld;
import ru.zenvino.app.view.wear.fragment.WearPairFragment;
import ru.zenvino.wear.PebbleController;

public class PebblePairActivity extends EnumSecondaryScreenAbstractActivityOld
{

    /**
     * challenge comes from the watch's challenge message, and lastWearPairPin is saved by the PIN
     * pad and reused for confirmation and for the codebook.
     */
    private String challenge, lastWearPairPin;
    private WearDevice device;
    /**
     * Looked up in onInflateUI and given the device once loadDeviceById completes.
     */
    private WearPairFragment pairFragment;


    private void askPin()
    {
        showDialog(WMPinpadDialog.newInstance(
                getString(R.string.wearable_add_title),
                getString(R.string.wear_pair_pin_subtitle),
                pan -> {
                    lastWearPairPin = pan;
                    return true;
                }, new PinEventsListener()
        {
            @Override
            public void pinApproved()
            {
                submitPin(lastWearPairPin);
            }

            @Override
            public void pinRejected()
            {
                // A rejected PIN disposes the fingerprint session, increments the stored
                // failed-attempt counter and closes the activity.
                App.disposeFingerPrint();
                App.getSettings().getAndIncrementUnsuccessfullPinCodeAttempts();
                finish();
            }

            @Override
            public void pinCancelled()
            {
                App.disposeFingerPrint();
                finish();
            }
        }, PinDialogFactory.ShowMode.NewPin));
    }

    private void doFinishConnection()
    {
        new RTAsyncTaskNG()
        {
            @Override
            protected void doInBackground() throws Throwable
            {
                // The codebook is built from the PIN, the device is registered and the codebook is
                // sent, in that order; only then are the notification settings sent to the watch
                // app.
                WearCodebookData data = App.getLoginManager().createWearCodebook(lastWearPairPin);
                App.getWearable().registerDeviceAsConnected(device, lastWearPairPin);
                App.getWearable().sendCodebook(data);

                WearSettings s = App.getWearable().getSettings();

                // Keys 12 and 13 carry the notification timeout and theme to the watch app
                PebbleDictionary dictionary = new PebbleDictionary();
                // The timeout is cast to int for the 32-bit field; the theme is sent as 1 for Dark
                // and 0 for any other theme.
                dictionary.addInt32(12, (int) s.getTimeout());
                dictionary.addInt32(13, s.getTheme() == WearNotificationTheme.Dark ? 1 : 0);
                PebbleKit.sendDataToPebble(App.getContext(), PebbleController.PEBBLE_APP_UUID, dictionary);

                // Push is enabled and the push subscription is requested only when push was off.
                if (!App.getSettings().isPushEnabled())
                {
                    App.getSettings().setPushEnabled(true);
                    App.getLoginManager().subscribeToPushService(true);
                }
            }

            @Override
            protected void onPostExecute()
            {
                // The activity closes only on success; on error it stays open and the error is
                // only logged.
                finish();
            }

            @Override
            protected void onError(Throwable error)
            {
                if (error != null)
                    Log.e(getClass().getSimpleName(), error.getMessage(), error);
            }

        }.execPool();
    }

    private void doAbortConnection()
    {
        hideProgressDialog();
        // finish is passed as the error's follow-up action, so the screen closes after the invalid
        // PIN message.
        showError(getString(R.string.invalid_wear_pin), this::finish);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStop()
    {
        // Runs whenever the activity stops, not only when it finishes, so leaving the screen also
        // stops the watch app.
        PebbleController.stopAppOnWearDevice();
        super.onStop();

    }

    @Override
    protected void onInflateUI()
    {
        pairFragment = (WearPairFragment) getSupportFragmentManager().findFragmentById(R.id.activity_wear_fragment);
        // Without a DeviceId extra no receivers are registered, so no watch message can move
        // pairing forward.
        if (getIntent().hasExtra(Extra.DeviceId))
        {
            PebbleController.startAppOnWearDevice();
            // Both receivers are filtered to PEBBLE_APP_UUID and keep the device id from the
            // intent.
            PebbleKit.registerReceivedDataHandler(this, new PebbleDataReceiver(PebbleController.PEBBLE_APP_UUID, getIntent().getStringExtra(Extra.DeviceId)));
            PebbleKit.registerReceivedAckHandler(this, new PebbleAckReceiver(PebbleController.PEBBLE_APP_UUID, getIntent().getStringExtra(Extra.DeviceId)));
        }

        initUI();
    }


    private void loadDeviceById(final String wearId)
    {
        new RTAsyncTaskNG()
        {
            // This task-local device shadows the activity field and is copied over in
            // onPostExecute.
            WearDevice device;

            @Override
            protected void doInBackground() throws Throwable
            {
                device = App.getWearable().findDeviceById(wearId);
                Thread.sleep(1000);
                App.getWearable().sendConnectRequest(device);
            }

            @Override
            protected void onPostExecute()
            {
                pairFragment.setDevice(device);
                // Setting the activity field is what lets askPin, submitPin and doFinishConnection
                // use the loaded device.
                PebblePairActivity.this.device = device;

                // The progress dialog appears 150 ms later; cancelling it finishes the activity.
                new Handler().postDelayed(() ->
                        showProgressDialog(R.string.waiting_for_challenge, true, true, dialog -> finish()), 150);
            }

            @Override
            protected void onError(Throwable error)
            {
                showError(error, () -> finish());
            }

        }.execPool();
    }

    private class PebbleDataReceiver extends PebbleKit.PebbleDataReceiver
    {
        String deviceId;

        protected PebbleDataReceiver(UUID subscribedUuid, String deviceId)
        {
            super(subscribedUuid);
            this.deviceId = deviceId;
        }

        @Override
        public void receiveData(Context context, int transactionId, PebbleDictionary data)
        {
            Log.i(getLocalClassName(), "Received value=" + data.getInteger(0) + " for key: 0" + ", transactionId = " + transactionId);

            // Every message is acknowledged before its command is handled, whatever the code.
            PebbleKit.sendAckToPebble(getApplicationContext(), transactionId);

            // Key 0 holds the command code sent by the watch app
            switch (data.getInteger(0).intValue())
            {
                case 0:
                {
                    Log.i(getLocalClassName(), "PebbleApp started");
                    loadDeviceById(deviceId);
                    break;
                }
                // Clears the controller's busy flag once the watch reports that processing is
                // done.
                case 8:
                {
                    Log.i(getLocalClassName(), "DATA PROCESSING FINISHED !!!!");
                    PebbleController.setBuzy(false);
                    break;
                }
                case 2:
                {
                    Log.i(getLocalClassName(), "Challenge = " + data.getString(1));
                    // The challenge text is read from key 1 and kept for submitPin.
                    challenge = data.getString(1);
                    askPin();
                    break;
                }
                case 4:
                {
                    Log.i(getLocalClassName(), "CONNECTED !!!!");
                    doFinishConnection();
                    break;
                }
                case 5:
                {
                    Log.i(getLocalClassName(), "CONNECTION_FAILED !!!!");
                    doAbortConnection();
                    break;
                }
            }

        }

    }

    private class PebbleAckReceiver extends PebbleKit.PebbleAckReceiver
    {

        String deviceId;

        protected PebbleAckReceiver(UUID subscribedUuid, String deviceId)
        {
            super(subscribedUuid);
            this.deviceId = deviceId;
        }

        @Override
        public void receiveAck(Context context, int transactionId)
        {
            Log.i(getLocalClassName(), "Ack received, transactionId = " + transactionId);
        }
    }

    private void initUI()
    {
        final AppBar appBar = getAppBar() != null ? getAppBar().getAppBar() : null;
        if (appBar != null)
        {
            appBar.setTitle(R.string.wearable_add_title);
            appBar.setHomeButton(R.drawable.wm_ic_back);
        }
    }

    private void submitPin(final String pin)
    {
        // An empty PIN only shows a toast; nothing is sent and the activity keeps waiting.
        if (TextUtils.isEmpty(pin))
        {
            showToast(R.string.empty_pair_pin, false);
            return;
        }


        new RTAsyncTaskNG()
        {
            @Override
            protected void onError(Throwable error)
            {
                if (error != null)
                    showError(error, () -> finish());
            }

            @Override
            protected void onPostExecute()
            {
                // After the confirmation is sent, the screen waits for the watch's connected or
                // failure code; cancelling the dialog finishes the activity.
                showProgressDialog(R.string.waiting_for_challenge_vrfy, true, true, dialog -> finish());
            }

            @Override
            protected void doInBackground() throws Throwable
            {
                // Uses the device loaded by loadDeviceById and the challenge stored from key 1.
                App.getWearable().confirmConnectRequest(device, pin, challenge);
            }

        }.execPool();
    }

    @Override
    protected int getActivityLayoutResource()
    {
        return R.layout.activity_wear_pair;
    }

    @Override
    public void onHomeAction(AppBar sender)
    {
        finish();
    }

    @Override
    public void onTabSelected(AppBar sender, AppBarAction action)
    {

    }

    @Override
    public void onTabLongTapped(AppBar sender, AppBarAction action)
    {

    }

    /**
     * Intent extra keys; DeviceId is read in onInflateUI to start the watch app and look up the
     * device.
     */
    public static class Extra
    {
        public static final String DeviceId = "device";
        public static final String Pin = "pin";
    }

}
