package com.zalvolia.my.v3.screen.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import com.zalvolia.my.support.AppSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import ru.zenvino.App;
import ru.zenvino.R;
import ru.zenvino.Ui;

@RunWith(RobolectricTestRunner.class)
public class SettingsAboutActivityTest {

    @Test
    public void aboutShowsVersionYearsAndCopiesTheTraceId() {
        SettingsAboutActivity screen = Robolectric.buildActivity(SettingsAboutActivity.class).setup().get();

        assertEquals(App.getVersionString(), SettingsActivityTest.subtitle(screen, R.id.sitem_ab_version));
        assertTrue(App.getVersionString(), App.getVersionString().startsWith("Version "));
        // Built from the clock at run time, so the expected text always follows the current year.
        String years = "1998 - " + Calendar.getInstance().get(Calendar.YEAR);
        String copyright = ((TextView) screen.findViewById(R.id.sitem_ab_copy1).findViewById(R.id.cv_settings_item_title)).getText().toString();
        assertEquals(screen.getString(R.string.settings_item_about_copyright1_title, years), copyright);
        String traceId = SettingsActivityTest.subtitle(screen, R.id.sitem_ab_ctr);
        // Six characters from A-Z and 2-9 after "CT-"; the class leaves out 0 and 1.
        assertTrue(traceId, traceId.matches("CT-[A-Z2-9]{6}"));

        Ui.tap(screen.findViewById(R.id.sitem_ab_ctr));
        ClipboardManager clipboard = (ClipboardManager) App.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text, the row and the stored trace id are all the same value.
        assertEquals(traceId, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(traceId, AppSupport.getClientTraceId());
    }
}
