package ru.zenvino.app.view.wear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zalvolia.my.v3.screen.settings.SettingsActivity;
import com.zalvolia.my.wearcommons.WearDevice;
import com.zalvolia.my.wearcommons.WearDeviceType;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import ru.zenvino.App;
import ru.zenvino.R;
import ru.zenvino.TestSupport;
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
        App.getWearable().registerDeviceAsConnected(pebble, "4321");

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.sitem_smart_watch).performClick();
        Intent next = Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(WearActivity.class.getName(), next.getComponent().getClassName());
        WearActivity screen = Robolectric.buildActivity(WearActivity.class, next).setup().get();
        assertTrue(texts(screen.getWindow().getDecorView()).contains(screen.getString(R.string.wear_settings_timeout_info, "30")));

        screen.findViewById(R.id.sitem_ui_timeout).performClick();
        ListView options = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        options.performItemClick(options.getChildAt(0), 0, 0); // "10 seconds"
        ShadowLooper.idleMainLooper();
        assertEquals(10000, App.getWearable().getSettings().getTimeout());
        assertTrue(texts(screen.getWindow().getDecorView()).contains(screen.getString(R.string.wear_settings_timeout_info, "10")));

        screen.findViewById(R.id.sitem_ui_block_faraway).findViewById(R.id.cv_settings_item_sw).performClick();
        assertTrue(App.getSettings().blockResponsesToFarawayWearables());

        screen.findViewById(R.id.sitem_ui_unpair).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) idle(50); // disconnect waits a second off the main looper

        assertTrue(screen.isFinishing());
        assertNull(App.getWearable().getConnectedDevice());
    }

    /** No watch here: each pair screen starts and shows what the code does about it. */
    @Test
    public void pairScreensStartWithNoWatchAndReport() {
        TestSupport.linkAccount("user@example.com", "1234567");

        // Samsung: no device with that id, the connect request fails and the error closes the screen.
        SamsungGearPairActivity gear = Robolectric.buildActivity(SamsungGearPairActivity.class, pairIntent(SamsungGearPairActivity.class)).setup().get();
        Dialog error = null;
        for (int i = 0; i < 100 && error == null; i++) {
            idle(50);
            Dialog latest = ShadowDialog.getLatestDialog();
            if (latest != null && latest.isShowing()) error = latest;
        }
        assertNotNull(error);
        assertTrue(texts(error.getWindow().getDecorView()).contains(gear.getString(R.string.generic_error)));
        ((MaterialDialog) error).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(gear.isFinishing());

        // Pebble: asks the Pebble app to start the watch app, then waits for it.
        PebblePairActivity pebbleScreen = Robolectric.buildActivity(PebblePairActivity.class, pairIntent(PebblePairActivity.class)).setup().get();
        Intent start = Shadows.shadowOf(App.getInstance()).getBroadcastIntents().stream()
                .filter(sent -> "com.getpebble.action.app.START".equals(sent.getAction())).findFirst().get();
        assertEquals(PebbleController.PEBBLE_APP_UUID, start.getSerializableExtra("uuid"));
        assertFalse(pebbleScreen.isFinishing());

        // Wear OS: Play services can't connect, so the screen keeps waiting for the watch.
        WearWearablePairActivity wear = Robolectric.buildActivity(WearWearablePairActivity.class, pairIntent(WearWearablePairActivity.class)).setup().get();
        for (int i = 0; i < 100 && wear.presenter.failedConnectionResult == null; i++) idle(50);
        assertNotNull(wear.presenter.failedConnectionResult);
        assertFalse(wear.isFinishing());
    }

    private static Intent pairIntent(Class<? extends Activity> screen) {
        return new Intent(App.getContext(), screen).putExtra("device", "watch-1");
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void idle(long millis) {
        ShadowLooper.idleMainLooper();
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
