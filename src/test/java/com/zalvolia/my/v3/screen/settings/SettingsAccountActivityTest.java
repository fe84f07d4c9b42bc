/*
 * Checks the account screen's unlink action against a MockWebServer that serves queued SOAP
 * answers in order. setUp links an account whose calls go to the server, marks push as registered
 * with token-1 and clears the main activity's intent filter. One test confirms by dialog and
 * checks the unsubscription request and the wiped account, push and activation state. The other
 * installs a PIN and checks that only the right PIN sends anything and that unlinking happens even
 * when the server refuses.
 */
package com.zalvolia.my.v3.screen.settings;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;

import com.afollestad.materialdialogs.DialogAction;
import com.zalvolia.my.components.dialogs.PinType;
import com.zalvolia.my.v3.screen.enumm.EnumActivationActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import ru.zenvino.App;
import ru.zenvino.R;
import ru.zenvino.TestSupport;
import ru.zenvino.Ui;
import ru.zenvino.app.view.EMainActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsAccountActivityTest {

    /**
     * Answers are queued per test with enqueue and handed out in request order.
     */
    @Rule
    public final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() {
        TestSupport.linkAccountServedBy(server);
        TestSupport.markRegisteredForPush("token-1");
        // A restart ends the process; here the launcher can't be resolved, so the screen goes
        // to activation instead, as it does when a restart fails.
        shadowOf(App.getContext().getPackageManager()).clearIntentFilterForActivity(new ComponentName(App.getContext(), EMainActivity.class));
    }

    @Test
    public void deauthorizeAfterYesUnsubscribesWipesTheAccountAndGoesToActivation() throws Exception {
        // Result 0: the server accepts the unsubscription.
        server.enqueue(TestSupport.soap("<UnsubscribeAppResponse xmlns=\"http://mini.zalvolia.ru/api\"><UnsubscribeAppResult>0</UnsubscribeAppResult></UnsubscribeAppResponse>"));
        SettingsAccountActivity screen = Robolectric.buildActivity(SettingsAccountActivity.class).setup().get();

        Ui.tap(screen.findViewById(R.id.sitem_acc_deauth));
        assertThat(Ui.texts(Ui.latestDialog()).toString(), containsString(screen.getString(R.string.settings_item_account_remove_confirm)));
        Ui.press(Ui.latestDialog(), DialogAction.POSITIVE);
        // The checks below run only once the screen has finished.
        Ui.waitFor(screen::isFinishing);

        // takeRequest blocks up to five seconds and returns null if no request arrived.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertTrue(request.getHeader("SOAPAction").contains("UnsubscribeApp"));
        assertTrue(request.getBody().readUtf8().contains("token-1"));
        assertFalse(App.getLoginManager().isAccountLinked());
        // The activation code is cleared to an empty string, not null.
        assertEquals("", App.getLoginManager().getActivationCode());
        assertFalse(App.getLoginManager().getPushController().isRegistered());
        assertEquals(EnumActivationActivity.class.getName(), Ui.nextScreen(screen).getComponent().getClassName());
    }

    @Test
    public void withAPinOnlyTheRightPinUnlinksEvenWhenTheServerRefusesTheUnsubscription() {
        App.getLoginManager().installPin(PinType.Numeric, "1234");
        // Result 3 is a refusal, which the screen follows with GetErrorDesc; both answers are
        // queued in that call order.
        server.enqueue(TestSupport.soap("<UnsubscribeAppResponse xmlns=\"http://mini.zalvolia.ru/api\"><UnsubscribeAppResult>3</UnsubscribeAppResult></UnsubscribeAppResponse>"));
        server.enqueue(TestSupport.soap("<GetErrorDescResponse xmlns=\"http://mini.zalvolia.ru/api\"><GetErrorDescResult>Try later</GetErrorDescResult></GetErrorDescResponse>"));
        SettingsAccountActivity screen = Robolectric.buildActivity(SettingsAccountActivity.class).setup().get();

        Ui.tap(screen.findViewById(R.id.sitem_acc_deauth));
        Ui.typePin(screen, "4321");
        // A wrong PIN leaves the account linked and sends no request at all.
        assertTrue(App.getLoginManager().isAccountLinked());
        assertEquals(0, server.getRequestCount());

        Ui.typePin(screen, "1234");
        Ui.waitFor(screen::isFinishing);
        assertFalse(App.getLoginManager().isAccountLinked());
        assertFalse(App.getLoginManager().isPinInstalled());
        // Two requests, the refused unsubscription and its description; the account is unlinked
        // and the PIN removed all the same.
        assertEquals(2, server.getRequestCount());
    }
}
