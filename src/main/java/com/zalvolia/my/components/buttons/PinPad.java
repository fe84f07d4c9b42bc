/*
 * A four-digit PIN entry view. Digit keys fill four indicator images from left to right, storing
 * each digit as the image's tag, and a null tag marks an empty slot. Filling the fourth slot
 * disables the digit keys and posts verify 300 ms later, which joins the tags in getPin and passes
 * the PinVerifier result to PinSuccessAuthTask or PinFailfailAuthTask. Delete and clear empty
 * slots and re-enable the digits, and the failure task calls clearPin back through IClearPin.
 * Until setPinVerifier is called, the built-in verifier accepts any PIN.
 */
package com.zalvolia.my.components.buttons;

import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ru.zenvino.App;
import ru.zenvino.R;

/**
 * Standard PIN Pad Dialog component.
 */

public class PinPad extends LinearLayout implements View.OnClickListener, IClearPin{

    /**
     * The tags on these four images hold the PIN itself; the images only show each slot as on or
     * off.
     */
    private ImageView pinField1;
    private ImageView pinField2;
    private ImageView pinField3;
    private ImageView pinField4;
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
    private View numpadClear;
    private PinVerifier pinVerifier;
    private PinEventsListener pinPadEventsListener;
    /**
     * One Runnable instance is kept so that removeCallbacks, which matches by identity, can cancel
     * a pending verify. A fresh method reference each time would not match.
     */
    private final Runnable verifyTask = this::verify;

    public PinPad(Context context) {
        super(context);
        initUI();
    }

    private void initUI() {
        LayoutInflater inf = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inf.inflate(R.layout.view_pinpad, this, true);

        pinField1 = (ImageView) findViewById(R.id.pindigit1);
        pinField2 = (ImageView) findViewById(R.id.pindigit2);
        pinField3 = (ImageView) findViewById(R.id.pindigit3);
        pinField4 = (ImageView) findViewById(R.id.pindigit4);

        numpad0 = findViewById(R.id.numpad_btn_0);
        numpad1 = findViewById(R.id.numpad_btn_1);
        numpad2 = findViewById(R.id.numpad_btn_2);
        numpad3 = findViewById(R.id.numpad_btn_3);
        numpad4 = findViewById(R.id.numpad_btn_4);
        numpad5 = findViewById(R.id.numpad_btn_5);
        numpad6 = findViewById(R.id.numpad_btn_6);
        numpad7 = findViewById(R.id.numpad_btn_7);
        numpad8 = findViewById(R.id.numpad_btn_8);
        numpad9 = findViewById(R.id.numpad_btn_9);
        numpadDel = findViewById(R.id.numpad_btn_backspace);
        numpadClear = findViewById(R.id.numpad_btn_clear);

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
        numpadClear.setOnClickListener(this);
        // Starts with four empty slots and enabled keys; clearPin does not need the verifier
        // assigned below.
        clearPin();

        pinVerifier = new PinVerifier() {

            @Override
            public boolean verifyPIN(String pinCode) {
                return true;
            }

        };
    }

    public PinPad(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public PinPad(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUI();
    }

    public void setPinVerifier(PinVerifier pinVerifier) {
        this.pinVerifier = pinVerifier;
    }

    public PinEventsListener getPinPadEventsListener() {
        return pinPadEventsListener;
    }

    public void setPinPadEventsListener(PinEventsListener pinPadEventsListener) {
        this.pinPadEventsListener = pinPadEventsListener;
    }

    @Override
    public void onClick(View v) {
        int vID = v.getId();

        // Here the key is handled before the optional vibration, and unmatched ids only vibrate.
        if (vID == R.id.numpad_btn_0) {
            addPin(0);
        } else if (vID == R.id.numpad_btn_1) {
            addPin(1);
        } else if (vID == R.id.numpad_btn_2) {
            addPin(2);
        } else if (vID == R.id.numpad_btn_3) {
            addPin(3);
        } else if (vID == R.id.numpad_btn_4) {
            addPin(4);
        } else if (vID == R.id.numpad_btn_5) {
            addPin(5);
        } else if (vID == R.id.numpad_btn_6) {
            addPin(6);
        } else if (vID == R.id.numpad_btn_7) {
            addPin(7);
        } else if (vID == R.id.numpad_btn_8) {
            addPin(8);
        } else if (vID == R.id.numpad_btn_9) {
            addPin(9);
        } else if (vID == R.id.numpad_btn_backspace) {
            removePin();
        } else if (vID == R.id.numpad_btn_clear) {
            clearPin();
        }

        if (App.getSettings().shouldVibrateOnTap()) {
            try {
                ((Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(60);
            } catch (Throwable th) {
            }
        }

    }

    /**
     * Fills the first empty slot. With all four full, the call changes nothing. For example, with
     * tags 1, 2, 3 set, pressing 7 sets slot 4 to 7, disables the digits and schedules verify.
     * Backspace and clear stay enabled.
     */
    private void addPin(int pin) {
        if (pinField1.getTag() == null) {
            pinField1.setTag(Integer.valueOf(pin));
            pinField1.setImageResource(R.drawable.ic_pindigit_on_black_24dp);

        } else if (pinField2.getTag() == null) {
            pinField2.setTag(Integer.valueOf(pin));
            pinField2.setImageResource(R.drawable.ic_pindigit_on_black_24dp);

        } else if (pinField3.getTag() == null) {
            pinField3.setTag(Integer.valueOf(pin));
            pinField3.setImageResource(R.drawable.ic_pindigit_on_black_24dp);

        } else if (pinField4.getTag() == null) {
            pinField4.setTag(Integer.valueOf(pin));
            pinField4.setImageResource(R.drawable.ic_pindigit_on_black_24dp);
            disableNumericKeys();
            // Cancels any verify still pending before posting a new one, so only one runs.
            pinField4.removeCallbacks(verifyTask);
            pinField4.postDelayed(verifyTask, 300);
        }
    }

    private void removePin() {
        // Deleting always re-enables digits, since at least one slot is then free.
        enableNumericKeys();

        // Empties the last filled slot, working back from slot 4. A delete within the 300 ms
        // window empties slot 4, so the pending verify finds a null tag and returns without an
        // event.
        if (pinField4.getTag() != null) {
            pinField4.setTag(null);
            pinField4.setImageResource(R.drawable.ic_pindigit_off_black_24dp);
        } else if (pinField3.getTag() != null) {
            pinField3.setTag(null);
            pinField3.setImageResource(R.drawable.ic_pindigit_off_black_24dp);
        } else if (pinField2.getTag() != null) {
            pinField2.setTag(null);
            pinField2.setImageResource(R.drawable.ic_pindigit_off_black_24dp);
        } else if (pinField1.getTag() != null) {
            pinField1.setTag(null);
            pinField1.setImageResource(R.drawable.ic_pindigit_off_black_24dp);
        }
    }

    @Override
    public void clearPin() {
        enableNumericKeys();

        pinField1.setTag(null);
        pinField2.setTag(null);
        pinField3.setTag(null);
        pinField4.setTag(null);

        pinField1.setImageResource(R.drawable.ic_pindigit_off_black_24dp);
        pinField2.setImageResource(R.drawable.ic_pindigit_off_black_24dp);
        pinField3.setImageResource(R.drawable.ic_pindigit_off_black_24dp);
        pinField4.setImageResource(R.drawable.ic_pindigit_off_black_24dp);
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

    private void verify() {
        // Returns without any event when the verifier is null or any slot is empty.
        if (pinVerifier == null || pinField1 == null || pinField2 == null || pinField3 == null || pinField4 == null || pinField1.getTag() == null || pinField2.getTag() == null || pinField3.getTag() == null || pinField4.getTag() == null) {
            return;
        }

        if (pinVerifier.verifyPIN(getPin())) {
            successAuth();
        } else {
            failAuth();
        }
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
     * Joins the four tags in order, so tags 1, 0, 0, 7 give "1007". verify calls this only when
     * all four are set.
     */
    public String getPin() {
        return "" + pinField1.getTag() + pinField2.getTag() + pinField3.getTag() + pinField4.getTag();
    }

    private void successAuth() {
        new PinSuccessAuthTask(pinPadEventsListener).execPool();
    }

    private void failAuth() {
        // This pad is passed both as the IClearPin to reset and as the view to shake.
        new PinFailfailAuthTask(getContext(), pinPadEventsListener, this, this).execPool();
    }
}
