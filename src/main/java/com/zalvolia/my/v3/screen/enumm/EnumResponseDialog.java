/*
 * Shows a Material dialog with the response code computed from an EnumPushData challenge, plus
 * optional rows for amount, seller, description, URL and wallet. show builds the dialog, computes
 * the result through the login manager, fills the rows and shows it. It then either displays a
 * one-time auto-push hint, whose dismissal starts the auto-close countdown, or starts that
 * countdown directly. The push button hands the data to a Callback, and the caller later resets or
 * hides the button with restorePushbackButton or hideEnumPushbackButton. Cancel, the close button,
 * tapping the response and countdown expiry all end in onDialogClosed, which stops the timer and
 * notifies the callback once.
 */
package com.zalvolia.my.v3.screen.enumm;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.zalvolia.my.notify.WMNotification;
import com.zalvolia.my.util.NumberUtils;
import com.zalvolia.my.util.WMDialogUtil;
import com.zalvolia.my.v3.component.item.LargeTypeReadOnlyItemView;
import com.zalvolia.my.v3.component.item.ReadOnlyItemView;
import com.zalvolia.my.v3.core.en.EnumAlgo;
import com.zalvolia.my.v3.core.en.EnumUtils;

import java.util.Timer;
import java.util.TimerTask;

import ru.zenvino.App;
import ru.zenvino.R;
import ru.zenvino.util.EnumPushData;
import ru.zenvino.util.ResponseFormatter;

public class EnumResponseDialog {

    View contentRoot;
    View progressRoot;

    EnumPushData data;
    MaterialDialog dialog;
    View btnPushResponse;
    Timer countdownTimer;
    ProgressBar countdownProgress;
    TextView btnPushResponseMessage;
    ImageView btnPushResponseIcon;
    ProgressWheel btnPushResponseProgress;
    /**
     * Seconds left before the dialog closes itself, read from settings when the object is built. A
     * value of zero or less disables the countdown; the timer task decrements it on the UI thread.
     */
    int countdown = App.getSettings().getEnumAutocloseResultSeconds();
    String title = App.getContext().getString(R.string.app_name);
    /**
     * Set by onDialogClosed. Once it is true, getCallback stops searching the owner activity, the
     * dialog context and the active activity.
     */
    private boolean closed = false;

    public EnumResponseDialog() {
        // do nothing
    }

    public interface Callback {
        void onResponseDialogClosed();
        void onSendEnumResponseToWebsite(EnumPushData data, EnumResponseDialog fromDialog);
    }

    /**
     * Explicit callback passed to show. It is cleared on close, after which getCallback returns
     * null.
     */
    Callback _callback;

    /**
     * Returns true only when data is non-null, a non-empty result was computed and the dialog was
     * shown. With null data the dialog is built but never shown. With an empty result the activity
     * is also finished.
     */
    public boolean show(Activity activity, EnumPushData data, Callback callback) {
        this.data = data;
        this._callback = callback;

        if(data != null) {
            this.title = App.getContext().getString(data.isSimpleChallenge() ? R.string.response_title_simple : R.string.response_title_trx);
        }

        MaterialDialog.Builder responseDialogBuilder = WMDialogUtil.createMaterialDialogBuilder(activity);
        responseDialogBuilder = responseDialogBuilder.customView(R.layout.dialog_enum_response, false);
        if (responseDialogBuilder == null) return false;

        // Back and outside-touch cancels go through onDialogClosed too, so the timer stops and the
        // callback is told.
        responseDialogBuilder.cancelListener(dialog -> onDialogClosed());

        responseDialogBuilder.negativeColorRes(R.color.wm_brand);
        responseDialogBuilder.negativeText(R.string.close);
        // Errors from dismiss are swallowed so that onDialogClosed still runs.
        responseDialogBuilder.onNegative((materialDialog, dialogAction) -> {
            try {
                materialDialog.dismiss();
            } catch (Throwable error) {
                // do nothing
            }
            onDialogClosed();
        });

        this.dialog = responseDialogBuilder.build();
        if(App.isTabletTab()) WMDialogUtil.applyMaterialDialogForTablet(this.dialog);

        final LargeTypeReadOnlyItemView enumResponse = (LargeTypeReadOnlyItemView) this.dialog.findViewById(R.id.enum_response);
        final ReadOnlyItemView enumChallenge = (ReadOnlyItemView) this.dialog.findViewById(R.id.enum_challenge);
        final ReadOnlyItemView enumSite = (ReadOnlyItemView) this.dialog.findViewById(R.id.enum_site);
        final ReadOnlyItemView enumSiteUrl = (ReadOnlyItemView) this.dialog.findViewById(R.id.enum_site_url);
        final ReadOnlyItemView enumPurse = (ReadOnlyItemView) this.dialog.findViewById(R.id.enum_purse);
        final ReadOnlyItemView enumAmount = (ReadOnlyItemView) this.dialog.findViewById(R.id.enum_amount);
        final ReadOnlyItemView enumDescription = (ReadOnlyItemView) this.dialog.findViewById(R.id.enum_description);
        final ReadOnlyItemView enumSeller = (ReadOnlyItemView) this.dialog.findViewById(R.id.enum_seller);
        this.btnPushResponse = this.dialog.findViewById(R.id.btnPushResponse);
        this.btnPushResponseIcon = (ImageView) this.dialog.findViewById(R.id.btnPushResponseIcon);
        this.btnPushResponseProgress = (ProgressWheel) this.dialog.findViewById(R.id.btnPushResponseProgress);
        this.btnPushResponseMessage = (TextView) this.dialog.findViewById(R.id.btnPushResponseMessage);
        if (this.btnPushResponseMessage != null) {
            // The initial button text is kept in the view's tag so that restorePushbackButton can
            // put it back after the "being pushed" text replaces it.
            this.btnPushResponseMessage.setTag(this.btnPushResponseMessage.getText()); // save default push btn message
        }
        this.countdownProgress = (ProgressBar) this.dialog.findViewById(R.id.countdownProgress);
        this.progressRoot = this.dialog.findViewById(R.id.progress_root);
        this.contentRoot = this.dialog.findViewById(R.id.content_root);

        enumResponse.setValueColorInt(ContextCompat.getColor(activity, R.color.response_value));
        enumResponse.setActionIcon(R.drawable.ic_content_copy_gray_24px);
        this.btnPushResponse.setOnClickListener(v -> sendCallbackToWebsite());

        WMNotification.clear1();

        boolean result = false;

        if (this.data != null) {

            String enumResult;
            if (this.data.isSimpleChallenge()) {
                // A simple challenge is computed from the challenge alone; any other challenge
                // also binds the wallet and amount into the result.
                enumResult = App.getLoginManager().computeResult(this.data.challenge);
            } else {
                enumResult = App.getLoginManager().computeResult(this.data.challenge, this.data.wallet, this.data.amount);
            }
            // With an empty result the hosting activity is finished and the dialog is never shown.
            if (TextUtils.isEmpty(enumResult)) {
                activity.finish();
                return false;
            }

            // Without auto-response support the code is copied to the clipboard at once, but only
            // when App reports an active activity.
            if (!this.data.isAutoresponseSupported()) {
                if (App.getActiveActivity() != null) {
                    App.copyToClipboard(enumResult, activity.getString(R.string.enum_response_copied));
                }
            }
            String enumResultText = ResponseFormatter.format(enumResult);
            enumResponse.setValue(enumResultText);
            // The raw result, not the formatted text, is stored on data; the response-row click
            // and sendCallbackToWebsite read it from there.
            this.data.response = enumResult;
            enumChallenge.setValue(this.data.challenge);

            if (!TextUtils.isEmpty(this.data.amount)) {
                // The amount row is shown only when the parsed value is above zero, so "0" or "-5"
                // keeps it hidden.
                double amount = NumberUtils.parseDouble(this.data.amount);
                if (amount > 0.0D) {
                    enumAmount.setAmountValue(amount, EnumUtils.formatWMCurrency(this.data.currency), R.color.wm_item_rightinfo_negative_n, EnumAlgo.getEnumAmountFormatter());
                    enumAmount.setVisibility(View.VISIBLE);
                }
            }

            if (!TextUtils.isEmpty(this.data.seller)) {
                enumSeller.setValue(this.data.seller);
                enumSeller.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(this.data.operationDescription)) {
                enumDescription.setValue(this.data.operationDescription);
                enumDescription.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(this.data.targetUrl)) {
                enumSiteUrl.setValue(this.data.targetUrl);
                enumSiteUrl.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(this.data.wallet)) {
                enumPurse.setValue(this.data.wallet);
                enumPurse.setVisibility(View.VISIBLE);
            }

            result = true;

            // Vibrates only when the setting is on and the app is not in silent mode.
            if(App.getSettings().shouldVibrateOnCode() && !App.getInstance().isInSilentMode()) {
                App.vibrate(true);
            }

            this.dialog.show();

            // Tapping the response copies the raw code and closes the dialog through the same path
            // as the close button.
            enumResponse.setOnClickListener(v -> {
                App.copyToClipboard(data.response, App.getContext().getString(R.string.enum_response_copied));
                try {
                this.dialog.dismiss();
                } catch (Throwable th) {
                }
                onDialogClosed();
            });

            // While the hint flag is unset, the hint appears 300 ms later and the countdown waits
            // for the hint's dismiss listener instead of starting now.
            if (this.data.isAutoresponseSupported() && !App.getSettings().getSystemSettings().wasEnumAutopushPushHelpMessageDisplayed()) {
                // показать напоминалку
                enumChallenge.postDelayed(() -> {
                    showAutoPushHint();
                }, 300L);
            } else {
                startCountdownTimer();
            }
        }
        return result;
    }

    private void startCountdownTimer() {
        // The push button is visible only for auto-response data, and this is set even when the
        // countdown itself is skipped.
        this.btnPushResponse.setVisibility(this.data != null && this.data.isAutoresponseSupported() ? View.VISIBLE : View.GONE);
        // Returns early when the countdown is disabled (zero or less) or a timer already exists,
        // so a second call cannot start a second timer.
        if (this.countdown <= 0 || this.countdownTimer != null) {
            return;
        }

        // запустить автозакрытие
        this.countdownProgress.setMax(this.countdown);
        this.countdownProgress.setProgress(this.countdown);
        this.countdownProgress.setVisibility(View.VISIBLE);

        // Non-daemon Timer whose first tick comes after 10 ms and then every 1000 ms; each tick
        // posts to the dialog's view, so progress and countdown change on the UI thread.
        this.countdownTimer = new Timer(false);
        this.countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                dialog.getCustomView().post(() -> {
                    // Progress is set before the decrement. With countdown 3, the ticks show 3, 2,
                    // 1 and 0, and the fourth tick takes the value to -1 and closes the dialog
                    // about three seconds after start.
                    countdownProgress.setProgress(countdown);
                    countdown -= 1;
                    if (countdown < 0) {
                        try {
                        dialog.dismiss();
                        } catch (Throwable th) {
                        }
                        onDialogClosed();
                    }
                });
            }
        }, 10L, 1000L);
    }

    private void showAutoPushHint() {
        try {
            WMDialogUtil.createMaterialDialogBuilder(this.dialog.getContext())
                .title(R.string.enum_autopush_link_help_title)
                .content(R.string.enum_autopush_link_help_text)
                .positiveText(R.string.ok)
                .onAny((materialDialog, dialogAction) -> {
                    // Any button stores the checkbox state, so the flag becomes true only when
                    // "don't ask again" was checked; otherwise the hint shows again next time.
                    App.getSettings().getSystemSettings().setEnumAutopushPushHelpMessageDisplayed(materialDialog.isPromptCheckBoxChecked());
                })
                .checkBoxPromptRes(R.string.dont_ask_again, false, null)
                .dismissListener(dialog -> {
                    // The countdown starts only once the hint is gone.
                    startCountdownTimer();
                })
                .show();
        } catch (Throwable th) {
            // do nothing
        }
    }

    /**
     * Pushes only when auto-response is supported, a response exists and a callback is found;
     * otherwise the tap does nothing. The button then shows its progress state until the caller
     * resets or hides it.
     */
    private void sendCallbackToWebsite() {
        Callback callback = getCallback();

        if(this.data.isAutoresponseSupported() && !TextUtils.isEmpty(this.data.response) && callback != null) {
            // выполнить автопуш

            this.btnPushResponseMessage.setText(R.string.enum_response_being_pushed);
            this.btnPushResponseIcon.setVisibility(View.GONE);
            this.btnPushResponseProgress.setVisibility(View.VISIBLE);

            callback.onSendEnumResponseToWebsite(this.data, this);
            return;
        }
    }

    /**
     * Lookup order: the explicit callback first, then, while not closed, the dialog's owner
     * activity, the dialog's context and finally App's active activity, each used only if it
     * implements Callback.
     */
    private Callback getCallback() {
        if(this._callback != null) {
            return this._callback;
        }
        if(!this.closed) {
            if(this.dialog != null) {

                Activity ownerActivity = this.dialog.getOwnerActivity();
                if(ownerActivity instanceof Callback) {
                    return (Callback)ownerActivity;
                }

                Context context = this.dialog.getContext();
                if(context instanceof Callback) {
                    return (Callback)context;
                }
            }

            Activity activeActivity = App.getActiveActivity();
            if(activeActivity instanceof Callback) {
                return (Callback)activeActivity;
            }
        }
        return null;
    }

    /**
     * The timer is stopped first so no further ticks run. The callback is looked up before closed
     * is set, because getCallback returns null once closed is true.
     */
    private void onDialogClosed() {
        stopCountDownTimer();
        Callback callback = getCallback();
        this.closed = true;
        this._callback = null;
        if(callback != null) {
            callback.onResponseDialogClosed();
        }
        WMNotification.clear2();
    }

    /**
     * Can be called repeatedly; setting the field to null lets startCountdownTimer create a new
     * timer later.
     */
    public void stopCountDownTimer() {
        if (this.countdownTimer != null) {
            this.countdownTimer.cancel();
            this.countdownTimer = null;
        }
    }

    /**
     * Unlike the user close paths, this does not call onDialogClosed, so the callback is not
     * notified and closed stays false.
     */
    public void dismiss() {
        stopCountDownTimer();
        if (this.dialog != null) {
            try {
                this.dialog.dismiss();
            } catch (Throwable error) {
            }
        }
    }

    public void hideEnumPushbackButton() {
        if(this.btnPushResponse != null) {
            this.btnPushResponse.setVisibility(View.GONE);
        }
    }

    /**
     * Puts the icon and the saved default text back in place of the progress wheel; nothing
     * happens if show never looked up the views.
     */
    public void restorePushbackButton() {
        if (this.btnPushResponseProgress != null) {
            Object defaultMessage = this.btnPushResponseMessage.getTag();
            if (defaultMessage != null) this.btnPushResponseMessage.setText(defaultMessage.toString());

            this.btnPushResponseIcon.setVisibility(View.VISIBLE);
            this.btnPushResponseProgress.setVisibility(View.GONE);
        }
    }
}
