/*
 * Runs as a JUnit test that starts the launcher activity, lets the main looper run and follows at
 * most one screen the launcher started. It then prints the front screen's class, title and visible
 * texts.
 */
package ru.zenvino;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import ru.zenvino.app.view.EMainActivity;

/**
 * The README's start command: plays the host's part. Robolectric creates App (onCreate), then
 * starts the launcher activity as Android does, and this prints what the screen in front shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Activity activity = Robolectric.buildActivity(EMainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        Activity front = activity;
        // Only one hop is followed; if that screen starts yet another, it is still the one
        // printed.
        android.content.Intent next = Ui.nextScreen(activity); // past e.g. the notification permission request
        if (next != null) {
            front = Robolectric.buildActivity(classOf(next), next).setup().get();
            ShadowLooper.idleMainLooper();
        }
        System.out.println("Screen: " + front.getClass().getName() + " — " + front.getTitle());
        print(front.getWindow().getDecorView(), "  ");
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(android.content.Intent intent) {
        try {
            // The intent's component names the class, which is loaded by name and cast unchecked,
            // hence the suppression.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    static void print(View view, String indent) {
        // A hidden view drops its whole subtree, children included.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text view shows its hint instead; a view with neither text nor hint prints
            // no line.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println(indent + view.getClass().getSimpleName() + ": " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children get the same indent, so the output is a flat list rather than a nested
            // tree.
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent);
        }
    }
}
