package com.zalvolia.my.components.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zalvolia.my.v3.component.field.SpinnerField;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.zenvino.R;
import ru.zenvino.app.view.EMainActivity;

/**
 * The option dialogs: WMOptionsDialog as the settings screens show it (a native chooser), and the
 * filterable list a SpinnerField opens (the sign-up screen's phone country).
 */
@RunWith(RobolectricTestRunner.class)
public class OptionDialogsTest {

    @Test
    public void chooserHandsTheTickedOptionOnOk() {
        EMainActivity main = DialogHost.dashboard();
        new PinSetUtilsStandart(main, null, null).selectPinType(PinType.None, false);
        ShadowLooper.idleMainLooper();

        MaterialDialog chooser = (MaterialDialog) ShadowDialog.getLatestDialog();
        ListView types = find(chooser.getWindow().getDecorView(), ListView.class);
        assertEquals(4, types.getCount());
        shadowOf(types).performItemClick(3);
        DialogHost.tap(chooser.getActionButton(DialogAction.POSITIVE));

        assertFalse(chooser.isShowing());
        // The option's tag, PinType.Text, opens the new-PIN prompt of that type.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("fstdialog") instanceof TextPinDialog);
    }

    @Test
    public void listHandsTheTappedOptionAndCloses() {
        EMainActivity main = DialogHost.dashboard();
        List<Object> chosen = new ArrayList<>();
        WMOptionsDialog dialog = WMOptionsDialog.newInstance(R.string.settings_item_security_select_pin_type, new WMOptionsDialog.WMOptionsDialogResultListener() {
            @Override
            public void onOptionSelected(WMOptionsDialog d, WMDialogOption option) {
                chosen.add(option.getTag());
            }

            @Override
            public void onOptionSelectionCancelled() {
                chosen.add("cancelled");
            }
        });
        dialog.addOption(new WMDialogOption(0, "off").tag(0));
        dialog.addOption(new WMDialogOption(0, "3").tag(3));
        dialog.addOption(new WMDialogOption(0, "5").tag(5));
        dialog.setChooserMode(false);
        dialog.setNativeMode(true);
        main.showDialog(dialog);
        ShadowLooper.idleMainLooper();

        MaterialDialog shown = (MaterialDialog) ShadowDialog.getLatestDialog();
        shadowOf(find(shown.getWindow().getDecorView(), ListView.class)).performItemClick(1);
        ShadowLooper.idleMainLooper();

        assertEquals(Arrays.asList((Object) 3), chosen);
        assertFalse(shown.isShowing());
    }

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
