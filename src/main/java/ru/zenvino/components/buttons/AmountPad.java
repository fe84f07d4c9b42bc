/*
 * An on-screen keypad that builds a decimal amount string in a read-only number field and reports
 * each change to a listener. Digit, delete and decimal-point keys all route through one onClick,
 * which edits the field's text and may give a short vibration. Input is limited to one decimal
 * point and two digits after it, and while there is no point the whole number must fit in a long.
 * getAmount tidies the raw text before it is reported, turning a leading point into "0." and a
 * lone point into an empty string.
 */
package ru.zenvino.components.buttons;

import android.content.Context;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import ru.zenvino.App;
import ru.zenvino.R;
import ru.zenvino.components.form.WMNumberPadField;
import ru.beldelix.SoundPlayer;

public class AmountPad extends LinearLayout implements View.OnClickListener
  {
  /**
   * Volatile so that a change made by setVibrate is seen by onClick without locking.
   */
  private volatile boolean vibrate = false;
  private WMNumberPadField numfield;
  private View numpad0;
  private View numpad1;
  private View numpad2;
  private View numpad3;
  private View numpad4;
  private View numpad5;
  private View numpad6;
  private View numpad7;
  private View numpad8;
  private View numpad9;
  private View numpadDel;
  private View numpadDecimal;
  private AmountPadEventsListener amountPadEventsListener;

  public void setAmountPadEventsListener(final AmountPadEventsListener amountPadEventsListener)
    {
    this.amountPadEventsListener = amountPadEventsListener;
    }

  public AmountPad(final Context context)
    {
    super(context);
    initUI();
    }

  public void setTitle(String title)
    {
    numfield.setTitle(title);
    }

  public void setHint(String hint)
    {
    numfield.setHint(hint);
    }

  public AmountPad(final Context context, final AttributeSet attrs)
    {
    super(context, attrs);
    initUI();
    }

  public AmountPad(final Context context, final AttributeSet attrs, final int defStyle)
    {
    super(context, attrs, defStyle);
    initUI();
    }

  /**
   * The layout depends on a keypad mode setting read once at construction, and both layouts must
   * provide every id looked up below.
   */
  private void initUI()
    {
    ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
      App.getSettings().isEnumKepdadMode()? R.layout.view_enum_amountpad :R.layout.view_amountpad, this, true);

    numfield = (WMNumberPadField) findViewById(R.id.view_pinpad_numfield);

    numpad0 = findViewById(R.id.view_pinpad_pinpad0);
    numpad1 = findViewById(R.id.view_pinpad_pinpad1);
    numpad2 = findViewById(R.id.view_pinpad_pinpad2);
    numpad3 = findViewById(R.id.view_pinpad_pinpad3);
    numpad4 = findViewById(R.id.view_pinpad_pinpad4);
    numpad5 = findViewById(R.id.view_pinpad_pinpad5);
    numpad6 = findViewById(R.id.view_pinpad_pinpad6);
    numpad7 = findViewById(R.id.view_pinpad_pinpad7);
    numpad8 = findViewById(R.id.view_pinpad_pinpad8);
    numpad9 = findViewById(R.id.view_pinpad_pinpad9);
    numpadDel = findViewById(R.id.view_pinpad_pinpad_del);
    numpadDecimal = findViewById(R.id.view_pinpad_pinpad_decimal);

    numpad0.setOnClickListener(this);
    numpad1.setOnClickListener(this);
    numpad2.setOnClickListener(this);
    numpad3.setOnClickListener(this);
    numpad4.setOnClickListener(this);
    numpad5.setOnClickListener(this);
    numpad6.setOnClickListener(this);
    numpad7.setOnClickListener(this);
    numpad8.setOnClickListener(this);
    numpad9.setOnClickListener(this);
    numpad0.setOnClickListener(this);

    numpadDel.setOnClickListener(this);
    numpadDecimal.setOnClickListener(this);

    // Read-only so the field can be changed only through the keypad methods.
    numfield.setReadonly(true);
    }

  /**
   * Looks up the key by view id; any other id changes nothing but can still vibrate.
   */
  @Override
  public void onClick(final View view)
    {
    final int vid = view.getId();

    if (vid == R.id.view_pinpad_pinpad0)
      {
      addNumber(0);
      }
    else if (vid == R.id.view_pinpad_pinpad1)
      {
      addNumber(1);
      }
    else if (vid == R.id.view_pinpad_pinpad2)
      {
      addNumber(2);
      }
    else if (vid == R.id.view_pinpad_pinpad3)
      {
      addNumber(3);
      }
    else if (vid == R.id.view_pinpad_pinpad4)
      {
      addNumber(4);
      }
    else if (vid == R.id.view_pinpad_pinpad5)
      {
      addNumber(5);
      }
    else if (vid == R.id.view_pinpad_pinpad6)
      {
      addNumber(6);
      }
    else if (vid == R.id.view_pinpad_pinpad7)
      {
      addNumber(7);
      }
    else if (vid == R.id.view_pinpad_pinpad8)
      {
      addNumber(8);
      }
    else if (vid == R.id.view_pinpad_pinpad9)
      {
      addNumber(9);
      }
    else if (vid == R.id.view_pinpad_pinpad_del)
      {
      removePin();
      }
    else if (vid == R.id.view_pinpad_pinpad_decimal)
      {
      addDecimal();
      }

    // Vibrates for 60 ms only when enabled and the global vibration mute is off. Any failure, such
    // as a missing vibrator service, is ignored.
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
    }

  /**
   * Empties the field and reports the empty amount to the listener right away.
   */
  public void clearPin()
    {
    numfield.setValue("");
    notifyNumPadDataChanged();
    }

  /**
   * Removes the last character, then also removes a decimal point left at the end when at least
   * one other character remains. For example, "12.5" becomes "12." and then "12". ".5" becomes "."
   * and keeps the point, because only one character remains. Nothing is reported when the field is
   * already empty.
   */
  private void removePin()
    {
    if (numfield.getTextValue().length() > 0)
      {
      numfield.setValue(numfield.getTextValue().substring(0, numfield.getTextValue().length() - 1));
      if (numfield.getTextValue().length() > 1 && numfield.getTextValue().charAt(numfield.getTextValue().length() - 1) == '.')
        {
        numfield.setValue(numfield.getTextValue().substring(0, numfield.getTextValue().length() - 1));
        }
      notifyNumPadDataChanged();
      }
    }

  /**
   * ".5" becomes "0.5" and "." becomes "". A trailing point, as in "12.", is returned unchanged.
   */
  public String getAmount()
    {
    String amount = numfield.getTextValue();
    if (amount.length() > 1 && amount.charAt(0) == '.')
      {
      amount = "0" + amount;
      }

    if (amount.length() == 1 && amount.contains("."))
      {
      amount = "";
      }

    return amount;
    }

  /**
   * A digit is accepted when it causes no long overflow and fewer than two digits follow the
   * point. For "12.3", length 4 minus point index 2 gives 1, so a digit is accepted and makes
   * "12.34". After that, 5 - 2 = 3, so further digits are refused and App.vibrate(true) is called.
   * The listener is notified 50 ms later through the field's message queue, while the other edits
   * notify at once.
   */
  private void addNumber(final int num)
    {
    String currentNumber = numfield.getTextValue();
    if (!longOverflow(currentNumber, num)
      && (TextUtils.isEmpty(currentNumber) || !currentNumber.contains(".") || currentNumber.length() - currentNumber.lastIndexOf(".") < 3))
      {
      numfield.setValue(numfield.getTextValue() + num);
      numfield.postDelayed(new Runnable()
    {
    @Override
    public void run()
      {
      notifyNumPadDataChanged();
      }
    }, 50);
      }
    else
      {
      App.vibrate(true);
      }
    }

  /**
   * Checks only whole numbers: it appends the digit and tries Long.parseLong, so the 20th digit,
   * or any value above 9223372036854775807, is refused. Once a point is present, or the field is
   * empty, it always returns false.
   */
  private boolean longOverflow(String currentNumber, int num)
    {
    if (!TextUtils.isEmpty(currentNumber) && !currentNumber.contains("."))
      {
      StringBuffer buf = new StringBuffer(currentNumber);
      buf.append(num);
      try
        {
        Long.parseLong(buf.toString());
        return false;
        }
      catch (Throwable e)
        {
        return true;
        }
      }
    return false;
    }

  /**
   * Allows only one point; on an empty field it produces ".", which getAmount reports as "".
   */
  private void addDecimal()
    {
    if (!numfield.getTextValue().toString().contains("."))
      {
      numfield.setValue(numfield.getTextValue() + ".");
      notifyNumPadDataChanged();
      }
    }

  /**
   * Synchronized so the immediate and delayed notifications never run this method at the same
   * time. The listener receives the normalized value from getAmount, not the raw text.
   */
  private synchronized void notifyNumPadDataChanged()
    {
    if (amountPadEventsListener != null)
      {
      amountPadEventsListener.amountUpdated(getAmount());
      }
    }

  private void disableNumericKeys()
    {
    numpad0.setEnabled(false);
    numpad1.setEnabled(false);
    numpad2.setEnabled(false);
    numpad3.setEnabled(false);
    numpad4.setEnabled(false);
    numpad5.setEnabled(false);
    numpad6.setEnabled(false);
    numpad7.setEnabled(false);
    numpad8.setEnabled(false);
    numpad9.setEnabled(false);
    }

  private void enableNumericKeys()
    {
    numpad0.setEnabled(true);
    numpad1.setEnabled(true);
    numpad2.setEnabled(true);
    numpad3.setEnabled(true);
    numpad4.setEnabled(true);
    numpad5.setEnabled(true);
    numpad6.setEnabled(true);
    numpad7.setEnabled(true);
    numpad8.setEnabled(true);
    numpad9.setEnabled(true);
    }

  public void setVibrate(boolean vibrate)
    {
    this.vibrate = vibrate;
    }

  public void focus()
    {
    numfield.focusField();
    }

  public interface PinPadPinVerifier
    {
    public boolean verifyPIN(String pin);
    }

  public interface AmountPadEventsListener
    {
    void amountUpdated(String amount);
    }
  }
