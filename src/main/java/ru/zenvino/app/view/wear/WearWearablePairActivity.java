/*
 * Pairs a Google wearable by reacting to GoogleWearPairingPresenter through its View callbacks,
 * with the pairing logic in the presenter. Once the Google API connects, it asks the presenter
 * whether the app is on the watch with the id from the intent. If it is, pairing begins; if not,
 * the user can have the presenter open the Play Store on the watch. A PIN request opens a pad
 * whose value goes back to the presenter, and completion, rejection, errors or an unknown id each
 * end the screen.
 */
package ru.zenvino.app.view.wear;

import android.os.Bundle;
import android.text.TextUtils;

import com.zalvolia.my.components.appbar.AppBar;
import com.zalvolia.my.components.appbar.AppBarAction;
import com.zalvolia.my.components.buttons.PinEventsListener;
import com.zalvolia.my.components.dialogs.PinDialogFactory;
import com.zalvolia.my.components.dialogs.WMPinpadDialog;
import com.zalvolia.my.wearcommons.WearDevice;

import eu.branebex.labs.android.robotools.ui.RTDialogs;

import ru.zenvino.App;
import ru.zenvino.R;
import ru.zenvino.app.view.EnumSecondaryScreenAbstractActivityOld;
import ru.zenvino.app.view.wear.fragment.WearPairFragment;

//Активити сопряжения GoogleWearable, ждет сообщения с успехом или неуспехом
//в onCreate создается презентер
public class WearWearablePairActivity extends EnumSecondaryScreenAbstractActivityOld implements GoogleWearPairingPresenter.View{

    /**
     * Intent extra keys; the device id is read in onInflateUI.
     */
    public static class Extra {
        public static final String DeviceId = "device";
        public static final String Pin = "pin";
    }

    GoogleWearPairingPresenter presenter;
    /**
     * Null when the intent lacks the extra, and passed unchanged to every presenter call that
     * takes an id.
     */
    private String deviceId;
    private String lastWearPairPin;
    private WearPairFragment pairFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is built after the base onCreate and released in onDestroy before the base
        // teardown runs.
        presenter = new GoogleWearPairingPresenter(this);
    }
    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }
    @Override
    protected void onInflateUI() {
        pairFragment = (WearPairFragment) getSupportFragmentManager().findFragmentById(R.id.activity_wear_fragment);

        if (getIntent().hasExtra(Extra.DeviceId)) {
            deviceId = getIntent().getStringExtra(Extra.DeviceId);
        }

        AppBar appBar = getAppBar().getAppBar();

        if (appBar != null) {
            appBar.setTitle(R.string.wearable_add_title);
            appBar.setHomeButton(R.drawable.wm_ic_back);
        }

    }
    //проверяет пин и передает его презентеру
    private void submitPin(String pin) {

        // An empty PIN only shows a toast and is not passed to the presenter.
        if (TextUtils.isEmpty(pin)) {
            showToast(R.string.empty_pair_pin, false);
            return;
        }

        presenter.provideDevicePin(pin);
    }
    //вызывается при нажатии кнопки назад из ActionBar'а
    @Override
    public void onHomeAction(AppBar appBar) {
        finish();
    }
    //показывает диалог ввода пина
    private void askPin() {

        showDialog(WMPinpadDialog.newInstance(
                getString(R.string.wearable_add_title),
                getString(R.string.wear_pair_pin_subtitle),
                pin -> {
                    // Only records the typed PIN and accepts it; pinApproved then submits it.
                    lastWearPairPin = pin;
                    return true;
                }, new PinEventsListener() {
                    @Override
                    public void pinApproved() {
                        submitPin(lastWearPairPin);
                    }

                    @Override
                    public void pinRejected() {
                        // A rejected PIN is counted as an unsuccessful attempt before closing,
                        // while cancelling closes without counting.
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
    @Override
    public void noDeviceByIdFound(String id) {
        showMessage(R.string.no_wear_device_found, this::finish);
    }
    @Override
    public void onPairError(Throwable error) {
        showError(error, this::finish);
    }
    @Override
    public void onShowProgressWhileWaitingForDeviceReply(WearDevice device) {
        // The waiting dialog is cancellable, and cancelling it closes the screen.
        showProgressDialog(R.string.wear_device_reply_wait, true, true, dialog -> finish());
    }
    @Override
    public void onHidePairingProgressDialog() {
        hideProgressDialog();
    }
    @Override
    public void onRequestDevicePin(WearDevice device) {
        askPin();
    }
    //сопряжение отклонено
    @Override
    public void onPairRejected() {
        showMessage(R.string.no_wear_pair_rejected, this::finish);
    }
    //сопряжение прошло успешно
    @Override
    public void onPairCompleted() {
        showToast(R.string.wear_pairing_completed, true);
        finish();
    }
    @Override
    public void onAppInstalledOnWearDevice() {
        // Pairing starts only after the presenter reports that the app is on the watch.
        presenter.beginDevicePairing(deviceId);
    }
    @Override
    public void onNoAppPresentOnWearDevice() {
        showQuestion(R.string.no_wmkapp_present_on_wear, new RTDialogs.RTYesNoDialogResultListener() {
            @Override
            public void onYes() {
                // A progress dialog covers the Play Store request; onWearPlayStoreOpened and
                // onWearPlayStoreFailed both hide it.
                showProgressDialog(false);
                presenter.openPlayStoreOnWearDevicesWithoutApp(deviceId);
            }

            @Override
            public void onNo() {
                finish();
            }
        });
    }
    @Override
    public void onWearPlayStoreOpened() {
        hideProgressDialog();
        showMessage(R.string.look_at_watch_insatll_app, this::finish);
    }
    @Override
    public void onWearPlayStoreFailed(Throwable error) {
        hideProgressDialog();
        // Failure differs from success only in the message shown, and both then finish the screen.
        showMessage(R.string.look_at_watch_insatll_app_manual, this::finish);
    }
    @Override
    public void onGoogleApiConnected() {
        // First step of the chain: after the Google API connects, app presence is checked for the
        // stored device id.
        presenter.checkAppPresense(deviceId);
    }
    @Override public void onTabSelected(final AppBar appBar, final AppBarAction appBarAction) {

    }
    @Override public void onTabLongTapped(final AppBar appBar, final AppBarAction appBarAction) {

    }
    @Override protected int getActivityLayoutResource() {
        return R.layout.activity_wear_pair;
    }
}
