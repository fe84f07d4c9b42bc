/*
 * A Robolectric test that builds a filterable SpinnerField with three tagged options, opens its
 * list dialog and checks how the filter text narrows the RecyclerView rows. It then taps the one
 * remaining row and expects the field's selected value to be that option's tag and the dialog to
 * be closed.
 */
package com.zalvolia.my.v3.component.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvolia.my.components.dialogs.WMDialogOption;
import com.zalvolia.my.v3.component.field.SpinnerField;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import ru.zenvino.R;
import ru.zenvino.Ui;
import ru.zenvino.app.view.EMainActivity;

/** The filterable list a SpinnerField opens, as the sign-up screen's phone country does. */
@RunWith(RobolectricTestRunner.class)
public class WMFilterableListDialogTest {

    @Test
    public void spinnerListFiltersBySearchAndTakesTheTappedOption() {
        EMainActivity main = Ui.dashboard();
        SpinnerField country = new SpinnerField(main);
        country.setFilterable(true);
        // Only Latvia has a subtitle, and only Estonia's title contains parentheses; the tag is
        // what getSelectedValue is expected to return.
        country.setValueItems(Arrays.asList(new WMDialogOption(0, "Russia").tag("ru"), new WMDialogOption(0, "Latvia").subtitle("Latvian lats").tag("lv"),
                new WMDialogOption(0, "Estonia (EE)").tag("ee")));
        Ui.tap(country.findViewById(R.id.saf_spinner));

        Dialog selector = ShadowDialog.getLatestDialog();
        Ui.tap(selector.findViewById(R.id.wm_dialog_title));
        EditText filter = Ui.find(selector.findViewById(R.id.wm_dialog_filter), EditText.class);
        RecyclerView found = selector.findViewById(R.id.wm_dialog_list);
        filter.setText("("); // taken as plain text
        // Pending main-thread work is run before the rows are counted.
        ShadowLooper.idleMainLooper();
        // Estonia (EE) is the only title containing (, so exactly one row remains.
        assertEquals(1, found.getChildCount());
        assertTrue(Ui.texts(found.getChildAt(0)).contains("Estonia (EE)"));
        // Latvia starts with a capital L, so the match must ignore case; neither Russia nor
        // Estonia (EE) contains lat.
        filter.setText("lat"); // title and subtitle match: one row
        ShadowLooper.idleMainLooper();
        assertEquals(1, found.getChildCount());
        Ui.tap(found.getChildAt(0));

        // The tapped row is Latvia, so the value is its tag lv, and choosing it closes the dialog.
        assertEquals("lv", country.getSelectedValue());
        assertFalse(selector.isShowing());
    }
}
