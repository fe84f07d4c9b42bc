/*
 * A background task that waits 100 ms in its background step and then, in its post-execute step,
 * reports pinApproved to the listener if one was given.
 */
package com.zalvolia.my.components.buttons;

import eu.branebex.labs.android.robotools.async.RTAsyncTaskNG;

public final class PinSuccessAuthTask extends RTAsyncTaskNG {

  private final PinEventsListener pinPadEventsListener;

  public PinSuccessAuthTask(PinEventsListener pinPadEventsListener) {
    this.pinPadEventsListener = pinPadEventsListener;
  }

  @Override protected void doInBackground() throws Throwable {
    try {
      Thread.sleep(100);
    } catch (InterruptedException e) {
    }
  }

  @Override protected void onPostExecute() {
    if (pinPadEventsListener != null) {
      pinPadEventsListener.pinApproved();
    }
  }
}
