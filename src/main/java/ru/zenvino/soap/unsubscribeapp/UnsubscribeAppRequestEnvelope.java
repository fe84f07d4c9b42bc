/*
 * Builds the SOAP request that removes an account's push token, which Simple XML writes as an
 * Envelope whose Body wraps an UnsubscribeApp element holding userId and then pushServiceUserId.
 * createEnvelope assembles it in one step: it fills a Request, wraps it in a RequestBody and sets
 * that body on a new envelope.
 */
package ru.zenvino.soap.unsubscribeapp;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

/**
 * Запрос отписки от push-уведомлений
 */
@Root(name = "soap:Envelope")
@NamespaceList({
        // Declared on the root, so the literal soap: prefix in the Envelope and Body element names
        // matches the xmlns:soap declaration written here.
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema-instance", prefix = "xsi"),
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema", prefix = "xsd"),
        @Namespace(reference = "http://schemas.xmlsoap.org/soap/envelope/", prefix = "soap")
})
public class UnsubscribeAppRequestEnvelope {
    @Root(name = "soap:Body")
    public static class RequestBody {
        /**
         * This namespace has no prefix, so it is written as the default namespace on
         * UnsubscribeApp, and userId and pushServiceUserId inherit it.
         */
        @Namespace(reference = "http://mini.zalvolia.ru/api")
        @Element(name = "UnsubscribeApp")
        Request request;

        public Request getRequest() {
            return request;
        }

        public void setRequest(Request request) {
            this.request = request;
        }

        /**
         * userId is the account email and pushServiceUserId the push token, as in
         * SubscribeAppWithMeta.
         */
        public static RequestBody createBody(String userId, String gcmToken) {
            // Neither argument is checked; a null leaves its field null, and Simple XML refuses to
            // write a required element whose value is null.
            final Request request = new Request();
            request.setUserId(userId);
            request.setGcmToken(gcmToken);
            RequestBody body = new RequestBody();
            body.setRequest(request);
            return body;
        }
    }

    // The order lists XML element names, not Java field names, so the gcmToken field appears here
    // as pushServiceUserId.
    @Order(elements = {"userId", "pushServiceUserId"})
    public static class Request {
        @Element(name = "userId")
        String userId;

        // The Java field is gcmToken, but the element written is pushServiceUserId; renaming the
        // field leaves the request unchanged, while renaming the element changes it.
        @Element(name = "pushServiceUserId")
        String gcmToken;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getGcmToken() {
            return gcmToken;
        }

        public void setGcmToken(String gcmToken) {
            this.gcmToken = gcmToken;
        }
    }

    // Uses the same literal soap: prefix as the RequestBody root, so that prefix resolves through
    // the declarations on the envelope.
    @Element(name = "soap:Body")
    private RequestBody body;

    public RequestBody getBody() {
        return body;
    }

    public void setBody(RequestBody body) {
        this.body = body;
    }

    // Example: createEnvelope(email, token) produces Envelope, then Body, then UnsubscribeApp with
    // userId set to email and pushServiceUserId set to token.
    public static UnsubscribeAppRequestEnvelope createEnvelope(String userId, String gcmToken) {
        UnsubscribeAppRequestEnvelope envelope = new UnsubscribeAppRequestEnvelope();
        envelope.setBody(RequestBody.createBody(userId, gcmToken));
        return envelope;
    }
}
