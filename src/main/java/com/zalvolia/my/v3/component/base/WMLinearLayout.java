/*
 * A LinearLayout that infers whether the soft keyboard is shown by comparing the height offered in
 * each measure pass with its current height. It reports changes to an optional listener and opens
 * or closes the keyboard through InputMethodManager. The Delayed methods run the same action after
 * 500 ms.
 */
package com.zalvolia.my.v3.component.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.zalvolia.my.v3.component.field.Field;

public class WMLinearLayout extends LinearLayout {

    public interface OnKeyboardShowHideListener {
        void onKeyboardShowHide(boolean isKeyboardVisible);
    }

    /**
     * Set in onMeasure; read by hideKeyboard and showKeyboard to decide whether a toggle is
     * needed.
     */
    boolean kbVisible;
    // Large until the first measure, so forceHideKeyboard does nothing before it
    int proposedHeight = 100000;
    private OnKeyboardShowHideListener listener;

    public WMLinearLayout(Context context) {
        super(context);
    }

    public WMLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WMLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WMLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setKeyboardListener(OnKeyboardShowHideListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A smaller offered height means the keyboard took space, e.g. current 1800 and offered
        // 1000 means visible; a larger one means hidden.
        proposedHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        // Equal heights change nothing; on the first measure getHeight() is 0, so any positive
        // height counts as hidden and the listener is told false.
        if (getHeight() != proposedHeight) {
            if (getHeight() > proposedHeight) {
                kbVisible = true;
                if (listener != null) {
                    listener.onKeyboardShowHide(true);
                }
            } else {
                kbVisible = false;
                if (listener != null) {
                    listener.onKeyboardShowHide(false);
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * toggleSoftInput flips the current state, so the flag check keeps it from opening a keyboard
     * that is already closed.
     */
    public void hideKeyboard() {
        if (kbVisible) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /**
     * Toggles only when the flag says hidden, since a toggle would close a keyboard that is
     * already open.
     */
    public void showKeyboard() {
        if (!kbVisible) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    public void showKeyboardDelayed() {
        postDelayed(this::showKeyboard, 500);
    }

    /**
     * Delegates to the field, which handles focus and showing the keyboard.
     */
    public void forceShowKeyboard(Field field) {
        field.forceShowKeyboard();
    }

    public void forceShowKeyboardDelayed(Field field) {
        postDelayed(() -> forceShowKeyboard(field), 500);
    }

    /**
     * Clears focus first; the keyboard counts as open when the last offered height is below the
     * current height.
     */
    public void forceHideKeyboard() {
        clearFocus();
        if (proposedHeight < getHeight()) {
            InputMethodManager imm =
                    (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
    }

    public void forceHideKeyboardDelayed() {
        postDelayed(this::forceHideKeyboard, 500);
    }

    public void hideKeyboardDelayed() {
        postDelayed(this::hideKeyboard, 500);
    }

    /**
     * Toggles whether or not the keyboard is open, without checking kbVisible.
     */
    public void toggleKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }
}
