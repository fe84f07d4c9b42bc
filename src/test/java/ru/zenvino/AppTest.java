/*
 * Checks what App.onCreate leaves in place under Robolectric: the services, a high-importance
 * notification channel, the default night mode, an empty wearable device list, production mode and
 * a stable client trace id. The second test stores a theme, changes the reported manufacturer and
 * runs onCreate again. It then checks that both the theme and the push controller are chosen anew.
 */
package ru.zenvino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;

import com.zalvolia.my.support.AppSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import ru.zenvino.data.GooglePushController;
import ru.zenvino.data.HMSPushController;
import ru.zenvino.gcm.EnumNotification;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /** Robolectric starts App as the host does; what onCreate sets up is there for every screen. */
    @Test
    public void startSetsUpTheAppServicesChannelsWatchesAndTraceId() {
        assertNotNull(App.getSettings());
        assertNotNull(App.getController());
        assertNotNull(App.getFingerPrint());
        // Under Robolectric's default build values the push controller picked is the Google one.
        assertTrue(App.getLoginManager().getPushController() instanceof GooglePushController);

        NotificationChannel channel = ((NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel(EnumNotification.CHANNEL_ENUM_APP);
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());

        // API 29+ with no stored theme follows the system.
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
        // Play services, PebbleKit and the Samsung SDK find no watch here.
        assertTrue(App.getWearable().getAvailableDevices().isEmpty());
        assertFalse(App.getInstance().isWearableLog());
        assertTrue(App.isProduction());

        String traceId = AppSupport.getClientTraceId();
        // The trace id is passed as the assertion message so a mismatch prints it; the next line
        // requires that a second call returns the same id rather than a new one.
        assertTrue(traceId, traceId.matches("CT-[A-HJ-NP-VX-Z2-9]{6}"));
        assertEquals(traceId, AppSupport.getClientTraceId());
    }

    @Test
    public void nextStartFollowsTheStoredThemeAndTakesHmsOnHuaweiWithoutPlayServices() {
        // Stored before onCreate runs again, so the rerun reads this theme instead of following
        // the system.
        App.getSettings().getSystemSettings().setTheme(AppCompatDelegate.MODE_NIGHT_YES, true);
        ShadowBuild.setManufacturer("HUAWEI");

        // Called by hand to replay start-up in the same process with the changed theme and
        // manufacturer.
        App.getInstance().onCreate();

        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertTrue(App.getLoginManager().getPushController() instanceof HMSPushController);
    }
}
