package ru.zenvino.soap;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Headers;
import retrofit.http.POST;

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
 * SOAP 1.1 сервис регистрации Енум (base URL: configuration.enumApi).
 *
 * The sources name neither the path nor the SOAPAction values; they are derived here. Each
 * SOAPAction is the namespace the request envelopes put their operation element in
 * (http://service.enum.ru), a slash and that element's name, e.g. http://service.enum.ru/GetAppData.
 * Every operation is posted to the one plain path of the service, named after its endpoint
 * ("enum" in EnumServiceAdapter).
 *
 * The element names of the envelopes are derived the same way where GetAppData and
 * IsRecycleNeeded do not show them: the operation element carries login and md5 (as GetAppData
 * does) and its own values; the response is XxxResponse holding the XxxResult code and any
 * further values as lower-camel elements.
 */
public interface EnumRegistrationService {

    String NAMESPACE = "http://service.enum.ru";

    String PATH = "/enum";

    String CONTENT_TYPE = "Content-Type: text/xml; charset=utf-8";

    /**
     * Получение описания кода ошибки (асинхронно)
     */
    @POST(PATH)
    @Headers({"SOAPAction: \"" + NAMESPACE + "/GetErrDesc\"", CONTENT_TYPE})
    void getErrDesc(@Body GetErrDescRequestEnvelope getErrDescRequestEnvelope, Callback<GetErrDescResponseEnvelope> cb);

    /**
     * Получение описания кода ошибки
     */
    @POST(PATH)
    @Headers({"SOAPAction: \"" + NAMESPACE + "/GetErrDesc\"", CONTENT_TYPE})
    GetErrDescResponseEnvelope getErrDesc(@Body GetErrDescRequestEnvelope requestEnvelope);

    /**
     * Объявление намерения регистрации
     */
    @POST(PATH)
    @Headers({"SOAPAction: \"" + NAMESPACE + "/RegGetCaptcha\"", CONTENT_TYPE})
    RegGetCaptchaResponseEnvelope getCaptcha(@Body RegGetCaptchaRequestEnvelope getCaptchaRequestEnvelope);

    /**
     * Получение данных приложения
     */
    @POST(PATH)
    @Headers({"SOAPAction: \"" + NAMESPACE + "/GetAppData\"", CONTENT_TYPE})
    GetAppDataResponseEnvelope getAppData(@Body GetAppDataRequestEnvelope requestEnvelope);

    /**
     * Получение признака решения CAPTCHA
     */
    @POST(PATH)
    @Headers({"SOAPAction: \"" + NAMESPACE + "/RegIsCaptchaSolved\"", CONTENT_TYPE})
    RegIsCaptchaSolvedResponseEnvelope isCaptchaSolved(@Body RegIsCaptchaSolvedRequestEnvelope isCaptchaSolvedRequestEnvelope);

    /**
     * Передача на проверку решения CAPTCHA
     */
    @POST(PATH)
    @Headers({"SOAPAction: \"" + NAMESPACE + "/RegVerifyCaptcha\"", CONTENT_TYPE})
    RegVerifyCaptchaResponseEnvelope verifyCaptcha(@Body RegVerifyCaptchaRequestEnvelope verifyCaptchaRequestEnvelope);

    /**
     * Получение данных регистрации
     */
    @POST(PATH)
    @Headers({"SOAPAction: \"" + NAMESPACE + "/RegGetToken\"", CONTENT_TYPE})
    RegGetTokenResponseEnvelope getToken(@Body RegGetTokenRequestEnvelope getTokenRequestEnvelope);

    /**
     * Получение данных регистрации (асинхронно)
     */
    @POST(PATH)
    @Headers({"SOAPAction: \"" + NAMESPACE + "/RegGetToken\"", CONTENT_TYPE})
    void getToken(@Body RegGetTokenRequestEnvelope getTokenRequestEnvelope, Callback<RegGetTokenResponseEnvelope> cb);

    /**
     * Предоставление в регистрацию данных пользователя
     */
    @POST(PATH)
    @Headers({"SOAPAction: \"" + NAMESPACE + "/RegEnterData\"", CONTENT_TYPE})
    RegEnterDataResponseEnvelope enterData(@Body RegEnterDataRequestEnvelope enterDataRequestEnvelope);

    /**
     * Передача в регистрацию кода активации телефона
     */
    @POST(PATH)
    @Headers({"SOAPAction: \"" + NAMESPACE + "/RegConfirmPhone\"", CONTENT_TYPE})
    RegConfirmPhoneResponseEnvelope confirmPhone(@Body RegConfirmPhoneRequestEnvelope confirmPhoneRequestEnvelope);

    /**
     * Регистрация отправки пользователю кода активации email
     */
    @POST(PATH)
    @Headers({"SOAPAction: \"" + NAMESPACE + "/RegSendEmailCode\"", CONTENT_TYPE})
    RegSendEmailCodeResponseEnvelope sendEmailCode(@Body RegSendEmailCodeRequestEnvelope sendEmailCodeRequestEnvelope);

    /**
     * Запрос о том, подтверждён ли email
     */
    @POST(PATH)
    @Headers({"SOAPAction: \"" + NAMESPACE + "/RegIsEmailConfirmed\"", CONTENT_TYPE})
    RegIsEmailConfirmedResponseEnvelope isEmailConfirmed(@Body RegIsEmailConfirmedRequestEnvelope isEmailConfirmedRequestEnvelope);

    /**
     * Регистрация отправки пользователю кода активации телефона
     */
    @POST(PATH)
    @Headers({"SOAPAction: \"" + NAMESPACE + "/RegSendPhoneCode\"", CONTENT_TYPE})
    RegSendPhoneCodeResponseEnvelope sendPhoneCode(@Body RegSendPhoneCodeRequestEnvelope sendPhoneCodeRequestEnvelope);

    /**
     * Автоответ
     */
    @POST(PATH)
    @Headers({"SOAPAction: \"" + NAMESPACE + "/AutoResponse\"", CONTENT_TYPE})
    AutoResponseResponseEnvelope AutoResponse(@Body AutoResponseRequestEnvelope autoResponseRequestEnvelope);

    /**
     * Повторная отправка кода активации
     */
    @POST(PATH)
    @Headers({"SOAPAction: \"" + NAMESPACE + "/RemindActivationCode\"", CONTENT_TYPE})
    RemindActivationCodeResponseEnvelope remindActivationCode(@Body RemindActivationCodeRequestEnvelope remindActivationCodeRequestEnvelope);

    /**
     * Получение признака необходимости recycle
     */
    @POST(PATH)
    @Headers({"SOAPAction: \"" + NAMESPACE + "/IsRecycleNeeded\"", CONTENT_TYPE})
    IsRecycleNeededResponseEnvelope isRecycleNeeded(@Body IsRecycleNeededRequestEnvelope isRecycleNeededRequestEnvelope);
}
