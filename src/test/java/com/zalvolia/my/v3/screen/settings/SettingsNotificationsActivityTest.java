/*
 * Drives the notification settings screen and the push controller against a MockWebServer that
 * serves queued SOAP answers in order. setUp links an account whose calls go to the server and
 * marks push as registered with token-1, so the push switch starts checked. The tests check that
 * turning push off unsubscribes on the server and is stored, that turning it on again shows an
 * error and sends nothing, and that a refused unsubscription shows the server's text and keeps
 * push on. They also check that the controller counts as registered only after the server accepts
 * the token.
 */
package com.zalvolia.my.v3.screen.settings;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import android.widget.Switch;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import ru.zenvino.App;
import ru.zenvino.R;
import ru.zenvino.TestSupport;
import ru.zenvino.Ui;
import ru.zenvino.data.EnumPushController;

@RunWith(RobolectricTestRunner.class)
public class SettingsNotificationsActivityTest {

    @Rule
    public final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() {
        TestSupport.linkAccountServedBy(server);
        TestSupport.markRegisteredForPush("token-1");
    }

    @Test
    public void pushIsTurnedOffOnTheServerAndOptionsAreStored() throws Exception {
        // Only one answer is queued; the request count below shows the later switch-on never
        // reaches the server.
        server.enqueue(TestSupport.soap("<UnsubscribeAppResponse xmlns=\"http://mini.zalvolia.ru/api\"><UnsubscribeAppResult>0</UnsubscribeAppResult></UnsubscribeAppResponse>"));
        SettingsNotificationsActivity screen = Robolectric.buildActivity(SettingsNotificationsActivity.class).setup().get();
        Switch push = switchOf(screen, R.id.sitem_nf_push_enabled);
        assertTrue(push.isChecked());

        Ui.tap(push);
        // The stored setting flips off only once the unsubscription is done, so it is waited for.
        Ui.waitFor(() -> !App.getSettings().isPushEnabled());

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        String body = request.getBody().readUtf8();
        assertTrue(request.getHeader("SOAPAction"), request.getHeader("SOAPAction").contains("UnsubscribeApp"));
        // The request carries both the account e-mail and the registered token.
        assertTrue(body, body.contains("user@example.com") && body.contains("token-1"));
        assertEquals(screen.getString(R.string.push_unsusbsription_success), ShadowToast.getTextOfLatestToast());
        assertFalse(App.getLoginManager().getPushController().isRegistered());

        // on again: this host has no push service to give a token, so it says so and stays off
        Ui.tap(push);
        Ui.waitFor(() -> !push.isChecked());
        assertThat(Ui.texts(Ui.latestDialog()).toString(), containsString(screen.getString(R.string.push_google_play_error)));
        assertFalse(App.getSettings().isPushEnabled());
        // Still one request: the failed switch-on sent nothing.
        assertEquals(1, server.getRequestCount());

        // Vibrate and sound are local toggles: each tap inverts the stored value, whatever it was
        // before.
        boolean vibrate = App.getSettings().shouldVibrateOnPush();
        boolean sound = App.getSettings().shouldBeepOnPush();
        Ui.tap(switchOf(screen, R.id.sitem_nf_vibrate));
        Ui.tap(switchOf(screen, R.id.sitem_nf_sound));
        assertEquals(!vibrate, App.getSettings().shouldVibrateOnPush());
        assertEquals(!sound, App.getSettings().shouldBeepOnPush());

        Ui.tap(screen.findViewById(R.id.sitem_nf_tunesounds));
        // The tune-sounds row opens the system's per-app notification settings for this package.
        Intent tune = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, tune.getAction());
        assertEquals(screen.getPackageName(), tune.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void refusedUnsubscriptionShowsTheServersDescriptionAndKeepsPushOn() throws Exception {
        // Result 12 is a refusal, which makes the screen ask GetErrorDesc for the text it then
        // shows.
        server.enqueue(TestSupport.soap("<UnsubscribeAppResponse xmlns=\"http://mini.zalvolia.ru/api\"><UnsubscribeAppResult>12</UnsubscribeAppResult></UnsubscribeAppResponse>"));
        server.enqueue(TestSupport.soap("<GetErrorDescResponse xmlns=\"http://mini.zalvolia.ru/api\"><GetErrorDescResult>Unknown subscriber</GetErrorDescResult></GetErrorDescResponse>"));
        SettingsNotificationsActivity screen = Robolectric.buildActivity(SettingsNotificationsActivity.class).setup().get();
        Switch push = switchOf(screen, R.id.sitem_nf_push_enabled);

        Ui.tap(push);
        // The switch goes back to checked once the refusal is handled.
        Ui.waitFor(() -> push.isChecked());

        assertThat(Ui.texts(Ui.latestDialog()).toString(), containsString("Unknown subscriber"));
        assertTrue(App.getSettings().isPushEnabled());
        // The first request is the unsubscription; the second asks for the description of code 12.
        server.takeRequest(5, TimeUnit.SECONDS);
        assertTrue(server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8().contains("12"));
    }

    @Test
    public void tokenIsRegisteredOnlyWhenTheServerAcceptsIt() throws Exception {
        EnumPushController push = App.getLoginManager().getPushController();
        // First attempt: result 7 refuses the subscription, followed by its description.
        server.enqueue(TestSupport.soap("<SubscribeAppWithMetaResponse xmlns=\"http://mini.zalvolia.ru/api\"><SubscribeAppWithMetaResult>7</SubscribeAppWithMetaResult></SubscribeAppWithMetaResponse>"));
        server.enqueue(TestSupport.soap("<GetErrorDescResponse xmlns=\"http://mini.zalvolia.ru/api\"><GetErrorDescResult>Bad application</GetErrorDescResult></GetErrorDescResponse>"));

        push.register(App.getContext(), "token-2", false);
        // Stays unregistered after a refusal.
        assertFalse(push.isRegistered());
        String subscribe = server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8();
        assertTrue(subscribe, subscribe.contains("token-2") && subscribe.contains("user@example.com"));
        assertTrue(server.takeRequest(5, TimeUnit.SECONDS).getHeader("SOAPAction").contains("GetErrorDesc"));

        // Same token again with result 0; the assertion right after shows register has finished
        // its call before returning.
        server.enqueue(TestSupport.soap("<SubscribeAppWithMetaResponse xmlns=\"http://mini.zalvolia.ru/api\"><SubscribeAppWithMetaResult>0</SubscribeAppWithMetaResult></SubscribeAppWithMetaResponse>"));
        push.register(App.getContext(), "token-2", false);
        assertTrue(push.isRegistered());
    }

    /**
     * Finds the Switch inside a settings row by the shared cv_settings_item_sw id.
     */
    private static Switch switchOf(android.app.Activity screen, int row) {
        return screen.findViewById(row).findViewById(R.id.cv_settings_item_sw);
    }
}
