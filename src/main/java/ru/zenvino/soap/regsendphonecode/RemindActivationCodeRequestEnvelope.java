/*
 * Builds the SOAP request for the RemindActivationCode operation from a user's email.
 * createEnvelope passes the email to RequestBody.createBody, which trims it through setEmail,
 * computes login and md5 from the trimmed value and wraps the Request. The annotations nest the
 * request as RemindActivationCode inside soap:Body inside soap:Envelope, with xsi, xsd and soap
 * declared on the root. Unlike RegEnterData and RegVerifyCaptcha, the email rather than a
 * registration token enters the hash.
 */
package ru.zenvino.soap.regsendphonecode;

import android.text.TextUtils;

import eu.branebex.labs.android.robotools.compat.v1.crypt.RTCryptUtil;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

import ru.zenvino.soap.EnumApiKeys;

/**
 * Запрос повторной отправки кода активации
 */
@Root(name = "soap:Envelope")
@NamespaceList({
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema-instance", prefix = "xsi"),
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema", prefix = "xsd"),
        @Namespace(reference = "http://schemas.xmlsoap.org/soap/envelope/", prefix = "soap")
})
public class RemindActivationCodeRequestEnvelope {
    @Root(name = "soap:Body")
    public static class RequestBody {
        /**
         * The namespace has no prefix, so it is declared as the default namespace on the
         * RemindActivationCode element.
         */
        @Namespace(reference = "http://service.enum.ru")
        @Element(name = "RemindActivationCode")
        Request request;

        public Request getRequest() {
            return request;
        }

        public void setRequest(Request request) {
            this.request = request;
        }

        /**
         * The email must be non-null, because the setter trims it.
         */
        public static RequestBody createBody(String email) {
            final Request request = new Request();
            request.setEmail(email);
            request.computeHash();
            RequestBody body = new RequestBody();
            body.setRequest(request);
            return body;
        }
    }

    // The credentials are written before UserEmail.
    @Order(elements = {"login", "md5", "UserEmail"})
    public static class Request {
        @Element(name = "login")
        String login;

        @Element(name = "md5")
        String md5;

        @Element(name = "UserEmail")
        String email;

        public String getEmail() {
            return email;
        }

        // Trimmed like the e-mail and activation code of GetAppData.
        public void setEmail(String email) {
            this.email = email.trim();
        }

        // login and md5 stay null while the email is empty. The hash joins the API login, the
        // email and the API password with colons.
        void computeHash() {
            if (!TextUtils.isEmpty(email)) {
                this.login = EnumApiKeys.ENUM_API_LOGIN;
                this.md5 = RTCryptUtil.md5(EnumApiKeys.ENUM_API_LOGIN + ":" + email + ":" + EnumApiKeys.ENUM_API_PASSWORD);
            }
        }
    }

    @Element(name = "soap:Body")
    private RequestBody body;

    public RequestBody getBody() {
        return body;
    }

    public void setBody(RequestBody body) {
        this.body = body;
    }

    public static RemindActivationCodeRequestEnvelope createEnvelope(String email) {
        RemindActivationCodeRequestEnvelope envelope = new RemindActivationCodeRequestEnvelope();
        envelope.setBody(RequestBody.createBody(email));
        return envelope;
    }
}
