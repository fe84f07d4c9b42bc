/*
 * Checks that a challenge reaches the response screen from three sources: an enum link in the
 * starting intent, a code returned by the scanner, and numbers typed into the dashboard's login
 * and payment dialogs. Each test begins from the linked account set up before it and drives
 * EMainActivity under Robolectric. It then unwraps the EnumPushData parceled under "data" in the
 * next started intent and compares its fields with what the login manager computes from the same
 * inputs. Scanned text that is no enum link must start nothing and show a single dialog instead.
 */
package ru.zenvino.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static ru.zenvino.Ui.*;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import com.zalvolia.my.v3.screen.enumm.EnumResponseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import ru.zenvino.App;
import ru.zenvino.R;
import ru.zenvino.TestSupport;
import ru.zenvino.app.view.scanner.ScannerActivity;
import ru.zenvino.util.EnumPushData;

/** Challenges from enum: links and scanned codes, and challenges typed on the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class AnswerChallengeTest {

    /**
     * Every test here needs a linked account; without one the launcher sends to activation
     * instead, as AppStartTest checks.
     */
    @Before
    public void linked() {
        TestSupport.linkAccount("user@example.com", "1234567");
    }

    @Test
    public void anEnumLinkOpensTheResponseWithTheComputedCode() {
        // A first start as the system makes it: the link comes with the notification question.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("enum:?c=12345"));
        // The link is the intent the activity is built with, so it is read as the starting intent
        // of a first launch.
        EMainActivity main = Robolectric.buildActivity(EMainActivity.class, link).setup().get();
        idleFor(300);
        // The launch asks for the notification permission; after 300 ms of idling it is refused,
        // and the response must still open.
        main.onRequestPermissionsResult(1001, new String[]{android.Manifest.permission.POST_NOTIFICATIONS},
                new int[]{PackageManager.PERMISSION_DENIED});

        Intent response = nextScreen(main);
        assertEquals(EnumResponseActivity.class.getName(), response.getComponent().getClassName());
        EnumPushData data = Parcels.unwrap(response.getParcelableExtra("data"));
        assertEquals("12345", data.challenge);
        // The expected response is the login manager's own result for the challenge, so this pins
        // where the code comes from rather than its value.
        assertEquals(App.getLoginManager().computeResult("12345"), data.response);
        assertTrue(data.response.matches("\\d{7}"));
        // A link launch asks the response screen to close the app after answering, while a scanned
        // code asks for the opposite.
        assertTrue(response.getBooleanExtra("exit_app_after_response", false));
    }

    @Test
    public void aLinkRelaunchedFromHistoryIsNotAnsweredAgain() {
        // FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY marks a relaunch from recents: nothing may start,
        // and the intent's data must be cleared so the same challenge is not answered twice.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("enum:?c=12345")).addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        EMainActivity main = startLauncher(link);

        assertNull(nextScreen(main));
        assertNull(main.getIntent().getData());
    }

    @Test
    public void aScannedEnumCodeIsAnsweredAndOtherTextGivesUnknownUrl() {
        EMainActivity main = startLauncher(null);
        tapDashboardButton(main, R.id.fragment_dashboard_button_scan);
        Intent scanner = nextScreen(main);
        assertEquals(ScannerActivity.class.getName(), scanner.getComponent().getClassName());

        // The scanned link carries the challenge c, the wallet p and the amount a.
        Shadows.shadowOf(main).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "enum:?c=54321&p=123456789012&a=12.5"));
        Intent response = nextScreen(main);
        EnumPushData data = Parcels.unwrap(response.getParcelableExtra("data"));
        // The amount 12.5 in the link must reach computeResult as "12.50", with two decimals.
        assertEquals(App.getLoginManager().computeResult("54321", "123456789012", "12.50"), data.response);
        assertFalse(response.getBooleanExtra("exit_app_after_response", true));

        // A plain web address is no enum link.
        Shadows.shadowOf(main).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "https://example.com/x"));
        idleFor(300);
        assertNull(nextScreen(main));
        // Exactly one dialog shows the unknown-url message formatted with the scanned text.
        assertEquals(1, dialogsWith(main.getString(R.string.enum_unknown_url_scanned, "https://example.com/x")).size());
    }

    @Test
    public void dashboardLoginAndPaymentChallengesOpenTheResponse() {
        EMainActivity main = startLauncher(null);
        tapDashboardButton(main, R.id.fragment_dashboard_button_login);
        // Five digits typed on the confirmation dialog's pad become the challenge.
        typeOnNumberPad(shownDialog(main, "EnumConfirmationDialog"), "12345");
        Intent login = nextScreen(main);
        assertEquals(EnumResponseActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("12345", ((EnumPushData) Parcels.unwrap(login.getParcelableExtra("data"))).challenge);
        // A challenge typed on the dashboard must open with ask_for_confirmation set to false.
        assertFalse(login.getBooleanExtra("ask_for_confirmation", true));

        tapDashboardButton(main, R.id.fragment_dashboard_button_payment);
        // Payment runs through three dialogs: phase 1 takes the wallet, phase 2 the amount, phase
        // 3 the challenge.
        View purse = shownDialog(main, "en_pc_phase1");
        paste(main, purse, "Z 12345678901"); // 11 digits: refused
        // An 11-digit wallet is refused, so phase 1 is still showing.
        assertTrue(shownDialog(main, "en_pc_phase1") != null);
        // The prefix, space and dashes must be stripped, leaving the 12 digits "123456789012"
        // checked below.
        paste(main, purse, "Z 1234-5678-9012");
        typeOnNumberPad(shownDialog(main, "en_pc_phase2"), "12.50");
        typeOnNumberPad(shownDialog(main, "en_pc_phase3"), "54321");
        EnumPushData payment = Parcels.unwrap(nextScreen(main).getParcelableExtra("data"));
        assertEquals("54321", payment.challenge);
        assertEquals("123456789012", payment.wallet);
        assertEquals("12.50", payment.amount);
    }

    /** Puts the text on the clipboard and taps the dialog's paste icon. */
    private static void paste(EMainActivity main, View dialog, String text) {
        ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", text));
        // The paste icon is the right-hand icon of the dialog's saf_text field.
        tapRightIcon(dialog.findViewById(R.id.saf_text));
        idleFor(300);
    }
}
