/*
 * Robolectric tests that take EnumActivationActivity from its e-mail screen through the wizard's
 * choices against a MockWebServer sending canned SOAP replies. setUp fills in the e-mail, taps
 * send and keeps the WizardPager, so every test starts on the types page, and next and
 * enterActivationCode move it forward. Each test queues replies in the order the screen is
 * expected to call and reads recorded requests back in that order. The wizard index shows where a
 * flow stops: 0 is the types page, 1 the code page, 2 the success page.
 */
package com.zalvolia.my.v3.screen.enumm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;

import com.afollestad.materialdialogs.DialogAction;
import com.zalvolia.my.v3.component.field.NumericCodeField;
import com.zalvolia.my.v3.component.field.TextField;
import com.zalvolia.my.v3.component.wizard.WizardPager;

import in.workarounds.bundler.Bundler;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import ru.zenvino.App;
import ru.zenvino.R;
import ru.zenvino.TestSupport;
import ru.zenvino.Ui;
import ru.zenvino.app.view.EMainActivity;

/** Activation with e-mail and activation code, and the wizard's other choices. */
@RunWith(RobolectricTestRunner.class)
public class EnumActivationActivityTest {

    /**
     * JUnit starts and stops it around each test; setUp points the API hosts at it before building
     * the activity, so the screen's calls reach it.
     */
    @Rule
    public final MockWebServer server = new MockWebServer();
    private Activity activity;
    private WizardPager wizard;

    @Before
    public void setUp() {
        TestSupport.pointApisAt(server);

        // E-mail screen, then the wizard's types page.
        activity = Robolectric.buildActivity(EnumActivationActivity.class,
                Bundler.enumActivationActivity().intent(App.getContext())).setup().get();
        // Pending main-thread work from setup is run before the e-mail field is filled.
        ShadowLooper.idleMainLooper();
        ((TextField) activity.findViewById(R.id.field_email)).setValue("user@example.com");
        Ui.tap(activity.findViewById(R.id.btnSend));
        wizard = activity.findViewById(R.id.wizard);
    }

    private void next() {
        Ui.tap(activity.findViewById(R.id.wz_btn_next));
    }

    /**
     * Goes from the types page to the code page, fills in the code and submits it; what follows
     * depends on the queued GetAppData reply.
     */
    private void enterActivationCode(String code) {
        next(); // types page: "activation code" is the preset choice
        ((NumericCodeField) activity.findViewById(R.id.activationcode)).setValue(code);
        next();
    }

    /**
     * Builds the response element for an operation; for example, answer("GetAppData", "<x/>")
     * gives a GetAppDataResponse element with that namespace wrapping <x/>.
     */
    private static String answer(String operation, String content) {
        return "<" + operation + "Response xmlns=\"http://service.enum.ru\">" + content + "</" + operation + "Response>";
    }

    @Test
    public void emailAndActivationCodeLinkTheAccountAndOpenTheDashboard() throws Exception {
        StringBuilder seed = new StringBuilder();
        // Writes 6000 bytes as two-digit hex, 12000 characters in all, cycling 00 to ff; for i =
        // 257 it appends 01.
        for (int i = 0; i < 6000; i++) seed.append(String.format("%02x", i % 256)); // TestSupport.seed()
        // Result 0 drives the success path, and htData carries the codebook that gets stored.
        server.enqueue(TestSupport.soap(answer("GetAppData", "<GetAppDataResult>0</GetAppDataResult><htData>" + seed + "</htData>")));

        enterActivationCode("1234567");
        Ui.waitFor(() -> wizard.getCurrentPage() == 2); // success page

        // The first recorded request is GetAppData, and its SOAPAction ends with the quoted
        // operation name.
        RecordedRequest request = server.takeRequest();
        assertTrue(request.getHeader("SOAPAction").endsWith("/GetAppData\""));
        String body = request.getBody().readUtf8();
        // The body is passed as the message, so a failing check prints what was sent.
        assertTrue(body, body.contains("<UserEmail>user@example.com</UserEmail>") && body.contains("<UserActCode>1234567</UserActCode>"));
        assertEquals("user@example.com", App.getLoginManager().getEmail());

        // Next on the success page opens the dashboard and finishes the activation screen.
        next();
        Intent nextScreen = Ui.nextScreen(activity);
        assertEquals(EMainActivity.class.getName(), nextScreen.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // The codebook stored is the one the server sent.
        String response = App.getLoginManager().computeResult("12345");
        // Relinking with TestSupport's account must give the same answer to challenge 12345, which
        // holds only if the codebook stored from the reply matches TestSupport's.
        TestSupport.linkAccount("user@example.com", "1234567");
        assertEquals(App.getLoginManager().computeResult("12345"), response);
    }

    @Test
    public void nonZeroAppDataCodeShowsTheServerDescriptionAndLinksNothing() throws Exception {
        // A non-zero result makes the screen ask GetErrDesc for a description, so two replies are
        // queued in call order.
        server.enqueue(TestSupport.soap(answer("GetAppData", "<GetAppDataResult>5</GetAppDataResult>")));
        server.enqueue(TestSupport.soap(answer("GetErrDesc", "<GetErrDescResult>Wrong activation code</GetErrDescResult>")));

        enterActivationCode("1234567");

        // The dialog shows the server's text together with the error_with_code message formatted
        // with 5.
        assertTrue(Ui.texts(Ui.waitForDialog("Wrong activation code")).contains(activity.getString(R.string.error_with_code, 5)));
        // The first request, GetAppData, is skipped; the second is GetErrDesc and must carry the
        // failed code 5.
        server.takeRequest();
        assertTrue(server.takeRequest().getBody().readUtf8().contains("<ErrCode>5</ErrCode>"));
        // Nothing is linked, and the wizard stays on the code page.
        assertFalse(App.getLoginManager().isAccountLinked());
        assertEquals(1, wizard.getCurrentPage());
    }

    @Test
    public void restoreChoiceSendsTheCodeAgainAfterAskingThenOpensTheCodePage() throws Exception {
        // Reminder result 0 means the code was resent, so no description call follows.
        server.enqueue(TestSupport.soap(answer("RemindActivationCode", "<RemindActivationCodeResult>0</RemindActivationCodeResult>")));

        ((RadioButton) activity.findViewById(R.id.enum_a_restoreacode)).setChecked(true);
        next();
        // The reminder is expected only after the confirmation's positive button is pressed.
        Ui.press(Ui.waitForDialog(activity.getString(R.string.enum_activation_confirmation)), DialogAction.POSITIVE);

        // A second dialog reports the resend; confirming it leaves the wizard on the code page.
        Ui.press(Ui.waitForDialog(activity.getString(R.string.enum_activation_code_was_resent)), DialogAction.POSITIVE);
        RecordedRequest request = server.takeRequest();
        assertTrue(request.getHeader("SOAPAction").endsWith("/RemindActivationCode\""));
        assertTrue(request.getBody().readUtf8().contains("<UserEmail>user@example.com</UserEmail>"));
        assertEquals(1, wizard.getCurrentPage());
    }

    @Test
    public void iForgotWithANonZeroReminderCodeShowsTheServerDescription() throws Exception {
        // Result 7 is non-zero, so a GetErrDesc reply is queued after it.
        server.enqueue(TestSupport.soap(answer("RemindActivationCode", "<RemindActivationCodeResult>7</RemindActivationCodeResult>")));
        server.enqueue(TestSupport.soap(answer("GetErrDesc", "<GetErrDescResult>No such account</GetErrDescResult>")));

        next();
        // From the code page, the I-forgot link runs the same confirm-then-remind flow as the
        // restore choice.
        Ui.tap(activity.findViewById(R.id.activationcode_iforgot));
        Ui.press(Ui.waitForDialog(activity.getString(R.string.enum_activation_confirmation)), DialogAction.POSITIVE);

        assertTrue(Ui.texts(Ui.waitForDialog("No such account")).contains(activity.getString(R.string.error_with_code, 7)));
        // After the error the wizard is still on the code page.
        assertEquals(1, wizard.getCurrentPage());
    }

    @Test
    public void registerChoiceOpensSignupWithTheEmail() {
        ((RadioButton) activity.findViewById(R.id.enum_a_register)).setChecked(true);
        next();

        // Signup gets the e-mail typed in setUp as its email extra, and activation finishes.
        Intent nextScreen = Ui.nextScreen(activity);
        assertEquals(EnumSignupActivity.class.getName(), nextScreen.getComponent().getClassName());
        assertEquals("user@example.com", nextScreen.getStringExtra("email"));
        assertTrue(activity.isFinishing());
    }
}
