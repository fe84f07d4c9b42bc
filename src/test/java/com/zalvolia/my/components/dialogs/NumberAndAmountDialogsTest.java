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
import ru.zenvino.app.view.EMainActivity;
import ru.zenvino.app.view.EnumDialogs;
import ru.zenvino.app.view.EnumResponseCallback;

/** WMNumberDialog (NumberPad) and WMAmountDialog (AmountPad) as EnumDialogs opens them. */
@RunWith(RobolectricTestRunner.class)
public class NumberAndAmountDialogsTest {

    private static final int[] KEYS = {R.id.view_pinpad_pinpad0, R.id.view_pinpad_pinpad1, R.id.view_pinpad_pinpad2,
            R.id.view_pinpad_pinpad3, R.id.view_pinpad_pinpad4, R.id.view_pinpad_pinpad5, R.id.view_pinpad_pinpad6,
            R.id.view_pinpad_pinpad7, R.id.view_pinpad_pinpad8, R.id.view_pinpad_pinpad9};

    private final List<String> challenges = new ArrayList<>();
    private final EnumResponseCallback callback = new EnumResponseCallback() {
        @Override
        public void onShowEnumResponseForChallenge(String challenge) {
            challenges.add(challenge);
        }

        @Override
        public void onShowEnumResponseForChallenge(String challenge, String purse, double amount) {
            challenges.add(challenge + " " + purse + " " + amount);
        }
    };

    @Test
    public void paymentStepsHandOnThePurseAmountAndChallengeTyped() {
        EMainActivity main = DialogHost.dashboard();
        EnumDialogs.showEnumPaymentConfirmationDialogPhase1(main, callback);
        ShadowLooper.idleMainLooper();

        type(DialogHost.shown(main, "en_pc_phase1"), "125<3456789012");
        View amount = DialogHost.shown(main, "en_pc_phase2");
        type(amount, "12.5");
        assertNotNull(DialogHost.shown(main, "en_pc_phase2"));
        type(amount, "0");
        type(DialogHost.shown(main, "en_pc_phase3"), "54321");

        assertEquals(Arrays.asList("54321 123456789012 12.5"), challenges);
    }

    @Test
    public void loginChallengeRefusesAnEmptyPasteAndTakesFiveDigits() {
        EMainActivity main = DialogHost.dashboard();
        EnumDialogs.showEnumConfirmationDialog(main, callback);
        ShadowLooper.idleMainLooper();
        View dialog = DialogHost.shown(main, "EnumConfirmationDialog");

        ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", ""));
        DialogHost.tapRightIcon(dialog.findViewById(R.id.saf_text));
        assertEquals(main.getString(R.string.wm_enum_dialog_clipboard_is_empty), ShadowToast.getTextOfLatestToast());
        type(dialog, "1234");
        assertTrue(challenges.isEmpty());

        type(dialog, "5");
        assertEquals(Arrays.asList("12345"), challenges);
        assertNull(DialogHost.shown(main, "EnumConfirmationDialog"));
    }

    /** Taps the pad's keys: digits, '.' and '<' (backspace). */
    private static void type(View dialog, String keys) {
        for (char key : keys.toCharArray()) {
            int id = key == '.' ? R.id.view_pinpad_pinpad_decimal : key == '<' ? R.id.view_pinpad_pinpad_del : KEYS[key - '0'];
            DialogHost.tap(dialog.findViewById(id));
        }
    }
}
