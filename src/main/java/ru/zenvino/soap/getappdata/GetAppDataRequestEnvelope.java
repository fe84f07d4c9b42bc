/*
 * Builds the SOAP request for the GetAppData call, which Simple XML writes as soap:Envelope, then
 * soap:Body, then a GetAppData element holding login, md5, UserEmail and UserActCode in that
 * order. createEnvelope is the entry point: it asks RequestBody.createBody for a Request, and the
 * Request setters trim their input and recompute the credential fields on every call. login and
 * md5 are filled only once both email and activation code are non-empty, so a Request built any
 * other way can serialize with them null.
 */
package ru.zenvino.soap.getappdata;

import android.text.TextUtils;

import eu.branebex.labs.android.robotools.compat.v1.crypt.RTCryptUtil;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

import ru.zenvino.soap.EnumApiKeys;

/**
 * Запрос данных с сервиса
 */
@Root(name = "soap:Envelope")
@NamespaceList({
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema-instance", prefix = "xsi"),
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema", prefix = "xsd"),
        @Namespace(reference = "http://schemas.xmlsoap.org/soap/envelope/", prefix = "soap")
})
public class GetAppDataRequestEnvelope {
    @Root(name = "soap:Body")
    public static class RequestBody {
        @Namespace(reference = "http://service.enum.ru")
        @Element(name = "GetAppData")
        Request request;

        public Request getRequest() {
            return request;
        }

        public void setRequest(Request request) {
            this.request = request;
        }

        /**
         * The email is set before the code, so the credential fields appear on the second setter
         * call, when both values are present.
         */
        public static RequestBody createBody(String email, String activationCode) {
            final Request activateRequest = new Request();
            activateRequest.setEmail(email);
            activateRequest.setActivationCode(activationCode);
            RequestBody body = new RequestBody();
            body.setRequest(activateRequest);
            return body;
        }
    }

    @Order(elements = {"login", "md5", "UserEmail", "UserActCode"})
    public static class Request {
        @Element(name = "login")
        String login;

        @Element(name = "md5")
        String md5;

        @Element(name = "UserEmail")
        String email;

        @Element(name = "UserActCode")
        String activationCode;

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            // Trimming happens here, so a null email throws NullPointerException.
            this.email = email.trim();

            computeHash();
        }

        public String getActivationCode() {
            return activationCode;
        }

        public void setActivationCode(String activationCode) {
            this.activationCode = activationCode.trim();

            computeHash();
        }

        // While either trimmed value is empty, login and md5 keep their earlier values, which are
        // null on a new Request. The digest input joins the API login, the activation code and the
        // API password with colons; the email is not part of it.
        private void computeHash() {
            if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(activationCode)) {
                this.login = EnumApiKeys.ENUM_API_LOGIN;
                this.md5 = RTCryptUtil.md5(EnumApiKeys.ENUM_API_LOGIN + ":" + activationCode + ":" + EnumApiKeys.ENUM_API_PASSWORD);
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

    public static GetAppDataRequestEnvelope createEnvelope(String email, String activationCode) {
        GetAppDataRequestEnvelope envelope = new GetAppDataRequestEnvelope();
        envelope.setBody(RequestBody.createBody(email, activationCode));
        return envelope;
    }
}
