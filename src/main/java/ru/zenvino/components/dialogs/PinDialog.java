/*
 * Base dialog for entering or setting a PIN, which forwards approval, rejection and cancellation
 * to a PinEventsListener set by subclass factory methods. When showMode is null or an entry mode
 * and fingerprint auth is set up, it starts a fingerprint scan once the view is created. A
 * successful scan decrypts a stored secret and checks it with the same PinVerifier the subclass
 * uses for typed input. Subclasses inflate the layout, assign appBar, then call initDialog and
 * initAppBar from onCreateView. The cancellation signal and crypto object are shared by the scan
 * start, its callbacks and shutdownFingerprintScanner.
 */
package ru.zenvino.components.dialogs;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import ru.zenvino.App;
import ru.zenvino.R;
import com.zalvolia.my.components.appbar.AppBar;
import com.zalvolia.my.components.appbar.AppBarAction;
import ru.zenvino.components.buttons.PinEventsListener;
import ru.zenvino.components.buttons.PinVerifier;
import ru.zenvino.services.AuthenticationFailureReason;
import ru.zenvino.services.AuthenticationListener;
import ru.zenvino.util.EnumUtils;

public abstract class PinDialog extends DialogFragment implements PinEventsListener
        , AppBar.AppBarEventsListener
        , AuthenticationListener {

    static final int MIN_PWD_LEN = 2;

    protected AppBar appBar;
    protected PinEventsListener listener;
    protected String customTitle;
    protected PinVerifier verifier;
    /**
     * Holds the home-button choice made before appBar exists; initAppBar applies it later.
     */
    protected boolean customHomeButtonCancels;
    protected PinDialogFactory.ShowMode showMode;

    protected View fingerprintRoot;
    protected TextView fingerprintBtnPassword;
    protected TextView fingerprintInfo;
    protected ImageView fingerprintIcon;
    private CancellationSignal fingerprintCancellationSignal;

    private FingerprintManagerCompat.CryptoObject cryptoObject;

    @Override
    public void onResume() {
        super.onResume();

        // The subclass's expandFullScreen decides between full-size and width-only window sizing.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            if(expandFullScreen())
                EnumUtils.adjustDialogWindowSize(getDialog().getWindow());
            else
                EnumUtils.adjustDialogWindowSizeHorizontalOnly(getDialog().getWindow());
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        // Stops any running scan before notifying the listener, so no fingerprint success can
        // approve a cancelled dialog.
        shutdownFingerprintScanner();
        if(listener!=null) listener.pinCancelled();
    }

    @Override
    public void pinApproved() {
        shutdownFingerprintScanner();
        // Dismisses only when a listener exists; with none, the dialog stays open.
        if(listener!=null) {
            listener.pinApproved();
            dismiss();
        }
    }

    @Override
    public void pinRejected() {
        if(listener!=null) listener.pinRejected();
    }

    @Override
    public void pinCancelled() {
        shutdownFingerprintScanner();
        if(listener!=null) listener.pinCancelled();
    }

    /**
     * Clearing cryptoObject makes a late onSuccess do nothing. Any exception from cancel is
     * ignored.
     */
    private void shutdownFingerprintScanner() {
        try {
            cryptoObject = null;
            if (fingerprintCancellationSignal != null)
                fingerprintCancellationSignal.cancel();
        }catch (Throwable e) {}
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        fingerprintRoot = view.findViewById(R.id.fpRoot);
        fingerprintBtnPassword = (TextView) view.findViewById(R.id.fpPinRevert);
        fingerprintInfo = (TextView) view.findViewById(R.id.fpInfo);
        fingerprintIcon = (ImageView) view.findViewById(R.id.fpIcon);

        if(fingerprintBtnPassword!=null)
            fingerprintBtnPassword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switches to manual entry by cancelling the scan and hiding the panel;
                    // nulling the signal makes a second tap do nothing.
                    if(fingerprintCancellationSignal!=null) {
                        fingerprintCancellationSignal.cancel();
                        fingerprintCancellationSignal = null;
                        if(fingerprintRoot!=null) fingerprintRoot.setVisibility(View.INVISIBLE);
                    }
                }
            });

        // Runs after the fingerprint views are bound, because the availability check needs
        // fingerprintRoot.
        openFingerprintAuthenticationIfAvailable();
    }

    protected void openFingerprintAuthenticationIfAvailable() {
        // A null showMode counts as PIN entry; NewPin and ChangePin never start a scan.
        if((showMode==null || showMode== PinDialogFactory.ShowMode.EnterPin
                || showMode== PinDialogFactory.ShowMode.EnterPinWhenChange)
                && fingerprintRoot!=null
                && App.getLoginManager().getFingerprintManager().isFingerprintAuthSetup()) {
            fingerprintCancellationSignal = new CancellationSignal();
            cryptoObject = App.getLoginManager().getFingerprintManager().
                    authenticate(fingerprintCancellationSignal, this, true);
            // A null crypto object means the scan did not start, so the signal is cancelled and a
            // toast points the user back to the PIN.
            if(cryptoObject!=null) {
                // appBar is already set here because subclasses assign it in onCreateView, which
                // runs before onViewCreated.
                appBar.setTitle(R.string.fp_authentication);
                fingerprintRoot.setVisibility(View.VISIBLE);
            } else {
                fingerprintCancellationSignal.cancel();
                App.showToast(App.getContext().getString(R.string.fp_security_fallback));
            }
        }
    }

    @Override
    public void onAction(AppBar bar, AppBarAction action) {}

    @Override
    public void onHomeAction(AppBar bar) {
        // dismiss does not call onCancel, so it is invoked by hand to stop the scan and notify the
        // listener.
        dismiss();
        onCancel(getDialog());
    }

    @Override
    public void onTitleAction(AppBar bar) {}

    @Override
    public void onPrepareAppbarMenu(AppBar bar) {}

    @Override
    public void onToggleAppbarMenu(AppBar bar, boolean show) {}

    public abstract boolean expandFullScreen();

    /**
     * Before the view exists, the value is stored for initAppBar; afterwards it goes straight to
     * the app bar.
     */
    public void homeButtonCancelsDialog(boolean cancels) {
        if(appBar==null) this.customHomeButtonCancels = cancels;
        else
            appBar.setHomeButtonEnabled(cancels);
    }

    protected void initDialog() {
        // requestFeature has to happen before the dialog's content is set, so this belongs in
        // onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().setCancelable(true);
        getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(listener!=null) listener.pinCancelled();
            }
        });
    }

    protected void initAppBar() {
        if(appBar!=null) {
            appBar.setAppBarEventsListener(this);
            appBar.setHomeButton(R.drawable.wm_ic_lock);
            appBar.setHomeButtonEnabled(customHomeButtonCancels);
            if(customTitle!=null) appBar.setTitle(customTitle);
        }
    }

    @Override
    public void onSuccess(int moduleTag) {
        // Ignores callbacks that arrive after shutdown, when cryptoObject has been cleared.
        if(cryptoObject!=null && verifier!=null) {
            String pwd = App.getLoginManager().getFingerprintManager().decryptSecret(cryptoObject);
            // The decrypted secret is checked like typed input; on a mismatch the scan ends and
            // the panel hides so the user types instead.
            if(verifier.verifyPIN(pwd)) {
                // Unlike pinApproved, this path dismisses even when no listener is set.
                if(listener!=null) listener.pinApproved();
                shutdownFingerprintScanner();
                dismiss();
            } else {
                shutdownFingerprintScanner();
                fingerprintRoot.setVisibility(View.INVISIBLE);
                App.showToast(App.getContext().getString(R.string.fp_security_fallback));
            }
        }
    }

    @Override
    public void onFailure(AuthenticationFailureReason failureReason
            , boolean fatal, CharSequence errorMessage, int moduleTag, int errorCode) {
        // A fatal error hides the fingerprint panel. A recoverable one shows the message in the
        // error colour and restores the prompt after 1500 ms while the scan keeps going.
        App.vibrate(true);
        if(fatal) {
            fingerprintRoot.setVisibility(View.INVISIBLE);
            App.showToast(App.getContext().getString(R.string.fp_security_fallback));
        }
        else {
            fingerprintInfo.setText(errorMessage);
            fingerprintInfo.setTextColor(fingerprintInfo.getContext().
                    getResources().getColor(R.color.wm_pinpad_text_error));
            fingerprintInfo.postDelayed(new Runnable() {
                public void run() {
                    fingerprintInfo.setText(R.string.fp_authentication_info);
                    fingerprintInfo.setTextColor(fingerprintInfo.getContext().
                            getResources().getColor(R.color.wm_pinpad_text_info));
                }
            }, 1500);
        }
    }
}
