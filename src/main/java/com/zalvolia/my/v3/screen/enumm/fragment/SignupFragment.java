/*
 * Runs a multi-step signup screen whose progress lives in the app-wide SignupRuntimeSettings.
 * resumeSignup reads that state and performs the next unfinished step, and SignupPresenter answers
 * through the SignupPresenterView callbacks, several of whose success paths call resumeSignup
 * again. Three forms in one layout (main data entry, email confirmation and SMS code) are switched
 * by visibility, and onOk submits whichever one is showing. The entered email and phone are saved
 * on pause and restored on resume. During SMS verification, status checks are posted repeatedly
 * with delays, and a CountDownTimer decides when the resend button appears.
 */
package com.zalvolia.my.v3.screen.enumm.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.squareup.picasso.Picasso;
import com.zalvolia.my.components.appbar.AppBar;
import com.zalvolia.my.components.dialogs.WMDialogOption;
import com.zalvolia.my.data.model.WMCountry;
import com.zalvolia.my.v3.component.button.WMActionButton;
import com.zalvolia.my.v3.component.field.CaptchaField;
import com.zalvolia.my.v3.component.field.Field;
import com.zalvolia.my.v3.component.field.FieldListener;
import com.zalvolia.my.v3.component.field.NumericCodeField;
import com.zalvolia.my.v3.component.field.SpinnerField;
import com.zalvolia.my.v3.component.field.TextField;
import com.zalvolia.my.v3.component.field.validators.EmailValidator;
import com.zalvolia.my.v3.presenter.enm.SignupPresenter;
import com.zalvolia.my.v3.presenter.enm.SignupPresenterView;
import com.zalvolia.my.v3.screen.BaseFragment;

import eu.branebex.labs.android.robotools.net.RTNetwork;
import eu.branebex.labs.android.robotools.ui.RTDialogs;

import in.workarounds.bundler.Bundler;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import moxy.presenter.InjectPresenter;

import ru.zenvino.App;
import ru.zenvino.R;
import ru.zenvino.SignupRuntimeSettings;
import ru.zenvino.data.Report;
import ru.zenvino.data.SMSStatus;
import ru.zenvino.data.StatusId;
import ru.zenvino.soap.regenterdata.RegGetCaptchaResponseEnvelope;
import ru.zenvino.util.ErrorUtils;
import ru.beldelix.ActivityUtils;
import ru.beldelix.KeyboardHelper;

public class SignupFragment extends BaseFragment implements SignupPresenterView {

    /**
     * Dismissing the email or SMS verification error dialogs increments
     * presenter.cumulativeErrors, and the activity finishes once the count exceeds 3. Starting
     * from the 0 set by resumeSignup, that is the fourth failure in a row.
     */
    private static final int MAX_CUMULATIVE_ERRORS = 3;

    @BindView(R.id.wm_id_appbar)
    AppBar toolbar;
    @BindView(R.id.field_captcha)
    CaptchaField captcha;

    /**
     * Explicit listener set through callback(); it takes priority over the host activity in
     * getSignupFragmentListener.
     */
    private SignupFragmentListener signupFragmentListenerValue;

    @BindView(R.id.fragment_signup_form_codeconfirmation)
    View formCodeVerify;

    @BindView(R.id.fragment_signup_form_emailconfirmation)
    View formEmailVerify;

    @BindView(R.id.fragment_signup_form_main)
    View formSignup;

    @BindView(R.id.fragment_signup_code)
    NumericCodeField codeItem;

    /**
     * Fragment-local copy of the last entered email, written in onPause; getSavedEmail falls back
     * to it when the settings hold no email.
     */
    String email;

    TextField fieldEmail;
    private EmailValidator emailValidator;

    @BindView(R.id.field_phone_country)
    SpinnerField phoneCountry;

    @BindView(R.id.field_phone)
    NumericCodeField phone;

    @BindView(R.id.field_phone_header)
    View phoneTitle;

    private TextView resentHint;
    private View buttonResend;
    /**
     * Non-null only while a resend countdown runs. onSMSStatus treats null as permission to start
     * a new timer, and onFinish or an explicit cancel resets it.
     */
    private CountDownTimer countDownTimer = null;

    /**
     * Created lazily on the first phone validation from the application context, then reused.
     */
    private PhoneNumberUtil util = null;

    @InjectPresenter
    SignupPresenter presenter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Register mode is switched on only after init has wired the fields and requested the
        // phone country list.
        super.onViewCreated(view, savedInstanceState);

        SignupRuntimeSettings signupSettings = App.getInstance().getSignupSettings();

        init(view);

        signupSettings.setRegisterMode(true);
    }

    /**
     * Returns this so the call can be chained right after constructing the fragment.
     */
    public SignupFragment callback(SignupFragmentListener callback) {
        signupFragmentListenerValue = callback;
        return this;
    }

    /**
     * Resolves who receives signup events: the explicit callback first, then the host activity if
     * it implements the interface, otherwise null.
     */
    private SignupFragmentListener getSignupFragmentListener() {
        if (signupFragmentListenerValue != null)
            return signupFragmentListenerValue;

        Activity a = getActivity();

        if (a != null && (a instanceof SignupFragmentListener)) return (SignupFragmentListener) a;

        return null;
    }

    /**
     * Maps true to VISIBLE and false to GONE, so a hidden view takes no space. Null views and
     * views already in the target state are skipped.
     */
    private void setViewVisible(View view, boolean visible) {
        int newVisibility = visible ? View.VISIBLE : View.GONE;

        if (view != null && view.getVisibility() != newVisibility) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Trimmed, so surrounding spaces are neither saved in onPause nor sent to the presenter.
     */
    public String getEmail() {
        return fieldEmail.getValue().trim();
    }

    /**
     * With withCountryCode, the selected country's telephone code is prefixed without a plus sign;
     * for example, code 7 and digits 9001234567 give "79001234567". With no country selected, only
     * the digits are returned.
     */
    public String getPhone(boolean withCountryCode) {
        String phoneNumber = phone.getValue();
        if (withCountryCode) {
            WMCountry country = (WMCountry) phoneCountry.getSelectedValue();
            if (country != null) {
                phoneNumber = country.getTelephoneCode() + phoneNumber;
            }
        }
        return phoneNumber;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Lets the Bundler library inject argument values into this fragment before the layout is
        // inflated.
        Bundler.inject(this);

        View v = inflate(R.layout.v3_fragment_signup, inflater, container, true);

        return v;
    }

    /**
     * Prefers the email stored in the runtime settings and falls back to the email field only when
     * the stored value is null or empty.
     */
    private String getSavedEmail() {
        String storedEmail = App.getInstance().getSignupSettings().getEmail();

        if (storedEmail == null || storedEmail.length() == 0) {
            storedEmail = email;
        }

        return storedEmail;
    }
    /**
     * Runs on every resume. It restores the email and phone text, moves focus to the first empty
     * one of the two, and then re-enters the flow.
     */
    private void recoverSignupSettings() {
        SignupRuntimeSettings signupRuntimeSettings = App.getInstance().getSignupSettings();
        String enteredEmail = getSavedEmail();

        if (!TextUtils.isEmpty(enteredEmail))
            fieldEmail.setText(enteredEmail);

        String enteredPhone = signupRuntimeSettings.getPhone();
        if (!TextUtils.isEmpty(enteredPhone))
            phone.setValue(enteredPhone);

        View focusedView = null;

        if (TextUtils.isEmpty(enteredEmail)) {
            focusedView = fieldEmail;
        } else if (TextUtils.isEmpty(enteredPhone)) {
            focusedView = phone;
        }

        // Focus is moved only while the SMS code field is not visible, so returning to the code
        // form does not pull focus back to the main form. Exceptions from requestFocus are
        // swallowed.
        if (focusedView != null && focusedView.getVisibility() == View.VISIBLE && codeItem != null && codeItem.getVisibility() != View.VISIBLE) {
            try {
                focusedView.requestFocus();
            } catch (Throwable t) { /* nothing */ }
        }

        // resumeSignup resets the error counter and picks the form and request to show from the
        // stored progress.
        resumeSignup();
    }

    /**
     * Wires the views that are looked up by hand rather than bound: the email field and its
     * validator, the OK and resend buttons, and the captcha refresh listener. It also starts
     * loading the phone countries.
     */
    private void init(View v) {
        fieldEmail = v.findViewById(R.id.field_email);
        fieldEmail.setupDefaultProgressImages();
        fieldEmail.setTitle(R.string.enum_signup_email_title);
        fieldEmail.setHint(R.string.enum_signup_title);
        emailValidator = new EmailValidator(getString(R.string.enum_activation_missedemail2), getString(R.string.invalid_email));
        fieldEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(getText(R.string.enum_activation_email_hint1));
        ssb.append(' ');
        ssb.append(getText(R.string.enum_activation_email_hint2));

        WMActionButton btnSend = v.findViewById(R.id.btnSend);
        btnSend.setTitle(R.string.ok);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOk();
            }
        });

        // The resend button sits inside the code-verification form, so it is looked up there
        // rather than in the whole view.
        View btnResend = formCodeVerify.findViewById(R.id.pvc_btn_resend);
        btnResend.setOnClickListener(v1 -> resendSMS());

        phone.setHint(R.string.enter_phone);
        initPhoneCountry();

        captcha.setCaptchaFieldListener(() -> {
            // When there is no network, a captcha refresh only shows an offline message and sends
            // no request.
            if (!RTNetwork.INSTANCE.isConnected()) {
                showMessage(R.string.wm_core_offline_notice);
                return;
            }

            presenter.refreshCaptcha();
        });
    }

    /**
     * Does nothing without an ssCode in the settings. Polling is switched off until onResend turns
     * it back on, so delayed status checks that fire while the resend is pending send nothing.
     */
    private void resendSMS() {
        SignupRuntimeSettings runtimeSettings = App.getInstance().getSignupSettings();

        if (TextUtils.isEmpty(runtimeSettings.ssCode)) {
            return;
        }

        checkStatusEnabled = false;
        presenter.resendSMS(runtimeSettings.ssCode);
    }

    /**
     * Sets up the country spinner and requests the country list behind a progress dialog;
     * onPhoneCountriesLoaded hides the dialog and fills the spinner.
     */
    private void initPhoneCountry() {
        phoneCountry.setFilterable(true);
        phoneCountry.setSpinnerSelectorTitle(R.string.select_country);
        phoneCountry.addFieldListener(new FieldListener() {
            @Override
            public void onFieldValueChangedInteractively(Field field) {
                // After a country is picked, the phone field is activated only if an email has
                // already been typed.
                if (!TextUtils.isEmpty(fieldEmail.getValue())) {
                    phone.activateUserInput();
                }
            }

            @Override
            public void onFieldEditorAction(Field field) {

            }
        });
        // The keyboard is hidden before the selector opens, and phone input is reactivated if the
        // selector is cancelled.
        phoneCountry.setCallback(new SpinnerField.Callback() {
            @Override
            public void onSpinnerSelectorCancelled() {
                phone.activateUserInput();
            }

            @Override
            public void onBeforeSpinnerSelectorUp() {
                KeyboardHelper.hideSoftKeyboard(phone);
            }
        });

        showProgressDialog(false);
        presenter.loadPhoneCountries();
    }

    @Override
    public void onResume() {
        super.onResume();
        recoverSignupSettings();
    }

    /**
     * Stores the trimmed email and the phone digits without the country code in the runtime
     * settings, so recoverSignupSettings can put them back on the next resume.
     */
    @Override
    public void onPause() {
        String enteredEmail = getEmail();
        SignupRuntimeSettings signupRuntimeSettings = App.getInstance().getSignupSettings();
        if (enteredEmail != null) {
            signupRuntimeSettings.setEmail(enteredEmail);
            this.email = enteredEmail;
        }

        String enteredPhone = getPhone(false);
        if (enteredPhone != null) signupRuntimeSettings.setPhone(enteredPhone);

        super.onPause();
    }

    /**
     * Short-circuits in the order email, phone, captcha, so only the first failing field shows its
     * error.
     */
    private boolean validateSignupFields() {
        return isEmailValid() && isPhoneValid() && isCaptchaValid();
    }

    /**
     * An empty phone shows an error and reactivates the field 100 ms later. Otherwise the number
     * is prefixed with "+" and the country code and parsed by libphonenumber, and a number judged
     * invalid fails. An exception thrown while parsing is ignored, and the phone then counts as
     * valid.
     */
    private boolean isPhoneValid() {
        if (phone.isEmpty()) {
            showError(R.string.enum_signup_missedphone, () -> {
                try {
                    phone.postDelayed(() -> phone.activateUserInput(), 100L);
                } catch (Throwable t) { /* nothing to do */ }
            });
            return false;
        }
        try {
            if (null == util) {
                util = PhoneNumberUtil.createInstance(phone.getContext().getApplicationContext());
            }

            String fullPhone = "+" + getPhone(true);
            Phonenumber.PhoneNumber phoneNumber = util.parse(fullPhone, null);
            if (!util.isValidNumber(phoneNumber)) {
                showError(getString(R.string.phone_number_error_format), null);
                return false;
            }
        } catch (Throwable throwable) {
            /* nothing to do */
        }
        return true;
    }

    private boolean isCaptchaValid() {
        if (captcha.isEmpty()) {
            showError(R.string.enum_signup_missedcaptcha, () -> {
                try {
                    captcha.postDelayed(() -> captcha.activateUserInput(), 100L);
                } catch (Throwable t) { /* nothing to do */ }
            });
            return false;
        }
        return true;
    }

    /**
     * On a failed email check, a TextWatcher is added only once (it is kept in postErrorWatcher);
     * it clears the field's error on the next edit. Input focus then returns to the field.
     */
    private boolean isEmailValid() {
        if (!fieldEmail.validateWith(emailValidator)) {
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
                        if (fieldEmail.getError() != null)
                            fieldEmail.setError(null);
                    }
                };
                fieldEmail.addTextChangedListener(postErrorWatcher);
            }
            fieldEmail.activateUserInput();
            return false;
        }
        return true;
    }

    @Override
    public void onGetToken() {
        resumeSignup();
    }

    @Override
    public void onGetTokenUnknownError() {

    }

    @Override
    public void onGetTokenError(Throwable throwable) {
        showError(throwable);
    }

    @Override
    public void onGetCaptchaError(Throwable throwable) {
        // Only stops the refresh indicator; no error is shown when the captcha fails to load.
        captcha.stopRefreshing(null);
    }

    @Override
    public void onVerifySmsError(Throwable throwable) {
        showError(throwable);
    }

    /**
     * Handles the status with hideProgress set to true, which enables the too-many-requests check.
     * onResend then turns polling back on with two forced checks.
     */
    @Override
    public void onResendSms(SMSStatus smsStatus) {
        onSMSStatus(smsStatus, true);
        onResend();
    }

    /**
     * Polling continues after a failed status check: a non-forced check is scheduled 2 s later,
     * and a toast appears if the device is offline.
     */
    @Override
    public void onCheckSmsStatusError(Throwable throwable) {
        if (!RTNetwork.INSTANCE.isConnected()) {
            showToast(R.string.wm_core_offline_notice);
        }
        checkStatusDelayed(2000L, false);
    }

    /**
     * A failed resend still turns polling back on and schedules a forced check after 1 s, then
     * shows the error.
     */
    @Override
    public void onResendSmsError(Throwable throwable) {
        onResend();
        checkStatusDelayed(1000L, true);
        showError(getString(R.string.resend_error_text), null);
    }

    /**
     * Undoes the pause set in resendSMS and makes the next two non-forced status checks forced
     * (see checkSMSCodeStatus).
     */
    private void onResend() {
        forceAddTime = 2;
        checkStatusEnabled = true;
    }

    @Override
    public void onVerifyEmailError(Throwable throwable) {
        showError(throwable);
    }

    @Override
    public void onEnterDataError(int code, String message) {
        showError(getString(R.string.error_with_code, code), getMessage(code, message), () -> {
        });
    }

    @Override
    public void onEnterDataError(Throwable throwable) {
        showError(throwable);
    }

    @Override
    public void onEnterDataSuccess() {
        resumeSignup();
    }

    @Override
    public void onOperationSendEmailCodeError(int i, String s) {
        showError(getString(R.string.error_with_code, i), getMessage(i, s), () -> {
        });
    }

    @Override
    public void onOnOperationSendPhoneCodeError(int i, int i1, String s) {
        String title = getString(R.string.error_with_code, i);
        if (i1 != 0) {
            title += " (" + i1 + ")";
        }
        showError(title, getMessage(i, s), () -> {
        });

    }

    @Override
    public void onVerifyEmailError(int i, int i1, String s) {
        String title = getString(R.string.error_with_code, i);
        if (i1 != 0) {
            title += " (" + i1 + ")";
        }
        showError(title, getMessage(i, s), () -> {
            presenter.cumulativeErrors++;
            if (presenter.cumulativeErrors > MAX_CUMULATIVE_ERRORS) {
                getActivity().finish();
            }
        });
    }

    @Override
    public void onVerifyEmailSuccess() {
        resumeSignup();
    }

    @Override
    public void onGetCaptcha(RegGetCaptchaResponseEnvelope.Result captchaResponse) {
        if (captcha != null) {
            String captchaImageUrl = null;
            captcha.stopRefreshing(null);
            if (captchaResponse != null) {
                captchaImageUrl = captchaResponse.getCaptchaUrl();
            }
            if (captchaImageUrl != null) {
                Context context = captcha.getContext();
                if (context == null) {
                    context = App.getContext();
                }

                ImageView captchaImage = captcha.getCaptchaImage();
                if (captchaImage != null) {
                    Picasso picasso = Picasso.with(context);
                    picasso.invalidate(captchaImageUrl);
                    picasso.load(captchaImageUrl).fit().into(captchaImage);
                }
            }
        }
    }

    @Override
    public void onCheckCaptchaError(int i, String s) {
        if (i != 0) {

            if (getActivity() == null) {
                return;
            }

            captcha.onRefreshClick();
            showError(R.string.enum_signup_wrong_captcha, () -> {
                captcha.activateUserInput();
            });
        }
    }

    @Override
    public void onGetTokenError(int code, String message) {
        if (message == null) {
            message = ErrorUtils.getUnknownError(code);
        }

        showError(App.getContext().getString(R.string.error_with_code, code), message, () -> getActivity().finish());
    }

    @Override
    public void onPhoneCountriesLoaded(List<WMCountry> phoneCountries) {
        hideProgressDialog();

        List countries = new ArrayList<>();
        WMCountry russia = null;
        for (WMCountry country : phoneCountries) {
            if (russia == null) {
                if (country.getTelephoneCode() == 7) {
                    String ru = country.getNameRus();
                    if (ru != null && ru.toLowerCase().contains(getString(R.string.ros_short_word_ru))) {
                        russia = country;
                    }
                }
            }
            String name = String.format("%s (+%s)", country.getLocalizedName(), country.getTelephoneCode());
            WMDialogOption countryOption = new WMDialogOption(0, name);
            countries.add(countryOption.tag(country));
        }
        phoneCountry.setValueItems(countries);
        phoneCountry.setSelectedValue(russia == null ? countries.get(0) : russia);
    }

    /**
     * Resets the error counter, then performs the first unfinished step in the order token,
     * captcha, email verification, SMS verification. When all steps are done, it clears the
     * settings, starts the activation activity with FLAG_ACTIVITY_NEW_TASK and finishes the
     * current activity.
     */
    private void resumeSignup() {
        presenter.cumulativeErrors = 0;

        SignupRuntimeSettings signupRuntimeSettings = App.getInstance().getSignupSettings();

        if (TextUtils.isEmpty(signupRuntimeSettings.getToken())) {
            doReceiveNewTokenAndContinue();
        } else if (!signupRuntimeSettings.isCaptchaSolved()) {
            doDisplayCaptchaAndContinue();
        } else if (!signupRuntimeSettings.isEmailVerified()) {
            doWaitForEmailVerificationAndContinue();
        } else if (!signupRuntimeSettings.isSmsVerified()) {
            doWaitForSmsVerificationAndContinue(signupRuntimeSettings);
        } else {
            signupRuntimeSettings.clear();
            Activity activity = getActivity();
            if (activity != null) {
                activity.startActivity(Bundler.enumActivationActivity().intent(activity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                activity.finish();
            }
        }
    }

    /**
     * Shows the refresh indicator and triggers the captcha's refresh click.
     */
    private void doDisplayCaptchaAndContinue() {
        captcha.startRefreshing();
        captcha.onRefreshClick();
    }

    private void doReceiveNewTokenAndContinue() {
        presenter.getToken();
    }

    /**
     * Only switches forms; the email confirmation form stays visible until an email verification
     * callback calls resumeSignup again.
     */
    private void doWaitForEmailVerificationAndContinue() {
        formCodeVerify.setVisibility(View.GONE);
        formEmailVerify.setVisibility(View.VISIBLE);
        formSignup.setVisibility(View.GONE);
    }

    /**
     * Sets the code field up for smsSettings.codeLength digits; for example, 6 gives a hint with
     * the plural "digits" form for 6 and a 6-character limit. It then shows only the code form and
     * starts a forced status check.
     */
    private void doWaitForSmsVerificationAndContinue(SignupRuntimeSettings smsSettings) {
        hideProgressOnRequestCode();
        View llCodeVerify = formCodeVerify;
        View llEmailVerify = formEmailVerify;
        View llSignup = formSignup;
        NumericCodeField phoneCodeItem = codeItem;
        Resources res = phoneCodeItem.getResources();

        phoneCodeItem.setTitle(res.getString(R.string.enum_signup_codeverify_phone_title));
        int codeLen = smsSettings.codeLength;
        phoneCodeItem.setHint(res.getString(
                R.string.enum_signup_codeverify_phone_hint,
                res.getQuantityString(R.plurals.digits_p, codeLen, codeLen)
        ));

        final MaterialEditText editField = phoneCodeItem.getEditField();
        editField.setMaxCharacters(codeLen);
        editField.setInputType(InputType.TYPE_CLASS_NUMBER);
        llCodeVerify.setVisibility(View.VISIBLE);
        llEmailVerify.setVisibility(View.GONE);
        llSignup.setVisibility(View.GONE);


        // The status rows are hidden only before the first status report and while no countdown
        // runs, so a later resume does not blank rows that are already filled.
        if (countDownTimer == null && bFirstCheckSMSStatus) {
            showStatusViews(false);
        }

        checkSMSCodeStatus(smsSettings, true);
    }

    private void showStatusViews(boolean visible) {
        int[] ids = {
                R.id.sms_status_header,
                R.id.sms_status_state_title,
                R.id.instruction,
                R.id.sms_status_state_text,
                R.id.sms_state_text_divider,
                R.id.sms_status_sending_date_title,
                R.id.sms_status_sending_date,
                R.id.sms_sending_date_divider,
                R.id.sms_status_attempts_title,
                R.id.sms_status_attempts_count,
                R.id.sms_attempts_count_divider,
                R.id.resent_hint,
                R.id.pvc_btn_resend,
        };

        for (int id : ids) {
            setViewVisible(formCodeVerify.findViewById(id), visible);
        }
    }

    // number of upcoming status checks that are forced after a resend
    private int forceAddTime = 0;
    /**
     * Cleared by resendSMS and set by onResend. While it is false, checkSMSCodeStatus sends
     * nothing, which also drops delayed checks that fire in between.
     */
    private boolean checkStatusEnabled = true;
    /**
     * Sends nothing without an ssCode. A non-forced call is upgraded to forced while forceAddTime
     * is positive: after onResend sets it to 2, the next two non-forced checks become forced and
     * the third stays non-forced.
     */
    void checkSMSCodeStatus(SignupRuntimeSettings smsSettings, boolean forceCheck) {

        if (!TextUtils.isEmpty(smsSettings.ssCode) && checkStatusEnabled) {
            if (!forceCheck && forceAddTime > 0) {
                forceAddTime--;
                forceCheck = true;
            }

            presenter.checkSMSCodeStatus(smsSettings.ssCode, forceCheck);
        }
    }

    /**
     * Returns true in every case; the outcome arrives later through onVerifyEmailSuccess or an
     * error callback.
     */
    private boolean doVerifyEmail() {
        presenter.verifyEmail(getEmail());
        return true;
    }

    /**
     * Rejects an empty code and, when the field has a character limit, a code of any other length
     * (for example 5 digits against a limit of 6). Only a code that passes both checks is sent to
     * the presenter.
     */
    private boolean verifySms() {
        String clientCode;

        if (codeItem.isEmpty()) {

            showError(R.string.sms_code_missed, () -> {
                try {
                    codeItem.postDelayed(() -> codeItem.activateUserInput(), 100L);
                } catch (Throwable t) { /* nothing to do */ }
            });
            return false;
        }

        clientCode = codeItem.getValue();
        int maxCharacters = codeItem.getEditField().getMaxCharacters();
        if (maxCharacters > 0 && clientCode.length() != maxCharacters) {
            showError(getString(R.string.sms_code_len_error, maxCharacters), null);
            return false;
        }

        presenter.verifySms(clientCode);
        return true;
    }

    private TextWatcher postErrorWatcher = null;

    /**
     * Supplies the unknown-error text for the code when no message was received.
     */
    private String getMessage(int i, String s) {

        if (s == null) {
            return ErrorUtils.getUnknownError(i);
        }

        return s;
    }

    @Override
    public void onVerifySmsError(int code, String message) {
        showError(App.getContext().getString(R.string.error_with_code, code), getMessage(code, message), () -> {
            presenter.cumulativeErrors++;
            if (presenter.cumulativeErrors > MAX_CUMULATIVE_ERRORS) {
                getActivity().finish();
            }
        });
    }

    @Override
    public void onVerifySmsSuccess() {
        showMessage(R.string.enum_signup_ok, () -> {
            Activity activity = getActivity();
            if (activity != null) {
                activity.startActivity(Bundler.enumActivationActivity().intent(activity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                activity.finish();
            }
        });
    }

    @Override
    public void onDestroyView() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        super.onDestroyView();
    }

    /**
     * Null yields an empty span. API 24 and later use the legacy parsing mode; older versions use
     * the one-argument call.
     */
    public static android.text.Spanned fromHtml(String html) {

        if (html == null) {
            return new SpannableString("");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }

    @Override
    public void onCheckSmsStatus(SMSStatus smsStatus) {
        onSMSStatus(smsStatus, false);
    }

    /**
     * True until the first status that carries a report arrives; it gates hiding the status rows
     * in doWaitForSmsVerificationAndContinue.
     */
    private boolean bFirstCheckSMSStatus = true;

    /**
     * Shows a status report in the code form and schedules the next poll. A null status or report
     * hides the status rows and schedules nothing. hideProgress is true only for resend results,
     * and then status id 4 hides the rows, asks whether to restart the app and stops polling.
     */
    private void onSMSStatus(SMSStatus smsStatus, boolean hideProgress) {
        if (smsStatus == null) {
            showStatusViews(false);
            return;
        }


        View llCodeVerify = formCodeVerify;
        if (llCodeVerify != null) {
            Report report = smsStatus.getReport();

            if (report == null) {
                showStatusViews(false);
                return;
            }

            if (bFirstCheckSMSStatus) {
                bFirstCheckSMSStatus = false;
                hideProgressOnRequestCode();
            }

            if (hideProgress) {
                Integer statusIdVal = report.getStatusId();
                if (statusIdVal != null && statusIdVal == 4) {
                    showStatusViews(false);
                    showQuestion(R.string.enum_activation_too_many_sms_requests, new RTDialogs.RTYesNoDialogResultListener() {
                        @Override
                        public void onYes() {
                            ActivityUtils.restartApplication(llCodeVerify.getContext());
                        }

                        @Override
                        public void onNo() {

                        }
                    });
                    return;
                }
            }

            // Everything below, including scheduling the next poll, runs only when the report has
            // status text.
            String statusText = report.getStatusText();

            if (!TextUtils.isEmpty(statusText)) {
                setViewVisible(llCodeVerify.findViewById(R.id.sms_status_header), true);
                TextView statusMessageText = (TextView) llCodeVerify.findViewById(R.id.sms_status_state_text);
                statusMessageText.setText(statusText);
                String instructionText = report.getStatusInstruction();
                TextView instructionTextView = (TextView) llCodeVerify.findViewById(R.id.instruction);
                if (TextUtils.isEmpty(instructionText)) {
                    setViewVisible(instructionTextView, false);
                } else {
                    // Instruction HTML is shown with clickable links; the row is hidden when the
                    // instruction is missing or renders to empty text.
                    Spanned spannedText = fromHtml(instructionText);

                    if (TextUtils.isEmpty(spannedText)) {
                        setViewVisible(instructionTextView, false);
                    } else {
                        setViewVisible(instructionTextView, true);
                        instructionTextView.setText(spannedText);
                        instructionTextView.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                }
                int[] idArr = {R.id.sms_status_state_title,
                        R.id.sms_status_state_text,
                        R.id.sms_state_text_divider,};

                for (int id : idArr) {
                    setViewVisible(llCodeVerify.findViewById(id), true);
                }

                Date lastSendDate = report.getLastSendDate();
                if (lastSendDate != null) {
                    // Day.month.year, then 24-hour time, formatted with the device's default
                    // locale.
                    SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy, HH:mm");
                    TextView tv = (TextView) llCodeVerify.findViewById(R.id.sms_status_sending_date);
                    tv.setText(formatter.format(lastSendDate));

                    int[] idArr2 = {
                            R.id.sms_status_sending_date_title,
                            R.id.sms_status_sending_date,
                            R.id.sms_sending_date_divider};

                    for (int id : idArr2) {
                        setViewVisible(llCodeVerify.findViewById(id), true);
                    }
                }

                int sendCount = report.getSendingAttemptsCount();
                // Zero attempts are still shown; a negative count leaves these rows unchanged.
                if (sendCount >= 0) {
                    int[] idArr3 = {
                            R.id.sms_status_attempts_title,
                            R.id.sms_status_attempts_count,
                            R.id.sms_attempts_count_divider};
                    TextView tv = (TextView) llCodeVerify.findViewById(R.id.sms_status_attempts_count);
                    tv.setText(Integer.toString(sendCount));

                    for (int id : idArr3) {
                        setViewVisible(llCodeVerify.findViewById(id), true);
                    }

                }

                boolean finalState = report.getFinalState();

                // The resend hint and button are looked up once and cached for the timer
                // callbacks.
                if (resentHint == null) {
                    resentHint = llCodeVerify.findViewById(R.id.resent_hint);
                }
                if (buttonResend == null) {
                    buttonResend = llCodeVerify.findViewById(R.id.pvc_btn_resend);
                }

                // While the state is not final and more than 1 second remains, the hint is shown
                // and a countdown starts if none is running. With 1 second or less, or no value,
                // the resend button appears at once. In the final state, both are hidden and any
                // countdown is cancelled.
                if (!finalState) {
                    Integer untilResendableSeconds = report.getUntilResendableSeconds();
                    if (untilResendableSeconds != null && untilResendableSeconds > 1) {
                        if (countDownTimer == null) {
                            setSMSWaitingText(untilResendableSeconds);
                            runCountDownTimer(untilResendableSeconds);
                        }
                        setViewVisible(resentHint, true);
                        setViewVisible(buttonResend, false);
                    } else {
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                        setViewVisible(resentHint, false);
                        setViewVisible(buttonResend, true);
                    }
                } else {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                    setViewVisible(resentHint, false);
                    setViewVisible(buttonResend, false);
                }

                // Polling continues only until the state is final. The next check runs after 2 s,
                // or after 1 s and forced while the SMS is buffered or sending; otherwise the
                // force flag is taken from hideProgress. A missing or unrecognised id is treated
                // as StatusId.unknown.
                if (!finalState) {//show status until final state
                    Integer statusIdVal = report.getStatusId();

                    int smsStatusId = statusIdVal != null ? statusIdVal : StatusId.unknown.getValue();

                    int statusId = StatusId.Companion.fromInt(smsStatusId, StatusId.unknown).getValue();
                    long delayMs = 2000;
                    boolean force = hideProgress;
                    if (statusId == StatusId.buffered.getValue() ||
                            statusId == StatusId.sending.getValue()) {
                        force = true;
                        delayMs = 1000;
                    }

                    checkStatusDelayed(delayMs, force);

                }
            }
        }
    }

    /**
     * Posts the check to the toolbar's message queue, so it runs on the main thread after delayMs.
     * With no toolbar, nothing is scheduled. The settings are read again when the check runs.
     */
    private void checkStatusDelayed(long delayMs, boolean forceCheck) {
        if (toolbar == null) {
            return;
        }
        toolbar.postDelayed(() -> checkSMSCodeStatus(App.getInstance().getSignupSettings(), forceCheck), delayMs);
    }

    private void runCountDownTimer(Integer untilResendableSeconds) {
        // Ticks once a second over the given span; for example, 30 seconds gives a 30000 ms timer.
        // Each tick shows the remaining whole seconds. A tick that rounds down to 0, and onFinish,
        // both swap the hint for the resend button. onFinish also clears the field, so a later
        // status report can start a new timer.
        countDownTimer = new CountDownTimer(untilResendableSeconds * 1000L, 1000L) {
            public void onTick(long millisUntilFinished) {
                int remainingSec = (int) (millisUntilFinished / 1000);
                if (remainingSec > 0) {
                    setSMSWaitingText(remainingSec);
                } else {
                    setViewVisible(resentHint, false);
                    setViewVisible(buttonResend, true);
                }
            }

            public void onFinish() {
                setViewVisible(resentHint, false);
                setViewVisible(buttonResend, true);
                countDownTimer = null;
            }
        };

        countDownTimer.start();
    }

    /**
     * Builds the prefix followed by the plural seconds text, so the unit agrees with the count.
     */
    private void setSMSWaitingText(int remainingSec) {
        if (resentHint == null) {
            return;
        }

        Context ctx = resentHint.getContext();
        Resources res = ctx.getResources();
        resentHint.setText(res.getString(R.string.sms_wait_label_prefix) + " " +
                res.getQuantityString(R.plurals.seconds_p, remainingSec, remainingSec));
    }

    /**
     * On the main form, it validates and then submits the captcha, email and phone with country
     * code. Otherwise it submits the SMS code once the email is verified, or requests email
     * verification again. The result tells whether a request was sent.
     */
    boolean onOk() {
        if (formSignup.getVisibility() == View.VISIBLE) {
            if (!validateSignupFields()) return false;
            presenter.enterData(captcha.getValue(), getEmail(), getPhone(true));
            return true;
        } else {
            if (App.getInstance().getSignupSettings().isEmailVerified()) return verifySms();
            else return doVerifyEmail();
        }
    }

    /**
     * Contract for hosts that want signup events; the receiver is resolved through
     * getSignupFragmentListener.
     */
    public interface SignupFragmentListener {
        public void onSignup();
    }

    private void hideProgressOnRequestCode() {

    }
}
