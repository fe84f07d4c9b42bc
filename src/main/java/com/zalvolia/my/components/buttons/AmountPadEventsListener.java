/*
 * Contract between the amount keypad and its host: value updates, pad text and a digit limit.
 */
package com.zalvolia.my.components.buttons;

public interface AmountPadEventsListener {
    void valueUpdated(String newAmount);

    void setPadText(String value);

    int getMaxNumbers();
}
