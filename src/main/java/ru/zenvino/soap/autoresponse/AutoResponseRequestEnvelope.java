/*
 * Builds the SOAP request for the AutoResponse operation of the registration service.
 * createEnvelope passes its five values to RequestBody.createBody, which fills a Request, signs it
 * with computeHash and wraps it as the AutoResponse element under soap:Body. Simple XML then
 * writes the tree as soap:Envelope > soap:Body > AutoResponse. The signature must be computed
 * after setResponse, because computeHash reads the response field; calling it earlier leaves login
 * and md5 null.
 */
package ru.zenvino.soap.autoresponse;

import android.text.TextUtils;

import eu.branebex.labs.android.robotools.compat.v1.crypt.RTCryptUtil;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

import ru.zenvino.soap.EnumApiKeys;

/**
 * Автоответ: передача кода ответа на запрос
 */
@Root(name = "soap:Envelope")
@NamespaceList({
        // The xsi, xsd and soap prefixes are declared on the root so that the soap: names of the
        // Envelope and Body elements resolve to the SOAP 1.1 envelope namespace.
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema-instance", prefix = "xsi"),
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema", prefix = "xsd"),
        @Namespace(reference = "http://schemas.xmlsoap.org/soap/envelope/", prefix = "soap")
})
public class AutoResponseRequestEnvelope {
    @Root(name = "soap:Body")
    public static class RequestBody {
        /**
         * This namespace is declared without a prefix, so the AutoResponse element sets it as the
         * default and its child elements are written in it.
         */
        @Namespace(reference = "http://service.enum.ru")
        @Element(name = "AutoResponse")
        Request request;

        public Request getRequest() {
            return request;
        }

        public void setRequest(Request request) {
            this.request = request;
        }

        /**
         * Every setter runs before computeHash, but only the response field is signed; projectId,
         * email, aid and sid go into the body unsigned. For example, a response of "123" signs the
         * string login:123:password built from the API keys.
         */
        public static RequestBody createBody(int projectId, String email, int aid, String sid, String response) {
            final Request request = new Request();
            request.setProjectId(projectId);
            request.setEmail(email);
            request.setAid(aid);
            request.setSid(sid);
            request.setResponse(response);
            request.computeHash();
            RequestBody body = new RequestBody();
            body.setRequest(request);
            return body;
        }
    }

    // Order fixes the element sequence on the wire, login and md5 first, whatever order the fields
    // are declared in.
    @Order(elements = {"login", "md5", "ProjectId", "UserEmail", "Aid", "Sid", "Response"})
    public static class Request {
        @Element(name = "login")
        String login;

        @Element(name = "md5")
        String md5;

        // ProjectId and Aid are primitives, so a value that was never set is written as 0 rather
        // than omitted.
        @Element(name = "ProjectId")
        int projectId;

        @Element(name = "UserEmail")
        String email;

        @Element(name = "Aid")
        int aid;

        @Element(name = "Sid")
        String sid;

        @Element(name = "Response")
        String response;

        public int getProjectId() {
            return projectId;
        }

        public void setProjectId(int projectId) {
            this.projectId = projectId;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public int getAid() {
            return aid;
        }

        public void setAid(int aid) {
            this.aid = aid;
        }

        public String getSid() {
            return sid;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }

        public String getResponse() {
            return response;
        }

        public void setResponse(String response) {
            this.response = response;
        }

        // login and md5 stay null while the response is null or empty. The hash joins the API
        // login, the response code and the API password with colons.
        void computeHash() {
            if (!TextUtils.isEmpty(response)) {
                this.login = EnumApiKeys.ENUM_API_LOGIN;
                this.md5 = RTCryptUtil.md5(EnumApiKeys.ENUM_API_LOGIN + ":" + response + ":" + EnumApiKeys.ENUM_API_PASSWORD);
            }
        }
    }

    // Simple XML reads annotated fields directly, so this private field is still serialized as
    // soap:Body.
    @Element(name = "soap:Body")
    private RequestBody body;

    public RequestBody getBody() {
        return body;
    }

    public void setBody(RequestBody body) {
        this.body = body;
    }

    // The result is ready to pass to EnumRegistrationService.AutoResponse.
    public static AutoResponseRequestEnvelope createEnvelope(int projectId, String email, int aid, String sid, String response) {
        AutoResponseRequestEnvelope envelope = new AutoResponseRequestEnvelope();
        envelope.setBody(RequestBody.createBody(projectId, email, aid, sid, response));
        return envelope;
    }
}
