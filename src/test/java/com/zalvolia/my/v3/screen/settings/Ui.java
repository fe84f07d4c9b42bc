package com.zalvolia.my.v3.screen.settings;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zalvolia.my.components.dialogs.PinDialog;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import ru.zenvino.R;

/** What the settings tests do as a user: wait for the screen, pick in dialogs, type a PIN. */
final class Ui {

    /** Runs the main looper (20 ms of clock a step) until the condition holds, for at most 10 s. */
    static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("Timed out waiting for: " + what);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Taps the view as a user does, a while after any earlier tap: ButterKnife's click handlers
     * take one tap at a time, re-enabled by a post to the main looper, a post that is dropped when
     * a test ends, so the flag is set again here.
     */
    static void click(View view) {
        try {
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        view.performClick();
        idleFor(50);
    }

    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The material dialog in front. */
    static MaterialDialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (!(d instanceof MaterialDialog) || !d.isShowing()) fail("No dialog showing: " + d);
        return (MaterialDialog) d;
    }

    /** Taps the item with this text in the dialog's list, then OK when the list is a choice. */
    static void choose(String text) {
        MaterialDialog d = dialog();
        ListView list = find(d.getWindow().getDecorView(), ListView.class);
        assertNotNull("no list in the dialog", list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                View ok = d.getActionButton(DialogAction.POSITIVE);
                if (d.isShowing() && ok.getVisibility() == View.VISIBLE) ok.performClick();
                idleFor(100);
                return;
            }
        }
        fail("No item " + text);
    }

    /** The items of the list in the dialog in front. */
    static java.util.List<String> items() {
        ListView list = find(dialog().getWindow().getDecorView(), ListView.class);
        java.util.List<String> items = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) items.add(String.valueOf(list.getAdapter().getItem(i)));
        return items;
    }

    /** All the text the dialog in front shows. */
    static String text() {
        StringBuilder sb = new StringBuilder();
        collect(dialog().getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof android.widget.TextView) sb.append(((android.widget.TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), sb);
        }
    }

    static void yes() {
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        idleFor(100);
    }

    /** The PIN dialog in front. */
    static PinDialog pinDialog(FragmentActivity activity) {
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
    static void typePin(FragmentActivity activity, String pin) {
        PinDialog pinDialog = pinDialog(activity);
        assertNotNull("no PIN pad showing", pinDialog);
        View root = pinDialog.getDialog().getWindow().getDecorView();
        int[] keys = {R.id.numpad_btn_0, R.id.numpad_btn_1, R.id.numpad_btn_2, R.id.numpad_btn_3, R.id.numpad_btn_4,
                R.id.numpad_btn_5, R.id.numpad_btn_6, R.id.numpad_btn_7, R.id.numpad_btn_8, R.id.numpad_btn_9};
        for (char c : pin.toCharArray()) root.findViewById(keys[c - '0']).performClick();
        View lastDigit = root.findViewById(R.id.pindigit4);
        await("the PIN pad's answer", () -> !pinDialog.isAdded() || lastDigit.getTag() == null);
        idleFor(200);
    }

    static <T extends View> T find(View view, Class<T> type) {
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
