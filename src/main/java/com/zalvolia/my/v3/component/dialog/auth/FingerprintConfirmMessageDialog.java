/*
 * Shows a confirmation dialog listing labelled values, with an optional warning and message, and
 * confirms the action either by a biometric decrypt or by Yes/No buttons. Callers fill in items
 * and texts first, then call show(). show() decides whether biometry may be used, builds and binds
 * the MaterialDialog and renders the items, then displays it and, after a short delay, starts the
 * decrypt and the optional countdown. The fingerprint module reports back through the IDecrypt
 * methods, and each of its outcomes ends in one Callback call. The dialog, dialogShown, callback
 * and countdownTimer fields are shared by all of these paths.
 */
package com.zalvolia.my.v3.component.dialog.auth;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.internal.MDButton;
import com.zalvolia.my.data.model.POSAuthInfoItem;
import com.zalvolia.my.util.NumberUtils;
import com.zalvolia.my.util.TextGenerator;
import com.zalvolia.my.util.WMDialogUtil;
import com.zalvolia.my.v3.component.item.LargeTypeReadOnlyItemView;
import com.zalvolia.my.v3.component.item.ReadOnlyItemView;
import com.zalvolia.my.v3.core.en.EnumAlgo;
import com.zalvolia.my.v3.screen.BaseActivity;

import eu.branebex.labs.android.robotools.ui.RTDialogs;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import ru.zenvino.App;
import ru.zenvino.R;
import ru.zenvino.data.EnumLoginManager;
import ru.zenvino.fingerprint.FingerPrintType;
import ru.zenvino.fingerprint.IBiometricPromptDialogBuilder;
import ru.zenvino.fingerprint.IDecrypt;

/**
 * Implements IDecrypt so that doDecrypt() can pass itself to the fingerprint module, which then
 * reports success, failure or cancellation through the overridden methods below.
 */
public class FingerprintConfirmMessageDialog implements IDecrypt {

    /**
     * The builder can be null; show() then returns at once. dialog is built in show() and set back
     * to null by doDismiss(), so null means not yet built or already dismissed.
     */
    protected MaterialDialog.Builder builder;
    protected MaterialDialog dialog;

    @BindView(R.id.fpd_warning_title)
    protected TextView warningTitle;

    @BindView(R.id.fpd_warning_message)
    protected TextView warningText;

    @BindView(R.id.fpd_items_root)
    protected LinearLayout dialogItemsRoot;

    @BindView(R.id.fpd_simple_message)
    protected TextView simpleMessage;

    @BindView(R.id.fpd_checkview)
    protected View bottomSeparatorCheckView;

    @BindView(R.id.fpd_separator_bottom)
    protected View separatorBottom;

    @BindView(R.id.fpd_separator_top)
    protected View separatorTop;

    @BindView(R.id.fpd_scroller)
    protected ScrollView scroller;

    @BindView(R.id.fpd_fingerprint_root)
    protected View biometryRoot;

    @BindView(R.id.fpd_fingerprint_message)
    protected TextView biometryText;

    @BindView(R.id.fpd_fingerprint_icon)
    protected ImageView biometryIcon;

    @BindView(R.id.countdownProgress)
    protected ProgressBar countdownProgress;

    @BindView(R.id.items_list_layout)
    protected FrameLayout itemsListLayout;

    /**
     * Kept in insertion order. show() renders these rows, and the custom biometric prompt turns
     * them into its subtitle and description; each item's tag decides how it is drawn.
     */
    protected List<POSAuthInfoItem> infoItems = new ArrayList<>();
    /**
     * The dismiss listener sets this to null, so every use checks for null first.
     */
    protected Callback callback;
    protected CharSequence warningMessageText;
    protected String warningTitleText;
    protected CharSequence simpleMessageText;

    protected FingerprintManager.CryptoObject cryptoObject;

    /**
     * Zero or negative means startTimer() shows no countdown and the dialog never times out.
     */
    protected int timeoutSeconds;
    protected boolean pinInstalled;
    protected boolean biometryAvailable;
    /**
     * When true, rejecting asks a further yes/no question through the active BaseActivity before
     * cancelling.
     */
    protected boolean reconfirmRejectAction;
    protected boolean forceDisableBiometry;

    /**
     * Set only after dialog.show() succeeds. Biometric failures then stay inside the dialog; while
     * it is false they fall back to manual entry.
     */
    private boolean dialogShown;
    private Timer countdownTimer;
    /**
     * Stays null unless the constructor gets a non-empty title, and
     * getCustomBiometricPromptDialogBuilder() returns null in that case.
     */
    private String title;


    public FingerprintConfirmMessageDialog(Context ctx, String title, boolean forceDisableBiometry, Callback callback) {
        this.callback = callback;
        this.forceDisableBiometry = forceDisableBiometry;
        builder = WMDialogUtil.createMaterialDialogBuilder(ctx);
        if (builder != null) {
            // With autoDismiss off, button clicks do not close the dialog by themselves; every
            // handler closes it through dismiss() or one of the outcome methods.
            builder.autoDismiss(false).canceledOnTouchOutside(false);

            if (!TextUtils.isEmpty(title)) {
                this.title = title;
                builder.title(title).titleColorRes(R.color.wm_item_dialog_title_n);
            }
        }
    }

    public void setWarning(String warningTitleText, CharSequence warningMessageText) {
        this.warningTitleText = warningTitleText;
        this.warningMessageText = warningMessageText;
    }

    public void setSimpleMessage(CharSequence msg) {
        this.simpleMessageText = msg;
    }

    /**
     * The resource string is resolved now through the application context, not when the dialog is
     * shown.
     */
    public void setSimpleMessage(int resourceMessageId) {
        this.simpleMessageText = App.getContext().getString(resourceMessageId);
    }

    public void setTimeoutSeconds(int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
    }

    /**
     * The empty tag sends the item to the plain setValue branch in show().
     */
    public void addTextItem(int labelResourceId, int valueResourceId) {
        infoItems.add(new POSAuthInfoItem(App.getContext().getString(labelResourceId), App.getContext().getString(valueResourceId), ""));
    }

    public void addTextItem(String label, String value) {
        infoItems.add(new POSAuthInfoItem(label, value, ""));
    }

    /**
     * The "purse" tag has no branch of its own in show(), so it renders like a plain text item.
     */
    public void addPurseNumberItem(String label, String value) {
        infoItems.add(new POSAuthInfoItem(label, value, "purse"));
    }

    public void addPurseNumberItem(int labelResourceId, String value) {
        infoItems.add(new POSAuthInfoItem(App.getContext().getString(labelResourceId), value, "purse"));
    }

    public void addWmidItem(String label, String value) {
        infoItems.add(new POSAuthInfoItem(label, value, "wmid"));
    }

    public void addWmidItem(int labelResourceId, String value) {
        infoItems.add(new POSAuthInfoItem(App.getContext().getString(labelResourceId), value, "wmid"));
    }

    /**
     * Uses the POSAuthInfoItem constructor that takes a double and passes the suffix as its third
     * argument.
     */
    public void addAmountItem(int labelResourceId, double value, String suffix) {
        infoItems.add(new POSAuthInfoItem(App.getContext().getString(labelResourceId), value, suffix));
    }

    public void addItem(POSAuthInfoItem item) {
        infoItems.add(item);
    }

    /**
     * Linear search that returns the first item whose tag equals the given one, or null if none
     * matches. Items with a null tag are skipped, but the tag argument itself must not be null.
     */
    private POSAuthInfoItem findItem(String tag) {
        for (POSAuthInfoItem i : infoItems) {
            String t = i.getTag();
            if (t != null) {
                if (tag.equals(t)) {
                    return i;
                }
            }
        }
        return null;
    }

    public boolean isReconfirmRejectAction() {
        return reconfirmRejectAction;
    }

    public void setReconfirmRejectAction(boolean reconfirmRejectAction) {
        this.reconfirmRejectAction = reconfirmRejectAction;
    }

    private void addKeyguardStateWindowFlagsIfNeeded(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    public void show() {
        if (builder == null) {
            return;
        }

        // PIN state is read at show time. Changes made while the dialog is open are only seen
        // where the button handlers query it again.
        pinInstalled = App.getLoginManager().isPinInstalled();
        // Biometry needs all three: platform support, an installed PIN and no forced disable from
        // the constructor.
        biometryAvailable = EnumLoginManager.isBiometryAvailable() && pinInstalled && !forceDisableBiometry;

        if (biometryAvailable) {
            // Models on which biometry is not offered while the device is locked
            String[] badFingerPrint;
            // The model list depends on the configured prompt type. A match must equal Build.MODEL
            // exactly, and it disables biometry only if the device is locked at this moment.
            if (App.getSettings().getFingerPrintType() == FingerPrintType.BioMetricPrompt) {
                badFingerPrint = new String[]{
                        "Redmi Note 4"
                };
            } else {
                badFingerPrint = new String[]{
                        "Redmi 5 Plus",
                        "Redmi Note 4",
                        "vivo 1920"
                };
            }
            for (String bad : badFingerPrint) {
                if (bad.equals(Build.MODEL)) {
                    if (App.isDeviceLocked(App.getContext())) {
                        biometryAvailable = false;
                    }
                    // Models are unique in the list, so the search stops at the first match
                    // whether or not biometry was switched off.
                    break;
                }
            }
        }

        builder.dividerColor(0);
        // Back or cancel counts as a cancellation. The dismiss listener releases the fingerprint
        // session, stops the countdown and drops the callback, so later outcomes reach no one.
        builder
                .cancelListener(dialog -> cancelAuth())
                .dismissListener(dialog -> {
                    App.disposeFingerPrint();
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                        countdownTimer = null;
                    }
                    cryptoObject = null;
                    callback = null;
                });
        // Without biometry the dialog has Yes and No buttons. With a PIN set, Yes hands over to
        // app authentication through manual entry; with no PIN, Yes completes the action directly.
        if (!biometryAvailable) {
            builder
                    .positiveColorRes(R.color.wm_brand).positiveText(R.string.fs_dialog_yesno_yes)
                    .onPositive((dialog, which) -> {
                        if (App.getLoginManager().isPinInstalled()) {
                            switchToAppAuth();
                        } else {
                            onAuthCompleted();
                        }
                    });

            builder
                    .negativeColorRes(R.color.wm_brand).negativeText(R.string.fs_dialog_yesno_no)
                    .onNegative((dialog, which) -> cancelAuthWithReconfirmIfNecessary());

        } else {
            // With biometry only a negative button is set up, labelled for typing a password. It
            // reports manual entry while a callback exists and otherwise cancels.
            builder
                    .negativeColorRes(R.color.wm_brand)
                    .negativeText(TextGenerator.generateTypeManualPasswordButtonText())
                    .onNegative((dialog, which) -> {
                        if (callback != null) {
                            onManualEntry(true, ManualEntryReason.negativeButtonClick, null);
                        } else {
                            cancelAuthWithReconfirmIfNecessary();
                        }
                    });
        }
        // The false flag tells MaterialDialog not to wrap the custom layout in its own scroll
        // view; the layout has its own scroller.
        builder.customView(R.layout.dialog_fp_auth, false);

        dialog = builder.build();

        // On tablets the window size comes from dimension resources, reduced by 10 px on each
        // axis, and the height is halved when a simple message is set. For example, 600 by 800 px
        // becomes 590 by 790, or 590 by 390 with a message.
        if (App.isTabletTab()) {
            Window window = dialog.getWindow();

            int dialogHeight = (int) App.getContext().getResources().getDimension(R.dimen.height_dialog_activity_view_sw600);
            int dialogWidth = (int) App.getContext().getResources().getDimension(R.dimen.width_dialog_activity_view_sw600);

            int drawableResourceId;
            if (!TextUtils.isEmpty(simpleMessageText)) {
                drawableResourceId = R.drawable.tablet_round_corners_l;
                dialogHeight /= 2;
            } else {
                drawableResourceId = R.drawable.tablet_round_corners;
            }

            dialogWidth -= 10;
            dialogHeight -= 10;

            window.setLayout(dialogWidth, dialogHeight);
            window.setBackgroundDrawable(ContextCompat.getDrawable(dialog.getContext(), drawableResourceId));
        }

        // The custom view exists only after build(), so binding must come here; every @BindView
        // field is null before this line.
        ButterKnife.bind(this, dialog.getCustomView());

        if (App.isTabletTab()) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) App.getContext().getResources().getDimension(R.dimen.height_dialog_activity_view_sw600),
                    0f
            );
            // On tablets the items area gets the full height from the same dimension resource used
            // for the window height.
            itemsListLayout.setLayoutParams(layoutParams);
        }

        biometryRoot.setVisibility(pinInstalled && biometryAvailable ? View.VISIBLE : View.GONE);

        // The top separator appears as soon as the content has scrolled away from the top and
        // hides again at the top.
        scroller.getViewTreeObserver().addOnScrollChangedListener(() -> separatorTop.setVisibility(scroller.getScrollY() > 0 ? View.VISIBLE : View.INVISIBLE));

        // The warning is shown only when both its title and its message are non-empty; otherwise
        // both views are hidden.
        if (!TextUtils.isEmpty(warningTitleText) && !TextUtils.isEmpty(warningMessageText)) {

            warningTitle.setText(warningTitleText);
            warningText.setText(warningMessageText);

            warningTitle.setVisibility(View.VISIBLE);
            warningText.setVisibility(View.VISIBLE);
        } else {
            warningTitle.setVisibility(View.GONE);
            warningText.setVisibility(View.GONE);
        }

        // Tags are compared case-insensitively. "enumresponse" gets a large copyable row, "amount"
        // parses its string value as a double for the amount formatter, and every other tag,
        // including "wmid", shows the raw value.
        for (POSAuthInfoItem item : infoItems) {
            if ("enumresponse".equalsIgnoreCase(item.getTag())) {

                LargeTypeReadOnlyItemView largeTypeItem = new LargeTypeReadOnlyItemView(dialogItemsRoot.getContext());
                largeTypeItem.setValueColor(R.color.wm_system_statusbar_bg_online);
                largeTypeItem.setActionIcon(R.drawable.ic_content_copy_gray_24px);
                largeTypeItem.setValue(item.getValue());

                dialogItemsRoot.addView(largeTypeItem);

            } else {
                ReadOnlyItemView dialogItem;

                dialogItem = new ReadOnlyItemView(dialogItemsRoot.getContext());

                dialogItem.setName(item.getName());
                dialogItem.setIcon(0);

                if ("wmid".equalsIgnoreCase(item.getTag())) {
                    dialogItem.setValue(item.getValue());
                } else if ("amount".equalsIgnoreCase(item.getTag())) {
                    dialogItem.setAmountValue(
                            NumberUtils.parseDouble(item.getValue()),
                            item.getSuffix(),
                            R.color.wm_item_rightinfo_negative_n,
                            EnumAlgo.getEnumAmountFormatter()
                    );
                } else {
                    dialogItem.setValue(item.getValue());
                }

                dialogItemsRoot.addView(dialogItem);
            }
        }

        // The simple message view is only switched to visible here, never hidden.
        if (!TextUtils.isEmpty(simpleMessageText)) {
            simpleMessage.setText(simpleMessageText);
            simpleMessage.setVisibility(View.VISIBLE);
        }

        showDlg();
    }

    /**
     * With the system BiometricPrompt and no items, the MaterialDialog is never shown and only the
     * system prompt appears. dialogShown stays false, so failures then become manual entry.
     * Otherwise the first failed show is retried once after 330 ms, and a second failure is
     * ignored. Returns true in both cases.
     */
    private boolean showDlg() {
        FingerPrintType type = App.getSettings().getFingerPrintType();
        if (pinInstalled && biometryAvailable && type == FingerPrintType.BioMetricPrompt && infoItems.isEmpty()) {
            dialogShown = false;
            onShowFingerPrint(type, false);
            return true;
        }

        if (!showDlg(type)) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> showDlg(type), 330);
        }
        return true;
    }

    /**
     * If show() throws, nothing is scheduled and false is returned for the retry. On success,
     * biometry and the countdown start 300 ms later, posted through a view of the now visible
     * dialog.
     */
    private boolean showDlg(FingerPrintType type) {
        try {
            dialog.show();
            dialogShown = true;

            simpleMessage.postDelayed(() -> onShowFingerPrint(type, true), 300);

            return true;
        } catch (Throwable ignored) {

        }
        return false;
    }

    /**
     * The countdown starts whether or not biometry is requested, and any error from it is
     * swallowed.
     */
    private void onShowFingerPrint(FingerPrintType fingerPrintType, boolean needDelay) {
        if (pinInstalled && biometryAvailable) {
            requestBiometry(fingerPrintType, needDelay);
        }

        try {
            startTimer();
        } catch (Throwable ignored) {

        }
    }

    /**
     * Closes the dialog before reporting success.
     */
    private void onAuthCompleted() {
        dismiss();

        if (callback != null) {
            callback.onAuthCompleted();
        }
    }

    /**
     * If the user answers No, nothing happens and the dialog stays open. Without an active
     * activity the action is cancelled with no question.
     */
    private void cancelAuthWithReconfirmIfNecessary() {
        if (reconfirmRejectAction && App.getActiveActivity() != null) {
            ((BaseActivity) App.getActiveActivity()).showQuestion(
                    R.string.reject_fpd_confirm,
                    new RTDialogs.RTYesNoDialogResultListener() {
                        @Override
                        public void onYes() {
                            cancelAuth();
                        }

                        @Override
                        public void onNo() {

                        }
                    }
            );
        } else {
            cancelAuth();
        }

    }

    /**
     * Tick one runs after 10 ms and each next tick 1 s later, and each posts its work to the UI
     * thread. With timeoutSeconds = 3 the progress reads 3, 2, 1 and then 0. On that fourth tick
     * countdown drops to -1, so the dialog closes and onTimeout fires about 3 s after the start.
     */
    private void startTimer() {
        if (timeoutSeconds > 0) {
            countdownProgress.setMax(timeoutSeconds);
            countdownProgress.setProgress(timeoutSeconds);
            countdownProgress.setVisibility(View.VISIBLE);
            // The timer thread is non-daemon and keeps running until dismissal cancels it. Each
            // tick only posts work to the UI thread.
            countdownTimer = new Timer(false);
            countdownTimer.schedule(new TimerTask() {

                // Changed only inside the posted runnable, so every read and decrement happens on
                // the UI thread.
                int countdown = timeoutSeconds;

                @Override
                public void run() {
                    countdownProgress.post(() -> {
                        countdownProgress.setProgress(countdown);
                        countdown--;
                        if (countdown < 0) {
                            // dismiss() also cancels the Timer, so no further ticks are scheduled.
                            dismiss();
                            if (callback != null) {
                                callback.onTimeout();
                            }
                        }
                    });
                }
            }, 10, 1000);
        }
    }

    /**
     * Any throwable while starting the decrypt turns into manual entry instead of leaving the
     * dialog waiting.
     */
    private void requestBiometry(FingerPrintType type, boolean delayed) {
        try {
            showFingerPrint(type, delayed);
        } catch (Throwable t) {
            onManualEntry(true, ManualEntryReason.showFingerPrint, t);
        }
    }

    /**
     * Closes the dialog, then passes dismissNeeded to the callback as its
     * removeKeyFingerprintPermissions flag; every caller here passes true.
     */
    private void onManualEntry(boolean dismissNeeded, ManualEntryReason reason, Throwable otherException) {
        dismiss();
        if (callback != null) {
            callback.onManualEntry(dismissNeeded);
        }
    }

    /**
     * With the system BiometricPrompt the inline panel is hidden, since the system prompt draws
     * its own UI, and the decrypt may be posted to the view queue. Other types decrypt at once and
     * keep the panel.
     */
    private void showFingerPrint(FingerPrintType type, boolean needDelay) {
        if (type == FingerPrintType.BioMetricPrompt) {
            biometryRoot.setVisibility(View.GONE);
            if (needDelay) {
                biometryRoot.post(this::doDecrypt);
            } else {
                doDecrypt();
            }
        } else {
            doDecrypt();
        }
    }

    private void doDecrypt() {
        // Falls back from the dialog's owner activity to the active activity and then to the
        // application context, whichever is first non-null.
        Context context = dialog != null ? dialog.getOwnerActivity() : null;
        if (context == null) {
            context = App.getActiveActivity();
        }
        if (context == null) {
            context = App.getContext();
        }
        App.getFingerPrint().decrypt(context, this);
    }

    /**
     * A fatal error after the last allowed attempt falls back to manual entry.
     */
    @Override
    public void onFatalErrorAndNoMoreTryCount(Throwable therr) {
        onManualEntry(true, ManualEntryReason.fatalErrorAndNoMoreTryCount, therr);
    }

    /**
     * While the dialog is visible, a failed match flashes the panel red for 700 ms and vibrates,
     * and the user may try again. When only the system prompt is up, it falls back to manual
     * entry.
     */
    @Override
    public void onResultNotSuccess(int errorCode, String errorMessage) {
        if (dialogShown) {
            biometryRoot.setBackgroundColor(biometryRoot.getContext().getResources().getColor(R.color.wm_fpauth_panel_failure));
            App.vibrate(true);
            try {
                biometryRoot.postDelayed(() -> {
                    try {
                        biometryRoot.setBackgroundColor(biometryRoot.getContext().getResources().getColor(R.color.wm_fpauth_panel_ready));
                    } catch (Throwable ignored) {

                    }
                }, 700);
            } catch (Throwable ignored) {

            }
            return;
        }
        onManualEntry(true, ManualEntryReason.resultNoSuccess, null);
    }

    /**
     * dialog is null once dismissed, and the event is then ignored. In a visible dialog this
     * switches to the same Yes/No flow as the no-biometry setup in show(), setting click listeners
     * directly on the buttons and hiding the fingerprint panel.
     */
    @Override
    public void onNonFatalFPFailure(int errorCode, Throwable therr) {
        if (dialog == null) {
            return;
        }
        if (!dialogShown) {
            onManualEntry(true, ManualEntryReason.resultNoSuccess, therr);
            return;
        }
        MDButton positiveBtn = dialog.getActionButton(DialogAction.POSITIVE);
        MDButton negativeBtn = dialog.getActionButton(DialogAction.NEGATIVE);

        positiveBtn.setTextColor(App.getContext().getResources().getColor(R.color.wm_brand));
        positiveBtn.setText(R.string.fs_dialog_yesno_yes);

        negativeBtn.setTextColor(App.getContext().getResources().getColor(R.color.wm_brand));
        negativeBtn.setText(R.string.fs_dialog_yesno_no);

        positiveBtn.setOnClickListener(v -> {
            if (App.getLoginManager().isPinInstalled()) {
                switchToAppAuth();
            } else {
                onAuthCompleted();
            }
        });

        negativeBtn.setOnClickListener(v -> cancelAuthWithReconfirmIfNecessary());

        // In biometric mode the positive button was given no text in show(), so it is made visible
        // here.
        positiveBtn.setVisibility(View.VISIBLE);
        negativeBtn.setVisibility(View.VISIBLE);
        biometryRoot.setVisibility(View.GONE);
    }

    /**
     * Reports manual entry so that the caller asks for the app's own authentication.
     */
    private void switchToAppAuth() {
        onManualEntry(true, ManualEntryReason.switchToAppAuth, null);
    }

    private void cancelAuth() {
        // Releases the fingerprint session before closing, because a cancellation can come from a
        // button as well as from the cancel listener.
        App.disposeFingerPrint();
        dismiss();
        if (callback != null) {
            callback.onAuthCancelled();
        }
    }

    /**
     * A cancel from the fingerprint side is treated as a request for manual entry, not as a
     * cancellation of the action.
     */
    @Override
    public void onCancel() {
        onManualEntry(true, ManualEntryReason.onCancel, null);
    }

    /**
     * The decrypted text is used to unlock the keychain. On success a visible dialog shows the
     * green panel for 300 ms before completing. A failed unlock falls back to manual entry, and an
     * exception reports cancellation.
     */
    @Override
    public void onSuccess(String plainText) {
        try {
            if (App.getLoginManager().unlockKeychain(plainText)) {
                if (dialogShown) {
                    biometryRoot.setBackgroundColor(biometryRoot.getContext().getResources().getColor(R.color.wm_fpauth_panel_success));
                    biometryRoot.postDelayed(this::onAuthCompleted, 300);
                } else {
                    onAuthCompleted();
                }
            } else {
                onManualEntry(true, ManualEntryReason.unlockKeychainError, null);
            }
        } catch (Throwable t) {
            try {
                dismiss();
                if (callback != null) {
                    callback.onAuthCancelled();
                }
            } finally {
                cryptoObject = null;
            }
        } finally {
            cryptoObject = null;
        }
    }

    /**
     * Safe to call more than once: the first call clears dialog and the timer, so later calls find
     * nothing to close.
     */
    public void dismiss() {
        doDismiss();
    }

    private void doDismiss() {
        // The field is cleared before dismissing, so listeners that run during dismissal see a
        // null dialog. Errors from dismissing are swallowed.
        MaterialDialog dlg = dialog;
        dialog = null;
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        try {
            if (dlg != null) {
                dlg.dismiss();
            }
        } catch (Throwable ignored) {

        }
    }


    /**
     * Returns null when no title was given, leaving the fingerprint module's default prompt in
     * place.
     */
    @Override
    public IBiometricPromptDialogBuilder getCustomBiometricPromptDialogBuilder() {
        if (!TextUtils.isEmpty(title)) {
            return new IBiometricPromptDialogBuilder() {
                @Override
                public void build(Context context, Action action, BiometricPrompt.PromptInfo.Builder builder) {
                    // The prompt's negative button is labelled as a cancel.
                    builder.setTitle(title)
                            .setNegativeButtonText(context.getString(R.string.wm_cancel))
                            .build();

                    // When the list is empty, only the title and negative button are set.
                    if (!infoItems.isEmpty()) {
                        int titleColor = ContextCompat.getColor(context, R.color.biometric_prompt_header_color);
                        int textColor = ContextCompat.getColor(context, R.color.biometric_prompt_text_color);

                        SpannableStringBuilder ssb;

                        // Text colors are applied explicitly only before API 28
                        boolean needSetSpans = Build.VERSION.SDK_INT < 28;

                        {
                            // The "description" item becomes the subtitle at 16 dp; its color span
                            // is added only on older API levels.
                            POSAuthInfoItem descriptionInfoItem = findItem("description");
                            if (descriptionInfoItem != null) {
                                String description = descriptionInfoItem.getValue();
                                if (!TextUtils.isEmpty(description)) {
                                    SpannableString descriptionText = new SpannableString(description);
                                    descriptionText.setSpan(new AbsoluteSizeSpan(16, true), 0, descriptionText.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    if (needSetSpans) {
                                        descriptionText.setSpan(new ForegroundColorSpan(textColor), 0, descriptionText.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    }
                                    builder.setSubtitle(descriptionText);
                                }
                            }
                        }

                        // Each item adds its label at 12 dp, a newline and its value at 16 dp,
                        // with an 18 dp newline between items. Items A=1 and B=2 give
                        // "A\n1\nB\n2": the separator at index 3 is the only span between the two
                        // groups.
                        ssb = new SpannableStringBuilder();
                        for (POSAuthInfoItem item : infoItems) {
                            String tag = item.getTag();
                            // Skipped because it is already the subtitle. The match here is
                            // case-sensitive, unlike the tag checks in show().
                            if ("description".equals(tag)) {
                                continue;
                            }

                            int position = ssb.length();

                            if (position > 0) {
                                ssb.append('\n');
                                ssb.setSpan(new AbsoluteSizeSpan(18, true), position, ssb.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                                position = ssb.length();
                            }

                            ssb.append(item.getName());
                            ssb.setSpan(new AbsoluteSizeSpan(12, true), position, ssb.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                            if (needSetSpans) {
                                ssb.setSpan(new ForegroundColorSpan(titleColor), position, ssb.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }

                            ssb.append('\n');
                            position = ssb.length();

                            ssb.append(item.getValue());
                            ssb.setSpan(new AbsoluteSizeSpan(16, true), position, ssb.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                            if (needSetSpans) {
                                ssb.setSpan(new ForegroundColorSpan(textColor), position, ssb.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }

                        }
                        builder.setDescription(ssb);
                    }
                }
            };
        }
        return null;
    }

    /**
     * Each use of the dialog ends in one of these four outcomes: completed, cancelled, manual
     * entry or timeout.
     */
    public interface Callback {

        void onAuthCompleted();

        void onAuthCancelled();

        void onManualEntry(boolean removeKeyFingerprintPermissions);

        void onTimeout();
    }
}
