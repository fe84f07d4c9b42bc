/*
 * Tests of EnumWearableController, reached through App.getWearable() after each test links an
 * account. connectPebble registers a Pebble with the PIN and sends it a codebook the login manager
 * derives from that PIN. The tests check that Pebble challenges get answers computed on the phone
 * and encrypted with the PIN, and that a push-back message from a watch leads to an AutoResponse
 * SOAP request to the MockWebServer, also from a fresh controller. They also check that
 * disconnecting clears the stored device and its secure values.
 */
package ru.zenvino.wear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.google.android.gms.wearable.MessageEvent;
import com.zalvolia.my.v3.screen.settings.SettingsActivity;
import com.zalvolia.my.wearcommons.WearChallenge;
import com.zalvolia.my.wearcommons.WearCryptUtil;
import com.zalvolia.my.wearcommons.WearDevice;
import com.zalvolia.my.wearcommons.WearDeviceType;

import eu.branebex.labs.android.robotools.compat.v1.settings.RTSecurePrefs;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import ru.zenvino.App;
import ru.zenvino.R;
import ru.zenvino.TestSupport;
import ru.zenvino.Ui;

@RunWith(RobolectricTestRunner.class)
public class EnumWearableControllerTest {

    /**
     * The one PIN used to register the device, derive its codebook and decrypt the responses.
     */
    private static final String PIN = "4321";

    @Rule
    public final MockWebServer server = new MockWebServer();

    @Before
    public void linked() {
        TestSupport.linkAccount("user@example.com", "1234567");
    }

    /** Settings → Watch with no watch paired: the lookup finds none and says so; no pair screen opens. */
    @Test
    public void smartWatchInSettingsWithNoWatchSaysNoneFound() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        Ui.tap(settings.findViewById(R.id.sitem_smart_watch));
        String noWatch = settings.getString(R.string.no_wearables_found);
        // The toast appears asynchronously after the lookup, so wait for its text.
        Ui.waitFor(() -> noWatch.equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(noWatch, ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(settings).getNextStartedActivity());
    }

    /** Pebble can't compute: the phone answers from the watch's own codebook and hides it with the PIN. */
    @Test
    public void pebbleResponseIsComputedOnThePhoneAndEncryptedWithThePin() {
        EnumWearableController wearable = connectPebble();

        WearChallenge login = challenge("12345");
        // false because no Pebble takes the message, yet the answer is still computed and stored
        // on the challenge.
        assertFalse(wearable.sendChallenge(login)); // no Pebble to take it
        // Decrypting with the PIN must give what the login manager computes for the same
        // challenge, so the codebook from createWearCodebook matches the account's.
        assertEquals(App.getLoginManager().computeResult("12345"),
                WearCryptUtil.decryptStringAsString(login.getCalculatedResponse(), PIN));

        WearChallenge payment = challenge("12345");
        // Wallet and amount make it a payment challenge, checked against the three-argument
        // computeResult.
        payment.setWallet("Z123456789012");
        payment.setAmount("12.50");
        wearable.sendChallenge(payment);
        assertEquals(App.getLoginManager().computeResult("12345", "Z123456789012", "12.50"),
                WearCryptUtil.decryptStringAsString(payment.getCalculatedResponse(), PIN));
    }

    /** The watch's push-back answers the last challenge with AutoResponse, also after a restart. */
    @Test
    public void pushbackFromTheWatchAnswersTheLastChallengeWithAutoResponse() throws Exception {
        // Points the API calls at the mock server before any request is made.
        TestSupport.pointApisAt(server);
        EnumWearableController wearable = connectPebble();
        WearChallenge pushed = challenge("12345");
        // These values must come back in the AutoResponse request as ProjectId 7, Aid 55 and Sid
        // sid-9.
        pushed.setPushbackSupported(true);
        pushed.setProjectId(7);
        pushed.setAid("55");
        pushed.setSenderId("sid-9");
        wearable.sendChallenge(pushed);

        // Each expected AutoResponse request needs its own queued answer; 0 is the result code
        // returned.
        server.enqueue(autoResponse(0));
        // Push-back arrives through the Google controller even while the connected device is a
        // Pebble.
        GoogleWearableController google = (GoogleWearableController) wearable.getControllerForDeviceType(WearDeviceType.Wearable);
        // The senderId matches the pushed challenge, so 7654321 goes out as its response.
        google.onMessageReceived(pushbackMessage("{\"calculatedResponse\":\"7654321\",\"senderId\":\"sid-9\"}"));
        assertAutoResponse("7654321");

        // After a restart the challenge comes back from enum_wear's "projectId#aid#senderId".
        server.enqueue(autoResponse(0));
        // A new instance has no challenge in memory, yet the request still carries project 7, aid
        // 55 and sid-9.
        new EnumWearableController(App.getContext()).sendPushback("1111111", "sid-9");
        assertAutoResponse("1111111");
    }

    @Test
    public void disconnectForgetsTheWatchAndWipesItsSecrets() {
        EnumWearableController wearable = connectPebble();
        assertEquals("PebbleDevice", wearable.getConnectedDevice().getId());
        assertTrue(wearable.getSettings().isFormatResponse());

        wearable.disconnectDevice();

        assertNull(wearable.getConnectedDevice());
        // The enum_wear preferences (mode 0, private) no longer hold the connected-device key.
        assertFalse(App.getContext().getSharedPreferences("enum_wear", 0).contains(App.getContext().getString(R.string.enum_prefs_wear_connecteddevice)));
        // Secure values live in a store named wdi- plus the device id and unlocked with that id;
        // both PIN and seed are gone.
        RTSecurePrefs secrets = new RTSecurePrefs(App.getContext(), "wdi-PebbleDevice", "PebbleDevice");
        secrets.unlock("PebbleDevice");
        assertNull(secrets.getString(R.string.wear_psk_pin, null));
        assertNull(secrets.getLongArray(R.string.wear_psk_seed));
    }

    /** A Pebble paired as PebblePairActivity does it: PIN stored with the device, codebook kept on the phone. */
    private static EnumWearableController connectPebble() {
        WearDevice pebble = new WearDevice();
        pebble.setId("PebbleDevice");
        pebble.setName("Pebble");
        pebble.setDeviceType(WearDeviceType.Pebble);
        EnumWearableController wearable = App.getWearable();
        wearable.registerDeviceAsConnected(pebble, PIN);
        // sendCodebook must return true even though no Pebble is present.
        assertTrue(wearable.sendCodebook(App.getLoginManager().createWearCodebook(PIN)));
        return wearable;
    }

    private static WearChallenge challenge(String code) {
        WearChallenge challenge = new WearChallenge();
        challenge.setChallenge(code);
        return challenge;
    }

    private static okhttp3.mockwebserver.MockResponse autoResponse(int code) {
        return TestSupport.soap("<AutoResponseResponse xmlns=\"http://service.enum.ru\"><AutoResponseResult>" + code
                + "</AutoResponseResult></AutoResponseResponse>");
    }

    private void assertAutoResponse(String response) throws InterruptedException {
        String body = TestSupport.nextRequest(server).getBody().readUtf8(); // the watch's message is handled off the main looper
        // The body must carry all of project 7, aid 55, sid-9, the expected response and the
        // account email; passing body as the message prints it on failure.
        assertTrue(body, body.contains(">7</ProjectId>") && body.contains(">55</Aid>") && body.contains(">sid-9</Sid>")
                && body.contains(">" + response + "</Response>") && body.contains(">user@example.com</UserEmail>"));
    }

    /**
     * A MessageEvent on the push-back path with the JSON as bytes in the platform default charset.
     */
    private static MessageEvent pushbackMessage(String json) {
        return new MessageEvent() {
            @Override public int getRequestId() { return 1; }
            @Override public String getPath() { return "/start/enum/pushback/send"; }
            @Override public byte[] getData() { return json.getBytes(); }
            @Override public String getSourceNodeId() { return "watch-node"; }
        };
    }
}
