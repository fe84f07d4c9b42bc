/*
 * Handles a wrong PIN as a task with three steps. onPreExecute shakes the given view with the
 * shake animation. doInBackground vibrates for 300 ms unless vibration is muted. onPostExecute
 * clears the entered PIN and then tells the listener the PIN was rejected. Each collaborator
 * passed in may be null, and its step is then skipped.
 */
package ru.zenvino.components.buttons;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import eu.branebex.labs.android.robotools.async.RTAsyncTaskNG;

import ru.zenvino.R;
import ru.beldelix.SoundPlayer;

public final class PinFailfailAuthTask extends RTAsyncTaskNG
  {
  private final Context mContext;
  private final PinEventsListener pinEventsListener;
  private final IClearPin clearPinInterface;
  private final View animationView;

  public PinFailfailAuthTask(Context context, PinEventsListener pinEventsListener, IClearPin clearPinInterface, View animationView)
    {
    this.mContext = context;
    this.pinEventsListener = pinEventsListener;
    this.clearPinInterface = clearPinInterface;
    this.animationView = animationView;
    }

  @Override
  protected void doInBackground() throws Throwable
    {
    if (!SoundPlayer.isVibroMuted())
      {
      // A missing or failing vibrator service is ignored, so the task still goes on to its final
      // step.
      try
        {
        ((Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(300);
        }
      catch (final Throwable t)
        {
        }
      }
    }

  @Override
  public void onPreExecute()
    {
    if (animationView != null)
      {
      Animation shake = AnimationUtils.loadAnimation(mContext, R.anim.shake);
      animationView.startAnimation(shake);
      }
    }

  @Override
  public void onPostExecute()
    {
    // The PIN is cleared before the rejection is reported, so the listener sees an empty entry.
    if (clearPinInterface != null)
      {
      clearPinInterface.clearPin();
      }
    if (pinEventsListener != null)
      {
      pinEventsListener.pinRejected();
      }
    }

  public interface IClearPin
    {
    void clearPin();
    }
  }
