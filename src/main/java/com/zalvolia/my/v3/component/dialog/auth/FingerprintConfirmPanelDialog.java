/*
 * Shows a modal MaterialDialog that confirms the user by biometric scan, and reports the outcome
 * through Callback. A caller constructs it, may set a timeout, then calls show(). show() builds
 * the dialog and binds the views. After 350 ms it calls App.getFingerPrint().decrypt with this
 * object as the IDecrypt listener and starts the countdown. Each IDecrypt result is turned into a
 * Callback event and then closes the dialog. The dialog, callback and timer fields are shared by
 * the UI thread, the timer thread and the dismiss listener. They are nulled on close, so late
 * scanner results or timer ticks reach no one.
 */
package com.zalvolia.my.v3.component.dialog.auth;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zalvolia.my.data.model.POSAuthInfoItem;
import com.zalvolia.my.util.TextGenerator;
import com.zalvolia.my.util.WMDialogUtil;
import com.zalvolia.my.v3.screen.BaseActivity;

import eu.branebex.labs.android.robotools.ui.RTDialogs;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import ru.zenvino.App;
import ru.zenvino.R;
import ru.zenvino.data.EnumLoginManager;
import ru.zenvino.fingerprint.FingerPrintType;
import ru.zenvino.fingerprint.IBiometricPromptDialogBuilder;
import ru.zenvino.fingerprint.IDecrypt;

public class FingerprintConfirmPanelDialog implements IDecrypt {
    /**
     * Created by startTimer(). It is cancelled either by the dismiss listener or when the
     * countdown reaches zero.
     */
    private Timer timer;

    /**
     * Callback events are always checked against null first, because callback is cleared once the
     * dialog closes.
     */
    public interface Callback {

        void onAuthCompleted();

        void onAuthCancelled();

        /**
         * Every call made in this class passes true.
         */
        void onManualEntry(boolean fallback);

        void onRetryDialogWithoutScanner();

        void onTimeout();

    }

    protected @BindView(R.id.fpd_fingerprint_root)
    View biometryRoot;
    protected @BindView(R.id.fpd_fingerprint_icon)
    ImageView biometryIcon;
    protected @BindView(R.id.fpd_fingerprint_message)
    TextView biometryText;
    protected @BindView(R.id.introSubtitle)
    View introSubtitle;
    protected @BindView(R.id.introImage)
    View introImage;

    protected List<POSAuthInfoItem> infoItems = new ArrayList<>();
    protected String warningTitleText;
    protected String warningMessageText;

    protected boolean biometryAvailable;
    protected boolean pinInstalled;
    /**
     * When true, show() treats biometry as unavailable even if the device supports it.
     */
    protected boolean forceDisableBiometry;
    /**
     * When true and an activity is active, rejecting asks a yes/no question before cancelling; it
     * defaults to false.
     */
    protected boolean reconfirmRejectAction;
    protected Callback callback;
    protected MaterialDialog dialog;
    protected MaterialDialog.Builder builder;
    /**
     * Seconds left on the countdown; zero or less means no countdown. The timer thread decrements
     * it.
     */
    protected int timeoutSeconds;
    private String title;


    public FingerprintConfirmPanelDialog(Activity activity, String initialTitle, boolean forceDisableBiometry, final Callback callback) {
        this.callback = callback;
        this.forceDisableBiometry = forceDisableBiometry;
        this.title = initialTitle;

        // A null builder makes show() return without doing anything.
        this.builder = WMDialogUtil.createMaterialDialogBuilder(activity);
        if (this.builder == null)
            return;

        // autoDismiss(false) stops buttons from closing the dialog on their own. Closing then
        // always goes through methods that also notify or clear the callback.
        this.builder.autoDismiss(false).canceledOnTouchOutside(false);
        if (!TextUtils.isEmpty(initialTitle))
            this.builder.title(initialTitle);
    }

    public void setTimeoutSeconds(int timeout) {
        this.timeoutSeconds = timeout;
    }

    public void show() {
        if (this.builder == null)
            return;

        // These values are read on each show(), not at construction, so changes made in between
        // are picked up.
        pinInstalled = App.getLoginManager().isPinInstalled();
        biometryAvailable = EnumLoginManager.isBiometryAvailable() && !forceDisableBiometry;

        // With no biometry, the caller goes straight to manual entry and no dialog appears. The
        // Yes/No branch below is reached only when callback is null.
        if (!biometryAvailable && callback != null) {
            callback.onManualEntry(true);
            return;
        }

        this.builder.dividerColor(Color.TRANSPARENT);

        this.builder.cancelListener(dialog -> {
            cancelAuth();
        });

        // Runs however the dialog closes. It releases the scanner, stops the countdown and drops
        // the callback.
        this.builder.dismissListener(dialogInterface -> {
            App.disposeFingerPrint();
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            callback = null;
        });

        if (!biometryAvailable) {
            this.builder.positiveColorRes(R.color.wm_brand).positiveText(R.string.fs_dialog_yesno_yes);
            this.builder.onPositive((dialog, which) -> {
                switchToAppAuth();
            });

            this.builder.negativeColorRes(R.color.wm_brand).negativeText(R.string.fs_dialog_yesno_no);
            this.builder.onNegative((dialog, which) -> {
                cancelAuthWithReconfirmIfNecessary();
            });
        } else {
            // In biometric mode the negative button asks the caller to reopen without the scanner,
            // or cancels if the callback is already gone.
            this.builder.negativeColorRes(R.color.wm_brand).negativeText(TextGenerator.generateTypeManualPasswordButtonText());
            this.builder.onNegative((dialog, which) -> {
                disposeSubscriptionIfNeeded();
                if (callback != null)
                    callback.onRetryDialogWithoutScanner();
                else
                    cancelAuthWithReconfirmIfNecessary();
            });
        }
        this.builder.customView(R.layout.dialog_fp_auth_panel, false);

        dialog = this.builder.build();
        // Binding must follow build(), because the custom view exists only after that.
        ButterKnife.bind(this, dialog.getCustomView());

        // The in-dialog scan panel shows only when a PIN is installed.
        biometryRoot.setVisibility(pinInstalled && biometryAvailable ? View.VISIBLE : View.GONE);

        introImage.setVisibility(App.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? View.GONE : View.VISIBLE);
        introSubtitle.setVisibility(App.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? View.GONE : View.VISIBLE);

        dialog.show();

        // The dialog may be dismissed during the 350 ms delay, hence the null check before
        // starting the scan and the countdown.
        dialog.getCustomView().postDelayed(() -> {
            if (dialog == null)
                return;
            onResume();
            startTimer();
        }, 350);
    }

    private void cancelAuthWithReconfirmIfNecessary() {
        if (reconfirmRejectAction && App.getActiveActivity() != null) {
            ((BaseActivity) App.getActiveActivity()).showQuestion(R.string.reject_fpd_confirm, new RTDialogs.RTYesNoDialogResultListener() {
                @Override
                public void onYes() {
                    cancelAuth();
                }

                @Override
                public void onNo() {

                }
            });
        } else
            cancelAuth();
    }

    /**
     * With timeoutSeconds 3 and title "Confirm", the title shows "Confirm - 3", then "Confirm - 2"
     * and "Confirm - 1" at one-second ticks. At the third tick the count reaches 0, so the timer
     * is stopped and onTimeout is posted. Without a title only the number is shown.
     */
    private void startTimer() {
        if (timeoutSeconds > 0) {
            dialog.setTitle(!TextUtils.isEmpty(title) ? String.format(Locale.ROOT, "%s - %d", title, timeoutSeconds) : ("" + timeoutSeconds));

            timer = new Timer();

            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timeoutSeconds--;

                    if (timeoutSeconds > 0) {
                        // TimerTask runs off the main thread, so title changes are posted to the
                        // view.
                        biometryRoot.post(() -> {
                            try {
                                dialog.setTitle(!TextUtils.isEmpty(title) ? String.format(Locale.ROOT, "%s - %d", title, timeoutSeconds) : ("" + timeoutSeconds));
                            } catch (Throwable err) {
                            }
                        });
                    } else {
                        // The field is copied first because the dismiss listener may null it on
                        // the UI thread at the same moment.
                        Timer t = timer;
                        if (t != null) t.cancel();
                        timer = null;
                        biometryRoot.post(() -> {
                            try {
                                // Timeout only notifies the caller. The dialog itself is not
                                // dismissed here.
                                if (callback != null) callback.onTimeout();
                            } catch (Throwable err) {
                            }
                        });
                    }
                }
            }, 1000, 1000);
        }
    }

    private void onResume() {
        if (pinInstalled && biometryAvailable) {
            showFingerPrint();
        }
    }

    /**
     * For BioMetricPrompt the system prompt replaces the in-dialog panel, so the panel is hidden
     * and the decryption is posted to run after that layout change. Other types scan with the
     * panel visible.
     */
    private void showFingerPrint() {
        if (App.getSettings().getFingerPrintType() == FingerPrintType.BioMetricPrompt) {
            biometryRoot.setVisibility(View.GONE);
            biometryRoot.post(() -> doDecrypt());
        } else
            doDecrypt();
    }

    /**
     * The context is taken from the dialog's owner activity, then the active activity, then the
     * application context.
     */
    private void doDecrypt() {
        Context context = null;
        if (dialog != null) {
            context = dialog.getOwnerActivity();
        }
        if (context == null)
            context = App.getActiveActivity();
        if (context == null)
            context = App.getContext();

        App.getFingerPrint().decrypt(context, this);
    }

    private void switchToAppAuth() {
        // The caller is notified before dismissal, because dismissal clears callback.
        if (callback != null) callback.onManualEntry(true);
        disposeSubscriptionIfNeeded();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
            callback = null;
        }
    }

    private void cancelAuth() {
        disposeSubscriptionIfNeeded();
        if (callback != null) callback.onAuthCancelled();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
            callback = null;
        }
    }

    /**
     * The password returned by the scan must unlock the keychain. A false result or any exception
     * sends the caller to manual entry. On success the panel turns to the success colour, and 300
     * ms later onAuthCompleted fires and the dialog closes.
     */
    private void onSuccess(int fingerIndex, final String password) {
        try {
            if (!App.getLoginManager().unlockKeychain(password)) {
                if (callback != null)
                    callback.onManualEntry(true);
                dismiss();
                return;
            }
            biometryRoot.setBackgroundColor(biometryRoot.getContext().getResources().getColor(R.color.wm_fpauth_panel_success));
            biometryText.postDelayed(() -> {
                if (callback != null)
                    callback.onAuthCompleted();
                dismiss();
            }, 300);
        } catch (Throwable err) {
            if (callback != null) callback.onManualEntry(true);
            dismiss();
        }
    }

    /**
     * Safe to call repeatedly or with a null dialog, since the dismiss error is swallowed.
     * Clearing callback makes any later events no-ops.
     */
    public void dismiss() {
        disposeSubscriptionIfNeeded();
        try {
            dialog.dismiss();
        } catch (Throwable err) {
        }
        dialog = null;
        callback = null;
    }

    @Override
    public void onSuccess(String message) {
        // This IDecrypt path carries no finger index, so 0 is passed.
        onSuccess(0, message);
    }

    @Override
    public void onResultNotSuccess(int fingerIndex, String message) {
        // A failed scan keeps the dialog open for another try. The panel flashes the failure
        // colour and the device vibrates, then the panel returns to the ready colour after 700 ms.
        biometryRoot.setBackgroundColor(biometryRoot.getResources().getColor(R.color.wm_fpauth_panel_failure));
        App.vibrate(true);

        // Reset the panel background to the ready state after a short delay
        biometryIcon.postDelayed(
                () -> {
                    try {
                        biometryRoot.setBackgroundColor(biometryRoot.getContext().getResources().getColor(R.color.wm_fpauth_panel_ready));
                    } catch (Throwable err) {
                    }
                },
                700);
    }

    @Override
    public void onCancel() {
        //when user cancels biometric
        if (callback != null) callback.onManualEntry(true);
        dismiss();
    }

    @Override
    public void onNonFatalFPFailure(int reason, Throwable err) {
        //закрыть диалог и повторить без сканера
        if (callback != null) callback.onRetryDialogWithoutScanner();
        dismiss();
    }

    @Override
    public void onFatalErrorAndNoMoreTryCount(Throwable err) {
        if (callback != null) callback.onManualEntry(true);
        dismiss();
    }

    @Override
    public IBiometricPromptDialogBuilder getCustomBiometricPromptDialogBuilder() {
        // No custom biometric prompt builder is supplied.
        return null;
    }

    private void disposeSubscriptionIfNeeded() {
    }
}
