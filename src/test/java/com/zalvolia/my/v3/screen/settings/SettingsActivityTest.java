/*
 * Checks the settings hub. Each row's subtitle reflects the linked account's state and each row
 * opens its own screen. The hidden developer row can still pack the log files into a zip and share
 * it through the file provider. subtitle() reads a row's subtitle view and is also used by the
 * about and security tests in this package, while open() taps a row and returns the class of the
 * screen it started.
 */
package com.zalvolia.my.v3.screen.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import ru.zenvino.R;
import ru.zenvino.TestSupport;
import ru.zenvino.Ui;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void hubShowsStateAndEachRowOpensItsScreen() {
        // (the smart watch row is run by the watch tests)
        TestSupport.linkAccount("user@example.com", "1234567");
        SettingsActivity hub = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Lets the hub's start-up work settle before the subtitles are read.
        Ui.idleFor(200);

        // No PIN is installed yet, so the security row shows its hint; push counts as on.
        assertEquals(hub.getString(R.string.settings_pin_not_installed_hint1), subtitle(hub, R.id.sitem_manage_security));
        assertEquals(hub.getString(R.string.enum_settings_push_on), subtitle(hub, R.id.sitem_data_notifications));
        // the developer menu is only for the developer's account with a watch
        assertEquals(View.GONE, hub.findViewById(R.id.sitem_developer_hotkeys).getVisibility());

        assertEquals(SettingsAccountActivity.class.getName(), open(hub, R.id.sitem_manage_account));
        assertEquals(SettingsSecurityActivity.class.getName(), open(hub, R.id.sitem_manage_security));
        assertEquals(SettingsNotificationsActivity.class.getName(), open(hub, R.id.sitem_data_notifications));
        assertEquals(SettingsUIActivity.class.getName(), open(hub, R.id.sitem_ui));
        assertEquals(SettingsAboutActivity.class.getName(), open(hub, R.id.sitem_data_about));
    }

    @Test
    public void developerMenuPacksTheLogsAndSharesTheZipThroughTheFileProvider() throws Exception {
        TestSupport.linkAccount("user@example.com", "1234567");
        // Puts one known log file under files/logs, so the zip has an entry the test can look for.
        File logs = new File(ru.zenvino.App.getContext().getFilesDir(), "logs");
        logs.mkdirs();
        Files.write(new File(logs, "log-today.log").toPath(), "line".getBytes());
        SettingsActivity hub = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        Ui.tap(hub.findViewById(R.id.sitem_developer_hotkeys)); // the row is hidden: its gate stays closed
        Ui.choose("Send Logs");
        // peek leaves the started intent in place for the read just below.
        Ui.waitFor(() -> Shadows.shadowOf(hub).peekNextStartedActivity() != null);

        // The started intent wraps the share intent in EXTRA_INTENT, and the zip's URI is that
        // intent's EXTRA_STREAM.
        Intent share = Shadows.shadowOf(hub).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        android.net.Uri zip = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("ru.zenvino.provider", zip.getAuthority());
        // The URI's last segment is the file name, which lies in the tmp folder under the files
        // directory.
        File packed = new File(ru.zenvino.App.getContext().getFilesDir(), "tmp/" + zip.getLastPathSegment());
        try (ZipFile zipFile = new ZipFile(packed)) {
            assertTrue(zipFile.stream().anyMatch(e -> e.getName().endsWith("log-today.log")));
        }
    }

    /**
     * Package-private so the other settings tests can read their rows; the row must contain a
     * cv_settings_item_subtitle TextView.
     */
    static String subtitle(Activity activity, int row) {
        return ((TextView) activity.findViewById(row).findViewById(R.id.cv_settings_item_subtitle)).getText().toString();
    }

    private static String open(Activity hub, int row) {
        Ui.tap(hub.findViewById(row));
        Intent next = Ui.nextScreen(hub);
        // Null when the tap started nothing, so the caller's assertEquals fails with a message
        // instead of throwing.
        return next == null ? null : next.getComponent().getClassName();
    }
}
