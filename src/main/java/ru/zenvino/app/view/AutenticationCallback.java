/*
 * Lets screens request PIN confirmation, optionally preferring the pinpad and giving a message,
 * with the result reported to a listener.
 */
package ru.zenvino.app.view;

import com.zalvolia.my.components.buttons.PinEventsListener;

public interface AutenticationCallback {
    void requestPinVerification(PinEventsListener eventsListener);

    void requestPinVerification(boolean usePinpadIfPossible, PinEventsListener eventsListener);

    void requestPinVerification(boolean usePinpadIfPossible, String message, PinEventsListener eventsListener);
}
