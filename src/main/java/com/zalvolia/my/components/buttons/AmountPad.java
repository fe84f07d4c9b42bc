/*
 * Numeric keypad that builds a decimal amount string in a WMNumberPadField and reports it to an
 * AmountPadEventsListener. Key clicks are dispatched by view id. Digit keys append, with at most
 * two digits after the point; the decimal key adds a single point; the delete key drops the last
 * character along with a point left dangling at the end. Each change hands getAmount, which fixes
 * up a leading or lone point, to valueUpdated, and a tap can also vibrate briefly when the app
 * settings ask for it.
 */
package com.zalvolia.my.components.buttons;

import android.content.Context;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.zalvolia.my.components.form.WMNumberPadField;

import ru.zenvino.App;
import ru.zenvino.R;

public class AmountPad extends LinearLayout implements View.OnClickListener {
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
    private WMNumberPadField numfield;
    private AmountPadEventsListener amountPadEventsListener;

    public AmountPad(Context context) {
        super(context);
        initUI();
    }

    public AmountPad(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public AmountPad(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUI();
    }

    public void setAmountPadEventsListener(AmountPadEventsListener amountPadEventsListener) {
        this.amountPadEventsListener = amountPadEventsListener;
    }

    public void setTitle(String title) {
        numfield.setTitle(title);
    }

    public void setHint(String hint) {
        numfield.setBottomHint(hint);
    }

    /**
     * Every constructor runs this first, since every other method relies on the key views and the
     * field looked up here.
     */
    private void initUI() {
        final LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_amountpad, this, true);

        numfield = findViewById(R.id.view_pinpad_numfield);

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
        View numpadDel = findViewById(R.id.view_pinpad_pinpad_del);
        View numpadDecimal = findViewById(R.id.view_pinpad_pinpad_decimal);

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

        numfield.setReadonly(true);
    }

    @Override
    public void onClick(View view) {

        final int viewID = view.getId();

        // Any failure while vibrating, including a missing vibrator service, is swallowed, so the
        // key press is still handled.
        if (App.getSettings().shouldVibrateOnTap()) {
            try {
                Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(60);
            } catch (Throwable t) {
            }
        }

        // Keys are matched by view id; a click from any other view only vibrates.
        if (viewID == R.id.view_pinpad_pinpad0) {
            addNumber(0);
        } else if (viewID == R.id.view_pinpad_pinpad1) {
            addNumber(1);
        } else if (viewID == R.id.view_pinpad_pinpad2) {
            addNumber(2);
        } else if (viewID == R.id.view_pinpad_pinpad3) {
            addNumber(3);
        } else if (viewID == R.id.view_pinpad_pinpad4) {
            addNumber(4);
        } else if (viewID == R.id.view_pinpad_pinpad5) {
            addNumber(5);
        } else if (viewID == R.id.view_pinpad_pinpad6) {
            addNumber(6);
        } else if (viewID == R.id.view_pinpad_pinpad7) {
            addNumber(7);
        } else if (viewID == R.id.view_pinpad_pinpad8) {
            addNumber(8);
        } else if (viewID == R.id.view_pinpad_pinpad9) {
            addNumber(9);
        } else if (viewID == R.id.view_pinpad_pinpad_del) {
            removePin();
        } else if (viewID == R.id.view_pinpad_pinpad_decimal) {
            addDecimal();
        }
    }

    /**
     * Empties the field and notifies the listener with an empty amount.
     */
    public void clearPin() {
        numfield.setValue("");
        notifyNumPadDataChanged();
    }

    /**
     * Removes the last character. If that leaves a point at the end after other characters, the
     * point goes too: "12.5" becomes "12", while ".5" becomes ".". With an empty field nothing
     * happens and no one is notified.
     */
    private void removePin() {
        if (numfield.getValue().length() > 0) {
            numfield.setValue(numfield.getValue().substring(0, numfield.getValue().length() - 1));
            if (numfield.getValue().length() > 1 && numfield.getValue().charAt(numfield.getValue().length() - 1) == '.') {
                numfield.setValue(numfield.getValue().substring(0, numfield.getValue().length() - 1));
            }
            notifyNumPadDataChanged();
        }
    }

    /**
     * Normalises the raw field text for callers. ".5" becomes "0.5" and a lone "." becomes empty;
     * other values pass through unchanged, including a trailing point as in "12.".
     */
    public String getAmount() {
        String result = numfield.getValue();
        if (result.length() > 1 && result.charAt(0) == '.') {
            result = "0" + result;
        }
        if (result.length() == 1 && result.contains(".")) {
            result = "";
        }
        return result;
    }

    /**
     * symbolsAfterDot counts the point plus the digits after it. For "12.34" it is 5 - 2 = 3, so
     * the digit is refused; "12.3" gives 2 and becomes "12.34". Without a point there is no limit
     * on the number of digits.
     */
    private void addNumber(int digit) {
        String currentValue = numfield.getValue();
        if (!TextUtils.isEmpty(currentValue) && currentValue.contains(".")) {
            int symbolsAfterDot = currentValue.length() - currentValue.lastIndexOf(".");
            if (symbolsAfterDot >= 3) {
                return;
            }
        }
        numfield.setValue(numfield.getValue() + digit);
        // Unlike the other edits, a digit reaches the listener 50 ms later, posted on the field's
        // message queue.
        numfield.postDelayed(this::notifyNumPadDataChanged, 50);
    }

    /**
     * A second point is ignored. A point typed into an empty field gives ".", which getAmount
     * reports as empty.
     */
    private void addDecimal() {
        if (!numfield.getValue().contains(".")) {
            numfield.setValue(numfield.getValue() + ".");
            notifyNumPadDataChanged();
        }
    }

    /**
     * Sends the normalised amount rather than the raw field text; with no listener set, this does
     * nothing.
     */
    private synchronized void notifyNumPadDataChanged() {
        if (amountPadEventsListener != null) {
            amountPadEventsListener.valueUpdated(getAmount());
        }
    }

    private void disableNumericKeys() {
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

    private void enableNumericKeys() {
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

    /**
     * Replaces the field text exactly as given, without the digit or point limits the keys apply,
     * then notifies the listener.
     */
    public void setAmount(String amount) {
        numfield.setValue(amount);
        notifyNumPadDataChanged();
    }

    /**
     * Hands the number to the field's double overload; no listener call follows.
     */
    public void setAmount(double amount) {
        numfield.setValue(amount);
    }

    /**
     * The icon and its colour are applied only for a positive resource id, but the click listener
     * is set in every case.
     */
    public void setNumPadRightIcon(@DrawableRes int drawableRes, MaterialEditText.RightIconClickListener rightIconClickListener) {
        if (drawableRes > 0) {
            numfield.setCompleteColor(ContextCompat.getColor(getContext(), R.color.met_baseColor));
            numfield.setIconRightFirst(drawableRes);
        }
        numfield.setRightIconClickListener(rightIconClickListener);
    }

}
