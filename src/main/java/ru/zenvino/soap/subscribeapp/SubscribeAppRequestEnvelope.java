package ru.zenvino.soap.subscribeapp;

/**
 * Запрос подписки на push-уведомления.
 *
 * The subscription itself is sent as SubscribeAppWithMeta (see subscribeappwitmeta); of this
 * request only the push provider kind is used, which each push controller reports through
 * getPushProvider().
 */
public class SubscribeAppRequestEnvelope {

    /**
     * Service that delivers the pushes: Firebase Cloud Messaging or Huawei Mobile Services.
     */
    public enum PushProvider {
        FCM,
        HMS
    }
}
