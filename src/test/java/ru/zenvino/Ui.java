package ru.zenvino;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zalvolia.my.components.dialogs.PinDialog;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import ru.zenvino.app.view.EMainActivity;

/** What the tests do as a user: start screens, tap, type on pads, read and answer dialogs, wait. */
public final class Ui {

    /** Runs the main looper (20 ms of clock a step) until the condition holds, for at most 10 s of background work. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("condition not met in time");
            idleFor(20);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the launcher as the system does, the notification permission already given. */
    public static EMainActivity startLauncher(Intent intent) {
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        EMainActivity main = Robolectric.buildActivity(EMainActivity.class, intent).setup().get();
        idleFor(300);
        return main;
    }

    /** The dashboard of a linked account without PIN, e.g. as the screen dialogs open over. */
    public static EMainActivity dashboard() {
        TestSupport.linkAccount("user@example.com", "1234567");
        return startLauncher(null);
    }

    /** The next screen the activity started (skipping requests without a screen, e.g. for a permission), or null. */
    public static Intent nextScreen(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null && next.getComponent() == null) next = shadowOf(activity).getNextStartedActivity();
        return next;
    }

    /**
     * Taps an enabled view, then gives a finger's time to the next tap. ButterKnife's click
     * handlers take one tap at a time, re-enabled by a post to the main looper that is dropped when
     * a test ends, so the flag is set again first.
     */
    public static void tap(View view) {
        assertTrue("tapped a disabled view", view.isEnabled());
        click(view);
        idleFor(100);
    }

    private static void click(View view) {
        try {
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        view.performClick();
    }

    /** Taps a dashboard button; taps in the first second on screen are ignored, so it taps until taken. */
    public static void tapDashboardButton(EMainActivity main, int buttonId) {
        View button = main.findViewById(buttonId);
        waitFor(() -> {
            click(button);
            return !button.isEnabled();
        });
        idleFor(300);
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
        idleFor(100);
    }

    /** The PIN dialog in front, or null. */
    public static PinDialog pinPad(FragmentActivity activity) {
        activity.getSupportFragmentManager().executePendingTransactions();
        PinDialog found = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PinDialog && f.isAdded() && !f.isRemoving()) found = (PinDialog) f;
        }
        return found;
    }

    /**
     * Types four digits on the PIN pad in front and waits until the pad has its answer: the
     * dialog closed (accepted) or the pad cleared (refused); then lets the next screen open.
     */
    public static void typePin(FragmentActivity activity, String pin) {
        PinDialog pinPad = pinPad(activity);
        assertNotNull("no PIN pad showing", pinPad);
        View root = pinPad.getDialog().getWindow().getDecorView();
        int[] keys = {R.id.numpad_btn_0, R.id.numpad_btn_1, R.id.numpad_btn_2, R.id.numpad_btn_3, R.id.numpad_btn_4,
                R.id.numpad_btn_5, R.id.numpad_btn_6, R.id.numpad_btn_7, R.id.numpad_btn_8, R.id.numpad_btn_9};
        for (char c : pin.toCharArray()) root.findViewById(keys[c - '0']).performClick();
        View lastDigit = root.findViewById(R.id.pindigit4);
        waitFor(() -> !pinPad.isAdded() || lastDigit.getTag() == null);
        idleFor(200);
    }

    /** Taps the keys of a number pad (challenge, purse, amount) one by one: digits, '.' and '<' (backspace). */
    public static void typeOnNumberPad(View pad, String keys) {
        int[] digits = {R.id.view_pinpad_pinpad0, R.id.view_pinpad_pinpad1, R.id.view_pinpad_pinpad2, R.id.view_pinpad_pinpad3,
                R.id.view_pinpad_pinpad4, R.id.view_pinpad_pinpad5, R.id.view_pinpad_pinpad6, R.id.view_pinpad_pinpad7,
                R.id.view_pinpad_pinpad8, R.id.view_pinpad_pinpad9};
        for (char key : keys.toCharArray()) {
            tap(pad.findViewById(key == '.' ? R.id.view_pinpad_pinpad_decimal : key == '<' ? R.id.view_pinpad_pinpad_del : digits[key - '0']));
        }
    }

    /** The view of the dialog fragment shown under the tag, or null once it is closed. */
    public static View shownDialog(FragmentActivity activity, String tag) {
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag(tag);
        return dialog != null && dialog.isAdded() ? dialog.getView() : null;
    }

    /** The dialog in front, or null when none is showing. */
    public static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Waits for the dialog in front to show the text and returns it. */
    public static Dialog waitForDialog(String text) {
        waitFor(() -> latestDialog() != null && texts(latestDialog()).contains(text));
        return latestDialog();
    }

    /** The shown dialogs (questions, errors) whose texts contain the given string. */
    public static List<Dialog> dialogsWith(String text) {
        List<Dialog> found = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (texts(dialog).toString().contains(text)) found.add(dialog);
        }
        return found;
    }

    /** Taps a button (yes, no...) of a material dialog. */
    public static void press(Dialog dialog, DialogAction button) {
        tap(((MaterialDialog) dialog).getActionButton(button));
    }

    /** The items of the list in the dialog in front. */
    public static List<String> listItems() {
        ListView list = find(latestDialog().getWindow().getDecorView(), ListView.class);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) items.add(String.valueOf(list.getAdapter().getItem(i)));
        return items;
    }

    /** Taps the item with this text in the list of the dialog in front, then OK when the list is a choice. */
    public static void choose(String item) {
        Dialog dialog = latestDialog();
        ListView list = find(dialog.getWindow().getDecorView(), ListView.class);
        assertNotNull("no list in the dialog", list);
        int position = listItems().indexOf(item);
        if (position < 0) fail("No item " + item);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        View ok = ((MaterialDialog) dialog).getActionButton(DialogAction.POSITIVE);
        if (dialog.isShowing() && ok.getVisibility() == View.VISIBLE) ok.performClick();
        idleFor(100);
    }

    /** Texts of the visible text views in the dialog. */
    public static List<String> texts(Dialog dialog) {
        return texts(dialog.getWindow().getDecorView());
    }

    /** Texts of the visible text views under the view. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** The first view of the type under the view (itself included), or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private Ui() {
    }
}
