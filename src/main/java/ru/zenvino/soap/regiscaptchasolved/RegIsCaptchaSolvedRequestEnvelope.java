/*
 * Builds the SOAP request that asks the RegIsCaptchaSolved operation about a registration token.
 * createEnvelope hands the token to RequestBody.createBody, which sets it on a RegTokenRequest,
 * calls computeHash and wraps the result. The annotations place the request as RegIsCaptchaSolved
 * inside soap:Body inside soap:Envelope. The request's fields and hashing live in RegTokenRequest,
 * which the other token-only requests also use.
 */
package ru.zenvino.soap.regiscaptchasolved;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

import ru.zenvino.soap.RegTokenRequest;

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
        /**
         * The namespace has no prefix, so it is declared as the default namespace on the
         * RegIsCaptchaSolved element.
         */
        @Namespace(reference = "http://service.enum.ru")
        @Element(name = "RegIsCaptchaSolved")
        RegTokenRequest request;

        public RegTokenRequest getRequest() {
            return request;
        }

        public void setRequest(RegTokenRequest request) {
            this.request = request;
        }

        public static RequestBody createBody(String token) {
            final RegTokenRequest request = new RegTokenRequest();
            request.setToken(token);
            // The hash is computed once, after the token is set. Changing the token later through
            // the body's request does not recompute it.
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

    public static RegIsCaptchaSolvedRequestEnvelope createEnvelope(String token) {
        RegIsCaptchaSolvedRequestEnvelope envelope = new RegIsCaptchaSolvedRequestEnvelope();
        envelope.setBody(RequestBody.createBody(token));
        return envelope;
    }
}
