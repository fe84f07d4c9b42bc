package com.zalvolia.my.v3.component.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvolia.my.components.dialogs.DialogHost;
import com.zalvolia.my.components.dialogs.WMDialogOption;
import com.zalvolia.my.v3.component.field.SpinnerField;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import ru.zenvino.R;
import ru.zenvino.app.view.EMainActivity;

/** The filterable list a SpinnerField opens, as the sign-up screen's phone country does. */
@RunWith(RobolectricTestRunner.class)
public class WMFilterableListDialogTest {

    @Test
    public void spinnerListFiltersBySearchAndTakesTheTappedOption() {
        EMainActivity main = DialogHost.dashboard();
        SpinnerField country = new SpinnerField(main);
        country.setFilterable(true);
        country.setValueItems(Arrays.asList(new WMDialogOption(0, "Russia").tag("ru"), new WMDialogOption(0, "Latvia").tag("lv"),
                new WMDialogOption(0, "Estonia").tag("ee")));
        DialogHost.tap(country.findViewById(R.id.saf_spinner));

        Dialog selector = ShadowDialog.getLatestDialog();
        DialogHost.tap(selector.findViewById(R.id.wm_dialog_title));
        find(selector.findViewById(R.id.wm_dialog_filter), EditText.class).setText("lat");
        ShadowLooper.idleMainLooper();
        RecyclerView found = selector.findViewById(R.id.wm_dialog_list);
        assertEquals(1, found.getChildCount());
        DialogHost.tap(found.getChildAt(0));

        assertEquals("lv", country.getSelectedValue());
        assertFalse(selector.isShowing());
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
