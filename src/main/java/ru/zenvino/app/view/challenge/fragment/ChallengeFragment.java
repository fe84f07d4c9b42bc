/*
 * Runs a dialog that collects a five-digit challenge for authentication, or a twelve-digit purse
 * number, then an amount, then a five-digit challenge for payment, showing one pad at a time. Each
 * pad's listener moves to the next step automatically once its input reaches the required length
 * or format, while the OK action and the home button step forward or back. When the challenge is
 * complete the listener receives it, plus purse and amount in payment mode. mode decides the
 * sequence; setting it before the view exists only stores it, and onFragmentReady applies it once
 * the pads are inflated.
 */
package ru.zenvino.app.view.challenge.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import ru.zenvino.App;
import ru.zenvino.R;
import ru.zenvino.app.view.challenge.ChallengeActivity;
import ru.zenvino.base.BaseDialogFragment;
import com.zalvolia.my.components.appbar.AppBar;
import com.zalvolia.my.components.appbar.AppBarAction;
import ru.zenvino.components.buttons.AmountPad;
import ru.zenvino.components.buttons.NumPad;

public class ChallengeFragment extends BaseDialogFragment {

    public static enum ChallengeResponseMode {
        Authentication,
        Payment
    }

    /**
     * Step callbacks fire each time a pad is shown; the ready callbacks fire when the challenge
     * reaches five digits.
     */
    public static interface ChallengeFragmentListener {

        public void onLoginStepActivated();
        public void onChallengeStepActivated();
        public void onPurseStepActivated();
        public void onAmountStepActivated();
        public void onAuthenticationChallengeReady(String challenge);
        public void onPaymentChallengeReady(String code, String destination, String amount);

    }

    private ChallengeResponseMode mode = ChallengeResponseMode.Authentication;

    /**
     * Null until inflateUI runs, which is why setMode checks challengePad before touching the
     * view.
     */
    public NumPad challengePad;
    public NumPad pursePad;
    public AmountPad amountPad;

    private ChallengeFragmentListener challengeFragmentListener;

    public ChallengeResponseMode getMode() {
        return mode;
    }

    /**
     * After inflation, switching mode restarts at that mode's first step: the challenge pad for
     * Authentication, the purse pad for Payment.
     */
    public void setMode(ChallengeResponseMode mode) {
        this.mode = mode;

        if (challengePad != null) {

            switch (mode) {
                case Authentication:
                    displayChallengeStep();
                    break;
                case Payment:

                    displayPurseStep();
                    break;

            }

            if (getAppBar() != null) {
                getAppBar().setTitle(getCurrentStepTitle());
            }

        }
    }

    public ChallengeFragmentListener getChallengeFragmentListener() {
        return challengeFragmentListener;
    }

    public void setChallengeFragmentListener(ChallengeFragmentListener challengeFragmentListener) {
        this.challengeFragmentListener = challengeFragmentListener;
    }

    @Override
    protected void onRecoverSavedInstanceState(Bundle instanceState) {
        // do nothing
    }

    @Override
    protected int getFragmentLayoutResource() {
        return R.layout.fragment_challenge;
    }

    @Override
    protected void inflateUI(View root) {
        challengePad = (NumPad)root.findViewById(R.id.fragment_challenge_challengepad);
        pursePad = (NumPad)root.findViewById(R.id.fragment_challenge_pursepad);
        amountPad = (AmountPad)root.findViewById(R.id.fragment_challenge_amountpad);

        challengePad.setTitle(getString(R.string.enum_challenge_pad_title));
        challengePad.setHint(getString(R.string.enum_challenge_pad_hint));
        // The limits 5 and 12 match the exact lengths that onChallengeUpdated and
        // onPurseNumberUpdated wait for before advancing.
        challengePad.setMaxCharacters(5);

        amountPad.setTitle(getString(R.string.enum_amount_pad_title));

        pursePad.setTitle(getString(R.string.enum_purse_pad_title));
        pursePad.setHint(getString(R.string.enum_purse_pad_hint));
        pursePad.setMaxCharacters(12);

        amountPad.setVibrate(App.getSettings().shouldVibrateOnTap());
        pursePad.setVibrate(App.getSettings().shouldVibrateOnTap());
        challengePad.setVibrate(App.getSettings().shouldVibrateOnTap());

        challengePad.setNumPadEventsListener(new NumPad.NumPadEventsListener() {
            @Override
            public void valueUpdated(String value) {
                onChallengeUpdated(value);
            }
        });

        pursePad.setNumPadEventsListener(new NumPad.NumPadEventsListener() {
            @Override
            public void valueUpdated(String value) {
                onPurseNumberUpdated(value);
            }
        });

        // The soft keyboard is kept hidden only when an app bar is present, the same case that
        // gets the back button.
        if (getAppBar() != null) {
            getAppBar().setHomeButton(R.drawable.wm_ic_back);
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        amountPad.setAmountPadEventsListener(new AmountPad.AmountPadEventsListener() {
            @Override
            public void amountUpdated(String value) {
                onAmountUpdated(value);
            }
        });

    }

    /**
     * For "12.50" the dot is at 2 and the length is 5, so 2 equals 5-3 and the challenge step
     * opens; "12.5" stays. A leading dot such as ".50" gives 0, which fails the check, so that
     * amount never advances on its own.
     */
    private void onAmountUpdated(String amount) {
        // move on once two digits follow the decimal point
        int decimal = amount.lastIndexOf(".");
        if (decimal > 0) {
            if (decimal==amount.length()-3) {
                displayChallengeStep();
            }
        }
    }

    /**
     * Only an exact length of 12 advances; shorter input stays on this step.
     */
    private void onPurseNumberUpdated(String value) {
        if (!TextUtils.isEmpty(value)) {
            if (value.length()==12) {
                displayAmountStep();
            }
        }
    }

    /**
     * Only an exact length of five completes the challenge, and the current mode picks which ready
     * callback fires.
     */
    private void onChallengeUpdated(String value) {
        if (!TextUtils.isEmpty(value)) {
            if (value.length()==5) {

                switch (mode) {
                    case Authentication:
                        onAuthenticationChallengeCompleted();
                        break;
                    case Payment:
                        onPaymentChallengeCompleted();
                        break;

                }

            }
        }
    }

    private void onPaymentChallengeCompleted() {
        if (challengeFragmentListener!=null) {

            // Arguments go in listener order: challenge as code, purse number as destination, then
            // amount.
            challengeFragmentListener.onPaymentChallengeReady(challengePad.getNumber(), pursePad.getNumber(), amountPad.getAmount());
        }
    }

    private void onAuthenticationChallengeCompleted() {
        if (challengeFragmentListener!=null) {

            challengeFragmentListener.onAuthenticationChallengeReady(challengePad.getNumber());
        }
    }

    /**
     * Clearing actions removes the OK action added by the amount step. In Authentication the
     * listener hears onLoginStepActivated, in Payment onChallengeStepActivated.
     */
    private void displayChallengeStep() {
        challengePad.setVisibility(View.VISIBLE);
        pursePad.setVisibility(View.GONE);
        amountPad.setVisibility(View.GONE);

        challengePad.focus();

        if (challengeFragmentListener!=null) {
            if (mode==ChallengeResponseMode.Authentication) {
                challengeFragmentListener.onLoginStepActivated();
            } else {
                challengeFragmentListener.onChallengeStepActivated();
            }
        }

        if (getAppBar() != null) {
            getAppBar().clearActions();
            getAppBar().setTitle(getCurrentStepTitle());
        }
    }

    private void displayPurseStep() {
        challengePad.setVisibility(View.GONE);
        pursePad.setVisibility(View.VISIBLE);
        amountPad.setVisibility(View.GONE);

        pursePad.focus();
        if (challengeFragmentListener!=null) {
            challengeFragmentListener.onPurseStepActivated();
        }

        if (getAppBar() != null) {
            getAppBar().clearActions();
            getAppBar().setTitle(getCurrentStepTitle());
        }
    }

    private void displayAmountStep() {
        challengePad.setVisibility(View.GONE);
        pursePad.setVisibility(View.GONE);
        amountPad.setVisibility(View.VISIBLE);

        amountPad.focus();
        if (challengeFragmentListener!=null) {
            challengeFragmentListener.onAmountStepActivated();
        }

        if (getAppBar() != null) {
            // OK is offered only on the amount step, so amounts without two decimals can still
            // move forward through forceNextStep.
            getAppBar().addAction(new AppBarAction(ChallengeActivity.ChallengeScreenActions.OK, R.drawable.wm_ic_ok, 0).wide());
            getAppBar().setTitle(getCurrentStepTitle());

        }
    }


    @Override
    protected void onFragmentReady() {
        setMode(mode);

    }

    @Override
    public void onAction(AppBar bar, AppBarAction action) {

        // Only ChallengeScreenActions tags are handled here; every other action goes to the base
        // class.
        if (getAppBar()!=null && action.getTag() instanceof ChallengeActivity.ChallengeScreenActions) {

            switch ((ChallengeActivity.ChallengeScreenActions)action.getTag()) {

                case OK:
                    forceNextStep();
                    break;
            }
        } else {
            super.onAction(bar, action);
        }

    }

    /**
     * Moves on only from a visible amount pad with a non-empty amount, e.g. "12", which would not
     * advance automatically.
     */
    public void forceNextStep() {
        if (amountPad.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(amountPad.getAmount())) {
            displayChallengeStep();
        }
    }

    /**
     * Returns true when a step was undone: in Payment the challenge goes back to amount and amount
     * to purse. From the purse step or in Authentication it returns false, which makes
     * onHomeAction dismiss the dialog.
     */
    public boolean forcePreviousStep() {
        boolean back = false;

        if (mode == ChallengeResponseMode.Payment) {
            if (challengePad.getVisibility() == View.VISIBLE) {
                back = true;
                displayAmountStep();
            } else if (amountPad.getVisibility() == View.VISIBLE) {
                back = true;
                displayPurseStep();
            }
        }

        return back;

    }


    @Override
    public void onHomeAction(AppBar bar) {

        if (getAppBar()!=null) {

                if (!forcePreviousStep()) {
                    dismiss();
                }

        }
    }

    /**
     * The payment title is chosen from whichever pad is visible, with the purse title as the
     * fallback, so callers set visibility before calling this.
     */
    public String getCurrentStepTitle() {
        String title = "n/a";

        switch (mode) {
            case Authentication:
                title = App.getContext().getString(R.string.enum_challengescreentitle_auth);
                break;
            case Payment:

                if (challengePad.getVisibility() == View.VISIBLE) {
                    title = App.getContext().getString(R.string.enum_challengescreentitle_payment_3);
                } else if (amountPad.getVisibility() == View.VISIBLE) {
                    title = App.getContext().getString(R.string.enum_challengescreentitle_payment_2);
                } else {
                    title = App.getContext().getString(R.string.enum_challengescreentitle_payment_1);
                }
                break;

        }

        return title;
    }

}
