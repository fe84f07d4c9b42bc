package com.zalvolia.my.v3.screen.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import android.widget.Switch;

import org.junit.After;
import org.junit.Before;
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
import ru.zenvino.data.EnumPushController;

@RunWith(RobolectricTestRunner.class)
public class SettingsNotificationsActivityTest {

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        TestSupport.linkAccount("user@example.com", "1234567");
        TestSupport.pointApisAt(server.url("/").toString());
        // registered for push as a successful registration leaves it
        EnumPushController push = App.getLoginManager().getPushController();
        push.storeGcmServerLastRegisteredId(App.getContext(), "token-1");
        push.storeDeveloperServerLastRegId("token-1");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void pushIsTurnedOffOnTheServerAndOptionsAreStored() throws Exception {
        server.enqueue(TestSupport.soap("<UnsubscribeAppResponse xmlns=\"http://mini.zalvolia.ru/api\"><UnsubscribeAppResult>0</UnsubscribeAppResult></UnsubscribeAppResponse>"));
        SettingsNotificationsActivity screen = Robolectric.buildActivity(SettingsNotificationsActivity.class).setup().get();
        Switch push = switchOf(screen, R.id.sitem_nf_push_enabled);
        assertTrue(push.isChecked());

        Ui.click(push);
        Ui.await("the unsubscription", () -> !App.getSettings().isPushEnabled());

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        String body = request.getBody().readUtf8();
        assertTrue(request.getHeader("SOAPAction"), request.getHeader("SOAPAction").contains("UnsubscribeApp"));
        assertTrue(body, body.contains("user@example.com") && body.contains("token-1"));
        assertEquals(screen.getString(R.string.push_unsusbsription_success), ShadowToast.getTextOfLatestToast());
        assertFalse(App.getLoginManager().getPushController().isRegistered());

        // on again: this host has no push service to give a token, so it says so and stays off
        Ui.click(push);
        Ui.await("the push service's answer", () -> !push.isChecked());
        assertTrue(Ui.text(), Ui.text().contains(screen.getString(R.string.push_google_play_error)));
        assertFalse(App.getSettings().isPushEnabled());
        assertEquals(1, server.getRequestCount());

        boolean vibrate = App.getSettings().shouldVibrateOnPush();
        boolean sound = App.getSettings().shouldBeepOnPush();
        Ui.click(switchOf(screen, R.id.sitem_nf_vibrate));
        Ui.click(switchOf(screen, R.id.sitem_nf_sound));
        assertEquals(!vibrate, App.getSettings().shouldVibrateOnPush());
        assertEquals(!sound, App.getSettings().shouldBeepOnPush());

        Ui.click(screen.findViewById(R.id.sitem_nf_tunesounds));
        Intent tune = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, tune.getAction());
        assertEquals(screen.getPackageName(), tune.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void refusedUnsubscriptionShowsTheServersDescriptionAndKeepsPushOn() throws Exception {
        server.enqueue(TestSupport.soap("<UnsubscribeAppResponse xmlns=\"http://mini.zalvolia.ru/api\"><UnsubscribeAppResult>12</UnsubscribeAppResult></UnsubscribeAppResponse>"));
        server.enqueue(TestSupport.soap("<GetErrorDescResponse xmlns=\"http://mini.zalvolia.ru/api\"><GetErrorDescResult>Unknown subscriber</GetErrorDescResult></GetErrorDescResponse>"));
        SettingsNotificationsActivity screen = Robolectric.buildActivity(SettingsNotificationsActivity.class).setup().get();
        Switch push = switchOf(screen, R.id.sitem_nf_push_enabled);

        Ui.click(push);
        Ui.await("the error", () -> push.isChecked());

        assertTrue(Ui.text(), Ui.text().contains("Unknown subscriber"));
        assertTrue(App.getSettings().isPushEnabled());
        server.takeRequest(5, TimeUnit.SECONDS);
        assertTrue(server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8().contains("12"));
    }

    @Test
    public void tokenIsRegisteredOnlyWhenTheServerAcceptsIt() throws Exception {
        EnumPushController push = App.getLoginManager().getPushController();
        server.enqueue(TestSupport.soap("<SubscribeAppWithMetaResponse xmlns=\"http://mini.zalvolia.ru/api\"><SubscribeAppWithMetaResult>7</SubscribeAppWithMetaResult></SubscribeAppWithMetaResponse>"));
        server.enqueue(TestSupport.soap("<GetErrorDescResponse xmlns=\"http://mini.zalvolia.ru/api\"><GetErrorDescResult>Bad application</GetErrorDescResult></GetErrorDescResponse>"));

        push.register(App.getContext(), "token-2", false);
        assertFalse(push.isRegistered());
        String subscribe = server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8();
        assertTrue(subscribe, subscribe.contains("token-2") && subscribe.contains("user@example.com"));
        assertTrue(server.takeRequest(5, TimeUnit.SECONDS).getHeader("SOAPAction").contains("GetErrorDesc"));

        server.enqueue(TestSupport.soap("<SubscribeAppWithMetaResponse xmlns=\"http://mini.zalvolia.ru/api\"><SubscribeAppWithMetaResult>0</SubscribeAppWithMetaResult></SubscribeAppWithMetaResponse>"));
        push.register(App.getContext(), "token-2", false);
        assertTrue(push.isRegistered());
    }

    private static Switch switchOf(android.app.Activity screen, int row) {
        return screen.findViewById(row).findViewById(R.id.cv_settings_item_sw);
    }
}
