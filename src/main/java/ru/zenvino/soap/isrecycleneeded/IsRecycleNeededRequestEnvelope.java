package ru.zenvino.soap.isrecycleneeded;

import android.text.TextUtils;

import eu.branebex.labs.android.robotools.compat.v1.crypt.RTCryptUtil;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

import ru.zenvino.soap.EnumApiKeys;

/**
 * Запрос признака необходимости recycle
 */
@Root(name = "soap:Envelope")
@NamespaceList({
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema-instance", prefix = "xsi"),
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema", prefix = "xsd"),
        @Namespace(reference = "http://schemas.xmlsoap.org/soap/envelope/", prefix = "soap")
})
public class IsRecycleNeededRequestEnvelope {
    @Root(name = "soap:Body")
    public static class RequestBody {
        @Namespace(reference = "http://service.enum.ru")
        @Element(name = "IsRecycleNeeded")
        Request request;

        public Request getRequest() {
            return request;
        }

        public void setRequest(Request request) {
            this.request = request;
        }

        /**
         * Both arguments must be non-null, because the setters trim them.
         */
        public static RequestBody createBody(String email, String activationCode) {
            final Request request = new Request();
            request.setEmail(email);
            request.setActivationCode(activationCode);
            request.computeHash();
            RequestBody body = new RequestBody();
            body.setRequest(request);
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

        // Trimmed like the e-mail and activation code of GetAppData.
        public void setEmail(String email) {
            this.email = email.trim();
        }

        public String getActivationCode() {
            return activationCode;
        }

        // Trimmed like the e-mail and activation code of GetAppData.
        public void setActivationCode(String activationCode) {
            this.activationCode = activationCode.trim();
        }

        // Same shape and hash as GetAppData: login and md5 stay null while the activation code is
        // null or empty; the hash joins the API login, the activation code and the API password
        // with colons, and the email is not part of it.
        void computeHash() {
            if (!TextUtils.isEmpty(activationCode)) {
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

    public static IsRecycleNeededRequestEnvelope createEnvelope(String email, String activationCode) {
        IsRecycleNeededRequestEnvelope envelope = new IsRecycleNeededRequestEnvelope();
        envelope.setBody(RequestBody.createBody(email, activationCode));
        return envelope;
    }
}
