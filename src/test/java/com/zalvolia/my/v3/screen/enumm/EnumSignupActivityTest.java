/*
 * Drives the sign-up screen through Robolectric against a MockWebServer that answers every SOAP
 * operation. The tests cover the path from token and captcha, through the entered data, e-mail
 * confirmation and SMS code, to the activation screen, and also the error branches along it. setUp
 * installs a dispatcher that names each request by its SOAPAction, logs it into calls and wraps
 * the body found in answers. Each test overrides answers before open() or openWithATokenError()
 * builds the activity, because the screen makes its first requests while it starts. called(),
 * request() and shown() then read the log and the visible form.
 */
package com.zalvolia.my.v3.screen.enumm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.zalvolia.my.v3.component.field.CaptchaField;
import com.zalvolia.my.v3.component.field.NumericCodeField;
import com.zalvolia.my.v3.component.field.SpinnerField;

import in.workarounds.bundler.Bundler;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.zenvino.App;
import ru.zenvino.R;
import ru.zenvino.TestSupport;
import ru.zenvino.Ui;

/**
 * Sign-up. The server answers each operation with the content set in {@code answers} (by
 * default result 0) and records "Operation: request body" in {@code calls}. A reply without
 * secureSmsId leaves the SMS delivery status (a fixed outside host) unpolled.
 */
@RunWith(RobolectricTestRunner.class)
public class EnumSignupActivityTest {

    /**
     * As a JUnit rule the server is started before each test and shut down after it, so setUp
     * points the app's services at this instance each time.
     */
    @Rule
    public final MockWebServer server = new MockWebServer();
    /**
     * Body placed inside each operation's Response element, keyed by operation name; the
     * dispatcher runs on the server's thread, hence the concurrent map.
     */
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    /**
     * Every SOAP request in arrival order as "Operation: body"; it is written on the server
     * thread, read on the test thread, and cleared by tests that care only about later calls.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        // Answers come from the map rather than a queue, so the number and order of calls the
        // screen makes do not matter.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String action = request.getHeader("SOAPAction");
                if (action == null) return new MockResponse().setResponseCode(404); // the captcha image
                // Keeps only the text after the last slash and drops the quotes, so a header such
                // as "ns/RegGetToken" becomes RegGetToken.
                String op = action.replaceAll(".*/|\"", "");
                // readUtf8 drains the recorded body, so this log is the only place the tests can
                // see what was sent.
                calls.add(op + ": " + request.getBody().readUtf8());
                // Without an entry the reply holds only a zero result, e.g.
                // <RegVerifyCaptchaResult>0</RegVerifyCaptchaResult>, which the flow tests rely on
                // to pass each step.
                return TestSupport.soap("<" + op + "Response xmlns=\"http://service.enum.ru\">"
                        + answers.getOrDefault(op, "<" + op + "Result>0</" + op + "Result>") + "</" + op + "Response>");
            }
        });
        // Done before any test builds a screen, so every service call the activity makes lands on
        // this server.
        TestSupport.pointApisAt(server);
        // Defaults for a sign-up that can proceed: token tok1, which the captcha request must
        // carry, a solved captcha and a confirmed e-mail; tests override single entries.
        answers.put("RegGetToken", "<RegGetTokenResult>0</RegGetTokenResult><token>tok1</token>");
        answers.put("RegIsCaptchaSolved", "<RegIsCaptchaSolvedResult>1</RegIsCaptchaSolvedResult>");
        answers.put("RegIsEmailConfirmed", "<RegIsEmailConfirmedResult>1</RegIsEmailConfirmedResult>");
        // The captcha picture points back at this server; fetching it sends no SOAPAction, so the
        // dispatcher answers 404 for it.
        answers.put("RegGetCaptcha", "<RegGetCaptchaResult>0</RegGetCaptchaResult><captchaUrl>" + server.url("/captcha.png") + "</captchaUrl>");
    }

    /** Opens the screen; it gets a token, a captcha and the country list. */
    private void open() {
        // The e-mail travels in the intent extras; setup() takes the activity through create,
        // start and resume.
        activity = Robolectric.buildActivity(EnumSignupActivity.class,
                Bundler.enumSignupActivity().email("new@example.com").intent(App.getContext())).setup().get();
        SpinnerField country = activity.findViewById(R.id.field_phone_country);
        // Both conditions are needed so that submit() does not fill a form that is still loading
        // its captcha or countries.
        Ui.waitFor(() -> called("RegGetCaptcha") && country.getSelectedValue() != null);
    }

    /** Fills the main form (the e-mail came with the screen) and presses OK. */
    private void submit(String captcha) {
        ((NumericCodeField) activity.findViewById(R.id.field_phone)).setValue("9123456789");
        ((CaptchaField) activity.findViewById(R.id.field_captcha)).setValue(captcha);
        // The same button id sends each form; what a tap does depends on which form is visible.
        Ui.tap(activity.findViewById(R.id.btnSend));
    }

    /** Opens the screen while the server refuses a token (error 12, "Registration is closed"); returns its error dialog. */
    private Dialog openWithATokenError() {
        // Set before the activity is built, since the token is asked for as the screen starts.
        answers.put("RegGetToken", "<RegGetTokenResult>12</RegGetTokenResult>");
        answers.put("GetErrDesc", "<GetErrDescResult>Registration is closed</GetErrDescResult>");
        activity = Robolectric.buildActivity(EnumSignupActivity.class, Bundler.enumSignupActivity().intent(App.getContext())).setup().get();
        return Ui.waitForDialog("Registration is closed");
    }

    /**
     * The colon in the prefix keeps an operation name from matching a longer name that begins with
     * it.
     */
    private boolean called(String operation) {
        return calls.stream().anyMatch(c -> c.startsWith(operation + ":"));
    }

    private String request(String operation) {
        // Returns the first logged call or an empty string, so a contains() check fails instead of
        // throwing when the call never happened.
        return calls.stream().filter(c -> c.startsWith(operation + ":")).findFirst().orElse("");
    }

    private boolean shown(int form) {
        // Takes the layout id of one of the screen's forms.
        return activity.findViewById(form).getVisibility() == View.VISIBLE;
    }

    @Test
    public void signupGoesFromTokenThroughEmailAndSmsCodeToActivation() throws Exception {
        // emailConfirmed 0 sends the flow through the e-mail confirmation form; phoneCodeLength 5
        // matches the five-digit code typed later.
        answers.put("RegEnterData", "<RegEnterDataResult>0</RegEnterDataResult><emailConfirmed>0</emailConfirmed>");
        answers.put("RegSendPhoneCode", "<RegSendPhoneCodeResult>0</RegSendPhoneCodeResult><phoneCodeLength>5</phoneCodeLength>");
        open();
        // The token from RegGetToken is sent with the captcha request.
        assertTrue(request("RegGetCaptcha").contains("<Token>tok1</Token>"));

        submit("abcd");
        Ui.waitFor(() -> shown(R.id.fragment_signup_form_emailconfirmation));
        assertTrue(request("RegVerifyCaptcha").contains("<Captcha>abcd</Captcha>"));
        String data = request("RegEnterData");
        // The ten digits typed are sent with a leading 7: 9123456789 becomes 79123456789.
        assertTrue(data, data.contains("<UserEmail>new@example.com</UserEmail>") && data.contains("<UserPhone>79123456789</UserPhone>"));
        assertTrue(called("RegSendEmailCode"));

        answers.put("RegIsEmailConfirmed", "<RegIsEmailConfirmedResult>0</RegIsEmailConfirmedResult>");
        Ui.tap(activity.findViewById(R.id.btnSend)); // "I opened the link"
        Ui.waitFor(() -> shown(R.id.fragment_signup_form_codeconfirmation));
        assertTrue(called("RegSendPhoneCode"));

        ((NumericCodeField) activity.findViewById(R.id.fragment_signup_code)).setValue("12345");
        Ui.tap(activity.findViewById(R.id.btnSend));
        // The success dialog has to be confirmed before the screen starts activation and finishes.
        Ui.press(Ui.waitForDialog(activity.getString(R.string.enum_signup_ok)), DialogAction.POSITIVE);
        assertTrue(request("RegConfirmPhone").contains("<PhoneCode>12345</PhoneCode>"));
        Intent nextScreen = Ui.nextScreen(activity);
        assertEquals(EnumActivationActivity.class.getName(), nextScreen.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anAlreadyConfirmedEmailGoesStraightToTheSmsCode() throws Exception {
        // emailConfirmed 1 lets the screen skip the e-mail step.
        answers.put("RegEnterData", "<RegEnterDataResult>0</RegEnterDataResult><emailConfirmed>1</emailConfirmed>");
        open();

        submit("abcd");
        Ui.waitFor(() -> shown(R.id.fragment_signup_form_codeconfirmation));
        assertTrue(called("RegSendPhoneCode"));
        assertFalse(called("RegSendEmailCode"));
    }

    @Test
    public void aTokenErrorShowsTheServerDescriptionAndItsOkClosesTheScreen() throws Exception {
        Dialog dialog = openWithATokenError();
        // Besides the server's text, the dialog carries the numbered line made from
        // error_with_code and 12.
        assertTrue(Ui.texts(dialog).contains(activity.getString(R.string.error_with_code, 12)));
        // The description is fetched for the same code the token call returned.
        assertTrue(request("GetErrDesc").contains("<ErrCode>12</ErrCode>"));
        Ui.press(dialog, DialogAction.POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOnAnErrorDialogClosesOnlyTheDialog() throws Exception {
        Dialog dialog = openWithATokenError();
        dialog.onBackPressed();
        // Gives the dismissal time to run; back closes the dialog but, unlike its positive button,
        // leaves the activity open.
        Ui.idleFor(100);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aWrongCaptchaSubmitsNoDataAndLoadsANewPicture() throws Exception {
        // Result 3 from the captcha check leads to the wrong-captcha dialog.
        answers.put("RegVerifyCaptcha", "<RegVerifyCaptchaResult>3</RegVerifyCaptchaResult>");
        open();
        // Drops the start-up calls, so the RegGetCaptcha check below can only see a fresh request.
        calls.clear();

        submit("wrong");
        Ui.waitForDialog(activity.getString(R.string.enum_signup_wrong_captcha));
        Ui.waitFor(() -> called("RegGetCaptcha"));
        assertFalse(called("RegEnterData"));
        assertTrue(shown(R.id.fragment_signup_form_main));
    }

    @Test
    public void anSmsNotDeliverableToTheNumberShowsItsOwnTextWithTheStatusCode() throws Exception {
        answers.put("RegEnterData", "<RegEnterDataResult>0</RegEnterDataResult><emailConfirmed>1</emailConfirmed>");
        // Result 20 with SMS status 3050: the dialog takes the app's own text for 3050, not the
        // server's message.
        answers.put("RegSendPhoneCode", "<RegSendPhoneCodeResult>20</RegSendPhoneCodeResult><smsStatusCode>3050</smsStatusCode>"
                + "<smsUserFriendlyMessage>Server text</smsUserFriendlyMessage>");
        open();

        submit("abcd");
        Dialog dialog = Ui.waitForDialog(activity.getString(R.string.sms_error_3050));
        // The status is appended in parentheses after the code line, e.g. the text for 20 followed
        // by " (3050)".
        assertTrue(Ui.texts(dialog).contains(activity.getString(R.string.error_with_code, 20) + " (3050)"));
    }

    @Test
    public void theFourthWrongSmsCodeInARowClosesTheScreen() throws Exception {
        answers.put("RegEnterData", "<RegEnterDataResult>0</RegEnterDataResult><emailConfirmed>1</emailConfirmed>");
        // Every phone confirmation fails with code 9, which GetErrDesc describes as "Wrong code".
        answers.put("RegConfirmPhone", "<RegConfirmPhoneResult>9</RegConfirmPhoneResult>");
        answers.put("GetErrDesc", "<GetErrDescResult>Wrong code</GetErrDescResult>");
        open();
        submit("abcd");
        Ui.waitFor(() -> shown(R.id.fragment_signup_form_codeconfirmation));

        ((NumericCodeField) activity.findViewById(R.id.fragment_signup_code)).setValue("0000");
        // The check at the top of each pass shows the screen still open after three failures; it
        // finishes only after the fourth dialog is confirmed.
        for (int attempt = 1; attempt <= 4; attempt++) {
            assertFalse(activity.isFinishing());
            Ui.tap(activity.findViewById(R.id.btnSend));
            Ui.press(Ui.waitForDialog("Wrong code"), DialogAction.POSITIVE);
        }
        assertTrue(activity.isFinishing());
    }
}
