package com.zalvolia.my.components.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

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

/** The options dialog as the settings screens show it: as a native chooser. */
@RunWith(RobolectricTestRunner.class)
public class WMOptionsDialogTest {

    @Test
    public void chooserHandsTheTickedOptionOnOk() {
        EMainActivity main = DialogHost.dashboard();
        new PinSetUtilsStandart(main, null, null).selectPinType(PinType.None, false);
        ShadowLooper.idleMainLooper();

        MaterialDialog chooser = (MaterialDialog) ShadowDialog.getLatestDialog();
        ListView types = list(chooser.getWindow().getDecorView());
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
        shadowOf(list(shown.getWindow().getDecorView())).performItemClick(1);
        ShadowLooper.idleMainLooper();

        assertEquals(Arrays.asList((Object) 3), chosen);
        assertFalse(shown.isShowing());
    }

    private static ListView list(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
