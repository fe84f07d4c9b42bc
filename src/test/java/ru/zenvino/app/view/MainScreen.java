package ru.zenvino.app.view;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zalvolia.my.components.dialogs.PinDialog;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import ru.zenvino.App;
import ru.zenvino.R;

/** The launcher screen as the user drives it: start, PIN pad, number pads, questions. */
final class MainScreen {

    /** Starts the launcher with the notification permission already given. */
    static EMainActivity start(Intent intent) {
        Shadows.shadowOf(App.getInstance()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        EMainActivity main = Robolectric.buildActivity(EMainActivity.class, intent).setup().get();
        idle();
        return main;
    }

    static boolean dashboardShown(EMainActivity main) {
        return main.findViewById(R.id.root).getVisibility() == View.VISIBLE;
    }

    static PinDialog pinPad(EMainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PinDialog && f.isAdded()) return (PinDialog) f;
        }
        return null;
    }

    /** Types a 4-digit PIN and waits until the pad has answered (approved or cleared). */
    static void typePin(EMainActivity main, String pin) {
        View pad = pinPad(main).getView();
        int[] keys = {R.id.numpad_btn_0, R.id.numpad_btn_1, R.id.numpad_btn_2, R.id.numpad_btn_3, R.id.numpad_btn_4,
                R.id.numpad_btn_5, R.id.numpad_btn_6, R.id.numpad_btn_7, R.id.numpad_btn_8, R.id.numpad_btn_9};
        for (char c : pin.toCharArray()) pad.findViewById(keys[c - '0']).performClick();
        View key = pad.findViewById(R.id.numpad_btn_1);
        poll(() -> key.isEnabled() || pinPad(main) == null);
    }

    /** Taps the digits of a number pad (challenge, purse, amount) as a user does, one by one. */
    static void typeNumber(Fragment dialog, String digits) {
        int[] keys = {R.id.view_pinpad_pinpad0, R.id.view_pinpad_pinpad1, R.id.view_pinpad_pinpad2, R.id.view_pinpad_pinpad3,
                R.id.view_pinpad_pinpad4, R.id.view_pinpad_pinpad5, R.id.view_pinpad_pinpad6, R.id.view_pinpad_pinpad7,
                R.id.view_pinpad_pinpad8, R.id.view_pinpad_pinpad9};
        View pad = dialog.getView();
        for (char c : digits.toCharArray()) {
            pad.findViewById(c == '.' ? R.id.view_pinpad_pinpad_decimal : keys[c - '0']).performClick();
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        idle();
    }

    /** Taps a dashboard button; taps in the first second on screen are ignored, so it taps until taken. */
    static void tap(EMainActivity main, int buttonId) {
        View button = main.findViewById(buttonId);
        poll(() -> {
            button.performClick();
            return !button.isEnabled();
        });
        idle();
    }

    static Fragment dialog(EMainActivity main, String tag) {
        Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
        return f != null && f.isAdded() ? f : null;
    }

    /** The shown dialogs (questions, errors) whose texts contain the given string. */
    static List<Dialog> dialogsWith(String text) {
        List<Dialog> found = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            List<String> texts = new ArrayList<>();
            collectTexts(d.getWindow().getDecorView(), texts);
            if (texts.toString().contains(text)) found.add(d);
        }
        return found;
    }

    static Intent nextScreen(EMainActivity main) {
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        while (next != null && next.getComponent() == null) next = Shadows.shadowOf(main).getNextStartedActivity();
        return next;
    }

    static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    static void idle() {
        for (int i = 0; i < 3; i++) ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper until done, for at most 5 s of background work. */
    static void poll(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    private MainScreen() {
    }
}
