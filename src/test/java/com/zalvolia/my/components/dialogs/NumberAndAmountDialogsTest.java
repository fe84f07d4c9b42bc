/*
 * Robolectric tests that open the number and amount pads through EnumDialogs and record what
 * reaches the EnumResponseCallback. The payment test goes through three phases in order (purse,
 * amount, challenge) and expects one callback that carries all three. The login test checks the
 * empty-clipboard toast and expects the callback to wait for a fifth digit. JUnit builds a fresh
 * instance, and so a fresh challenges list, for each test method.
 */
package com.zalvolia.my.components.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.zenvino.R;
import ru.zenvino.Ui;
import ru.zenvino.app.view.EMainActivity;
import ru.zenvino.app.view.EnumDialogs;
import ru.zenvino.app.view.EnumResponseCallback;

/** WMNumberDialog (NumberPad) and WMAmountDialog (AmountPad) as EnumDialogs opens them. */
@RunWith(RobolectricTestRunner.class)
public class NumberAndAmountDialogsTest {

    /**
     * Each callback adds exactly one string, so the list's size counts callbacks and its order is
     * their order.
     */
    private final List<String> challenges = new ArrayList<>();
    private final EnumResponseCallback callback = new EnumResponseCallback() {
        @Override
        public void onShowEnumResponseForChallenge(String challenge) {
            challenges.add(challenge);
        }

        @Override
        public void onShowEnumResponseForChallenge(String challenge, String purse, double amount) {
            // A double amount of 12.5 prints as 12.5 in the concatenation, which gives the
            // expected "54321 123456789012 12.5".
            challenges.add(challenge + " " + purse + " " + amount);
        }
    };

    @Test
    public void paymentStepsHandOnThePurseAmountAndChallengeTyped() {
        EMainActivity main = Ui.dashboard();
        EnumDialogs.showEnumPaymentConfirmationDialogPhase1(main, callback);
        ShadowLooper.idleMainLooper();

        // The expected purse 123456789012 lacks the 5 typed before '<', so the test expects '<' to
        // erase the previous digit.
        Ui.typeOnNumberPad(Ui.shownDialog(main, "en_pc_phase1"), "125<3456789012");
        View amount = Ui.shownDialog(main, "en_pc_phase2");
        // After 12.5 the amount pad must still be open; phase 3 should appear only after the next
        // 0, and 12.50 reaches the callback as the double 12.5.
        Ui.typeOnNumberPad(amount, "12.5");
        assertNotNull(Ui.shownDialog(main, "en_pc_phase2"));
        Ui.typeOnNumberPad(amount, "0");
        Ui.typeOnNumberPad(Ui.shownDialog(main, "en_pc_phase3"), "54321");

        assertEquals(Arrays.asList("54321 123456789012 12.5"), challenges);
    }

    @Test
    public void loginChallengeRefusesAnEmptyPasteAndTakesFiveDigits() {
        EMainActivity main = Ui.dashboard();
        EnumDialogs.showEnumConfirmationDialog(main, callback);
        ShadowLooper.idleMainLooper();
        View dialog = Ui.shownDialog(main, "EnumConfirmationDialog");

        ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", ""));
        Ui.tapRightIcon(dialog.findViewById(R.id.saf_text));
        assertEquals(main.getString(R.string.wm_enum_dialog_clipboard_is_empty), ShadowToast.getTextOfLatestToast());
        Ui.typeOnNumberPad(dialog, "1234");
        // Four digits are not enough: the callback must not fire yet.
        assertTrue(challenges.isEmpty());

        // The fifth digit alone completes the challenge; with no confirm tap, the callback gets
        // 12345 and the dialog is expected to close.
        Ui.typeOnNumberPad(dialog, "5");
        assertEquals(Arrays.asList("12345"), challenges);
        assertNull(Ui.shownDialog(main, "EnumConfirmationDialog"));
    }
}
