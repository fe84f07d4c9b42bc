package com.zalvolia.my.v3.screen.enumm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zalvolia.my.components.dialogs.PinType;

import org.junit.After;
import org.junit.Before;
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
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import in.workarounds.bundler.Bundler;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import ru.zenvino.App;
import ru.zenvino.BroadcastActionsRegistry;
import ru.zenvino.R;
import ru.zenvino.TestSupport;
import ru.zenvino.app.view.challenge.SecretExpiredMessageDialogActivity;
import ru.zenvino.util.EnumPushDecoder;

@RunWith(RobolectricTestRunner.class)
public class EnumResponseActivityTest {
    /** The response to challenge 1234567 with TestSupport's codebook and activation code 1234567. */
    private static final String RESPONSE = "1427677";

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        TestSupport.linkAccount("user@example.com", "1234567");
        TestSupport.pointApisAt(server.url("/").toString());
        App.getSettings().setCodeDisplayAutocloseTimeout(0); // no auto-close timer unless a test asks for one
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void pushIsConfirmedAnsweredAndPushedBackToTheSite() throws Exception {
        App.getSettings().setFormatResponses(true);
        server.enqueue(recycleReply(0));
        server.enqueue(TestSupport.soap("<AutoResponseResponse xmlns=\"http://service.enum.ru\"><AutoResponseResult>0</AutoResponseResult></AutoResponseResponse>"));
        EnumResponseActivity activity = start("enum:?c=1234567&aid=5&sid=abc", true, true);

        click(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));
        Dialog response = ShadowDialog.getLatestDialog();
        assertTrue(texts(response).contains("142 76 77"));
        assertEquals("\"http://service.enum.ru/IsRecycleNeeded\"", take().getHeader("SOAPAction"));

        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); // the first time, a hint on auto-response
        click(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));
        click(response.findViewById(R.id.btnPushResponse));
        String autoResponse = take().getBody().readUtf8();
        waitFor(activity::isFinishing);

        assertTrue(autoResponse, autoResponse.contains("<Aid>5</Aid>") && autoResponse.contains("<Sid>abc</Sid>")
                && autoResponse.contains("<Response>" + RESPONSE + "</Response>"));
        assertEquals(App.getContext().getString(R.string.enum_callback_sent), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withAPinTheConfirmationAsksForItBeforeTheResponse() throws Exception {
        App.getLoginManager().installPin(PinType.Numeric, "1234");
        App.getSettings().markRecycleStateCheckCompleted();
        start("enum:?c=1234567", true, false);

        click(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));
        Dialog pinpad = ShadowDialog.getLatestDialog();
        for (int id : new int[]{R.id.numpad_btn_1, R.id.numpad_btn_2, R.id.numpad_btn_3, R.id.numpad_btn_4}) {
            click(pinpad.findViewById(id));
        }
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);

        waitFor(() -> texts(ShadowDialog.getLatestDialog()).contains(RESPONSE));
    }

    @Test
    public void withoutAidAndSidTheCodeIsCopiedAndTheScreenClosesAfterTheAutocloseTime() throws Exception {
        App.getSettings().markRecycleStateCheckCompleted();
        App.getSettings().setCodeDisplayAutocloseTimeout(1);
        EnumResponseActivity activity = start("enum:?c=1234567", false, false);

        Dialog response = ShadowDialog.getLatestDialog();
        assertTrue(texts(response).contains(RESPONSE));
        assertEquals(View.GONE, response.findViewById(R.id.btnPushResponse).getVisibility());
        ClipboardManager clipboard = (ClipboardManager) App.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(RESPONSE, clipboard.getText().toString());
        assertEquals(0, server.getRequestCount()); // checked less than 24 h ago

        waitFor(activity::isFinishing);
        assertFalse(response.isShowing());
    }

    @Test
    public void aCodebookThatNeedsRecyclingLeadsToTheExpiredSecretScreen() throws Exception {
        server.enqueue(recycleReply(2));
        start("enum:?c=1234567", false, false);
        take();

        waitFor(() -> Shadows.shadowOf(App.getInstance()).peekNextStartedActivity() != null);
        Intent next = Shadows.shadowOf(App.getInstance()).getNextStartedActivity();
        assertEquals(SecretExpiredMessageDialogActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(App.getSettings().isRecycleStateCheckRequired());
    }

    @Test
    public void aFailedPushBackCanBeRetriedButOneTheSiteRefusesShowsWhyAndHidesTheButton() throws Exception {
        App.getSettings().markRecycleStateCheckCompleted();
        App.getSettings().getSystemSettings().setEnumAutopushPushHelpMessageDisplayed(true);
        for (int i = 0; i < 3; i++) server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(TestSupport.soap("<AutoResponseResponse xmlns=\"http://service.enum.ru\"><AutoResponseResult>17</AutoResponseResult></AutoResponseResponse>"));
        server.enqueue(TestSupport.soap("<GetErrDescResponse xmlns=\"http://service.enum.ru\"><GetErrDescResult>Session expired</GetErrDescResult></GetErrDescResponse>"));
        EnumResponseActivity activity = start("enum:?c=1234567&aid=5&sid=abc", false, false);
        Dialog response = ShadowDialog.getLatestDialog();
        View button = response.findViewById(R.id.btnPushResponse);
        TextView buttonText = response.findViewById(R.id.btnPushResponseMessage);
        String offer = buttonText.getText().toString();

        click(button);
        waitFor(() -> server.getRequestCount() == 3 && offer.equals(buttonText.getText().toString()));
        assertEquals(View.VISIBLE, button.getVisibility());
        ShadowDialog.getLatestDialog().cancel();
        ShadowLooper.idleMainLooper();

        click(button);
        waitFor(() -> button.getVisibility() == View.GONE);
        for (int i = 0; i < 4; i++) server.takeRequest();
        RecordedRequest errDesc = server.takeRequest();
        assertEquals("\"http://service.enum.ru/GetErrDesc\"", errDesc.getHeader("SOAPAction"));
        assertTrue(errDesc.getBody().readUtf8().contains(">17<"));
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("Session expired"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void decliningThePushAnswersNothingAndLeavesTheApp() throws Exception {
        List<Intent> broadcasts = new ArrayList<>();
        App.registerPrivateBroadcastReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter(BroadcastActionsRegistry.QuitAllScreens.Action));
        EnumResponseActivity activity = start("enum:?c=1234567", true, true);

        click(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE));

        assertTrue(activity.isFinishing());
        assertEquals(1, broadcasts.size());
        assertEquals(0, server.getRequestCount());
    }

    private static MockResponse recycleReply(int needRecycle) {
        return TestSupport.soap("<IsRecycleNeededResponse xmlns=\"http://service.enum.ru\"><IsRecycleNeededResult>0</IsRecycleNeededResult><needRecycle>"
                + needRecycle + "</needRecycle></IsRecycleNeededResponse>");
    }

    private static EnumResponseActivity start(String enumUri, boolean askForConfirmation, boolean exitAppAfterResponse) {
        Intent intent = Bundler.enumResponseActivity(EnumPushDecoder.decodePush(enumUri))
                .askForConfirmation(askForConfirmation).exitAppAfterResponse(exitAppAfterResponse)
                .intent(App.getContext());
        EnumResponseActivity activity = Robolectric.buildActivity(EnumResponseActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private RecordedRequest take() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            RecordedRequest request = server.takeRequest(100, TimeUnit.MILLISECONDS);
            if (request != null) return request;
        }
        throw new AssertionError("no request");
    }

    /** Lets the main looper run until the condition holds (background calls, timers), at most 10 s. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void click(View view) {
        assertNotNull(view);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static List<String> texts(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
