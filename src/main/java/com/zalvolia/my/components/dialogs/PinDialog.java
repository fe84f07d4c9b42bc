/*
 * Base dialog fragment for PIN entry, which subclasses fill with a concrete input view, with an
 * optional fingerprint path beside it. Subclasses set verifier, listener, showMode and the title,
 * and must assign appBar before calling initDialog and initAppBar from onCreateView. onViewCreated
 * then looks up the fingerprint views by id and wires the manual-password and close buttons. On
 * each resume the window is sized; for the entry modes, biometric decryption starts and reports
 * back through the IDecrypt callbacks, whose decrypted value is checked as a PIN. The approval,
 * rejection and cancel callbacks and onDismiss all call App.disposeFingerPrint.
 */
package com.zalvolia.my.components.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.zalvolia.my.components.appbar.AppBar;
import com.zalvolia.my.components.appbar.AppBarAction;
import com.zalvolia.my.components.buttons.PinEventsListener;
import com.zalvolia.my.components.buttons.PinVerifier;
import com.zalvolia.my.util.TextGenerator;

import java.util.List;

import ru.zenvino.App;
import ru.zenvino.R;
import ru.zenvino.data.EnumLoginManager;
import ru.zenvino.fingerprint.FingerPrintType;
import ru.zenvino.fingerprint.IBiometricPromptDialogBuilder;
import ru.zenvino.fingerprint.IDecrypt;

public abstract class PinDialog extends DialogFragment implements PinEventsListener, IDecrypt {
    protected AppBar appBar;
    /**
     * Null, EnterPin or EnterPinWhenChange allow the fingerprint path. Any other mode keeps only
     * the manual entry view.
     */
    protected PinDialogFactory.ShowMode showMode;
    protected PinVerifier verifier;
    protected String customTitle, customMessage;
    protected PinEventsListener listener;
    /**
     * customHomeButtonCancels and customIcon hold values set before appBar exists, and initAppBar
     * applies them. A customIcon of 0 or less keeps the default close icon.
     */
    private boolean customHomeButtonCancels;
    private int customIcon;

    private View fingerprintPanel, fingerprintRoot;
    private TextView fingerprintBtnPassword;//кнопка ввода пароля
    private TextView fingerprintInfo;
    /**
     * When true, openFingerprintAuthenticationIfAvailable returns at once.
     */
    private boolean skipBiometry;


    @Override
    public void onResume() {
        super.onResume();
        // The window may be null before the dialog is attached, and the fingerprint start is
        // skipped then too. Since this runs on every resume, decryption is started again each time
        // the dialog comes back to the foreground.
        if(getDialog() != null && getDialog().getWindow() != null) {
            if (isTablet()) {
                App.adjustDialogWindowSizeHorizontalOnly(getDialog().getWindow());
            } else {
                App.adjustDialogWindowSize(getDialog().getWindow());
            }
            openFingerprintAuthenticationIfAvailable();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Releases the fingerprint session first, then reports the cancel to the listener if one
        // is set.
        disposeFingerPrint();
        if(listener != null) {
            listener.pinCancelled();
        }
    }

    @Override
    public void pinApproved() {
        disposeFingerPrint();
        if(listener != null) {
            listener.pinApproved();
        }

        // A throw from dismissAllowingStateLoss is swallowed, so the approval already sent to the
        // listener stands.
        try {
            dismissAllowingStateLoss();
        } catch (Throwable ignored) {

        }
    }

    @Override
    public void pinRejected() {
        disposeFingerPrint();
        if(listener != null) {
            listener.pinRejected();
        }
    }

    @Override
    public void pinCancelled() {
        disposeFingerPrint();
        if(listener != null) {
            listener.pinRejected();
        }
    }

    private void disposeFingerPrint() {
        App.disposeFingerPrint();
    }

    private void disposeSubscriptionIfNeeded() {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs for any dismissal, so the session is released even when no callback above ran. On
        // approval it is therefore called a second time.
        disposeFingerPrint();
        super.onDismiss(dialog);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These ids are optional. A layout without them leaves the fields null, and the null
        // checks below skip wiring the buttons.
        View closeButton = view.findViewById(R.id.fpd_close);
        fingerprintRoot = view.findViewById(R.id.fpRoot);
        fingerprintPanel = view.findViewById(R.id.fpd_fingerprint_root);
        fingerprintBtnPassword = (TextView) view.findViewById(R.id.fpPinRevert);
        fingerprintInfo = (TextView) view.findViewById(R.id.fpd_fingerprint_message);

        if (fingerprintBtnPassword != null)
        {
            fingerprintBtnPassword.setText(TextGenerator.generateTypeManualPasswordButtonText());
            // The manual-password button stops fingerprint reading and hides the fingerprint root
            // view.
            fingerprintBtnPassword.setOnClickListener(v -> {
                if (null != fingerprintRoot)
                {
                    // убираем режим считывания отпечатка
                    disposeFingerPrint();
                    fingerprintRoot.setVisibility(View.INVISIBLE);
                }
            });
        }

        if(closeButton != null) {
            closeButton.setOnClickListener(v -> {
                // Dismisses, then calls onCancel directly, because a programmatic dismiss does not
                // trigger it. This way the listener still receives pinCancelled.
                try {
                    dismissAllowingStateLoss();
                    onCancel(getDialog());
                } catch (Throwable ignored) {

                }
            });
        }
    }

    @Override
    public void onCancel()
    {
        fingerprintRoot.setVisibility(View.INVISIBLE);
    }

    protected void openFingerprintAuthenticationIfAvailable() {
        if(skipBiometry) {
            return;
        }

        // Example: ShowMode.NewPin or ChangePin returns here, so creating or changing a PIN never
        // uses biometrics. A null showMode passes through.
        if(showMode != null && showMode != PinDialogFactory.ShowMode.EnterPin && showMode != PinDialogFactory.ShowMode.EnterPinWhenChange) {
            //для этих случаев открываем дефолтный диалог ввода пина
            return;
        }

        if(fingerprintRoot == null) {
            return;
        }

        // Requires appBar to be non-null, because the title switches to the fingerprint prompt
        // text.
        if(EnumLoginManager.isBiometryAvailable()) {
            appBar.setTitle(R.string.fp_authentication);
            FingerPrintType fingerPrintType = App.getSettings().getFingerPrintType();
            // прячем кнопку ручного ввода пароля при использовании BioMetricPromt системного диалога
            if (FingerPrintType.BioMetricPrompt != fingerPrintType)
            {
                fingerprintRoot.setVisibility(View.VISIBLE);
                if (fingerprintBtnPassword != null)
                {
                    fingerprintBtnPassword.setVisibility(View.VISIBLE);
                }
            }

            // For the system BiometricPrompt, the overlay is not made visible and decryption is
            // posted to the view's queue instead of running inside onResume. For other types, the
            // overlay and password button are shown and decryption starts immediately.
            if (FingerPrintType.BioMetricPrompt == fingerPrintType)
            {
                fingerprintRoot.post(this::doDecrypt);
            } else
            {
                doDecrypt();
            }
        }
    }

    private void doDecrypt()
    {
        // Falls back from the fragment's activity to the app's active activity, then to the
        // application context.
        Context currentActivity = getActivity();
        if (currentActivity == null)
        {
            currentActivity = App.getActiveActivity();
        }

        final Context activityContext = null == currentActivity ? App.getContext() : currentActivity;
        App.getFingerPrint().decrypt(activityContext,  this);
    }

    @Override
    public void onSuccess(String dataContent)
    {
        // The decrypted content is checked as a PIN with the same verifier as manual entry.
        // verifier is dereferenced without a null check.
        if(verifier.verifyPIN(dataContent)) { // dataContent - пинкод
            fingerprintPanel.setBackgroundColor(fingerprintPanel.getContext().getResources().getColor(R.color.wm_fpauth_panel_success));
            // After 300 ms showing the success color, the listener is notified, the session is
            // released and the dialog is dismissed, with any throw from the dismiss swallowed.
            fingerprintPanel.postDelayed(()->{
                if(listener != null) {
                    listener.pinApproved();
                }
                disposeFingerPrint();
                try {
                    dismissAllowingStateLoss();
                } catch (Throwable ignored) {
                }
            }, 300);
        } else {
            // A decrypted value that fails verification ends the fingerprint path for this showing
            // and hides its view, leaving manual entry.
            disposeFingerPrint();
            fingerprintRoot.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onResultNotSuccess(int errCode, String errorMsg)
    {
        // Vibrates and shows the failure color, then restores the ready color after 1500 ms. The
        // session is not disposed here.
        App.vibrate(true);
        fingerprintPanel.setBackgroundColor(fingerprintPanel.getContext().getResources().getColor(R.color.wm_fpauth_panel_failure));
        fingerprintInfo.postDelayed(()->{
            fingerprintPanel.setBackgroundColor(fingerprintPanel.getContext().getResources().getColor(R.color.wm_fpauth_panel_ready));
        }, 1500);
    }

    @Override
    public void onNonFatalFPFailure(int errCode, Throwable err)
    {
        App.vibrate(true);
        fingerprintPanel.setBackgroundColor(fingerprintPanel.getContext().getResources().getColor(R.color.wm_fpauth_panel_failure));
        fingerprintInfo.postDelayed(()->{
            fingerprintPanel.setBackgroundColor(fingerprintPanel.getContext().getResources().getColor(R.color.wm_fpauth_panel_ready));
        }, 1500);
    }

    @Override
    public void onFatalErrorAndNoMoreTryCount(Throwable err)
    {
        // With no attempts left, the session is released and the fingerprint root is hidden.
        disposeFingerPrint();
        fingerprintRoot.setVisibility(View.INVISIBLE);
    }

    /**
     * Dismisses, then raises onCancel itself, as the close button does, so home and close report
     * the same cancel.
     */
    public void onHomeAction(AppBar bar) {
        try {
            dismissAllowingStateLoss();
        } catch (Throwable ignored) {

        }
        onCancel(getDialog());
    }

    public void onSearchStatusChanged(AppBar.SearchState status, String query, List<Object> objects) {

    }

    public void onTitleAction(AppBar bar) {

    }

    public void onAction(AppBar bar, AppBarAction action) {

    }

    /**
     * Before onCreateView the value is stored for initAppBar to apply. Once appBar exists, it is
     * applied directly.
     */
    public void homeButtonCancelsDialog(boolean cancelable) {
        if (appBar == null) {
            this.customHomeButtonCancels = cancelable;
        }
        else {
            appBar.setHomeButtonEnabled(cancelable);
        }
    }

    public void setIcon(int icon) {
        if (appBar == null) {
            this.customIcon = icon;
        }
        else {
            appBar.setHomeButton(icon);
        }
    }

    /**
     * Order matters: the default close icon and the enabled flag are set first, then a positive
     * customIcon replaces the icon.
     */
    protected void initAppBar() {
        appBar.setHomeButton(R.drawable.ic_close_white_24px);
        appBar.setHomeButtonEnabled(customHomeButtonCancels);
        appBar.setTitle(customTitle);
        if (customIcon > 0) {
            appBar.setHomeButton(customIcon);
        }
    }

    protected void initDialog() {
        // A touch outside the dialog or the back key cancels it, which goes through onCancel to
        // the listener's pinCancelled.
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().setCancelable(true);
    }

    public synchronized boolean isTablet() {
        // The tablet threshold is a smallest width of 600dp. For example, a 360dp phone gives
        // false and a 600dp tablet gives true.
        return App.getContext().getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    @Override
    public IBiometricPromptDialogBuilder getCustomBiometricPromptDialogBuilder()
    {
        return null;
    }

    public void setSkipBiometry(boolean skip) {
        this.skipBiometry = skip;
    }
}
