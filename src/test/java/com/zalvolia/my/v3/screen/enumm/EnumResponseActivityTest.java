/*
 * Robolectric tests for EnumResponseActivity, started through start with a decoded enum: URI and
 * two flags, against a MockWebServer that serves the linked account. They cover the confirmation
 * dialog, the PIN prompt, the shown and copied response, and the recycle check that can redirect
 * to the expired-secret screen. They also cover pushing the response back with aid and sid,
 * including retries and refusal. Replies are queued in the order the screen calls IsRecycleNeeded,
 * AutoResponse and GetErrDesc, and setUp turns off the auto-close timer so dialogs stay up unless
 * a test sets one.
 */
package com.zalvolia.my.v3.screen.enumm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.zalvolia.my.components.dialogs.PinType;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import in.workarounds.bundler.Bundler;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import ru.zenvino.App;
import ru.zenvino.BroadcastActionsRegistry;
import ru.zenvino.R;
import ru.zenvino.TestSupport;
import ru.zenvino.Ui;
import ru.zenvino.app.view.challenge.SecretExpiredMessageDialogActivity;
import ru.zenvino.util.EnumPushDecoder;

@RunWith(RobolectricTestRunner.class)
public class EnumResponseActivityTest {
    /** The response to challenge 1234567 with TestSupport's codebook and activation code 1234567. */
    private static final String RESPONSE = "1427677";

    /**
     * As a JUnit rule it is started before each test and shut down after it.
     */
    @Rule
    public final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() {
        // Links the account with its API hosts on the mock server, which puts in place the
        // codebook behind RESPONSE.
        TestSupport.linkAccountServedBy(server);
        App.getSettings().setCodeDisplayAutocloseTimeout(0); // no auto-close timer unless a test asks for one
    }

    @Test
    public void pushIsConfirmedAnsweredAndPushedBackToTheSite() throws Exception {
        // With formatting on, RESPONSE 1427677 is shown grouped three, two and two, as 142 76 77.
        App.getSettings().setFormatResponses(true);
        // Queued in call order: the recycle check first, with needRecycle 0 letting the response
        // through, then the push-back.
        server.enqueue(recycleReply(0));
        server.enqueue(TestSupport.soap("<AutoResponseResponse xmlns=\"http://service.enum.ru\"><AutoResponseResult>0</AutoResponseResult></AutoResponseResponse>"));
        // aid and sid make a push-back possible; confirmation and exit-after-response are both on.
        EnumResponseActivity activity = start("enum:?c=1234567&aid=5&sid=abc", true, true);

        Ui.press(Ui.latestDialog(), DialogAction.POSITIVE);
        Dialog response = ShadowDialog.getLatestDialog();
        assertTrue(Ui.texts(response).contains("142 76 77"));
        // The recycle check is sent only after the confirmation has been accepted.
        assertEquals("\"http://service.enum.ru/IsRecycleNeeded\"", TestSupport.nextRequest(server).getHeader("SOAPAction"));

        Ui.idleFor(300); // the first time, a hint on auto-response
        // Dismisses the hint so the push-back button can be tapped.
        Ui.press(Ui.latestDialog(), DialogAction.POSITIVE);
        Ui.tap(response.findViewById(R.id.btnPushResponse));
        String autoResponse = TestSupport.nextRequest(server).getBody().readUtf8();
        Ui.waitFor(activity::isFinishing);

        // The body carries Aid 5 and Sid abc from the URI and the ungrouped RESPONSE, so grouping
        // affects only the display.
        assertTrue(autoResponse, autoResponse.contains("<Aid>5</Aid>") && autoResponse.contains("<Sid>abc</Sid>")
                && autoResponse.contains("<Response>" + RESPONSE + "</Response>"));
        assertEquals(App.getContext().getString(R.string.enum_callback_sent), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withAPinTheConfirmationAsksForItBeforeTheResponse() throws Exception {
        // A numeric PIN is installed, and the recycle check is marked done, so no reply needs to
        // be queued.
        App.getLoginManager().installPin(PinType.Numeric, "1234");
        App.getSettings().markRecycleStateCheckCompleted();
        EnumResponseActivity activity = start("enum:?c=1234567", true, false);

        Ui.press(Ui.latestDialog(), DialogAction.POSITIVE);
        // The PIN is asked for after the confirmation and before the response appears.
        Ui.typePin(activity, "1234");

        Ui.waitFor(() -> Ui.texts(ShadowDialog.getLatestDialog()).contains(RESPONSE));
    }

    @Test
    public void withoutAidAndSidTheCodeIsCopiedAndTheScreenClosesAfterTheAutocloseTime() throws Exception {
        App.getSettings().markRecycleStateCheckCompleted();
        // A non-zero timeout turns auto-close on; the test waits for the activity to finish rather
        // than for a fixed time.
        App.getSettings().setCodeDisplayAutocloseTimeout(1);
        EnumResponseActivity activity = start("enum:?c=1234567", false, false);

        // With no confirmation, the response dialog is already up when start returns.
        Dialog response = ShadowDialog.getLatestDialog();
        assertTrue(Ui.texts(response).contains(RESPONSE));
        // Without aid and sid there is nothing to push back, so the button is gone.
        assertEquals(View.GONE, response.findViewById(R.id.btnPushResponse).getVisibility());
        ClipboardManager clipboard = (ClipboardManager) App.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The response is also put on the clipboard as plain digits.
        assertEquals(RESPONSE, clipboard.getText().toString());
        assertEquals(0, server.getRequestCount()); // checked less than 24 h ago

        Ui.waitFor(activity::isFinishing);
        assertFalse(response.isShowing());
    }

    @Test
    public void aCodebookThatNeedsRecyclingLeadsToTheExpiredSecretScreen() throws Exception {
        // needRecycle 2 must open the expired-secret screen and leave the recycle check required.
        server.enqueue(recycleReply(2));
        start("enum:?c=1234567", false, false);
        TestSupport.nextRequest(server);

        // The expired-secret screen is looked for among activities started by the application.
        Ui.waitFor(() -> Shadows.shadowOf(App.getInstance()).peekNextStartedActivity() != null);
        Intent next = Shadows.shadowOf(App.getInstance()).getNextStartedActivity();
        assertEquals(SecretExpiredMessageDialogActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(App.getSettings().isRecycleStateCheckRequired());
    }

    @Test
    public void aServerErrorIsRetriedAndARecycleFlagOfOneAlsoLeadsToTheExpiredSecretScreen() throws Exception {
        // A 500 comes first, so the check must be retried once, making two requests; needRecycle 1
        // redirects the same way as 2.
        server.enqueue(new MockResponse().setResponseCode(500).setBody("busy"));
        server.enqueue(recycleReply(1));
        start("enum:?c=1234567", false, false);

        Ui.waitFor(() -> Shadows.shadowOf(App.getInstance()).peekNextStartedActivity() != null);
        assertEquals(SecretExpiredMessageDialogActivity.class.getName(),
                Shadows.shadowOf(App.getInstance()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void aFailedPushBackCanBeRetriedButOneTheSiteRefusesShowsWhyAndHidesTheButton() throws Exception {
        // The recycle check is done and the auto-response hint marked as shown, so the queue holds
        // only push-back traffic and no hint interrupts the taps.
        App.getSettings().markRecycleStateCheckCompleted();
        App.getSettings().getSystemSettings().setEnumAutopushPushHelpMessageDisplayed(true);
        // Three 500s for the first tap, then result 17 for the second, then the description of 17.
        for (int i = 0; i < 3; i++) server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(TestSupport.soap("<AutoResponseResponse xmlns=\"http://service.enum.ru\"><AutoResponseResult>17</AutoResponseResult></AutoResponseResponse>"));
        server.enqueue(TestSupport.soap("<GetErrDescResponse xmlns=\"http://service.enum.ru\"><GetErrDescResult>Session expired</GetErrDescResult></GetErrDescResponse>"));
        EnumResponseActivity activity = start("enum:?c=1234567&aid=5&sid=abc", false, false);
        Dialog response = ShadowDialog.getLatestDialog();
        View button = response.findViewById(R.id.btnPushResponse);
        TextView buttonText = response.findViewById(R.id.btnPushResponseMessage);
        // The button text before any tap, used later to check that the button has gone back to its
        // offer.
        String offer = buttonText.getText().toString();

        Ui.tap(button);
        // The first tap should use up all three 500 replies and put the original text back, with
        // the button still visible for a retry.
        Ui.waitFor(() -> server.getRequestCount() == 3 && offer.equals(buttonText.getText().toString()));
        assertEquals(View.VISIBLE, button.getVisibility());
        ShadowDialog.getLatestDialog().cancel();
        ShadowLooper.idleMainLooper();

        Ui.tap(button);
        // Result 17 means the site refused, which hides the button.
        Ui.waitFor(() -> button.getVisibility() == View.GONE);
        // Skips the three failed AutoResponse requests and the one that got 17.
        for (int i = 0; i < 4; i++) server.takeRequest();
        RecordedRequest errDesc = server.takeRequest();
        assertEquals("\"http://service.enum.ru/GetErrDesc\"", errDesc.getHeader("SOAPAction"));
        // The description request carries code 17 from the refused push-back.
        assertTrue(errDesc.getBody().readUtf8().contains(">17<"));
        assertTrue(Ui.texts(ShadowDialog.getLatestDialog()).contains("Session expired"));
        // A refusal keeps the screen open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void decliningThePushAnswersNothingAndLeavesTheApp() throws Exception {
        List<Intent> broadcasts = new ArrayList<>();
        // Counts QuitAllScreens broadcasts sent on the app's private channel.
        App.registerPrivateBroadcastReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter(BroadcastActionsRegistry.QuitAllScreens.Action));
        EnumResponseActivity activity = start("enum:?c=1234567", true, true);

        // Declining finishes the screen and, because exit-after-response is on, sends one quit
        // broadcast; no request is made at all, not even the recycle check.
        Ui.press(Ui.latestDialog(), DialogAction.NEGATIVE);

        assertTrue(activity.isFinishing());
        assertEquals(1, broadcasts.size());
        assertEquals(0, server.getRequestCount());
    }

    /**
     * Builds an IsRecycleNeeded reply with result 0 and the given flag; in these tests 0 lets the
     * response through, while 1 and 2 lead to the expired-secret screen.
     */
    private static MockResponse recycleReply(int needRecycle) {
        return TestSupport.soap("<IsRecycleNeededResponse xmlns=\"http://service.enum.ru\"><IsRecycleNeededResult>0</IsRecycleNeededResult><needRecycle>"
                + needRecycle + "</needRecycle></IsRecycleNeededResponse>");
    }

    /**
     * Decodes the URI into push data, adds both flags and builds the intent from the app context;
     * setup runs the activity to resumed and visible, and draining the main looper lets its first
     * dialog appear.
     */
    private static EnumResponseActivity start(String enumUri, boolean askForConfirmation, boolean exitAppAfterResponse) {
        Intent intent = Bundler.enumResponseActivity(EnumPushDecoder.decodePush(enumUri))
                .askForConfirmation(askForConfirmation).exitAppAfterResponse(exitAppAfterResponse)
                .intent(App.getContext());
        EnumResponseActivity activity = Robolectric.buildActivity(EnumResponseActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }
}
