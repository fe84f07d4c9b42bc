/*
 * Wizard page where the user enters activation data: either an email plus a numeric activation
 * code, or a response to a read-only challenge. Each time the page is shown, it reads the mode
 * from system settings into challengeMode. That flag then decides which fields are visible, which
 * field gets focus and the keyboard, and which branch activate() takes. activate() runs from the
 * wizard's forward button and from the editor action of either code field. It validates the inputs
 * of the current mode and passes them to the Callback. The Callback is also asked for auth data
 * when the page is shown, and it displays errors.
 */
package com.zalvolia.my.v3.screen.enumm.view;

import android.content.Context;
import android.text.Html;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvolia.my.util.KeyboardRunnable;
import com.zalvolia.my.v3.component.base.WMLinearLayout;
import com.zalvolia.my.v3.component.field.Field;
import com.zalvolia.my.v3.component.field.FieldListener;
import com.zalvolia.my.v3.component.field.NumericCodeField;
import com.zalvolia.my.v3.component.field.TextField;
import com.zalvolia.my.v3.component.wizard.WizardPage;
import com.zalvolia.my.v3.component.wizard.WizardPager;

import eu.branebex.labs.android.robotools.ui.RTDialogs;

import ru.zenvino.App;
import ru.zenvino.R;

public class EnumActivationPage extends FrameLayout implements WizardPage {

    public interface Callback {
        void requestAuthData(boolean intiatedByUser);

        void onPerformActivationWithActivationCode(String activationEmail, String activationcode);

        void onPerformActivationWithResponse(String response);

        void onRemindActivationCodeAndQuetWizard();

        void onShowError(String error, RTDialogs.RTModalDialogResultListener listener);

    }

    /**
     * Optional. Every call through it is guarded, so without a callback the page's actions do
     * nothing.
     */
    private Callback callback;
    /**
     * Stays false until onPageShown first runs, so a call to activate() before that takes the
     * activation-code branch.
     */
    private boolean challengeMode;

    @BindView(R.id.fmroot)
    WMLinearLayout root;
    @BindView(R.id.email)
    TextField email;
    @BindView(R.id.challenge)
    TextField challenge;
    @BindView(R.id.response)
    NumericCodeField response;
    @BindView(R.id.activationcode)
    NumericCodeField activationcode;
    @BindView(R.id.activationcode_iforgot)
    TextView iforgot;

    public EnumActivationPage(Context context) {
        super(context);
        configure();
    }

    public EnumActivationPage callback(Callback callback) {
        this.callback = callback;
        return this;
    }

    private void configure() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_activation_wizard_enum_activate, this, true);
        ButterKnife.bind(this);
        configurePage();
    }

    private void configurePage() {
        email.setTitle(R.string.email);

        challenge.setTitle(R.string.enum_challenge);
        challenge.setReadonly(true);
        challenge.setIconRight(R.drawable.ic_lock_outline_black_24px);

        response.setTitle(R.string.enum_response);

        activationcode.setTitle(R.string.activation_code);
        // The signed and decimal flags allow a sign and a decimal point on the numeric keyboard,
        // beyond plain digits.
        activationcode.getEditField().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // The string resource is parsed as HTML, so any markup in it shows as styled text.
        iforgot.setText(Html.fromHtml(App.getContext().getString(R.string.enum_ifrogot)));
        // Posted with a 100 ms delay through the view's message queue, so focus is requested only
        // after construction has returned.
        activationcode.postDelayed(new Runnable() {
            @Override
            public void run() {
                activationcode.requestFocus();
            }
        }, 100);
    }


    @Override
    public String getTitle() {
        return getContext().getString(R.string.enum_activation_page_main);
    }

    @Override
    public void onPageShown(WizardPager pager) {
        // Re-read on every show, so a settings change made while the wizard is open takes effect
        // the next time this page appears.
        challengeMode = App.getSettings().getSystemSettings().shouldMigrateEnumViaResponseCode();

        // Email shows in both modes. The other four views split so each mode shows only its own
        // inputs: challenge with response, or activation code with its reminder link.
        email.setVisibility(VISIBLE);
        challenge.setVisibility(challengeMode ? VISIBLE : GONE);
        response.setVisibility(challengeMode ? VISIBLE : GONE);
        activationcode.setVisibility(challengeMode ? GONE : VISIBLE);
        iforgot.setVisibility(challengeMode ? GONE : VISIBLE);

        // On the keyboard's editor action, the response field toggles the keyboard while the
        // activation code field hides it; both then call activate().
        response.addFieldListener(new FieldListener() {
            @Override
            public void onFieldValueChangedInteractively(Field field) {

            }

            @Override
            public void onFieldEditorAction(Field field) {
                root.toggleKeyboard();
                activate();
            }
        });
        activationcode.addFieldListener(new FieldListener() {
            @Override
            public void onFieldValueChangedInteractively(Field field) {

            }

            @Override
            public void onFieldEditorAction(Field field) {
                root.hideKeyboard();
                activate();
            }
        });

        // The argument passed is the current challengeMode value.
        if (callback != null) {
            callback.requestAuthData(challengeMode);
        }

        // In the current mode's field, the value is cleared, input is enabled, and a keyboard
        // request is posted for its edit field.
        if (challengeMode) {
            response.setValue("");
            response.activateUserInput();
            response.post(new KeyboardRunnable(App.getActiveActivity(), response.getEditField()));
        } else {
            activationcode.setValue("");
            activationcode.activateUserInput();
            activationcode.post(new KeyboardRunnable(App.getActiveActivity(), activationcode.getEditField()));
        }
    }

    @Override
    public View getPageView() {
        return this;
    }

    @Override
    public String getNextButtonText() {
        return null;
    }

    @Override
    public boolean onApproveStepForward(WizardPager pager) {
        activate();
        // Always false: this page never advances the wizard itself, even when activation starts.
        return false;
    }

    /**
     * In code mode the activation code is checked first, then the email. For example, if both are
     * empty, only the missing-code error appears, and its listener returns input to the code
     * field. Challenge mode checks only the response.
     */
    private void activate() {
        if (callback != null) {

            if (challengeMode) {

                if (response.isEmpty()) {
                    // The listener runs when the error dialog is dismissed and reopens input on
                    // the field that was empty.
                    callback.onShowError(App.getContext().getString(R.string.enter_response_code), () -> response.activateUserInput());
                } else {
                    // The keyboard is hidden before the hand-off in both successful branches.
                    root.hideKeyboardDelayed();
                    callback.onPerformActivationWithResponse(response.getValue());
                }

            } else {

                if (activationcode.isEmpty()) {
                    callback.onShowError(App.getContext().getString(R.string.enter_activation_code), () -> activationcode.activateUserInput());
                } else if (email.getValue().isEmpty()) {
                    callback.onShowError(App.getContext().getString(R.string.enum_signup_missedemail), () -> email.activateUserInput());
                } else {
                    root.hideKeyboardDelayed();
                    callback.onPerformActivationWithActivationCode(email.getValue(), activationcode.getValue());
                }
            }

        }
    }

    @OnClick(R.id.activationcode_iforgot)
    void oniForgotClick() {
        if (callback != null) {
            callback.onRemindActivationCodeAndQuetWizard();
        }
    }

    /**
     * Code-mode setup: fills in the email and enables input on the activation code field.
     */
    public void setActivationCodeData(String email) {
        this.email.setValue(email);
        activationcode.activateUserInput();
    }

    public String getEmail() {
        return email.getValue();
    }

    public void setEmail(String email) {
        // The null checks let this setter run even after unbind() has cleared the bound fields.
        if(this.email != null) this.email.setValue(email);
    }


    /**
     * Challenge-mode counterpart of setActivationCodeData: shows the email and the challenge code,
     * then enables input on the response field.
     */
    public void setChallengeData(String email, String challengeCode) {
        if(this.email != null) this.email.setValue(email);
        if(challenge != null) this.challenge.setValue(challengeCode);
        if(response != null) this.response.activateUserInput();
    }


}
