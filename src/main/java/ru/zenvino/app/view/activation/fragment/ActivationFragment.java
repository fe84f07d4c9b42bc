/*
 * Runs an activation form with an email field and a numeric code field. The fragment wires both
 * fields into a FormFieldsNavigationController and acts as that controller's processor, so it
 * decides validation and what happens when the form completes. The send button and submitForm both
 * call controller.submit(); a valid form is passed to the listener's onActivate. Taps on a field's
 * hint go to signup or code recovery. inflateUI assigns the views and controller that every later
 * method dereferences, so it must run before onFragmentReady, start, focus, stop, setCode or the
 * getters.
 */
package ru.zenvino.app.view.activation.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import ru.zenvino.App;
import ru.zenvino.R;
import ru.zenvino.SignupRuntimeSettings;
import ru.zenvino.base.BaseFragment;
import ru.zenvino.components.form.WMEmailFormField;
import ru.zenvino.components.form.WMFormField;
import ru.zenvino.components.form.WMNumberFormField;
import ru.zenvino.components.form.nav.FieldValidationError;
import ru.zenvino.components.form.nav.FormFieldsNavigationController;
import ru.zenvino.components.form.nav.NavigationProcessor;

public class ActivationFragment extends BaseFragment implements NavigationProcessor {

    public interface ActivationFragmentListener {
        void onActivate(String email, String code);

        void onRecoverCode(String email);

        void onSignup();
    }


    /**
     * May stay null; every callback site checks it first, so events are silently dropped until a
     * listener is set.
     */
    private ActivationFragmentListener activationFragmentListener;

    public void setActivationFragmentListener(ActivationFragmentListener activationFragmentListener) {
        this.activationFragmentListener = activationFragmentListener;
    }



    private WMEmailFormField emailItem;
    private WMNumberFormField codeItem;
    private View btnSend;
    private FormFieldsNavigationController controller;

    public String getEmail() {
        return emailItem.getTextValue();
    }

    public String getCode() {
        return codeItem.getTextValue();
    }


    @Override
    protected void onRecoverSavedInstanceState(Bundle savedInstanceState) {

    }

    @Override
    protected int getFragmentLayoutResource() {
        return R.layout.fragment_activation;
    }

    @Override
    protected void inflateUI(View root) {
        emailItem = (WMEmailFormField) root.findViewById(R.id.fragment_activation_email);
        codeItem = (WMNumberFormField) root.findViewById(R.id.fragment_activation_code);
        btnSend = root.findViewById(R.id.btnSend);

        emailItem.setMultiLineHint(true);


        controller = new FormFieldsNavigationController();
        controller.addFields(emailItem, codeItem);
        controller.setProcessor(this);


        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                controller.submit();
            }
        });
    }

    @Override
    protected void onFragmentReady() {

        SignupRuntimeSettings cfg = App.getInstance().getSignupSettings();
        // The email is prefilled from app-wide signup settings only when non-empty, so an empty
        // setting leaves whatever the field already holds.
        if (!TextUtils.isEmpty(cfg.getEmail())) {
            emailItem.setValue(cfg.getEmail());
        }

        controller.start();

    }


    @Override
    public boolean validateFieldsOnNavigation() {
        // Moving between fields performs no validation; only submit does, as the next method
        // enables.
        return false;
    }

    @Override
    public boolean validateFieldsOnSubmit() {
        return true;
    }

    @Override
    public void validateField(WMFormField field, FormFieldsNavigationController controller) {
        // A failed check is reported by throwing, not by returning. The email check is minimal:
        // "a@" passes, while "" or "abc" fail with the missed-email message.
        if (field == emailItem && (field.isEmpty() || (!field.getTextValue().contains("@")))) {
            throw new FieldValidationError(field, getString(R.string.enum_activation_missedemail));
        }

        if (field == codeItem && field.isEmpty()) {
            throw new FieldValidationError(field, getString(R.string.enum_activation_missedcode));
        }

    }

    @Override
    public WMFormField getNextFieldForNavigation(WMFormField currentField, FormFieldsNavigationController controller) {
        // Returns null for every field, so this processor supplies no custom next field.
        return null;
    }

    @Override
    public void onFormCompleted(FormFieldsNavigationController controller) {
        if (activationFragmentListener != null) {
            activationFragmentListener.onActivate(getEmail(), getCode());
        }
    }




    @Override
    public void onFormFieldHintClick(WMFormField field) {
        // The email hint leads to signup; the code hint requests recovery using the current email
        // text, which has not been validated and may be empty.
        if (field == emailItem && activationFragmentListener != null) {
            activationFragmentListener.onSignup();
        }
        if(field == codeItem && activationFragmentListener != null) {
            activationFragmentListener.onRecoverCode(emailItem.getTextValue());
        }
    }

    /**
     * Same path as the send button: validation on submit, then onFormCompleted if every field
     * passes.
     */
    public void submitForm() {
        controller.submit();
    }

    /**
     * Fills the code field only; nothing is submitted until submitForm or the send button.
     */
    public void setCode(String code) {
        codeItem.setValue(code);
    }

    public void start(String email) {
        // With a known email, focus goes straight to the code field
        if (!TextUtils.isEmpty(email)) {
            emailItem.setValue(email);
            controller.start(codeItem);
        } else {
            // Without an email, the controller starts from its own default field.
            controller.start();
        }

    }

    public void focus() {
        controller.focus();
    }

    public void stop() {
        controller.stop();
    }
}
