/*
 * A single check that says whether a given PIN string is accepted.
 */
package ru.zenvino.components.buttons;

public interface PinVerifier
  {
  public boolean verifyPIN(String pin);
  }
