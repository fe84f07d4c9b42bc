/*
 * Decides whether an entered PIN or password string is accepted.
 */
package com.zalvolia.my.components.buttons;

public interface PinVerifier {

    boolean verifyPIN(String pinCode);
}
