package com.zalvolia.my.util;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Posted to a view so the soft keyboard opens for the field once it is laid out. Nothing happens
 * when the activity is finishing; a null activity (none active) does not stop it.
 */
public class KeyboardRunnable implements Runnable {

    private final Activity activity;
    private final EditText editText;

    public KeyboardRunnable(Activity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void run() {
        if (activity != null && activity.isFinishing()) {
            return;
        }
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }
}
