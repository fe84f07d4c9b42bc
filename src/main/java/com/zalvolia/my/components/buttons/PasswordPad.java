/*
 * A compound view holding a password field and an OK button. Pressing OK, or an editor action
 * reported by the field through FieldListener, runs checkPassword. Empty input shows a toast and
 * stops there. Otherwise the PinVerifier decides, and the result goes to PinSuccessAuthTask or
 * PinFailfailAuthTask, which later call the PinEventsListener. Until setPinVerifier is called, the
 * built-in verifier accepts any non-empty password.
 */
package com.zalvolia.my.components.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvolia.my.v3.component.field.Field;
import com.zalvolia.my.v3.component.field.FieldListener;
import com.zalvolia.my.v3.component.field.PasswordField;

import eu.branebex.labs.android.robotools.ui.RTKeyboard;

import ru.zenvino.App;
import ru.zenvino.R;

/**
 * Standard PW Pad Dialog component.
 *
 */

public class PasswordPad extends LinearLayout implements IClearPin, TextView.OnEditorActionListener, FieldListener {

    private PasswordField passwordView;
    /**
     * Set to null, checkPassword does nothing after its empty check: no task runs and no listener
     * event is sent.
     */
    private PinVerifier pinVerifier;
    /**
     * May be null; both result tasks check it before calling.
     */
    private PinEventsListener pinPadEventsListener;
    private TextView button_ok;

    public PasswordPad(Context context) {
        super(context);
        initUI();
    }

    private void initUI() {
        LayoutInflater inf = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inf.inflate(R.layout.view_passwordpad, this, true);

        passwordView = (PasswordField) findViewById(R.id.view_lock_password);
        // Registering as FieldListener sends the field's editor actions to onFieldEditorAction.
        passwordView.addFieldListener(this);
        pinVerifier = new PinVerifier() {

            @Override
            public boolean verifyPIN(String pinCode) {
                return true;
            }

        };
        passwordView.setHint(R.string.enter_password1);
        passwordView.setMaterialCorrectBackground(R.drawable.wm_bg_field_text_correct);
        passwordView.setMaterialIncorrectBackground(R.drawable.wm_bg_field_text_incorrect);

        button_ok = (TextView)findViewById(R.id.button_ok);
        // The OK button plays a scale animation and then takes the same path as an editor action.
        button_ok.setOnClickListener((button)->{
            button.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scale));
            onFieldEditorAction(passwordView);
        });
    }

    public PasswordPad(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public PasswordPad(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUI();
    }

    public void setPinVerifier(PinVerifier pinVerifier) {
        this.pinVerifier = pinVerifier;
    }

    public PinEventsListener getPinPadEventsListener() {
        return pinPadEventsListener;
    }

    public void setPinPadEventsListener(PinEventsListener pinPadEventsListener) {
        this.pinPadEventsListener = pinPadEventsListener;
    }

    @Override
    public void clearPin() {
        // Runs 100 ms later, clearing the value and reopening the keyboard. PinFailfailAuthTask
        // calls this through IClearPin after a rejection.
        passwordView.postDelayed(() -> {
            passwordView.setValue("");
            passwordView.forceShowKeyboard();
        }, 100);
    }

    private void successAuth() {
        new PinSuccessAuthTask(pinPadEventsListener).execPool();
    }

    private void failAuth() {
        // This pad is passed twice, as the IClearPin to reset and as the view to shake.
        new PinFailfailAuthTask(getContext(), pinPadEventsListener, this, this).execPool();
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
        onFieldEditorAction(passwordView);

        // Reports every action as handled, whatever actionId is.
        return true;
    }

    public void showKeyboard(){
        // Uses both the field's own call and RTKeyboard, after a 100 ms post.
        passwordView.postDelayed(() -> {
            passwordView.forceShowKeyboard();
            RTKeyboard.showKeyboard(passwordView);
        }, 100);
    }

    @Override
    public void onFieldValueChangedInteractively(Field field) {

    }

    @Override
    public void onFieldEditorAction(Field field) {
        checkPassword();
    }

    public void checkPassword(){
        // The keyboard hide is only posted, so it runs after the check below has started.
        passwordView.postDelayed(() -> {
            passwordView.forceHideKeyboard();
        }, 100);
        String passw = passwordView.getValue();
        // Empty input shows a toast and sends no listener event.
        if(passw.isEmpty()){
            App.showToast(passwordView.getContext().getString(R.string.password_is_empty));
            return;
        }
        if (pinVerifier != null) {
            if (pinVerifier.verifyPIN(passw)) {
                successAuth();
            } else {
                failAuth();
            }
        }
    }
}
