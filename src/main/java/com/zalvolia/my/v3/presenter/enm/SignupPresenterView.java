/*
 * Declares the callbacks a signup presenter sends to its screen: token, captcha, SMS and email
 * verification, entered-data results and loaded phone countries, several of them with both a
 * Throwable form and a code-and-message form.
 */
package com.zalvolia.my.v3.presenter.enm;

import com.zalvolia.my.data.model.WMCountry;

import java.util.List;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

import ru.zenvino.data.SMSStatus;
import ru.zenvino.soap.regenterdata.RegGetCaptchaResponseEnvelope;

/**
 * This class-level strategy covers every method here, so the view state queues each callback under
 * AddToEndSingleStrategy and keeps only the newest call of each command class.
 */
@StateStrategyType(value = AddToEndSingleStrategy.class)
public interface SignupPresenterView extends MvpView{
    void onGetToken();
    void onGetTokenError(Throwable err);
    void onGetTokenError(int code, String message);
    void onGetTokenUnknownError();
    void onGetCaptcha(RegGetCaptchaResponseEnvelope.Result result);
    void onGetCaptchaError(Throwable err);
    void onVerifySmsError(Throwable throwable);
    void onCheckSmsStatus(SMSStatus status);
    void onResendSms(SMSStatus status);
    void onCheckSmsStatusError(Throwable throwable);
    void onResendSmsError(Throwable throwable);
    void onVerifySmsError(int code, String message);
    void onVerifySmsSuccess();
    void onVerifyEmailError(Throwable throwable);
    void onVerifyEmailError(int code, int smsstatus, String message);
    void onEnterDataError(int code, String message);
    void onEnterDataError(Throwable throwable);
    void onEnterDataSuccess();
    void onOperationSendEmailCodeError(int level, String message);
    void onOnOperationSendPhoneCodeError(int level, int code, String message);
    void onVerifyEmailSuccess();
    void onPhoneCountriesLoaded(List<WMCountry> result);
    void onCheckCaptchaError(int errorCode, String errorMessage);
}
