/*
 * Shows the response to an incoming push, possibly over the lock screen. onCreate injects the
 * extras, closes at once when there is no data, sets lock-screen window flags and sets the layout.
 * onResume starts the flow only once: it records the challenge, then either opens the confirmation
 * dialog or goes straight to computeAndShowResponse. Confirmation leads to the codebook check,
 * manual entry leads to PIN verification, and cancelling closes. A finished check shows
 * EnumResponseDialog, and its website pushback goes through the pushback presenter, whose result
 * dismisses or resets that dialog. Exits go through close, which may show the MIUI and theme
 * prompts before doClose finishes the activity or quits the app.
 */
package com.zalvolia.my.v3.screen.enumm;

import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.zalvolia.my.components.buttons.PinEventsListener;
import com.zalvolia.my.notify.WMNotification;
import com.zalvolia.my.v3.component.dialog.auth.FingerprintConfirmMessageDialog;
import com.zalvolia.my.v3.presenter.enm.EnumCodebookCheckerPresenter;
import com.zalvolia.my.v3.presenter.enm.EnumCodebookCheckerPresenterView;
import com.zalvolia.my.v3.presenter.enm.EnumPushbackPresenter;
import com.zalvolia.my.v3.presenter.enm.EnumPushbackPresenterView;

import in.workarounds.bundler.Bundler;

import moxy.presenter.InjectPresenter;

import ru.zenvino.App;
import ru.zenvino.R;
import ru.zenvino.ReportException;
import ru.zenvino.app.view.BaseAutentificationActivity;
import ru.zenvino.app.view.EnumDialogs;
import ru.zenvino.app.view.challenge.SecretExpiredMessageDialogActivity;
import ru.zenvino.data.IOnUnlinkAccount;
import ru.zenvino.util.EnumPushData;
import ru.zenvino.util.ErrorUtils;
import ru.beldelix.ActivityUtils;
import ru.beldelix.MIUIUtils;

public class EnumResponseActivity extends BaseAutentificationActivity
        implements EnumCodebookCheckerPresenterView,
        EnumPushbackPresenterView,
        EnumResponseDialog.Callback,
        FingerprintConfirmMessageDialog.Callback,
        IOnUnlinkAccount {
    /**
     * Filled by Bundler.inject; when it is null, onCreate closes immediately.
     */
    EnumPushData data;
    /**
     * When true, suppresses the vibration in showConfirmationDialog.
     */
    boolean silence;
    boolean webSiteLinkmode;
    /**
     * Chooses in onResume between showing the confirmation dialog first and computing the response
     * directly.
     */
    boolean askForConfirmation;
    /**
     * Holds the open confirmation dialog; onAuthCompleted, onAuthCancelled and onManualEntry clear
     * it.
     */
    private EnumIncomingPushDialog authDialog;
    /**
     * Response dialog whose pushback is in flight, set before deliverPushback so the result
     * callbacks can dismiss it or adjust its button.
     */
    private EnumResponseDialog pendingDialogToDismiss;

    @InjectPresenter
    EnumCodebookCheckerPresenter codeBookCheckerPresenter;
    @InjectPresenter
    EnumPushbackPresenter enumPushbackPresenter;
    /**
     * When true, doClose quits the application instead of only finishing.
     */
    boolean exitAppAfterResponse;
    /**
     * Set once the response dialog is shown; together with flowStarted, it stops onResume from
     * starting the flow again.
     */
    private volatile boolean responseDisplayed = false;
    /**
     * Set once the flow has started, so a resume before the response dialog is shown does not
     * start it again.
     */
    private boolean flowStarted = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundler.inject(this);
        // Runs before the null check, so it happens even when the activity closes at once.
        WMNotification.clear1();

        // Even this early exit goes through close and its prompts.
        if (data == null) {
            close();
            return;
        }

        // inKeyguardRestrictedInputMode always returns true, so the flags are always applied, and
        // the KeyguardManager's real state is what gets passed on.
        if (inKeyguardRestrictedInputMode()) {
            addKeyguardStateWindowFlagsIfNeeded(getWindow(), getKeyguardManager().inKeyguardRestrictedInputMode());
        }

        setContentView(R.layout.v3_activity_enum_response);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (responseDisplayed || flowStarted)
            return;
        // Set before any dialog opens, so a later resume while one is up does not open a second
        // one.
        flowStarted = true;

        // The challenge is stored as a stopword before any dialog appears.
        if (data != null && !TextUtils.isEmpty(data.challenge))
            App.getSettings().getSystemSettings().setEnumChalleengeStopword(data.challenge);

        // When the account is not linked, nothing is shown and the activity closes.
        if (App.getLoginManager().isAccountLinked()) {
            if (askForConfirmation)
                showConfirmationDialog(false);
            else
                computeAndShowResponse();
        } else
            close();
    }

    private void showConfirmationDialog(final boolean finger) {
        // Vibrates only when this push is not silenced, the app is not in silent mode and the
        // setting allows it.
        if (!silence && !App.getInstance().isInSilentMode() && App.getSettings().shouldVibrateOnPush()) {
            App.vibrate(true);
        }


        authDialog = new EnumIncomingPushDialog(this, data, finger, this);
        // After 16 seconds the dialog times out, and onTimeout closes the activity.
        authDialog.setTimeoutSeconds(16);
        authDialog.show();
    }


    @Override
    public void onUnlinkAccount() {
        // The intent carries no email, so the activation activity starts without that extra.
        quit(Bundler.enumActivationActivity().intent(App.getContext()));
    }

    private void reauthenticate(boolean manual) {
        // Approval computes the response, rejection is handed to onPinRejected, and cancelling
        // releases the fingerprint and closes.
        requestPinVerification(manual, new PinEventsListener() {
            @Override
            public void pinApproved() {
                computeAndShowResponse();
            }

            @Override
            public void pinRejected() {
                onPinRejected(EnumResponseActivity.this);
            }

            @Override
            public void pinCancelled() {
                App.disposeFingerPrint();
                close();
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    private KeyguardManager getKeyguardManager() {
        return (KeyguardManager) App.getContext().getSystemService(KEYGUARD_SERVICE);
    }

    private void addKeyguardStateWindowFlagsIfNeeded(Window window, boolean inKeyguardRestrictedInputMode) {
        addKeyguardStateWindowFlagsInternal(window, inKeyguardRestrictedInputMode);
    }

    private void addKeyguardStateWindowFlagsInternal(Window window, boolean inKeyguardRestrictedInputMode) {
        // By default a locked screen is shown over, turned on and dismissed. When locked with no
        // app PIN on API 23+ and App.isDeviceLocked is true, all three are turned off, so nothing
        // shows over the lock.
        boolean dismissKeyguard = inKeyguardRestrictedInputMode;
        boolean keyguardOn = true;
        boolean turnScreenOn = true;
        if (inKeyguardRestrictedInputMode && !App.getLoginManager().isPinInstalled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (App.isDeviceLocked(this)) {
                dismissKeyguard = false;
                keyguardOn = false;
                turnScreenOn = false;
            }
        }

        // On API 27+ the activity methods are used; if requestDismissKeyguard throws, the older
        // window flag is used instead.
        if (Build.VERSION.SDK_INT >= 27) {
            if (keyguardOn)
                setShowWhenLocked(true);
            if (turnScreenOn)
                setTurnScreenOn(true);
            if (dismissKeyguard) {
                try {
                    KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
                    km.requestDismissKeyguard(this, null);
                } catch (Throwable ttt) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
                }
            }
        } else {
            // Older versions combine the choices into one mask; for example, screen-on plus
            // show-when-locked with dismiss off ORs just those two flags.
            int result = 0;
            if (turnScreenOn)
                result |= WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
            if (dismissKeyguard)
                result |= WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
            if (keyguardOn)
                result |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;

            // Skips the window call when every choice is off.
            if (result != 0)
                window.addFlags(result);
        }
    }

    private boolean inKeyguardRestrictedInputMode() {
        return true;
    }

    private void computeAndShowResponse() {
        // The result arrives later through onCodebookCheckCompleted or onCodebookCheckFailed.
        this.codeBookCheckerPresenter.checkCodebookStatus(true);
    }

    @Override
    public void onResponseDialogClosed() {
        close();
    }

    @Override
    public void onSendEnumResponseToWebsite(EnumPushData enumPushData, EnumResponseDialog dialog) {
        this.pendingDialogToDismiss = dialog;
        this.enumPushbackPresenter.deliverPushback(enumPushData);
    }

    @Override
    public void onCodebookCheckCompleted() {
        try {
            // Set before showing the dialog; if showing throws, the error is recorded and the
            // activity finishes without the close prompts or doClose.
            responseDisplayed = true;
            EnumResponseDialog dialog = new EnumResponseDialog();
            dialog.show(this, data, this);
        } catch (Throwable th) {
            ReportException.recordException(this, th);
            finish();
        }
    }

    @Override
    public void showStatusCheckProgress() {
        showProgressDialog(R.string.updating_enum_data, false, true, null);
    }

    @Override
    public void hideStatusCheckProgress() {
        hideProgress();
    }

    @Override
    public void onCodebookCheckFailed(Throwable th) {
        // A failure is only recorded here; no message is shown and the activity is not closed.
        ReportException.recordException(this, th);
    }

    public void updateWithNewPushRequest(Intent intent) {
        // Finishes before starting, so the new push request replaces this instance.
        finish();
        startActivity(intent);
    }

    @Override
    public void onEnumPushbackCompleted() {
        if (pendingDialogToDismiss != null) {
            // Cleared after dismissal so later error callbacks do not touch a dismissed dialog.
            pendingDialogToDismiss.dismiss();
            pendingDialogToDismiss = null;
        }

        App.showToast(App.getContext().getString(R.string.enum_callback_sent));
        close();
    }

    private String getMessage(int errorCode, String errorDescription) {
        // Falls back to the unknown-error text for the code when no description is given.
        return (errorDescription == null) ? ErrorUtils.getUnknownError(errorCode) : errorDescription;
    }

    private void onPushBackError(boolean finish) {
        EnumResponseDialog dia = pendingDialogToDismiss;
        if (dia != null) {
            // The countdown always stops; finish=true hides the pushback button and false restores
            // it. The coded-error callback passes true and the other two pass false.
            dia.stopCountDownTimer();
            if (finish)
                dia.hideEnumPushbackButton();
            else
                dia.restorePushbackButton();
        }
    }

    @Override
    public void onEnumPushbackFailed(int errorCode, String errorMessage) {
        onPushBackError(true);
        showError(App.getContext().getString(R.string.error_with_code, errorCode), getMessage(errorCode, errorMessage), () -> {
        });
    }

    @Override
    public void onEnumPushbackFailed() {
        onPushBackError(false);
        showError(getString(R.string.enum_callback_not_sent), () -> {
        });
    }

    @Override
    public void onEnumPushbackFailed(Throwable throwable) {
        onPushBackError(false);
        final String message = getString(R.string.enum_callback_not_sent);
        // The message gets the throwable's text appended when there is one, in the form "<not
        // sent> : <message>".
        showError(throwable,
                (throwable == null || throwable.getMessage() == null) ? message : message + " : " + throwable.getMessage(),
                null);
    }

    @Override
    public void onNeedForceRecycle() {
        forceRecycle();
    }

    private void forceRecycle() {
        // NEW_TASK is added because the activity is started from the application context rather
        // than from this activity.
        App.getContext()
                .startActivity(
                        new Intent(App.getContext(), SecretExpiredMessageDialogActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                );
    }

    public void close() {
        // The MIUI prompt shows only when tray pushes are off, the device is MIUI and the
        // float-window option is not allowed. A Yes that opens the MIUI settings records that and
        // finishes, skipping the theme prompt and doClose.
        if (!App.getSettings().isPushToNotificationTrayEnabled() && App.getSettings().getSystemSettings().isMIUI() && !MIUIUtils.isFloatWindowOptionAllowed(this)) {
            EnumDialogs.showSuggestMUIPushModeDialog(EnumResponseActivity.this, false, dialogAction -> {
                if (dialogAction == DialogAction.Yes) {
                    if (MIUIUtils.startMuiSettingActivity(this)) {
                        App.getSettings().getSystemSettings().setMiuCheckUiLaunched(true);
                        finish();
                    } else
                        showChangeThemePromptAndClose();
                } else
                    showChangeThemePromptAndClose();
                return null;
            });
        } else
            showChangeThemePromptAndClose();
    }

    public void showChangeThemePromptAndClose() {
        // Yes restarts the application and finishes; any other answer goes on to doClose.
        EnumDialogs.showChangeThemePrompt(EnumResponseActivity.this, false, dialogAction -> {
            if (dialogAction == DialogAction.Yes) {
                ActivityUtils.restartApplication(EnumResponseActivity.this);
                finish();
            } else {
                doClose();
            }
            return null;
        });
    }

    private void doClose() {
        // Only this path clears this notification and honors exitAppAfterResponse.
        WMNotification.clear2();
        if (exitAppAfterResponse)
            quitFromApplication();
        else
            finish();
    }

    @Override
    public void onAuthCompleted() {
        authDialog = null;
        computeAndShowResponse();
    }

    @Override
    public void onAuthCancelled() {
        authDialog = null;
        close();
    }

    @Override
    public void onManualEntry(boolean finalCountTries) {
        authDialog = null;
        reauthenticate(finalCountTries);
    }

    @Override
    public void onTimeout() {
        // Closes without clearing authDialog, unlike the other dialog callbacks.
        close();
    }
}
