package com.zalvolia.my.components.dialogs;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.zalvolia.my.components.buttons.PinEventsListener;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import ru.zenvino.R;
import ru.zenvino.TestSupport;
import ru.zenvino.app.view.EMainActivity;

/** The dashboard as the screen the dialogs open over, and a user's taps on them. */
public final class DialogHost {

    public static EMainActivity dashboard() {
        TestSupport.linkAccount("user@example.com", "1234567");
        EMainActivity main = Robolectric.buildActivity(EMainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** The view of the dialog fragment shown under the tag, or null once it is closed. */
    public static View shown(EMainActivity main, String tag) {
        Fragment dialog = main.getSupportFragmentManager().findFragmentByTag(tag);
        return dialog == null ? null : dialog.getView();
    }

    /** A tap on an enabled view, then the time a finger takes to the next one. */
    public static void tap(View view) {
        assertTrue("tapped a disabled view", view.isEnabled());
        view.performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** A tap on an app bar button (home or action): its container takes the touch. */
    public static void tapBarButton(View button) {
        tap(button.findViewById(R.id.view_appbar_button_container));
    }

    /** A touch at the right end of a text field, where its right icon sits. */
    public static void tapRightIcon(View editText) {
        float x = editText.getWidth() - editText.getPaddingRight() - 2, y = editText.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        editText.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        editText.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** Lets the main looper run until done holds; the PIN checks pass through a background thread. */
    public static void runUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** What a PIN dialog reports, in order. */
    public static final class Events extends ArrayList<String> implements PinEventsListener {
        @Override
        public void pinApproved() {
            add("approved");
        }

        @Override
        public void pinRejected() {
            add("rejected");
        }

        @Override
        public void pinCancelled() {
            add("cancelled");
        }
    }

    private DialogHost() {
    }
}
