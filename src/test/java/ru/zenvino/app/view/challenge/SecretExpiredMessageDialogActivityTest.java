package ru.zenvino.app.view.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.zalvolia.my.v3.screen.enumm.EnumActivationActivity;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import ru.zenvino.App;
import ru.zenvino.R;
import ru.zenvino.TestSupport;
import ru.zenvino.Ui;

/** An expired codebook forces a new activation. */
@RunWith(RobolectricTestRunner.class)
public class SecretExpiredMessageDialogActivityTest {

    @Rule
    public final MockWebServer server = new MockWebServer(); // for an unsubscribe, should one be sent

    @Test
    public void okUnlinksClearsTheSettingsAndReopensActivationWithTheEmail() {
        TestSupport.linkAccountServedBy(server);
        // The screen shows over the lock screen (Robolectric's keyguard calls back a null callback
        // only when unlocked).
        Shadows.shadowOf((KeyguardManager) App.getContext().getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);

        ActivityController<SecretExpiredMessageDialogActivity> screen = Robolectric.buildActivity(SecretExpiredMessageDialogActivity.class).setup();
        SecretExpiredMessageDialogActivity activity = screen.get();
        Ui.waitForDialog(activity.getString(R.string.recycle_required));
        screen.pause().resume(); // back to the front: the same dialog, not a second one
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
        Ui.press(Ui.waitForDialog(activity.getString(R.string.recycle_required)), DialogAction.POSITIVE);

        Ui.waitFor(activity::isFinishing);
        Intent nextScreen = Ui.nextScreen(activity);
        assertEquals(EnumActivationActivity.class.getName(), nextScreen.getComponent().getClassName());
        assertEquals("user@example.com", nextScreen.getStringExtra("email"));
        assertFalse(App.getLoginManager().isAccountLinked());
        assertTrue(App.getSettings().isApiHostsRevolvingCheckNeededOnNextSession()); // back to its default
        screen.pause().stop().destroy(); // a later theme change would recreate it otherwise
    }
}
