/*
 * Builds the SOAP request that asks for the text of a push-service error code in a given locale.
 * createEnvelope hands both ints to RequestBody.createBody, which fills a Request and wraps it
 * under soap:Body, giving soap:Envelope > soap:Body > GetErrorDesc. Unlike the registration
 * envelopes, it sends no login or md5 and signs nothing, and its operation element uses a
 * namespace of its own.
 */
package ru.zenvino.soap.errors;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

/**
 * Запрос описания кода ошибки push-сервиса
 */
@Root(name = "soap:Envelope")
@NamespaceList({
        // The root declares the xsi, xsd and soap prefixes so that the soap:Envelope and soap:Body
        // names resolve.
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema-instance", prefix = "xsi"),
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema", prefix = "xsd"),
        @Namespace(reference = "http://schemas.xmlsoap.org/soap/envelope/", prefix = "soap")
})
public class GetErrorDescRequestEnvelope {
    @Root(name = "soap:Body")
    public static class RequestBody {
        /**
         * This operation namespace differs from the one the registration envelopes and the
         * SOAPAction headers of EnumRegistrationService use.
         */
        @Namespace(reference = "http://mini.zalvolia.ru/api")
        @Element(name = "GetErrorDesc")
        Request request;

        public Request getRequest() {
            return request;
        }

        public void setRequest(Request request) {
            this.request = request;
        }

        /**
         * locale is the Windows locale id, as SubscribeAppWithMeta sends it.
         */
        public static RequestBody createBody(int errorCode, int locale) {
            final Request request = new Request();
            request.setErrorCode(errorCode);
            request.setLocale(locale);
            RequestBody body = new RequestBody();
            body.setRequest(request);
            return body;
        }
    }

    // errorCode is written before locale. Both are ints, so a value that was never set goes out as
    // 0.
    @Order(elements = {"errorCode", "locale"})
    public static class Request {
        @Element(name = "errorCode")
        int errorCode;

        @Element(name = "locale")
        int locale;

        public int getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public int getLocale() {
            return locale;
        }

        public void setLocale(int locale) {
            this.locale = locale;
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

    // For example, createEnvelope(5, 7) yields a GetErrorDesc element holding errorCode 5 and
    // locale 7.
    public static GetErrorDescRequestEnvelope createEnvelope(int errorCode, int locale) {
        GetErrorDescRequestEnvelope envelope = new GetErrorDescRequestEnvelope();
        envelope.setBody(RequestBody.createBody(errorCode, locale));
        return envelope;
    }
}
