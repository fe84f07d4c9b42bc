package ru.zenvino.soap.regiscaptchasolved;

import android.text.TextUtils;

import eu.branebex.labs.android.robotools.compat.v1.crypt.RTCryptUtil;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

import ru.zenvino.soap.EnumApiKeys;

/**
 * Запрос признака решения CAPTCHA
 */
@Root(name = "soap:Envelope")
@NamespaceList({
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema-instance", prefix = "xsi"),
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema", prefix = "xsd"),
        @Namespace(reference = "http://schemas.xmlsoap.org/soap/envelope/", prefix = "soap")
})
public class RegIsCaptchaSolvedRequestEnvelope {
    @Root(name = "soap:Body")
    public static class RequestBody {
        @Namespace(reference = "http://service.enum.ru")
        @Element(name = "RegIsCaptchaSolved")
        Request request;

        public Request getRequest() {
            return request;
        }

        public void setRequest(Request request) {
            this.request = request;
        }

        public static RequestBody createBody(String token) {
            final Request request = new Request();
            request.setToken(token);
            request.computeHash();
            RequestBody body = new RequestBody();
            body.setRequest(request);
            return body;
        }
    }

    @Order(elements = {"login", "md5", "Token"})
    public static class Request {
        @Element(name = "login")
        String login;

        @Element(name = "md5")
        String md5;

        @Element(name = "Token")
        String token;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        // login and md5 stay null while the token is null or empty. The hash joins the API
        // login, the registration token and the API password with colons.
        void computeHash() {
            if (!TextUtils.isEmpty(token)) {
                this.login = EnumApiKeys.ENUM_API_LOGIN;
                this.md5 = RTCryptUtil.md5(EnumApiKeys.ENUM_API_LOGIN + ":" + token + ":" + EnumApiKeys.ENUM_API_PASSWORD);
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

    public static RegIsCaptchaSolvedRequestEnvelope createEnvelope(String token) {
        RegIsCaptchaSolvedRequestEnvelope envelope = new RegIsCaptchaSolvedRequestEnvelope();
        envelope.setBody(RequestBody.createBody(token));
        return envelope;
    }
}
