/*
 * The constructor inflates the keypad layout into this view and sends the ten digit keys and the
 * delete key to onClick. onClick edits the field's text and then reports the new value. The field
 * is read-only, so only these keys change it. Title, hint, length limit, key vibration and
 * listener are set through the setters after construction.
 */
package ru.zenvino.components.buttons;

import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import ru.beldelix.SoundPlayer;
import ru.zenvino.App;
import ru.zenvino.R;
import ru.zenvino.components.form.WMNumberPadField;

/**
 * Keypad typing a number of at most maxCharacters digits into a read-only field (the challenge
 * and purse steps of ChallengeFragment); the listener gets the number after each key.
 */
public class NumPad extends LinearLayout implements View.OnClickListener
  {
  /**
   * Each key's position in this array is the digit it types, so index 7 must hold the key for 7;
   * reordering the ids changes which digit each key enters.
   */
  private static final int[] DIGIT_KEYS = {R.id.view_pinpad_pinpad0, R.id.view_pinpad_pinpad1, R.id.view_pinpad_pinpad2,
    R.id.view_pinpad_pinpad3, R.id.view_pinpad_pinpad4, R.id.view_pinpad_pinpad5, R.id.view_pinpad_pinpad6,
    R.id.view_pinpad_pinpad7, R.id.view_pinpad_pinpad8, R.id.view_pinpad_pinpad9};

  private volatile boolean vibrate = false;
  /**
   * There is no limit until setMaxCharacters is called; a limit of 0 refuses every digit.
   */
  private int maxCharacters = Integer.MAX_VALUE;
  private WMNumberPadField numfield;
  private NumPadEventsListener numPadEventsListener;

  public NumPad(final Context context, final AttributeSet attrs)
    {
    super(context, attrs);
    ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_numpad, this, true);

    numfield = (WMNumberPadField) findViewById(R.id.view_pinpad_numfield);
    for (int key : DIGIT_KEYS)
      {
      findViewById(key).setOnClickListener(this);
      }
    findViewById(R.id.view_pinpad_pinpad_del).setOnClickListener(this);

    numfield.setReadonly(true);
    }

  public void setTitle(String title)
    {
    numfield.setTitle(title);
    }

  public void setHint(String hint)
    {
    numfield.setHint(hint);
    }

  public void setMaxCharacters(int maxCharacters)
    {
    this.maxCharacters = maxCharacters;
    }

  public void setVibrate(boolean vibrate)
    {
    this.vibrate = vibrate;
    }

  public void setNumPadEventsListener(final NumPadEventsListener numPadEventsListener)
    {
    this.numPadEventsListener = numPadEventsListener;
    }

  public String getNumber()
    {
    return numfield.getTextValue();
    }

  public void focus()
    {
    numfield.focusField();
    }

  /**
   * A digit beyond maxCharacters is refused with a vibration; the delete key drops the last one.
   */
  @Override
  public void onClick(final View view)
    {
    final String number = numfield.getTextValue();
    // Delete is checked before the length limit, so it still works on a full field; on an empty
    // field nothing changes.
    if (view.getId() == R.id.view_pinpad_pinpad_del)
      {
      if (number.length() > 0)
        {
        numfield.setValue(number.substring(0, number.length() - 1));
        }
      }
    else if (number.length() < maxCharacters)
      {
      // The loop index is the digit appended: with "12" typed, a tap on the key at DIGIT_KEYS[5]
      // gives "125".
      for (int digit = 0; digit < DIGIT_KEYS.length; digit++)
        {
        if (DIGIT_KEYS[digit] == view.getId())
          {
          numfield.setValue(number + digit);
          }
        }
      }
    else
      {
      App.vibrate(true);
      }

    // This 60 ms key-press buzz is separate from the refusal vibration above, and any failure to
    // get or use the vibrator is ignored.
    if (vibrate && !SoundPlayer.isVibroMuted())
      {
      try
        {
        ((Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(60);
        }
      catch (Throwable err)
        {
        }
      }

    // Runs after every tap, including a refused digit or a delete on an empty field, so the
    // listener may get an unchanged value.
    if (numPadEventsListener != null)
      {
      numPadEventsListener.valueUpdated(getNumber());
      }
    }

  public interface NumPadEventsListener
    {
    void valueUpdated(String value);
    }
  }
