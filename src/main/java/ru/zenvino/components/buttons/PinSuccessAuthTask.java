/*
 * Reports an approved PIN through the listener after a 100 ms pause in the task's background step.
 * Nothing is reported when the listener is null.
 */
package ru.zenvino.components.buttons;

import eu.branebex.labs.android.robotools.async.RTAsyncTaskNG;

public final class PinSuccessAuthTask extends RTAsyncTaskNG
  {
  private final PinEventsListener pinEventsListener;

  public PinSuccessAuthTask(PinEventsListener pinEventsListener)
    {
    this.pinEventsListener = pinEventsListener;
    }

  @Override
  protected void onPostExecute()
    {
    if (pinEventsListener != null)
      {
      pinEventsListener.pinApproved();
      }
    }

  @Override
  protected void doInBackground() throws Throwable
    {
    // An interrupted sleep is ignored and the task continues as normal.
    try
      {
      Thread.sleep(100);
      }
    catch (final InterruptedException e)
      {
      }
    }
  }
