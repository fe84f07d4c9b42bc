/*
 * Callbacks for an approved, rejected or cancelled PIN or password.
 */
package com.zalvolia.my.components.buttons;

public interface PinEventsListener{

    void pinApproved();

    void pinRejected();

    void pinCancelled();

}
