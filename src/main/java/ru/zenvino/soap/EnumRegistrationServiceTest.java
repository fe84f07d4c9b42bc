package ru.zenvino.soap;

import retrofit.Callback;
import retrofit.http.Body;

import ru.zenvino.soap.autoresponse.AutoResponseRequestEnvelope;
import ru.zenvino.soap.autoresponse.AutoResponseResponseEnvelope;
import ru.zenvino.soap.getappdata.GetAppDataRequestEnvelope;
import ru.zenvino.soap.getappdata.GetAppDataResponseEnvelope;
import ru.zenvino.soap.geterrdesc.GetErrDescRequestEnvelope;
import ru.zenvino.soap.geterrdesc.GetErrDescResponseEnvelope;
import ru.zenvino.soap.isrecycleneeded.IsRecycleNeededRequestEnvelope;
import ru.zenvino.soap.isrecycleneeded.IsRecycleNeededResponseEnvelope;
import ru.zenvino.soap.regconfirmphone.RegConfirmPhoneRequestEnvelope;
import ru.zenvino.soap.regconfirmphone.RegConfirmPhoneResponseEnvelope;
import ru.zenvino.soap.regenterdata.RegGetCaptchaRequestEnvelope;
import ru.zenvino.soap.regenterdata.RegGetCaptchaResponseEnvelope;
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
import ru.zenvino.soap.regsendphonecode.RemindActivationCodeRequestEnvelope;
import ru.zenvino.soap.regsendphonecode.RemindActivationCodeResponseEnvelope;
import ru.zenvino.soap.regverifycaptcha.RegVerifyCaptchaRequestEnvelope;
import ru.zenvino.soap.regverifycaptcha.RegVerifyCaptchaResponseEnvelope;

/**
 * Имитация работы регистрации Енум
 */

public 	class EnumRegistrationServiceTest implements EnumRegistrationService{


    /**
     * Callback variants do nothing. cb is never called, so a caller waiting on it never receives
     * success or failure.
     */
    @Override
    public void getErrDesc(@Body GetErrDescRequestEnvelope getErrDescRequestEnvelope, Callback<GetErrDescResponseEnvelope> cb) {

    }

    /**
     * Получение описания кода ошибки
     *
     * @param requestEnvelope запрос
     * @return ответ
     */
    @Override
    public GetErrDescResponseEnvelope getErrDesc(@Body GetErrDescRequestEnvelope requestEnvelope) {
        // Every synchronous method here returns null and ignores its envelope, so any argument,
        // including null, is accepted. Code run against this class must handle a missing response.
        return null;
    }

    /**
     * Объявление намерения регистрации
     *
     * @param getCaptchaRequestEnvelope запрос
     * @return ответ
     */
    @Override
    public RegGetCaptchaResponseEnvelope getCaptcha(@Body RegGetCaptchaRequestEnvelope getCaptchaRequestEnvelope) {
        // Same as the rest: no request is made and the result is always null.
        return null;
    }

    /**
     * Получение данных приложения
     *
     * @param requestEnvelope запрос
     * @return ответ
     */
    @Override
    public GetAppDataResponseEnvelope getAppData(@Body GetAppDataRequestEnvelope requestEnvelope) {
        return null;
    }

    /**
     * Получение признака решения CAPTCHA
     *
     * @param isCaptchaSolvedRequestEnvelope запрос
     * @return ответ
     */
    @Override
    public RegIsCaptchaSolvedResponseEnvelope isCaptchaSolved(@Body RegIsCaptchaSolvedRequestEnvelope isCaptchaSolvedRequestEnvelope) {
        return null;
    }

    /**
     * Передача на проверку решения CAPTCHA
     *
     * @param verifyCaptchaRequestEnvelope запрос
     * @return ответ
     */
    @Override
    public RegVerifyCaptchaResponseEnvelope verifyCaptcha(@Body RegVerifyCaptchaRequestEnvelope verifyCaptchaRequestEnvelope) {
        return null;
    }

    /**
     * Получение данных регистрации
     *
     * @param getTokenRequestEnvelope запрос
     * @return ответ
     */
    @Override
    public RegGetTokenResponseEnvelope getToken(@Body RegGetTokenRequestEnvelope getTokenRequestEnvelope) {
        // Unlike the callback overload below, this form returns at once. The result is still null.
        return null;
    }

    /**
     * Получение данных регистрации
     *
     * @param getTokenRequestEnvelope запрос
     * @param cb                      коллбек
     */
    @Override
    public void getToken(@Body RegGetTokenRequestEnvelope getTokenRequestEnvelope, Callback<RegGetTokenResponseEnvelope> cb) {

    }


    /**
     * Предоставление в регистрацию данных пользователя
     *
     * @param enterDataRequestEnvelope запрос
     * @return ответ
     */
    @Override
    public RegEnterDataResponseEnvelope enterData(@Body RegEnterDataRequestEnvelope enterDataRequestEnvelope) {
        return null;
    }

    /**
     * Передача в регистрацию кода активации телефона
     *
     * @param confirmPhoneRequestEnvelope запрос
     * @return ответ
     */
    @Override
    public RegConfirmPhoneResponseEnvelope confirmPhone(@Body RegConfirmPhoneRequestEnvelope confirmPhoneRequestEnvelope) {
        return null;
    }

    /**
     * Регистрация отправки пользователю кода активации email
     *
     * @param sendEmailCodeRequestEnvelope запрос
     * @return ответ
     */
    @Override
    public RegSendEmailCodeResponseEnvelope sendEmailCode(@Body RegSendEmailCodeRequestEnvelope sendEmailCodeRequestEnvelope) {
        return null;
    }

    /**
     * Запрос о том, подтверждён ли email
     *
     * @param isEmailConfirmedRequestEnvelope запрос
     * @return ответ
     */
    @Override
    public RegIsEmailConfirmedResponseEnvelope isEmailConfirmed(@Body RegIsEmailConfirmedRequestEnvelope isEmailConfirmedRequestEnvelope) {
        return null;
    }

    /**
     * Регистрация отправки пользователю кода активации телефона
     *
     * @param sendPhoneCodeRequestEnvelope запрос
     * @return ответ
     */
    @Override
    public RegSendPhoneCodeResponseEnvelope sendPhoneCode(@Body RegSendPhoneCodeRequestEnvelope sendPhoneCodeRequestEnvelope) {
        return null;
    }

    /**
     * Автоответ
     *
     * @param autoResponseRequestEnvelope запрос
     * @return ответ
     */
    @Override
    public AutoResponseResponseEnvelope AutoResponse(AutoResponseRequestEnvelope autoResponseRequestEnvelope) {
        return null;
    }

    /**
     * Follows the same rule as the other methods: the envelope is ignored and null is returned.
     */
    @Override
    public RemindActivationCodeResponseEnvelope remindActivationCode(@Body RemindActivationCodeRequestEnvelope remindActivationCodeRequestEnvelope) {
        return null;
    }

    /**
     * Получение признака необходимости recycle
     *
     * @param isRecycleNeededRequestEnvelope запрос
     * @return ответ
     */
    @Override
    public IsRecycleNeededResponseEnvelope isRecycleNeeded(@Body IsRecycleNeededRequestEnvelope isRecycleNeededRequestEnvelope) {
        return null;
    }
}
