/*
 * Contract for anything whose entered digits can be cleared on request.
 */
package com.zalvolia.my.components.buttons;

public interface IClearPin {
    public void clearPin();
}
