package eu.branebex.labs.android.robotools.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard.
 */
public final class RTKeyboard
{

    private RTKeyboard()
    {
    }

    /**
     * Gives view the focus and shows the keyboard for it.
     */
    public static void showKeyboard(View view)
    {
        view.requestFocus();
        showSoftKeyboardFor(view.getContext(), view);
    }

    /**
     * Shows the keyboard for view, which should have the focus.
     */
    public static void showSoftKeyboardFor(Context context, View view)
    {
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
        {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Hides the keyboard of the window view is in.
     */
    public static void hideKeyboard(View view)
    {
        final InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
        {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Hides the keyboard of the activity's window.
     */
    public static void hideKeyboard(Activity activity)
    {
        View view = activity.getCurrentFocus();
        if (view == null)
        {
            view = activity.getWindow().getDecorView();
        }
        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
        {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Hides the keyboard of view's window, or of the activity's when view is null. Does nothing
     * when both are null.
     */
    public static void hideSoftKeyboardFor(Activity activity, View view)
    {
        if (view != null)
        {
            hideKeyboard(view);
        } else if (activity != null)
        {
            hideKeyboard(activity);
        }
    }
}
