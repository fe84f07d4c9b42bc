/*
 * Drives pairing with a Samsung Gear watch as a chain of controller commands. The activity
 * subscribes to the Samsung Gear controller when constructed, looks up the device named in the
 * intent and sends it a connect request, then waits. A challenge reply stores the challenge and
 * opens a PIN pad, and the entered PIN is sent back with the device and challenge for
 * confirmation. DeviceConnected builds a codebook from that same PIN, registers and sends it, then
 * closes the screen, while DeviceConnectFailed shows an error and closes. The device and challenge
 * fields must both be filled before a PIN is submitted.
 */
package ru.zenvino.app.view.wear;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.zalvolia.my.components.appbar.AppBar;
import com.zalvolia.my.components.appbar.AppBarAction;
import com.zalvolia.my.components.buttons.PinEventsListener;
import com.zalvolia.my.components.dialogs.PinDialogFactory;
import com.zalvolia.my.components.dialogs.WMPinpadDialog;
import com.zalvolia.my.wearcommons.WearCodebookData;
import com.zalvolia.my.wearcommons.WearDevice;
import com.zalvolia.my.wearcommons.WearDeviceType;

import eu.branebex.labs.android.robotools.async.RTAsyncTaskNG;

import java.io.UnsupportedEncodingException;

import ru.zenvino.App;
import ru.zenvino.R;
import ru.zenvino.app.view.EnumSecondaryScreenAbstractActivityOld;
import ru.zenvino.app.view.wear.fragment.WearPairFragment;
import ru.zenvino.wear.SamsungGearCommand;
import ru.zenvino.wear.SamsungGearController;
import ru.zenvino.wear.SamsungGearService;

//Активити сопряжения SamsungGear, ждет сообщения с успехом или неуспехом
public class SamsungGearPairActivity extends EnumSecondaryScreenAbstractActivityOld implements SamsungGearService.SamsungGearCommandReceiver {

    /**
     * Intent extra key under which callers pass the id of the device to pair.
     */
    public static class Extra {
        public static final String DeviceId = "device";
    }

    /**
     * Text decoded from the challenge reply and sent with the PIN in submitPin, so it stays null
     * until that reply arrives.
     */
    private String challenge;
    /**
     * Last PIN typed in the pad, used both to confirm the connection and, after DeviceConnected,
     * as input for the wear codebook.
     */
    private String lastWearPairPin;
    private WearPairFragment pairFragment;
    /**
     * Set only when the background lookup in loadDeviceById finishes; confirmation and
     * registration both read this field.
     */
    private WearDevice device;

    /**
     * The controller is cast to SamsungGearController, so the wearable layer must return that type
     * for SamsungGear or construction fails with ClassCastException.
     */
    public SamsungGearPairActivity() {
    	//подписка на команды от контроллера SamsungGear
        ((SamsungGearController) App.getWearable().getControllerForDeviceType(WearDeviceType.SamsungGear)).setListener(this);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        //отписка от команд контроллера SamsungGear
        SamsungGearController gear = (SamsungGearController) App.getWearable().getControllerForDeviceType(WearDeviceType.SamsungGear);
        // Clears the listener only if it still points at this activity, so a screen that
        // subscribed later is not cut off.
        if (gear.getListener() == this) gear.setListener(null);
        super.onDestroy();
    }

    @Override
    protected void onInflateUI() {
        pairFragment = (WearPairFragment) getSupportFragmentManager().findFragmentById(R.id.activity_wear_fragment);

        // Without the device extra no lookup or connect request is sent, and the screen just
        // waits.
        if (getIntent().hasExtra(Extra.DeviceId)) {
            String deviceId = getIntent().getStringExtra(Extra.DeviceId);
            loadDeviceById(deviceId);
        }

        // Either app bar layer may be absent, and then the title and back icon are skipped.
        AppBar appBar = getAppBar() != null ? getAppBar().getAppBar() : null;

        if (appBar != null) {
            appBar.setTitle(R.string.wearable_add_title);
            appBar.setHomeButton(R.drawable.wm_ic_back);
        }

    }
    //загрузка устройства по id, отображение его на экране и отправка запроса на подключение
    private void loadDeviceById(final String id) {
        // Lookup and connect request run in the background; an exception from either goes to
        // onError, which shows it and closes the screen.
        new RTAsyncTaskNG() {

            WearDevice device;

            @Override
            protected void onPostExecute() {
                pairFragment.setDevice(device);
                // Copied to the activity field because submitPin and doFinishConnection read that
                // field, not this task's local.
                SamsungGearPairActivity.this.device = device;

                // The waiting dialog appears 150 ms after the device is shown, and cancelling it
                // closes the screen.
                new Handler().postDelayed(() ->
                        showProgressDialog(R.string.waiting_for_challenge, true, true, di -> SamsungGearPairActivity.this.finish())
                        , 150);
            }

            @Override
            protected void onError(Throwable error) {
                showError(error, () -> finish());
            }

            @Override
            protected void doInBackground() throws Throwable {
                device = App.getWearable().findDeviceById(id);
                App.getWearable().sendConnectRequest(device);
            }
        }.execPool();
    }
    //показывает диалог ввода пина
    private void askPin() {

        // The first callback only records the PIN and accepts it; the value is acted on later in
        // pinApproved.
        showDialog(WMPinpadDialog.newInstance(
                getString(R.string.wearable_add_title),
                getString(R.string.wear_pair_pin_subtitle),
                pin -> {
                    lastWearPairPin = pin;
                    return true;
                }, new PinEventsListener() {
                    @Override
                    public void pinApproved() {
                        submitPin(lastWearPairPin);
                    }

                    @Override
                    public void pinRejected() {
                        // A rejected PIN is counted as an unsuccessful attempt in settings before
                        // the screen closes, while cancelling closes without counting.
                        App.disposeFingerPrint();
                        App.getSettings().getAndIncrementUnsuccessfullPinCodeAttempts();
                        finish();
                    }

                    @Override
                    public void pinCancelled() {
                        App.disposeFingerPrint();
                        finish();
                    }
                }, PinDialogFactory.ShowMode.NewPin)
        );
    }
    //проверяет пин и отправляет подтверждение подключения
    private void submitPin(String pin) {

        // An empty PIN only shows a toast, and nothing is sent to the device.
        if (TextUtils.isEmpty(pin)) {
            showToast(R.string.empty_pair_pin, false);
            return;
        }

        new RTAsyncTaskNG() {

            @Override
            protected void onPreExecute() {

            }

            @Override
            protected void onPostExecute() {
                // Once the confirmation is sent, the screen waits for DeviceConnected or
                // DeviceConnectFailed under a cancellable progress dialog.
                showProgressDialog(R.string.waiting_for_challenge_vrfy, true, true,
                        di -> SamsungGearPairActivity.this.finish());
            }

            @Override
            protected void onError(Throwable error) {
                // A null error shows nothing and leaves the screen open.
                if(error != null){
                    showError(error, ()-> finish());
                }
            }

            @Override
            protected void doInBackground() throws Throwable {
                App.getWearable().confirmConnectRequest(device, pin, challenge);
            }
        }.execPool();
    }

    @Override
    public void onTabSelected(AppBar appBar, AppBarAction appBarAction) {

    }

    @Override
    public void onTabLongTapped(AppBar appBar, AppBarAction appBarAction) {

    }

    @Override
    public void onHomeAction(AppBar appBar) {
        finish();
    }

    @Override
    public void onCommandReceived(final SamsungGearCommand command, final byte[] data) {
        // Handling moves to the UI thread because each branch opens dialogs or finishes the
        // activity; any other command does nothing.
        runOnUiThread(() -> {

            switch (command){

                case DeviceConnectChallengeResponse:
                    processConnectedCommand(data);
                    break;
                case DeviceConnected:
                    doFinishConnection();
                    break;
                case DeviceConnectFailed:
                    doAbortConnection();
                    break;
            }

        });
    }

    private void processConnectedCommand(byte[] data) {

        try {
            // The challenge bytes are decoded as UTF-8; this String constructor declares a checked
            // exception, and if it is thrown the error is logged and the screen closes.
            challenge = new String(data, "utf-8");
            askPin();
        } catch (UnsupportedEncodingException e) {
            Log.e("WearWearablePairActivity", e.getMessage(), e);
            finish();
        }
    }

    private void doFinishConnection(){

        new RTAsyncTaskNG() {
            @Override
            protected void doInBackground() throws Throwable {

                // The codebook comes from the pairing PIN, then the device is registered as
                // connected and the codebook is sent, in that order.
                WearCodebookData wearCodebookData = App.getLoginManager().createWearCodebook(lastWearPairPin);
                App.getWearable().registerDeviceAsConnected(device, null);
                App.getWearable().sendCodebook(wearCodebookData);

                // Pairing turns push on if it was off and subscribes to the push service; an
                // already enabled setting is left alone.
                if (!App.getSettings().isPushEnabled()) {
                    App.getSettings().setPushEnabled(true);
                    App.getLoginManager().subscribeToPushService(true);
                }

            }

            @Override
            protected void onPostExecute() {
                finish();
            }
        }.execPool();
    }

    private void doAbortConnection(){

        // A failed connect is reported as an invalid PIN: the waiting dialog is hidden first, then
        // the error's callback finishes the screen.
        hideProgressDialog();
        showError(getString(R.string.invalid_wear_pin), this::finish);
    }

    @Override
    protected int getActivityLayoutResource() {
        return R.layout.activity_wear_pair;
    }
}
