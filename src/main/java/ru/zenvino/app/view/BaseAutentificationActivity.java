/*
 * Routes PIN confirmation requests to one of two prompts and reports the outcome through a
 * PinEventsListener. The shorter requestPinVerification overloads fill in defaults (pinpad
 * preferred, the confirmation string as message) and end in the three-argument one. That one
 * approves at once when no PIN is installed; otherwise it shows either a fingerprint dialog that
 * can fall back to the pinpad, or the pinpad itself. onPinRejected is a separate hook for
 * subclasses that counts failures against a settings limit and unlinks the account when they run
 * out.
 */
package ru.zenvino.app.view;

import com.zalvolia.my.components.appbar.AppBar;
import com.zalvolia.my.components.appbar.AppBarAction;
import com.zalvolia.my.components.buttons.PinEventsListener;
import com.zalvolia.my.components.dialogs.PinDialogs;
import com.zalvolia.my.components.dialogs.PinType;
import com.zalvolia.my.v3.component.dialog.auth.FingerprintConfirmMessageDialog;

import ru.zenvino.App;
import ru.zenvino.R;
import ru.zenvino.base.WMBaseActivity;
import ru.zenvino.data.IOnUnlinkAccount;
import ru.zenvino.data.UnlinkAccountKt;

public class BaseAutentificationActivity extends WMBaseActivity implements AutenticationCallback {
    @Override
    protected int getActivityLayoutResource() {
        return 0;
    }

    @Override
    public void onTabSelected(AppBar appBar, AppBarAction tab) {

    }

    @Override
    public void onTabLongTapped(AppBar appBar, AppBarAction tab) {

    }

    @Override
    public void requestPinVerification(PinEventsListener eventsListener) {
        // Defaults to the pinpad prompt, so callers that pass only a listener get PIN entry rather
        // than the fingerprint dialog.
        requestPinVerification(true, eventsListener);
    }

    @Override
    public void requestPinVerification(boolean usePinpadIfPossible, PinEventsListener pinEventsListener) {
        // Uses the generic confirmation string as the message shown in the prompt.
        requestPinVerification(usePinpadIfPossible, getString(R.string.action_confirmation), pinEventsListener);
    }

    @Override
    public void requestPinVerification(boolean usePinpadIfPossible, final String message, final PinEventsListener pinEventsListener) {
        // With no PIN installed there is nothing to verify, so the listener is approved
        // immediately without any dialog; a null listener is tolerated in every branch.
        if (App.getLoginManager().isPinInstalled()) {
            if (!usePinpadIfPossible) {
                // The dialog title is always the confirmation string; the caller's message is set
                // separately below, before show.
                FingerprintConfirmMessageDialog fingerprintConfirmMessageDialog = new FingerprintConfirmMessageDialog(this, getString(R.string.action_confirmation), false,
                        new FingerprintConfirmMessageDialog.Callback() {
                            @Override
                            public void onAuthCompleted() {
                                if (pinEventsListener != null)
                                    pinEventsListener.pinApproved();
                            }

                            @Override
                            public void onAuthCancelled() {
                                // Fingerprint resources are released on cancel before the listener
                                // hears pinCancelled.
                                App.disposeFingerPrint();
                                if (pinEventsListener != null)
                                    pinEventsListener.pinCancelled();
                            }

                            @Override
                            public void onManualEntry(boolean isFingerprintEntry) {
                                // Manual entry re-enters this method with the pinpad forced, so
                                // the PIN-installed check runs again, and the pinpad result is
                                // relayed to the original listener with the same null guard.
                                requestPinVerification(true, new PinEventsListener() {
                                    @Override
                                    public void pinApproved() {
                                        if (pinEventsListener != null)
                                            pinEventsListener.pinApproved();
                                    }

                                    @Override
                                    public void pinRejected() {
                                        if (pinEventsListener != null)
                                            pinEventsListener.pinRejected();
                                    }

                                    @Override
                                    public void pinCancelled() {
                                        if (pinEventsListener != null)
                                            pinEventsListener.pinCancelled();
                                    }
                                });
                            }

                            @Override
                            public void onTimeout() {
                                // A fingerprint timeout is reported as a cancellation, not a
                                // rejection.
                                if (pinEventsListener != null)
                                    pinEventsListener.pinCancelled();
                            }
                        });
                fingerprintConfirmMessageDialog.setSimpleMessage(message);
                fingerprintConfirmMessageDialog.show();
            } else {
                // In this branch usePinpadIfPossible is always true; the lambda checks each
                // entered PIN through the login manager.
                PinDialogs.showAndGetPinpadDialog(usePinpadIfPossible,
                        (enteredPin) -> {
                            try {
                                return App.getLoginManager().verifyPin(enteredPin);
                            } catch (Throwable t) {
                                // Any error while verifying counts as a wrong PIN rather than
                                // escaping into the dialog.
                                return false;
                            }
                        }
                        , pinEventsListener);
            }
        } else
            // Проверять пин не требуется
            if (pinEventsListener != null)
                pinEventsListener.pinApproved();
    }

    /**
     * Counts a failed attempt only when a PIN type is set and the PIN guard is on (a limit above
     * 0); once no attempts are left, the account is unlinked.
     */
    protected void onPinRejected(IOnUnlinkAccount onUnlinkAccount) {
        // Счетчик неудачных вводов
        PinType pinType = App.getLoginManager().getPinType(PinType.None);
        if (PinType.None != pinType && App.getSettings().isGuardEnabled()) {
            // Attempts left are the limit minus the failure count returned by the settings call;
            // e.g. a limit of 3 and a returned count of 2 gives 1, which shows the last-attempt
            // warning.
            int left = App.getSettings().getMaxPinAttempts() - App.getSettings().getAndIncrementUnsuccessfullPinCodeAttempts();
            // Zero or below means the limit is used up, so the user is told the PIN was removed
            // and the account is unlinked with the given callback.
            if (left <= 0) {
                showToast(R.string.pin_removed, true);
                UnlinkAccountKt.unlinkAccount(true, onUnlinkAccount);
            } else if (left == 1) {
                showToast(R.string.check_pin_one_attempt, true);
            }
        }
    }
}
