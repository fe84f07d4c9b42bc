/*
 * Exercises the watch app under Robolectric by playing the phone. Each test hands messages to a
 * MobileEnumMessageService as the phone node, starts the activity the service asked for and reads
 * its texts. Pairing runs either through the pairing screen or directly on WearApp's controller
 * via paired(). Codebooks are built here and encrypted with the pairing PIN, as the phone would
 * do. Shown responses are compared with EnumAlgo results computed from the same seed and
 * activation code.
 */
package ru.zenvino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static ru.zenvino.StartWatch.fromPhone;

import android.app.Activity;
import android.content.Intent;
import android.support.wearable.activity.ConfirmationActivity;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalvolia.my.wearcommons.WearChallenge;
import com.zalvolia.my.wearcommons.WearCodebookData;
import com.zalvolia.my.wearcommons.WearCryptUtil;
import com.zalvolia.my.wearcommons.WearSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;

import ru.zenvino.data.EnumAlgo;
import ru.zenvino.service.MobileEnumMessageService;
import ru.zenvino.wearcommons.WearMessagingPaths;

/** The watch app as the phone (ru.zenvino.wear.GoogleWearableController) talks to it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WearApp.class)
public class WearAppTest {

    /**
     * The node id on every message from the phone; isPaired is asked per node, so messages from
     * another node must leave this one's pairing alone.
     */
    private static final String PHONE = "phone-node";
    private static final String ACTIVATION_CODE = "1234567";

    /**
     * JUnit builds a new instance for each test, so each test gets its own service and its own
     * queue of started activities.
     */
    private final MobileEnumMessageService service = Robolectric.buildService(MobileEnumMessageService.class).create().get();

    @Test
    public void pairRequestShowsThePinAndTheChallengeAnsweredWithItPairs() {
        WearEnumPairingActvity screen = start(WearEnumPairingActvity.class, WearMessagingPaths.RequestDeviceConnect, null);
        // The pairing screen's first visible text is the PIN shown with spaces; stripping them
        // must leave exactly four digits.
        String pin = Ui.texts(screen.getWindow().getDecorView()).get(0).replace(" ", "");
        assertTrue(pin, pin.matches("\\d{4}"));

        // The phone encrypts the challenge the watch sent with the PIN the user typed in.
        byte[] answer = WearCryptUtil.encryptString(WearApp.getController().getChallenge(), pin);
        // The answer goes to the pairing screen's own onMessageReceived, not to the service.
        screen.onMessageReceived(fromPhone(PHONE, WearMessagingPaths.DeviceConnectChallengeResponse, answer));
        ShadowLooper.idleMainLooper();

        // A correct answer opens the confirmation activity, finishes the pairing screen and leaves
        // PHONE paired.
        assertEquals(ConfirmationActivity.class.getName(), Ui.nextScreen(screen).getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertTrue(WearApp.getController().isPaired(PHONE));
    }

    @Test
    public void anAnswerWithAnotherPinDoesNotPair() {
        WearEnumPairingActvity screen = start(WearEnumPairingActvity.class, WearMessagingPaths.RequestDeviceConnect, null);
        String pin = WearApp.getController().getPin();
        // Changes only the first digit, wrapping 9 to 0: 9382 becomes 0382. Since (d + 1) % 10
        // never equals d, the wrong PIN always differs from the right one.
        String other = (char) ('0' + (pin.charAt(0) - '0' + 1) % 10) + pin.substring(1);

        byte[] answer = WearCryptUtil.encryptString(WearApp.getController().getChallenge(), other);
        screen.onMessageReceived(fromPhone(PHONE, WearMessagingPaths.DeviceConnectChallengeResponse, answer));
        ShadowLooper.idleMainLooper();

        // A wrong answer starts no screen, yet it still finishes the pairing screen.
        assertNull(Ui.nextScreen(screen));
        assertTrue(screen.isFinishing());
        assertFalse(WearApp.getController().isPaired(PHONE));
    }

    @Test
    public void loginChallengeShowsTheResponseThePhonesCodebookGives() {
        // The codebook is sent before the challenge and is encrypted with the PIN from pairing.
        send(WearMessagingPaths.SendCodebook, codebook(paired()));

        Activity screen = start(WearEnumResponseActvity.class, WearMessagingPaths.Challenge, json(challenge("12345")));

        String response = EnumAlgo.responseForChallenge(seed(), ACTIVATION_CODE, "12345");
        // The result view puts a space between characters: a response of 123 reads 1 2 3, since
        // split("") yields single characters that join rebuilds.
        assertEquals(String.join(" ", response.split("")), text(screen, R.id.result));
        // The whole list of visible texts fixes the login layout's labels and their order.
        assertEquals(java.util.Arrays.asList("Login", "Challenge", "12345", "Response", text(screen, R.id.result)),
                Ui.texts(screen.getWindow().getDecorView()));
    }

    /** The payment form mixes in the wallet and the amount as the phone does. */
    @Test
    public void paymentChallengeShowsTheAmountAndThePhonesPaymentResponse() {
        send(WearMessagingPaths.SendCodebook, codebook(paired()));
        WearChallenge payment = challenge("12345");
        payment.setWallet("123456789012");
        payment.setCurrency("Z");
        payment.setAmount("12.5");

        Activity screen = start(WearEnumResponseActvity.class, WearMessagingPaths.Challenge, json(payment));

        // The expected payment response also takes the wallet and the amount, which is passed
        // through getCombinedAmount.
        String response = EnumAlgo.responseForChallenge(seed(), ACTIVATION_CODE, "12345", "123456789012", EnumAlgo.getCombinedAmount("12.5"));
        assertEquals(response, text(screen, R.id.result).replace(" ", ""));
        assertEquals("Payment", text(screen, R.id.master_title));
        // The amount is shown with WM plus the currency letter after it, and the purse with the
        // letter before the wallet digits.
        assertEquals("12.5 WMZ", text(screen, R.id.amount));
        assertEquals("Z123456789012", text(screen, R.id.purse));
    }

    @Test
    public void settingsFromThePhoneGroupTheResponseAndCloseTheScreenInTime() {
        String pin = paired();
        send(WearMessagingPaths.SendCodebook, codebook(pin));
        WearSettings settings = new WearSettings();
        settings.setFormatResponse(true);
        // The screen must close within waitFor's 10 s limit, which the last line of this test
        // checks.
        settings.setTimeout(1000);
        send(WearMessagingPaths.WriteSettings, json(settings));

        Activity screen = start(WearEnumResponseActvity.class, WearMessagingPaths.Challenge, json(challenge("12345")));

        String shown = text(screen, R.id.result);
        // With formatting on, the digits come in groups of three, two and two. Single spaces
        // separate digits inside a group and three spaces separate groups; removing every space
        // gives the plain response.
        assertTrue(shown, shown.matches("\\d \\d \\d   \\d \\d   \\d \\d"));
        assertEquals(EnumAlgo.responseForChallenge(seed(), ACTIVATION_CODE, "12345"), shown.replace(" ", ""));
        Ui.waitFor(screen::isFinishing);
    }

    /** With no codebook the response can't be computed: the screen shows the challenge and no response. */
    @Test
    public void challengeBeforeAnyCodebookShowsNoResponse() {
        paired();

        Activity screen = start(WearEnumResponseActvity.class, WearMessagingPaths.Challenge, json(challenge("12345")));

        assertEquals("12345", text(screen, R.id.challenge));
        // Without a codebook the challenge is still shown, but the result text stays empty.
        assertEquals("", text(screen, R.id.result));
    }

    @Test
    public void disconnectFromThePairedPhoneUnpairs() {
        paired();

        // A disconnect from a node other than PHONE leaves the pairing in place.
        service.onMessageReceived(fromPhone("other-node", WearMessagingPaths.RequestDeviceDisconnect, null));
        assertTrue(WearApp.getController().isPaired(PHONE));

        send(WearMessagingPaths.RequestDeviceDisconnect, null);
        assertFalse(WearApp.getController().isPaired(PHONE));
    }

    /** Paired with PHONE as the pairing screen leaves it; returns the PIN. */
    private static String paired() {
        // Drives the controller through initiatePair and completePair directly, answering its
        // challenge encrypted with its own PIN, so no screen is started.
        WearApp.getController().initiatePair(PHONE);
        String pin = WearApp.getController().getPin();
        assertTrue(WearApp.getController().completePair(PHONE, WearCryptUtil.encryptString(WearApp.getController().getChallenge(), pin)));
        return pin;
    }

    private static WearChallenge challenge(String code) {
        WearChallenge challenge = new WearChallenge();
        challenge.setChallenge(code);
        return challenge;
    }

    private static long[] seed() {
        // Converts the boxed TestSupport seed into the primitive array that WearCodebookData and
        // EnumAlgo take.
        return EnumAlgo.toSimpleLong(TestSupport.seed());
    }

    /** The phone's codebook for the watch, as EnumLoginManager.createWearCodebook makes it and GoogleWearableController sends it. */
    private static byte[] codebook(String pin) {
        // Only the PIN, activation code and seed are set; the watch opens this with the PIN it
        // holds from pairing.
        WearCodebookData data = new WearCodebookData();
        data.setPairingCode(pin);
        data.setActivationCode(ACTIVATION_CODE);
        data.setSeed(seed());
        try {
            return data.encrypt();
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] json(Object message) {
        // Challenges and settings are sent as Gson JSON in UTF-8 bytes.
        return new Gson().toJson(message).getBytes(StandardCharsets.UTF_8);
    }

    private void send(String path, byte[] data) {
        service.onMessageReceived(fromPhone(PHONE, path, data));
    }

    /** Sends the message and starts the screen the watch opens for it. */
    private <T extends Activity> T start(Class<T> screen, String path, byte[] data) {
        send(path, data);
        // The service records the activity it started; the test checks its class and builds it
        // from that intent, so the intent's extras reach the screen.
        Intent next = Shadows.shadowOf(service).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        T started = Robolectric.buildActivity(screen, next).setup().get();
        // Lets posted work run, so the screen has filled its views before the test reads them.
        ShadowLooper.idleMainLooper();
        return started;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
