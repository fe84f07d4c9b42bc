/*
 * Tests of incoming push handling: each message goes straight into
 * EnumFirebaseMessagingService.onMessageReceived, queued main-looper work is then run, and the
 * outcome is read from what the application started. A shown push starts
 * IncomingEventScreenService, whose foreground notification opens EnumResponseActivity full
 * screen. Pushes that repeat, expire, or arrive with push turned off start nothing, and a message
 * without data opens the main screen to scan.
 */
package ru.zenvino.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.zalvolia.my.v3.screen.enumm.EnumResponseActivity;
import com.zalvolia.my.v3.screen.enumm.EnumResponseActivityBundler;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import ru.zenvino.App;
import ru.zenvino.TestSupport;
import ru.zenvino.app.view.EMainActivity;

@RunWith(RobolectricTestRunner.class)
public class PushProcessorTest {

    @Rule
    public final MockWebServer server = new MockWebServer();
    private Application app;
    private EnumFirebaseMessagingService fcm;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestSupport.linkAccountServedBy(server);
        fcm = Robolectric.buildService(EnumFirebaseMessagingService.class).create().get();
    }

    @Test
    public void pushShowsTheEventAndRunsTheDailyRecycleCheck() throws Exception {
        // One queued answer: IsRecycleNeeded says 0.
        server.enqueue(TestSupport.soap("<IsRecycleNeededResponse xmlns=\"http://service.enum.ru\"><IsRecycleNeededResult>0</IsRecycleNeededResult><needRecycle>0</needRecycle></IsRecycleNeededResponse>"));

        // t is in seconds and set to now, so the push is not dropped as expired.
        push("enum:?c=7654321&purse=Z123456789012&a=12.5&s=Shop&t=" + now());

        // takeRequest returns null after 10 seconds without a request, hence the assertNotNull.
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertNotNull("IsRecycleNeeded was not asked", request);
        assertTrue(request.getBody().readUtf8().contains("<UserEmail>user@example.com</UserEmail>"));
        // The flag clears only once the answer is handled, so poll for up to 100 × 50 ms = 5 s.
        for (int i = 0; i < 100 && App.getSettings().isRecycleStateCheckRequired(); i++) Thread.sleep(50);
        assertFalse("a 'no' marks the daily check done", App.getSettings().isRecycleStateCheckRequired());

        // getNextStartedService removes what it returns; the service is built from that intent and
        // started to get the notification it posts.
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(IncomingEventScreenService.class.getName(), started.getComponent().getClassName());
        IncomingEventScreenService screen = Robolectric.buildService(IncomingEventScreenService.class, started).create().startCommand(0, 1).get();
        Notification shown = Shadows.shadowOf(screen).getLastForegroundNotification();
        assertEquals("Payment request", shown.extras.getString(Notification.EXTRA_TITLE));
        // a=12.5 shows as 12.50 and the purse letter Z as WMZ.
        assertEquals("12.50 WMZ, Shop", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent full = Shadows.shadowOf(shown.fullScreenIntent).getSavedIntent();
        assertEquals(EnumResponseActivity.class.getName(), full.getComponent().getClassName());
        assertEquals("7654321", EnumResponseActivityBundler.parse(full.getExtras()).data().challenge);
    }

    @Test
    public void repeatedExpiredEmptyOrUnwantedPushes() {
        // With the daily check marked done, these pushes need no server answer.
        App.getSettings().markRecycleStateCheckCompleted();
        String payload = "enum:?c=1111111&t=" + now();
        push(payload);
        assertNotNull(Shadows.shadowOf(app).getNextStartedService());

        push(payload);
        assertNull("the same payload twice", Shadows.shadowOf(app).getNextStartedService());
        // Only s differs from the first push, yet nothing starts: a repeated challenge is dropped,
        // not just an identical payload.
        push("enum:?c=1111111&s=Other&t=" + now());
        assertNull("the same challenge again", Shadows.shadowOf(app).getNextStartedService());

        String expired = "enum:?c=2222222&t=" + (now() - 31 * 60);
        push(expired);
        assertNull("expired", Shadows.shadowOf(app).getNextStartedService());
        App.getSettings().setCheckPush(false);
        // This starts even though c=2222222 was pushed above, so the dropped expired push did not
        // mark its challenge as seen.
        push("enum:?c=2222222&s=x&t=" + (now() - 31 * 60));
        assertNotNull("expired but not checked", Shadows.shadowOf(app).getNextStartedService());

        // A message without "message" data opens EMainActivity with forceScan set.
        fcm.onMessageReceived(new RemoteMessage.Builder("enum").build());
        ShadowLooper.idleMainLooper();
        Intent main = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(EMainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("forceScan", false));

        App.getSettings().setPushEnabled(false);
        push("enum:?c=3333333&t=" + now());
        assertNull("push turned off", Shadows.shadowOf(app).getNextStartedService());
    }

    /**
     * Sends link as the "message" data and runs the work the service posts to the main looper, so
     * the assertions see its outcome.
     */
    private void push(String link) {
        fcm.onMessageReceived(new RemoteMessage.Builder("enum").addData("message", link).build());
        ShadowLooper.idleMainLooper();
    }

    /**
     * Seconds, as t carries them; the decoder multiplies by 1000, e.g. t=1700000000 gives time
     * 1700000000000.
     */
    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
