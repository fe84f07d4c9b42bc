/*
 * Drives the settings screen in Robolectric against the settings store. It seeds stored values,
 * builds the activity and checks that each row's subtitle shows them. It then taps rows and picks
 * dialog items through Ui, and checks that both the store and the subtitles change. Row subtitles
 * are read through SettingsActivityTest.subtitle. The theme choice also changes the process-wide
 * default night mode, so the class saves it and puts it back around each test.
 */
package com.zalvolia.my.v3.screen.settings;

import static org.junit.Assert.assertEquals;

import android.widget.Switch;

import androidx.appcompat.app.AppCompatDelegate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.zalvolia.my.data.model.BarcodeScannerMode;

import ru.zenvino.App;
import ru.zenvino.R;
import ru.zenvino.TestSupport;
import ru.zenvino.Ui;
import ru.zenvino.data.EnumSettings;

@RunWith(RobolectricTestRunner.class)
public class SettingsUIActivityTest {

    /**
     * Captured when JUnit builds the test instance, before the test body runs, so tearDown
     * restores whatever mode was in force at that point.
     */
    private final int nightMode = AppCompatDelegate.getDefaultNightMode();

    @After
    public void tearDown() {
        // the night mode is process-wide
        AppCompatDelegate.setDefaultNightMode(nightMode);
    }

    @Test
    public void rowsShowTheStoredValuesAndStoreTheChosenOnes() {
        // The order is linking, then the stored values, then the screen, so the rows are filled
        // from 15 and fast scan on when the activity is created.
        TestSupport.linkAccount("user@example.com", "1234567");
        EnumSettings settings = App.getSettings();
        settings.setCodeDisplayAutocloseTimeout(15);
        settings.setFastScanMode(true);
        SettingsUIActivity screen = Robolectric.buildActivity(SettingsUIActivity.class).setup().get();

        assertEquals(screen.getString(R.string.to_xxx, 15), SettingsActivityTest.subtitle(screen, R.id.sitem_sec_enumautoclose));
        assertEquals(settings.getBarcodeScannerMode().toString(), SettingsActivityTest.subtitle(screen, R.id.sitem_ui_scanner));
        // The switch is the row's inner cv_settings_item_sw view, not the row itself, and the tap
        // below goes to that inner switch.
        Switch fastScan = screen.findViewById(R.id.sitem_ui_fast_scan).findViewById(R.id.cv_settings_item_sw);
        assertEquals(true, fastScan.isChecked());

        Ui.tap(fastScan);
        assertEquals(false, settings.isFastScanModeEnabled());

        Ui.tap(screen.findViewById(R.id.sitem_sec_enumautoclose));
        Ui.choose(screen.getString(R.string.fragment_settings_security_enumautoclose_off));
        // Choosing the off item replaces the seeded 15 with a stored timeout of 0, and the
        // subtitle switches to the off text.
        assertEquals(0, settings.getCodeDisplayTimeout());
        assertEquals(screen.getString(R.string.fragment_settings_security_enumautoclose_off), SettingsActivityTest.subtitle(screen, R.id.sitem_sec_enumautoclose));

        Ui.tap(screen.findViewById(R.id.sitem_ui_scanner));
        Ui.choose(BarcodeScannerMode.InternalZXing.toString());
        assertEquals(BarcodeScannerMode.InternalZXing, settings.getBarcodeScannerMode());
        assertEquals(BarcodeScannerMode.InternalZXing.toString(), SettingsActivityTest.subtitle(screen, R.id.sitem_ui_scanner));

        // Picks the mode opposite to whatever is stored, so the value changes whichever way it
        // starts: stored true chooses natural_mode and expects false; stored false chooses
        // enum_mode and expects true.
        boolean keypad = settings.isEnumKepdadMode();
        Ui.tap(screen.findViewById(R.id.sitem_ui_keyboard_style));
        Ui.choose(screen.getString(keypad ? R.string.natural_mode : R.string.enum_mode));
        assertEquals(!keypad, settings.isEnumKepdadMode());
        assertEquals(screen.getString(keypad ? R.string.natural_mode : R.string.enum_mode), SettingsActivityTest.subtitle(screen, R.id.sitem_ui_keyboard_style));

        // the theme is stored and applied at once
        Ui.tap(screen.findViewById(R.id.sitem_ui_theme));
        Ui.choose(screen.getString(R.string.wear_settings_theme_info_dark));
        // MODE_NIGHT_NO is only the fallback handed to getTheme; the stored value read back must
        // be MODE_NIGHT_YES.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, settings.getSystemSettings().getTheme(AppCompatDelegate.MODE_NIGHT_NO));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }
}
