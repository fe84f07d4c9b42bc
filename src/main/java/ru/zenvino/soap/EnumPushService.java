package ru.zenvino.soap;

import retrofit.http.Body;
import retrofit.http.Headers;
import retrofit.http.POST;

import ru.zenvino.soap.errors.GetErrorDescRequestEnvelope;
import ru.zenvino.soap.errors.GetErrorDescResponseEnvelope;
import ru.zenvino.soap.subscribeappwitmeta.SubscribeAppWithMetaRequestEnvelope;
import ru.zenvino.soap.subscribeappwitmeta.SubscribeAppWithMetaResponseEnvelope;
import ru.zenvino.soap.unsubscribeapp.UnsubscribeAppRequestEnvelope;
import ru.zenvino.soap.unsubscribeapp.UnsubscribeAppResponseEnvelope;

/**
 * SOAP 1.1 сервис push-уведомлений (base URL: configuration.pushApi).
 *
 * The sources name neither the path nor the SOAPAction values; they are derived here. Each
 * SOAPAction is the namespace the request envelopes put their operation element in
 * (http://mini.zalvolia.ru/api), a slash and that element's name, e.g.
 * http://mini.zalvolia.ru/api/SubscribeAppWithMeta. Every operation is posted to the one plain
 * path of the service, named after its endpoint ("push" in EnumServiceAdapter).
 *
 * The element names of the envelopes other than SubscribeAppWithMeta are derived the same way:
 * lower-camel values inside the operation element, as SubscribeAppWithMeta has them, and
 * XxxResponse holding the XxxResult for the answer.
 */
public interface EnumPushService {

    String NAMESPACE = "http://mini.zalvolia.ru/api";

    String PATH = "/push";

    String CONTENT_TYPE = "Content-Type: text/xml; charset=utf-8";

    /**
     * Подписка на push-уведомления с метаданными устройства
     */
    @POST(PATH)
    @Headers({"SOAPAction: \"" + NAMESPACE + "/SubscribeAppWithMeta\"", CONTENT_TYPE})
    SubscribeAppWithMetaResponseEnvelope registerPushTokenWithMeta(@Body SubscribeAppWithMetaRequestEnvelope requestEnvelope);

    /**
     * Отписка от push-уведомлений
     */
    @POST(PATH)
    @Headers({"SOAPAction: \"" + NAMESPACE + "/UnsubscribeApp\"", CONTENT_TYPE})
    UnsubscribeAppResponseEnvelope unregisterPushToken(@Body UnsubscribeAppRequestEnvelope requestEnvelope);

    /**
     * Получение описания кода ошибки
     */
    @POST(PATH)
    @Headers({"SOAPAction: \"" + NAMESPACE + "/GetErrorDesc\"", CONTENT_TYPE})
    GetErrorDescResponseEnvelope getErrorDesc(@Body GetErrorDescRequestEnvelope requestEnvelope);
}
