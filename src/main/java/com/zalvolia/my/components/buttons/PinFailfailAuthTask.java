/*
 * Runs after a failed check. Its pre-execute hook shakes the given view, its background hook
 * vibrates for 300 ms, and its post-execute hook clears the input through IClearPin and then
 * reports pinRejected. A null view, clearer or listener is simply skipped.
 */
package com.zalvolia.my.components.buttons;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import eu.branebex.labs.android.robotools.async.RTAsyncTaskNG;

import ru.zenvino.R;

public class PinFailfailAuthTask extends RTAsyncTaskNG {

  private final IClearPin clearPinInterface;
  private final View animationView;
  private final Context mContext;
  private final PinEventsListener pinPadEventsListener;

  public PinFailfailAuthTask(Context context, PinEventsListener pinPadEventsListener, final IClearPin pad, View animationView) {
    this.mContext = context;
    this.pinPadEventsListener = pinPadEventsListener;
    this.clearPinInterface = pad;
    this.animationView = animationView;
  }

  @Override protected void doInBackground() throws Throwable {
    // Any vibrator failure is swallowed, so the background step throws nothing.
    try {
      ((Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(300);
    } catch (Throwable th) {
    }
  }

  @Override protected void onPreExecute() {
    if (animationView != null) {
      final Animation a = AnimationUtils.loadAnimation(mContext, R.anim.shake);
      animationView.startAnimation(a);
    }
  }

  @Override protected void onPostExecute() {
    // The input is cleared before pinRejected is called, so the listener sees an emptied pad.
    if (clearPinInterface != null) {
      clearPinInterface.clearPin();
    }

    if (pinPadEventsListener != null) {
      pinPadEventsListener.pinRejected();
    }
  }
}
