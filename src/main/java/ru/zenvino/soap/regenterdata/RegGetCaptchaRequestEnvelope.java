/*
 * Builds the SOAP request for RegGetCaptcha, which carries only the registration token.
 * createEnvelope hands the token to RequestBody.createBody, which fills a shared RegTokenRequest,
 * signs it with computeHash and places it as the RegGetCaptcha element under soap:Body. The login,
 * md5 and Token layout comes from RegTokenRequest.
 */
package ru.zenvino.soap.regenterdata;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

import ru.zenvino.soap.RegTokenRequest;

/**
 * Запрос CAPTCHA регистрации (the package and class names are swapped with reggetcaptcha)
 */
@Root(name = "soap:Envelope")
@NamespaceList({
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema-instance", prefix = "xsi"),
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema", prefix = "xsd"),
        @Namespace(reference = "http://schemas.xmlsoap.org/soap/envelope/", prefix = "soap")
})
public class RegGetCaptchaRequestEnvelope {
    @Root(name = "soap:Body")
    public static class RequestBody {
        /**
         * The shared RegTokenRequest has no root name of its own, so this annotation names the
         * element and puts it in the service namespace.
         */
        @Namespace(reference = "http://service.enum.ru")
        @Element(name = "RegGetCaptcha")
        RegTokenRequest request;

        public RegTokenRequest getRequest() {
            return request;
        }

        public void setRequest(RegTokenRequest request) {
            this.request = request;
        }

        /**
         * setToken must come before computeHash, which signs only a non-empty token.
         */
        public static RequestBody createBody(String token) {
            final RegTokenRequest request = new RegTokenRequest();
            request.setToken(token);
            request.computeHash();
            RequestBody body = new RequestBody();
            body.setRequest(request);
            return body;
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

    // The envelope goes to EnumRegistrationService.getCaptcha.
    public static RegGetCaptchaRequestEnvelope createEnvelope(String token) {
        RegGetCaptchaRequestEnvelope envelope = new RegGetCaptchaRequestEnvelope();
        envelope.setBody(RequestBody.createBody(token));
        return envelope;
    }
}
