/*
 * Collects an email address for account activation. The layout's email field gets a validator, an
 * email input type and a help line whose second part is a tappable link to signup; the send button
 * and the keyboard's Done action both run onSend. onSend validates the trimmed value, stores it in
 * the app's signup settings and passes it to the listener's onActivate, while the link passes it
 * to onSignup. The email is written to signup settings on pause and read back on view creation and
 * on resume, so the typed value survives leaving the screen.
 */
package com.zalvolia.my.v3.screen.enumm.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvolia.my.v3.component.button.WMActionButton;
import com.zalvolia.my.v3.component.field.TextField;
import com.zalvolia.my.v3.component.field.validators.EmailValidator;
import com.zalvolia.my.v3.screen.BaseFragment;
import com.zalvolia.my.v3.screen.enumm.DialogAction;

import eu.branebex.labs.android.robotools.ui.RTKeyboard;

import ru.zenvino.App;
import ru.zenvino.R;
import ru.zenvino.app.view.EnumDialogs;
import ru.beldelix.ActivityUtils;
import ru.beldelix.KeyboardHelper;

public class ActivationFragment extends BaseFragment {

    /**
     * Listener set through callback; when it is null, getActivationFragmentListener falls back to
     * the hosting activity.
     */
    private ActivationFragmentListener activationFragmentListenerValue;

    /**
     * Chainable setter, so a caller can write new ActivationFragment().callback(listener); a
     * listener set here wins over an activity that implements the interface.
     */
    public ActivationFragment callback(ActivationFragmentListener activationFragmentListenerValue) {
        this.activationFragmentListenerValue = activationFragmentListenerValue;
        return this;
    }

    /**
     * Resolved at call time: the explicit listener first, then the current activity if it
     * implements ActivationFragmentListener, else null. With null, the signup link does nothing
     * and onSend saves the email but returns false.
     */
    private ActivationFragmentListener getActivationFragmentListener() {
        if (activationFragmentListenerValue != null) {
            return activationFragmentListenerValue;
        }

        Activity activity = getActivity();
        if (activity != null && activity instanceof ActivationFragmentListener) {
            return (ActivationFragmentListener) activity;
        }
        return null;
    }

    public String getEmail() {
        return emailTextView != null ? emailTextView.getValue().trim() : "";
    }

    /**
     * Receives the trimmed email: onSignup from the help link, onActivate from onSend after the
     * email validates.
     */
    public interface ActivationFragmentListener {
        void onSignup(String email);
        void onActivate(String email);

    }

    /**
     * Null until onViewCreated, which is why getEmail, restoreEmail and onSend check it before
     * use.
     */
    TextField emailTextView;
    private EmailValidator emailValidator;

    /**
     * Created on the first failed validation and reused afterwards; it clears the field's error as
     * soon as the text changes.
     */
    private TextWatcher postErrorWatcher = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflate(R.layout.v3_fragment_activation, inflater, container, true);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextField textField = (TextField) view.findViewById(R.id.field_email);

        emailTextView = textField;

        init(view, textField);

        String email = getSavedEmail();

        configure();

        // A stored email fills the field; a missing or empty one gives the field focus instead, so
        // the user can type straight away.
        if (email == null || email.length() == 0) {
            textField.requestFocus();
        } else {
            textField.setText(email);
        }
    }

    private void init(View view, TextField textField) {

        textField.setupDefaultProgressImages();
        textField.setHint(R.string.enum_activation_title);
        textField.setTitle(R.string.email);

        emailValidator = new EmailValidator(getString(R.string.enum_activation_missedemail), getString(R.string.invalid_email));

        // Text class with the email-address variation, and suggestions turned off so the keyboard
        // does not alter the address being typed.
        textField.setInputType(
                InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS |
                        InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS |
                        InputType.TYPE_CLASS_TEXT
        );

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(getText(R.string.enum_activation_email_hint1));
        ssb.append(' ');

        // The link covers only the second help string. With hint1 "Foo", the builder holds "Foo "
        // (4 chars), so the span runs from index 4 to the builder's final length.
        int spanStart = ssb.length();

        ssb.append(getText(R.string.enum_activation_email_hint2));

        // Tapping the linked text hides the keyboard, through the activity when attached and
        // otherwise through the tapped view, then hands the current email to onSignup; without a
        // listener the tap does nothing.
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ActivationFragmentListener listener = getActivationFragmentListener();
                if (listener != null) {
                    Activity activity = getActivity();

                    if (activity != null) {
                        RTKeyboard.hideKeyboard(activity);
                    } else {
                        RTKeyboard.hideKeyboard(widget);
                    }

                    listener.onSignup(getEmail());
                }
            }
        }, spanStart, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        TextView helpText = textField.addStaticText1Direct(ssb);
        // LinkMovementMethod is what lets the ClickableSpan receive taps; without it the text
        // shows but cannot be clicked.
        helpText.setMovementMethod(LinkMovementMethod.getInstance());
        helpText.setLinkTextColor(getResources().getColor(R.color.wm_item_link_n));

        textField.setBottomHintVisible(true);
        textField.setBottomHint1Visible(true);

        textField.setMaterialCorrectBackground(R.drawable.wm_bg_field_text_correct);
        textField.setMaterialIncorrectBackground(R.drawable.wm_bg_field_text_incorrect);

        // Done submits only when the field has text; returning false for an empty field or for
        // other actions leaves the default editor handling in place.
        textField.setOnEditorActionListener((v, actionId, event) -> {
            if (KeyboardHelper.checkDoneKeyEvent(actionId, event)) {
                if (v.length() > 0) {
                    onSend();
                    return true;
                }
            }
            return false;
        });

        WMActionButton sendButton = (WMActionButton) view.findViewById(R.id.btnSend);
        sendButton.setTitle(R.string.ok);
        // Same submit path as the keyboard's Done action.
        sendButton.setOnClickListener(v -> onSend());


        // The theme prompt is shown each time the view is set up. Yes restarts the app; any other
        // answer returns focus to the email field. The lambda returns null because it has no
        // result to report.
        EnumDialogs.showChangeThemePrompt(view.getContext(), false, action -> {
            if (action == DialogAction.Yes) {
                ActivityUtils.restartApplication(view.getContext());
            } else {
                textField.requestFocus();
            }
            return null;
        });


    }

    private void configure() {

    }

    /**
     * Stores the current trimmed text on every pause, or an empty string if the field is gone,
     * overwriting the stored email.
     */
    @Override
    public void onPause() {
        saveEmail(getEmail());

        super.onPause();
    }

    private void saveEmail(String email) {
        App.getInstance().getSignupSettings().setEmail(email);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the stored email on every resume. A non-empty value replaces the field's
        // content; a null or empty one leaves the field as it is.
        restoreEmail();
    }

    private String getSavedEmail() {
        return App.getInstance().getSignupSettings().getEmail();
    }

    /**
     * Returns the stored email even when it was empty and nothing was applied; onResume ignores
     * the result.
     */
    private String restoreEmail() {
        String email = getSavedEmail();

        if (email != null && email.length() > 0) {

            if (emailTextView != null) {
                emailTextView.setValue(email);
            }

        }

        return email;
    }

    /**
     * Returns true only when the email validates and a listener received onActivate. It returns
     * false for an invalid email, with the field showing the validator's error, or when no
     * listener is found, though the email is still saved in that case.
     */
    boolean onSend() {
        if (emailTextView != null && !emailTextView.validateWith(emailValidator)) {

            if (postErrorWatcher == null) {
                postErrorWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (emailTextView.getError() != null) {
                            emailTextView.setError(null);
                        }
                    }
                };
            }

            // Attached here so the validation error stays visible until the next edit and then
            // clears.
            emailTextView.addTextChangedListener(postErrorWatcher);

            return false;

        }

        String email = getEmail();

        // Saved before notifying the listener, so the stored email already matches what onActivate
        // receives.
        saveEmail(email);

        ActivationFragmentListener activationFragmentListener = getActivationFragmentListener();
        if (activationFragmentListener != null) {
            activationFragmentListener.onActivate(email);
            return true;
        }

        return false;
    }
}
