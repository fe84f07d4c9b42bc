/*
 * Runs a step-by-step registration: get a session token, solve a captcha while submitting e-mail
 * and phone, confirm the e-mail, confirm an SMS code, then open ActivationActivity. Progress lives
 * in the app-wide signup settings object. resumeSignup reads its token and three flags and starts
 * the first step not yet done. Each server exchange runs in a UIAsyncTask: onUITaskBody makes the
 * calls and stores the results in task fields, and onUITaskFinished reads them, updates the flags
 * and usually calls resumeSignup again. submitForm is the user's submit action and chooses the
 * step from which form is visible and the e-mail flag.
 */
package ru.zenvino.app.view.activation.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import eu.branebex.labs.android.robotools.ui.RTDialogs;

import ru.zenvino.App;
import ru.zenvino.R;
import ru.zenvino.app.view.activation.ActivationActivity;
import ru.zenvino.SignupRuntimeSettings;
import ru.zenvino.async.UIAsyncTask;
import ru.zenvino.base.BaseFragment;
import ru.zenvino.components.form.WMActivationCaptchaFormField;
import ru.zenvino.components.form.WMEmailFormField;
import ru.zenvino.components.form.WMFormField;
import ru.zenvino.components.form.WMNumberFormField;
import ru.zenvino.components.form.WMPhoneFormField;
import ru.zenvino.components.form.nav.FieldValidationError;
import ru.zenvino.components.form.nav.FormFieldsNavigationController;
import ru.zenvino.components.form.nav.NavigationProcessor;
import ru.zenvino.soap.EnumServiceAdapter;
import ru.zenvino.soap.regconfirmphone.RegConfirmPhoneRequestEnvelope;
import ru.zenvino.soap.regconfirmphone.RegConfirmPhoneResponseEnvelope;
import ru.zenvino.soap.reggetcaptcha.RegEnterDataRequestEnvelope;
import ru.zenvino.soap.reggetcaptcha.RegEnterDataResponseEnvelope;
import ru.zenvino.soap.reggettoken.RegGetTokenRequestEnvelope;
import ru.zenvino.soap.reggettoken.RegGetTokenResponseEnvelope;
import ru.zenvino.soap.regiscaptchasolved.RegIsCaptchaSolvedRequestEnvelope;
import ru.zenvino.soap.regiscaptchasolved.RegIsCaptchaSolvedResponseEnvelope;
import ru.zenvino.soap.regisemailconfirmed.RegIsEmailConfirmedRequestEnvelope;
import ru.zenvino.soap.regisemailconfirmed.RegIsEmailConfirmedResponseEnvelope;
import ru.zenvino.soap.regsendemailcode.RegSendEmailCodeRequestEnvelope;
import ru.zenvino.soap.regsendemailcode.RegSendEmailCodeResponseEnvelope;
import ru.zenvino.soap.regsendphonecode.RegSendPhoneCodeRequestEnvelope;
import ru.zenvino.soap.regsendphonecode.RegSendPhoneCodeResponseEnvelope;
import ru.zenvino.soap.regverifycaptcha.RegVerifyCaptchaRequestEnvelope;
import ru.zenvino.soap.regverifycaptcha.RegVerifyCaptchaResponseEnvelope;

/**
 * Начальный экран для ожидающих регистрацию
 * 
 */
public class SignupFragment extends BaseFragment implements NavigationProcessor
{

	/**
	 * Navigates only the e-mail, phone and captcha fields added in inflateUI, with this fragment
	 * as the processor that validates them and receives onFormCompleted.
	 */
	private FormFieldsNavigationController controller;
	private WMEmailFormField emailItem;
	private WMPhoneFormField phoneItem;
	/**
	 * Holds the SMS code; it is not registered with the controller, so verifySms checks it
	 * directly.
	 */
	private WMNumberFormField codeItem;
	/**
	 * The text the user types for the captcha, while captchaItem shows the captcha itself and is
	 * what refresh() reloads.
	 */
	private WMNumberFormField captchaField;
	private WMActivationCaptchaFormField captchaItem;
	private EnumServiceAdapter serviceAdapter = EnumServiceAdapter.INSTANCE;
	/**
	 * The counter is incremented before the comparison, so the activity closes on the fourth
	 * failure: after failures 1, 2 and 3 the count is 1, 2 and 3, and after the fourth it is 4 >
	 * 3.
	 */
	private static final int MAX_CUMULATIVE_ERRORS = 3;
	/**
	 * Shared by the e-mail check and SMS confirmation failures, and set back to zero each time
	 * resumeSignup runs.
	 */
	private int cumulativeErrors;

	/**
	 * Only one of these three containers is meant to be visible; submitForm uses the visibility of
	 * formSignup to tell whether the user is still on the data-entry step.
	 */
	private View formSignup;
	private View formCodeVerify;
	private View formEmailVerify;

	private SignupFragmentListener signupFragmentListener;

	public void setSignupFragmentListener(SignupFragmentListener signupFragmentListener)
	{
		this.signupFragmentListener = signupFragmentListener;
	}

	public static interface SignupFragmentListener
	{

	}

	@Override
	protected void onRecoverSavedInstanceState(Bundle savedInstanceState)
	{
	}

	@Override
	protected int getFragmentLayoutResource()
	{
		return R.layout.fragment_signup;
	}

	/**
	 * The casts rely on the layout giving these ids the matching field types; a mismatch throws
	 * ClassCastException while the UI is built.
	 */
	@Override
	protected void inflateUI(View root)
	{
		formSignup = root.findViewById(R.id.fragment_signup_form_main);
		formCodeVerify = root.findViewById(R.id.fragment_signup_form_codeconfirmation);
		formEmailVerify = root.findViewById(R.id.fragment_signup_form_emailconfirmation);

		emailItem = (WMEmailFormField)root.findViewById(R.id.fragment_signup_email);
		phoneItem = (WMPhoneFormField)root.findViewById(R.id.fragment_signup_phone);
		codeItem = (WMNumberFormField)root.findViewById(R.id.fragment_signup_code);
		captchaField = (WMNumberFormField)root.findViewById(R.id.fragment_signup_captchafield);
		captchaItem = (WMActivationCaptchaFormField)root.findViewById(R.id.fragment_signup_captcha);

		controller = new FormFieldsNavigationController();
		controller.addFields(emailItem, phoneItem, captchaField);
		controller.setProcessor(this);
	}

	/**
	 * Saved values and the resume step run before controller.start, so the form starts with any
	 * restored e-mail and phone already filled in.
	 */
	@Override
	protected void onFragmentReady()
	{
		recoverSignupSettings();
		controller.start();
	}

	/**
	 * A field is only set when its saved value is non-empty, so a blank setting leaves whatever
	 * the layout already put in the field.
	 */
	private void recoverSignupSettings()
	{
		SignupRuntimeSettings cfg = App.getInstance().getSignupSettings();
		if (!TextUtils.isEmpty(cfg.getEmail()))
		{
			emailItem.setValue(cfg.getEmail());
		}
		if (!TextUtils.isEmpty(cfg.getPhone()))
		{
			phoneItem.setValue(cfg.getPhone());
		}
		resumeSignup();
	}

	/**
	 * Steps are checked in a fixed order, and each branch is reached only when all earlier ones
	 * are done. For example, with a token, captcha solved and e-mail not verified, the e-mail wait
	 * screen is shown. With all four done, the settings are cleared and the activation screen
	 * opens as a new task while the host activity finishes.
	 */
	private void resumeSignup()
	{
		cumulativeErrors = 0;
		SignupRuntimeSettings cfg = App.getInstance().getSignupSettings();
		if (TextUtils.isEmpty(cfg.getToken()))
		{
			doReceiveNewTokenAndContinue();
		}
		else if (!cfg.isCaptchaSolved())
		{
			doDisplayCaptchaAndContinue();
		}
		else if (!cfg.isEmailVerified())
		{
			doWaitForEmailVerificationAndContinue();
		}
		else if (!cfg.isSmsVerified())
		{
			doWaitForSmsVerificationAndContinue();
		}
		else
		{
			// все шаги выполнены
			cfg.clear();
			startActivity(new Intent(getWMActivity(), ActivationActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			getWMActivity().finish();
		}

	}

	/**
	 * Shows only the e-mail confirmation container; the user then submits, and submitForm routes
	 * to doVerifyEmail because the e-mail flag is still false.
	 */
	private void doWaitForEmailVerificationAndContinue()
	{
		formCodeVerify.setVisibility(View.GONE);
		formEmailVerify.setVisibility(View.VISIBLE);
		formSignup.setVisibility(View.GONE);
	}

	/**
	 * Reuses the single code field for the SMS step by switching its title and hint to the phone
	 * texts before showing the code container.
	 */
	private void doWaitForSmsVerificationAndContinue()
	{
		codeItem.setTitle(getString(R.string.enum_signup_codeverify_phone_title));
		codeItem.setHint(getString(R.string.enum_signup_codeverify_phone_hint));

		formCodeVerify.setVisibility(View.VISIBLE);
		formEmailVerify.setVisibility(View.GONE);
		formSignup.setVisibility(View.GONE);
	}

	/**
	 * Only reloads the captcha and changes no form visibility, so the form visible at that moment
	 * stays on screen.
	 */
	private void doDisplayCaptchaAndContinue()
	{
		captchaItem.refresh();
	}

	/**
	 * Starts a fresh session. The body fetches a token and, only if that succeeds, uses it to ask
	 * whether the captcha is solved and whether the e-mail is confirmed. The finish handler stores
	 * all three and resumes, or closes the activity after showing the server error.
	 */
	private void doReceiveNewTokenAndContinue()
	{
		new UIAsyncTask(getWMActivity()){
			RegGetTokenResponseEnvelope.Result	result;
			RegIsCaptchaSolvedResponseEnvelope.Result resultCaptchaSolved;
			RegIsEmailConfirmedResponseEnvelope.Result resultEmailConfirmed;

			@Override
			protected void onUITaskPreExecute()
			{
			}

			@Override
			protected void onUITaskFinished()
			{
				// The two status results are assigned only when the token call returned code 0, so
				// they are read only inside this branch.
				if (result.getErrorCode() == 0)
				{
					App.getInstance().getSignupSettings().setToken(result.getToken());
					// A zero error code from each status query counts as done and any other code
					// as not done; for example, a nonzero captcha code leaves captcha unsolved,
					// and resumeSignup then shows the captcha.
					App.getInstance().getSignupSettings().setEmailVerified(resultEmailConfirmed.getErrorCode() == 0);
					App.getInstance().getSignupSettings()
							.setCaptchaSolved(resultCaptchaSolved.getErrorCode() == 0);
					resumeSignup();
				}
				else
				{
					getWMActivity().showError(result.getErrorMessage(), new RTDialogs.RTModalDialogResultListener() {
						@Override
						public void onDialogClosed() {
							getWMActivity().finish();
						}
					});
				}
			}

			@Override
			protected boolean onUITaskFailed(Throwable t)
			{
                // Without a token no later step can run, so a network failure here ends the
                // activity once the dialog is closed.
                getWMActivity().showError(R.string.activate_no_internet, new RTDialogs.RTModalDialogResultListener() {
                    @Override
                    public void onDialogClosed() {
                        getWMActivity().finish();
                    }
                });
                return true;
			}

			@Override
			protected void onUITaskCancelled()
			{
			
			}

			@Override
			protected void onUITaskBody() throws Exception
			{
                RegGetTokenResponseEnvelope getTokenResponseEnvelope = serviceAdapter
                        .getRegistrationService().getToken(RegGetTokenRequestEnvelope.createEnvelope());

				result = getTokenResponseEnvelope.getResult();

                if (result.getErrorCode() == 0)
                {
                    // Both queries use the token just received, not the one in the settings, which
                    // is written only later on the UI side.
                    resultCaptchaSolved = serviceAdapter
                            .getRegistrationService().isCaptchaSolved(RegIsCaptchaSolvedRequestEnvelope.createEnvelope(result.getToken())).getResult();
                    resultEmailConfirmed = serviceAdapter
                            .getRegistrationService().isEmailConfirmed(RegIsEmailConfirmedRequestEnvelope.createEnvelope(result.getToken())).getResult();
                }

            }
		}.execPool();
	}

	private void saveSignupSettings()
	{

	}

	/**
	 * Не вызываем валидацию при переходе
	 */
	@Override
	public boolean validateFieldsOnNavigation()
	{
		return false;
	}

	/**
	 * Validation runs only when the form is submitted, through validateField below.
	 */
	@Override
	public boolean validateFieldsOnSubmit()
	{
		return true;
	}

	/**
	 * Raising FieldValidationError carries the field and its message. The e-mail must be non-empty
	 * and contain '@', so "user.example" fails, and the phone and captcha only need to be
	 * non-empty.
	 */
	@Override
	public void validateField(WMFormField field, FormFieldsNavigationController controller)
	{
		if (field == emailItem && (field.isEmpty() || !field.getTextValue().contains("@")))
		{ throw new FieldValidationError(field, getString(R.string.enum_signup_missedemail)); }
		if (field == phoneItem && field.isEmpty())
		{ throw new FieldValidationError(field, getString(R.string.enum_signup_missedphone)); }
		if (field == captchaField && field.isEmpty())
		{ throw new FieldValidationError(field, getString(R.string.enum_signup_missedcaptcha)); }
	}

	@Override
	public WMFormField getNextFieldForNavigation(WMFormField currentField, FormFieldsNavigationController controller)
	{
		// Returns null for every field, so this fragment gives no custom next field.
		return null;
	}

	/**
	 * Sends the captcha answer first. Only if it is accepted are the e-mail and phone submitted,
	 * and only if that succeeds is a code requested: an e-mail code when the server reports the
	 * e-mail unconfirmed, otherwise a phone code. The result of that code request is not read.
	 */
	@Override
	public void onFormCompleted(FormFieldsNavigationController controller)
	{
		// отправляем все данные на сервер

		new UIAsyncTask(getWMActivity()){
			RegVerifyCaptchaResponseEnvelope.Result captchaResult;
			RegEnterDataResponseEnvelope.Result enterDataResult;

			@Override
			protected void onUITaskPreExecute()
			{
			
			}

			@Override
			protected void onUITaskFinished()
			{
				// The captcha result is checked first because enterDataResult stays null whenever
				// the captcha was rejected; a new captcha is loaded and the answer field is
				// focused for a retry.
				if (captchaResult.getErrorCode() != 0)
				{
					captchaItem.refresh();
					getWMActivity().showError(R.string.enum_signup_wrong_captcha, new RTDialogs.RTModalDialogResultListener() {
						@Override
						public void onDialogClosed() {
							captchaField.focusField();
						}
					});
				}
				else if (enterDataResult.getErrorCode() == 0)
				{
					App.getInstance().getSignupSettings().setCaptchaSolved(true);
					// getEmailConfirmed() nonzero marks the e-mail done, so resumeSignup goes
					// straight to the SMS step; zero leads to the e-mail wait screen.
					App.getInstance().getSignupSettings().setEmailVerified(enterDataResult.getEmailConfirmed() != 0);
					// возобновляем сценарий работы
					resumeSignup();
				}
				else
				{
					// The dialog's close does nothing, leaving the filled form in place so the
					// user can correct it and submit again.
					getWMActivity().showError(enterDataResult.getErrorMessage(), new RTDialogs.RTModalDialogResultListener() {
						@Override
						public void onDialogClosed() {
						}
					});
				}
			}

			@Override
			protected boolean onUITaskFailed(Throwable t)
			{
				// Nothing in the settings changes on a network failure, so submitting again
				// repeats the whole sequence from the captcha check.
				getWMActivity().showError(R.string.activate_no_internet, new RTDialogs.RTModalDialogResultListener() {
                    @Override
                    public void onDialogClosed() {
                    }
                });
				return true;
			}

			@Override
			protected void onUITaskCancelled()
			{
		
			}

			@Override
			protected void onUITaskBody() throws Exception
			{
				// Uses the token saved by the token step together with the typed captcha text.
				captchaResult = serviceAdapter
						.getRegistrationService()
						.verifyCaptcha(
								RegVerifyCaptchaRequestEnvelope.createEnvelope(App.getInstance().getSignupSettings().getToken(),
										captchaField.getTextValue())).getResult();

				if (captchaResult.getErrorCode() == 0)
				{
					enterDataResult = serviceAdapter
							.getRegistrationService()
							.enterData(
									RegEnterDataRequestEnvelope.createEnvelope(App.getInstance().getSignupSettings().getToken(),
											emailItem.getTextValue(), phoneItem.getTextValue())).getResult();

					if (enterDataResult.getErrorCode() == 0)
					{
						// A zero getEmailConfirmed() means the e-mail is still unconfirmed, so the
						// e-mail code goes out; otherwise the SMS code is sent, matching the step
						// resumeSignup will choose.
						if (enterDataResult.getEmailConfirmed() == 0)
						{
							serviceAdapter.getRegistrationService().sendEmailCode(
								RegSendEmailCodeRequestEnvelope.createEnvelope(App.getInstance().getSignupSettings().getToken()));
						}
						else
						{
							serviceAdapter.getRegistrationService().sendPhoneCode(
								RegSendPhoneCodeRequestEnvelope.createEnvelope(App.getInstance().getSignupSettings().getToken()));
						}
					}
				}
			}
		}.execPool();
	}

	@Override
	public void onFormFieldHintClick(WMFormField field)
	{
	}

	/**
	 * Dispatches one submit action. While the signup container is visible, the controller handles
	 * the form. Afterwards, an unverified e-mail means the e-mail check, and otherwise the SMS
	 * code is confirmed.
	 */
	public void submitForm()
	{
		if (formSignup.getVisibility() == View.VISIBLE)
		{
			controller.submit();
		}
		else if (!App.getInstance().getSignupSettings().isEmailVerified())
		{
			// проверить подтверждение e-mail и отправить код по SMS
			doVerifyEmail();
		}
		else
		{
			verifySms();
		}
	}

	/**
	 * An empty code is rejected locally with a dialog, so no server call is made until something
	 * is typed.
	 */
	private void verifySms()
	{
		if (codeItem.isEmpty())
		{
			// сообщение об ошибке
            getWMActivity().showError(R.string.sms_code_missed, new RTDialogs.RTModalDialogResultListener() {
                @Override
                public void onDialogClosed() {
                }
            });
			return;
		}
		doVerifySms();
	}

	/**
	 * Requests an e-mail code with the stored token; a zero error code sets the e-mail flag and
	 * resumes, while a server error closes the activity after the dialog.
	 */
	private void sendMailVerificationCode()
	{
		new UIAsyncTask(getWMActivity()){
			RegSendEmailCodeResponseEnvelope.Result	result;

			@Override
			protected void onUITaskPreExecute()
			{
			}

			@Override
			protected void onUITaskFinished()
			{
				if (result.getErrorCode() == 0)
				{
					App.getInstance().getSignupSettings().setEmailVerified(true);
					resumeSignup();
				}
				else
				{
					getWMActivity().showError(result.getErrorMessage(), new RTDialogs.RTModalDialogResultListener() {
						@Override
						public void onDialogClosed() {
							getWMActivity().finish();
						}
					});
				}
			}

			@Override
			protected boolean onUITaskFailed(Throwable t)
			{
				getWMActivity().showError(R.string.activate_no_internet, new RTDialogs.RTModalDialogResultListener() {
                    @Override
                    public void onDialogClosed() {
                    }
                });
                return true;
			}

			@Override
			protected void onUITaskCancelled()
			{
			}

			@Override
			protected void onUITaskBody() throws Exception
			{
				result = serviceAdapter.getRegistrationService()
						.sendEmailCode(RegSendEmailCodeRequestEnvelope.createEnvelope(App.getInstance().getSignupSettings().getToken())).getResult();
			}
		}.execPool();
	}

	/**
	 * Requests a new SMS code with the stored token; on a server error the activity closes once
	 * the dialog is dismissed, and on a network failure it stays open.
	 */
	private void sendSmsVerificationCode()
	{
		new UIAsyncTask(getWMActivity()){
			RegSendPhoneCodeResponseEnvelope.Result	result;

			@Override
			protected void onUITaskPreExecute()
			{
			}

			@Override
			protected void onUITaskFinished()
			{
				if (result.getErrorCode() == 0)
				{
					App.getInstance().getSignupSettings().setEmailVerified(true);
					resumeSignup();
				}
				else
				{
					getWMActivity().showError(result.getErrorMessage(), new RTDialogs.RTModalDialogResultListener() {
						@Override
						public void onDialogClosed() {
							getWMActivity().finish();
						}
					});
				}
			}

			@Override
			protected boolean onUITaskFailed(Throwable t)
			{
				getWMActivity().showError(R.string.activate_no_internet, new RTDialogs.RTModalDialogResultListener() {
                    @Override
                    public void onDialogClosed() {
                    }
                });
                return true;
			}

			@Override
			protected void onUITaskCancelled()
			{
			
			}

			@Override
			protected void onUITaskBody() throws Exception
			{
				result = serviceAdapter.getRegistrationService()
						.sendPhoneCode(RegSendPhoneCodeRequestEnvelope.createEnvelope(App.getInstance().getSignupSettings().getToken())).getResult();
			}
		}.execPool();
	}

	/**
	 * Confirms the typed SMS code with the stored token. On success it sets the SMS flag and,
	 * after the success message is closed, opens the activation screen and finishes the host
	 * activity.
	 */
	private void doVerifySms()
	{
		new UIAsyncTask(getWMActivity()){
			RegConfirmPhoneResponseEnvelope.Result	result;

			@Override
			protected void onUITaskPreExecute()
			{
		
			}

			@Override
			protected void onUITaskFinished()
			{
				if (result.getErrorCode() == 0)
				{
					App.getInstance().getSignupSettings().setSmsVerified(true);
					getWMActivity().showMessage(R.string.enum_signup_ok, new RTDialogs.RTModalDialogResultListener() {
						@Override
						public void onDialogClosed() {
							startActivity(new Intent(getWMActivity(), ActivationActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
							getWMActivity().finish();
						}
					});

				}
				else
				{
					getWMActivity().showError(result.getErrorMessage(), new RTDialogs.RTModalDialogResultListener() {
						@Override
						public void onDialogClosed() {
							// Each rejected code adds one to the shared counter. Because the
							// counter is reset only in resumeSignup, failures since the last
							// resume add up across attempts.
							if (++cumulativeErrors > MAX_CUMULATIVE_ERRORS)
							{
								getWMActivity().finish();
							}
						}
					});
				}
			}

			@Override
			protected boolean onUITaskFailed(Throwable t)
			{
				getWMActivity().showError(R.string.activate_no_internet, new RTDialogs.RTModalDialogResultListener() {
                    @Override
                    public void onDialogClosed() {
                    }
                });
                return true;
			}

			@Override
			protected void onUITaskCancelled()
			{
			
			}

			@Override
			protected void onUITaskBody() throws Exception
			{
				result = serviceAdapter
						.getRegistrationService()
						.confirmPhone(
								RegConfirmPhoneRequestEnvelope.createEnvelope(App.getInstance().getSignupSettings().getToken(),
										codeItem.getTextValue())).getResult();
			}
		}.execPool();
	}

	/**
	 * Asks the server whether the e-mail is confirmed and then requests the SMS code in the same
	 * body. The step advances only when both calls return code 0, which moves resumeSignup on to
	 * the SMS screen.
	 */
	private void doVerifyEmail()
	{
		new UIAsyncTask(getWMActivity()){
			RegIsEmailConfirmedResponseEnvelope.Result	result;
            RegSendPhoneCodeResponseEnvelope.Result smsres;

			@Override
			protected void onUITaskPreExecute()
			{
		
			}

			@Override
			protected void onUITaskFinished()
			{
                // When both calls fail, the e-mail error is the one shown, since that branch is
                // tested before the SMS one.
                if (result.getErrorCode() == 0 && smsres.getErrorCode() == 0)
                {
                    App.getInstance().getSignupSettings().setEmailVerified(true);
                    // возобновляем сценарий работы
                    resumeSignup();
                }
                else if (result.getErrorCode() != 0)
                {
                    getWMActivity().showError(result.getErrorMessage(), new RTDialogs.RTModalDialogResultListener() {
                        @Override
                        public void onDialogClosed() {
                            if (++cumulativeErrors > MAX_CUMULATIVE_ERRORS) {
                                getWMActivity().finish();
                            }
                        }
                    });
                }
                else
                {
                    getWMActivity().showError(smsres.getErrorMessage(), new RTDialogs.RTModalDialogResultListener() {
                        @Override
                        public void onDialogClosed() {
                            if (++cumulativeErrors > MAX_CUMULATIVE_ERRORS) {
                                getWMActivity().finish();
                            }
                        }
                    });
                }
			}

			@Override
			protected boolean onUITaskFailed(Throwable t)
			{
				getWMActivity().showError(R.string.activate_no_internet, new RTDialogs.RTModalDialogResultListener() {
                    @Override
                    public void onDialogClosed() {
                    }
                });
                return true;
			}

			@Override
			protected void onUITaskCancelled()
			{
			
			}

			@Override
			protected void onUITaskBody() throws Exception
			{
				result = serviceAdapter.getRegistrationService()
						.isEmailConfirmed(RegIsEmailConfirmedRequestEnvelope.createEnvelope(App.getInstance().getSignupSettings().getToken())).getResult();
                // This runs whatever the e-mail check returned, so an SMS code may be requested
                // even when the e-mail is not yet confirmed.
                smsres = serviceAdapter.getRegistrationService().sendPhoneCode(RegSendPhoneCodeRequestEnvelope.createEnvelope(App.getInstance().getSignupSettings().getToken())).getResult();
			}
		}.execPool();
	}

	/**
	 * With a non-empty e-mail, the field is filled and navigation starts at the code field. With
	 * null or an empty string, navigation starts at the controller's default field.
	 */
	public void start(final String email)
	{
		if (!TextUtils.isEmpty(email))
		{
			emailItem.setValue(email);
			controller.start(codeItem);
		}
		else
		{
			controller.start();
		}
	}

	public void focus()
	{
		// Both of these only delegate to the navigation controller, which is created in inflateUI,
		// so they must not be called before the UI is built.
		controller.focus();
	}

	public void stop()
	{
		controller.stop();
	}
}
