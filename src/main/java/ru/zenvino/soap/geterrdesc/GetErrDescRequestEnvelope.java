/*
 * Builds the signed SOAP request for GetErrDesc, which asks the registration service to describe
 * an error code. createEnvelope passes the code to RequestBody.createBody, which sets it, calls
 * computeHash and wraps the Request as the GetErrDesc element under soap:Body. The code is an int,
 * so a signature is always computed, even for zero or negative codes: code 0 signs the string
 * login:0:password.
 */
package ru.zenvino.soap.geterrdesc;

import android.text.TextUtils;

import eu.branebex.labs.android.robotools.compat.v1.crypt.RTCryptUtil;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

import ru.zenvino.soap.EnumApiKeys;

/**
 * Запрос описания кода ошибки
 */
@Root(name = "soap:Envelope")
@NamespaceList({
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema-instance", prefix = "xsi"),
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema", prefix = "xsd"),
        @Namespace(reference = "http://schemas.xmlsoap.org/soap/envelope/", prefix = "soap")
})
public class GetErrDescRequestEnvelope {
    @Root(name = "soap:Body")
    public static class RequestBody {
        @Namespace(reference = "http://service.enum.ru")
        @Element(name = "GetErrDesc")
        Request request;

        public Request getRequest() {
            return request;
        }

        public void setRequest(Request request) {
            this.request = request;
        }

        /**
         * computeHash must follow setCode because it reads the code field; in the reverse order,
         * md5 would sign the default 0.
         */
        public static RequestBody createBody(int code) {
            final Request request = new Request();
            request.setCode(code);
            request.computeHash();
            RequestBody body = new RequestBody();
            body.setRequest(request);
            return body;
        }
    }

    // In the GetErrDesc element, login and md5 are written before ErrCode.
    @Order(elements = {"login", "md5", "ErrCode"})
    public static class Request {
        @Element(name = "login")
        String login;

        @Element(name = "md5")
        String md5;

        @Element(name = "ErrCode")
        int code;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        // The hash joins the API login, the error code and the API password with colons.
        void computeHash() {
            // Unlike the token-based requests, there is no empty check, because an int code always
            // has a value; a negative code enters the hashed string with its minus sign.
            this.login = EnumApiKeys.ENUM_API_LOGIN;
            this.md5 = RTCryptUtil.md5(EnumApiKeys.ENUM_API_LOGIN + ":" + code + ":" + EnumApiKeys.ENUM_API_PASSWORD);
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

    // The envelope fits either getErrDesc overload of EnumRegistrationService, the blocking one or
    // the one with a Callback.
    public static GetErrDescRequestEnvelope createEnvelope(int code) {
        GetErrDescRequestEnvelope envelope = new GetErrDescRequestEnvelope();
        envelope.setBody(RequestBody.createBody(code));
        return envelope;
    }
}
