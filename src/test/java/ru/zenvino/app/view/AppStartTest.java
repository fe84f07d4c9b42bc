package ru.zenvino.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import com.zalvolia.my.v3.screen.enumm.EnumActivationActivity;

import ru.zenvino.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void withoutAccountTheLauncherSendsToActivation() {
        EMainActivity main = Robolectric.buildActivity(EMainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        assertEquals(EnumActivationActivity.class.getName(), nextScreen(main).getComponent().getClassName());
    }

    @Test
    public void withLinkedAccountAndNoPinTheDashboardOffersScanLoginPayment() {
        TestSupport.linkAccount("user@example.com", "1234567");

        EMainActivity main = Robolectric.buildActivity(EMainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        List<String> texts = new ArrayList<>();
        collectTexts(main.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains("Scan"));
        assertTrue(texts.toString(), texts.contains("Login"));
        assertTrue(texts.toString(), texts.contains("Payment"));
    }

    private static Intent nextScreen(EMainActivity main) {
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        while (next != null && next.getComponent() == null) next = Shadows.shadowOf(main).getNextStartedActivity();
        return next;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
