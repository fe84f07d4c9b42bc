/*
 * Callbacks for the three outcomes of PIN entry: cancelled, approved or rejected.
 */
package ru.zenvino.components.buttons;

public interface PinEventsListener
  {
  public void pinCancelled();

  public void pinApproved();

  public void pinRejected();
  }
