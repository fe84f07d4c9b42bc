/*
 * Builds the SOAP request for the RegGetToken operation, which carries only the API credentials.
 * createEnvelope calls RequestBody.createBody, which creates a Request, fills its login and md5
 * through computeHash and wraps it. The annotations then nest it as RegGetToken inside soap:Body
 * inside soap:Envelope, and the root declares the xsi, xsd and soap prefixes.
 */
package ru.zenvino.soap.reggettoken;

import eu.branebex.labs.android.robotools.compat.v1.crypt.RTCryptUtil;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

import ru.zenvino.soap.EnumApiKeys;

/**
 * Запрос токена регистрации
 */
@Root(name = "soap:Envelope")
@NamespaceList({
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema-instance", prefix = "xsi"),
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema", prefix = "xsd"),
        @Namespace(reference = "http://schemas.xmlsoap.org/soap/envelope/", prefix = "soap")
})
public class RegGetTokenRequestEnvelope {
    @Root(name = "soap:Body")
    public static class RequestBody {
        /**
         * The namespace has no prefix, so it is declared as the default namespace on the
         * RegGetToken element.
         */
        @Namespace(reference = "http://service.enum.ru")
        @Element(name = "RegGetToken")
        Request request;

        public Request getRequest() {
            return request;
        }

        public void setRequest(Request request) {
            this.request = request;
        }

        public static RequestBody createBody() {
            final Request request = new Request();
            // The hash reads no per-call input, so it can be computed at once, and every call
            // produces the same login and md5.
            request.computeHash();
            RequestBody body = new RequestBody();
            body.setRequest(request);
            return body;
        }
    }

    // login is written before md5.
    @Order(elements = {"login", "md5"})
    public static class Request {
        @Element(name = "login")
        String login;

        @Element(name = "md5")
        String md5;

        // The request carries no value of its own, so the hash joins only the API login and the
        // API password with a colon.
        void computeHash() {
            this.login = EnumApiKeys.ENUM_API_LOGIN;
            this.md5 = RTCryptUtil.md5(EnumApiKeys.ENUM_API_LOGIN + ":" + EnumApiKeys.ENUM_API_PASSWORD);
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

    public static RegGetTokenRequestEnvelope createEnvelope() {
        RegGetTokenRequestEnvelope envelope = new RegGetTokenRequestEnvelope();
        envelope.setBody(RequestBody.createBody());
        return envelope;
    }
}
