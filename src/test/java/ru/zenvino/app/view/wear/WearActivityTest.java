/*
 * Robolectric tests that drive the watch screens as a user would, through taps, choices and dialog
 * buttons from the Ui helper, and check the effect in App.getWearable() and App.getSettings(). The
 * first test registers a Pebble as connected, reaches WearActivity from the settings screen,
 * changes the timeout and the far-away switch, then unpairs and waits for the screen to finish
 * with no device left. The second starts each of three pair screens on the same intent with no
 * watch present and checks how each one reacts.
 */
package ru.zenvino.app.view.wear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.zalvolia.my.v3.screen.settings.SettingsActivity;
import com.zalvolia.my.wearcommons.WearDevice;
import com.zalvolia.my.wearcommons.WearDeviceType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import ru.zenvino.App;
import ru.zenvino.R;
import ru.zenvino.TestSupport;
import ru.zenvino.Ui;
import ru.zenvino.wear.PebbleController;

@RunWith(RobolectricTestRunner.class)
public class WearActivityTest {

    /** Settings → Watch with a paired watch opens its settings: timeout, far-away block, unpair. */
    @Test
    public void watchSettingsChangeAndUnpairDisconnectsAndCloses() {
        TestSupport.linkAccount("user@example.com", "1234567");
        WearDevice pebble = new WearDevice();
        pebble.setId("PebbleDevice");
        pebble.setName("Pebble");
        pebble.setDeviceType(WearDeviceType.Pebble);
        // The second argument is the watch PIN, as connectPebble in EnumWearableControllerTest
        // also passes it; with a device connected, the smart-watch item opens WearActivity instead
        // of showing the no-wearables toast.
        App.getWearable().registerDeviceAsConnected(pebble, "4321");

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Ui.tap(settings.findViewById(R.id.sitem_smart_watch));
        Intent next = Ui.nextScreen(settings);
        assertEquals(WearActivity.class.getName(), next.getComponent().getClassName());
        // Built from the very intent settings fired, so the screen sees the extras settings gave
        // it.
        WearActivity screen = Robolectric.buildActivity(WearActivity.class, next).setup().get();
        // Before any change the timeout row reads 30.
        assertTrue(Ui.texts(screen.getWindow().getDecorView()).contains(screen.getString(R.string.wear_settings_timeout_info, "30")));

        Ui.tap(screen.findViewById(R.id.sitem_ui_timeout));
        Ui.choose(screen.getString(R.string.wear_settings_timeout_info_t10));
        // The 10 option is stored as 10000, so the timeout is kept in milliseconds while the label
        // shows seconds.
        assertEquals(10000, App.getWearable().getSettings().getTimeout());
        assertTrue(Ui.texts(screen.getWindow().getDecorView()).contains(screen.getString(R.string.wear_settings_timeout_info, "10")));

        // The tap goes to the switch view inside the row, not to the row itself.
        Ui.tap(screen.findViewById(R.id.sitem_ui_block_faraway).findViewById(R.id.cv_settings_item_sw));
        assertTrue(App.getSettings().blockResponsesToFarawayWearables());

        Ui.tap(screen.findViewById(R.id.sitem_ui_unpair));
        Ui.press(Ui.latestDialog(), DialogAction.POSITIVE);
        Ui.waitFor(screen::isFinishing); // disconnect waits a second off the main looper

        assertTrue(screen.isFinishing());
        assertNull(App.getWearable().getConnectedDevice());
    }

    /** No watch here: each pair screen starts and shows what the code does about it. */
    @Test
    public void pairScreensStartWithNoWatchAndReport() {
        TestSupport.linkAccount("user@example.com", "1234567");

        // Samsung: no device with that id, the connect request fails and the error closes the screen.
        SamsungGearPairActivity gear = Robolectric.buildActivity(SamsungGearPairActivity.class, pairIntent(SamsungGearPairActivity.class)).setup().get();
        // The failed connect shows its error dialog asynchronously, so wait for it before reading
        // its texts.
        Ui.waitFor(() -> Ui.latestDialog() != null);
        Dialog error = Ui.latestDialog();
        assertTrue(Ui.texts(error).contains(gear.getString(R.string.generic_error)));
        Ui.press(error, DialogAction.POSITIVE);
        assertTrue(gear.isFinishing());

        // Pebble: asks the Pebble app to start the watch app, then waits for it.
        PebblePairActivity pebbleScreen = Robolectric.buildActivity(PebblePairActivity.class, pairIntent(PebblePairActivity.class)).setup().get();
        // Robolectric records broadcasts sent from the application; get() throws if none has the
        // Pebble start action, which fails the test.
        Intent start = Shadows.shadowOf(App.getInstance()).getBroadcastIntents().stream()
                .filter(sent -> "com.getpebble.action.app.START".equals(sent.getAction())).findFirst().get();
        assertEquals(PebbleController.PEBBLE_APP_UUID, start.getSerializableExtra("uuid"));
        assertFalse(pebbleScreen.isFinishing());

        // Wear OS: Play services can't connect, so the screen keeps waiting for the watch.
        WearWearablePairActivity wear = Robolectric.buildActivity(WearWearablePairActivity.class, pairIntent(WearWearablePairActivity.class)).setup().get();
        // The presenter keeps the failed Play services result, so a non-null value shows the
        // connect attempt has ended.
        Ui.waitFor(() -> wear.presenter.failedConnectionResult != null);
        assertNotNull(wear.presenter.failedConnectionResult);
        assertFalse(wear.isFinishing());
    }

    /**
     * All three pair screens get the same "device" extra, naming a watch that no test registers.
     */
    private static Intent pairIntent(Class<? extends Activity> screen) {
        return new Intent(App.getContext(), screen).putExtra("device", "watch-1");
    }
}
