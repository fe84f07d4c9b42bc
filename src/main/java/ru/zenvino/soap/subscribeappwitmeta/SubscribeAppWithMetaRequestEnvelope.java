/*
 * Builds the SOAP request for a SubscribeAppWithMeta call that sends an app id, a user id, a
 * push-service token, an integer tag, locale, version and a list of name, value and tag metadata.
 * createEnvelope passes every argument to RequestBody.createBody, which fills a Request through
 * its setters and only then derives authHash from the password. The password itself is never
 * stored in a field, so it never appears in the XML. Simple XML writes the request fields in the
 * @Order sequence, which puts locale and version before the meta list, although the fields are
 * declared in a different order.
 */
package ru.zenvino.soap.subscribeappwitmeta;

import android.text.TextUtils;

import eu.branebex.labs.android.robotools.compat.v1.crypt.RTCryptUtil;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

/**
 * Основной класс запроса
 */
@Root(name = "soap:Envelope")
@NamespaceList({
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema-instance", prefix = "xsi"),
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema", prefix = "xsd"),
        @Namespace(reference = "http://schemas.xmlsoap.org/soap/envelope/", prefix = "soap")
})
public class SubscribeAppWithMetaRequestEnvelope {

    //body
    @Root(name = "soap:Body")
    public static class RequestBody {
        @Element(name = "SubscribeAppWithMeta")
        @Namespace(reference = "http://mini.zalvolia.ru/api")
        Request request;

        public Request getRequest() {
            return request;
        }

        public void setRequest(Request request) {
            this.request = request;
        }

        /**
         * computeHash has to run after setUserId and setGcmToken because it reads those fields;
         * called earlier it would find them null and leave authHash unset.
         */
        public static RequestBody createBody(
                String appId, String userId, String gcmToken, int tag, String password, final int locale, final int version, ArrayList<Meta> metas
        ) {
            final Request subscribeRequest = new Request();

            subscribeRequest.setAppId(appId);
            subscribeRequest.setUserId(userId);
            subscribeRequest.setGcmToken(gcmToken);
            subscribeRequest.setTag(tag);

            subscribeRequest.setLocale(locale);
            subscribeRequest.setVersion(version);
            subscribeRequest.setMetas(metas);


            subscribeRequest.computeHash(password);

            RequestBody body = new RequestBody();
            body.setRequest(subscribeRequest);
            return body;
        }
    }

    @Root(name = "SubscribeAppWithMeta")
    @Order(elements = {"appId", "userId", "pushServiceUserId", "tag", "locale", "version", "meta", "authHash"})
    public static class Request {

        @Element(name = "appId")
        String appId;

        @Element(name = "userId")
        String userId;

        @Element(name = "pushServiceUserId")
        String gcmToken;

        @Element(name = "tag")
        int tag;

        // Written as a meta wrapper element with one NameAndValue entry per item; required is
        // false, so the list may be null.
        @ElementList(name = "meta", inline = false, required = false, type = Meta.class, entry = "NameAndValue")
        ArrayList<Meta> metas = new ArrayList<Meta>();

        @Element(name = "locale")
        int locale;

        @Element(name = "version")
        int version;

        @Element(name = "authHash")
        String authHash;

        // authHash is set only when userId, gcmToken and password are all non-empty; otherwise it
        // keeps its previous value, which is null on a fresh Request. The whole colon-joined
        // source is lower-cased before hashing, password included, so userId "U1", token "T" and
        // password "Pw" give the digest input "u1:t:pw".
        void computeHash(final String password) {
            if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(gcmToken) && !TextUtils.isEmpty(password)) {
                final String src = (userId + ":" + gcmToken + ":" + password).toLowerCase();
                authHash = RTCryptUtil.md5(src);
            }
        }

        public List<Meta> getMetas() {
            return metas;
        }

        // Stores the caller's list reference instead of copying items into the default empty list,
        // so later changes to that list show up in the request.
        public void setMetas(ArrayList<Meta> metas) {
            this.metas = metas;
        }

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public int getLocale() {
            return locale;
        }

        public void setLocale(int locale) {
            this.locale = locale;
        }

        public int getTag() {
            return tag;
        }

        public void setTag(int tag) {
            this.tag = tag;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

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

    @Element(name = "NameAndValue")
    @Order(elements = {"Name", "Value", "Tag"})
    public static class Meta {
        @Element(name = "Name")
        public String name;

        @Element(name = "Value")
        public String value;

        @Element(name = "Tag")
        public int tag;

        // Builds one metadata entry; name, value and tag become the Name, Value and Tag child
        // elements, in that order.
        public static Meta createMeta(String name, String value, int tag) {
            Meta meta = new Meta();
            meta.name = name;
            meta.value = value;
            meta.tag = tag;
            return meta;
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

    public static SubscribeAppWithMetaRequestEnvelope createEnvelope(
            String appId, String userId, String gcmToken, int tag, String password, final int locale, final int version, ArrayList<Meta> metas
    ) {
        SubscribeAppWithMetaRequestEnvelope envelope = new SubscribeAppWithMetaRequestEnvelope();
        envelope.setBody(RequestBody.createBody(appId, userId, gcmToken, tag, password, locale, version, metas));
        return envelope;
    }
}
