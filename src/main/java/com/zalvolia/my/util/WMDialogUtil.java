/*
 * Dialog helpers: passing a DialogFragment to a BaseActivity, building MaterialDialog builders
 * with a dark or light theme and the brand positive-button color, and sizing a dialog window for
 * tablets.
 */
package com.zalvolia.my.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.Window;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.zalvolia.my.v3.screen.BaseActivity;

import ru.zenvino.App;
import ru.zenvino.R;

public class WMDialogUtil {

    /**
     * Does nothing when the activity is not a BaseActivity, null included, because instanceof is
     * false for null.
     */
    public static void showDialog(Activity parentActivity, DialogFragment dialogFragment) {
        if (parentActivity instanceof BaseActivity) {
            ((BaseActivity) parentActivity).showDialog(dialogFragment);
        }
    }

    /**
     * A null context falls back to App.getDialogContext(); if that is also null, the method
     * returns null, so callers must check the result.
     */
    public static MaterialDialog.Builder createMaterialDialogBuilder(Context context) {
        if (context == null) {
            context = App.getDialogContext();
        }

        if (context != null) {
            // The theme comes from the night_mode boolean resource, so resource qualifiers on the
            // context pick Theme.DARK or Theme.LIGHT.
            boolean isNightMod = context.getResources().getBoolean(R.bool.night_mode);
            return createMaterialDialogBuilder(context, isNightMod);
        }

        return null;
    }

    private static MaterialDialog.Builder createMaterialDialogBuilder(Context context, boolean isDarkMode) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .theme(isDarkMode ? Theme.DARK : Theme.LIGHT);
        builder.positiveColorRes(R.color.wm_brand);
        return builder;
    }

    /**
     * The window must already exist; it is set to the sw600 dialog width and height minus 10 px
     * each, e.g. 600 px becomes 590 px, and gets a rounded-corner background.
     */
    public static void applyMaterialDialogForTablet(Dialog dialog) {
        Window window = dialog.getWindow();
        Context c = dialog.getContext();
        Resources r = c.getResources();

        window.setLayout(
                r.getDimensionPixelOffset(R.dimen.width_dialog_activity_view_sw600) - 10,
                r.getDimensionPixelOffset(R.dimen.height_dialog_activity_view_sw600) - 10
        );
        window.setBackgroundDrawable(ContextCompat.getDrawable(c, R.drawable.tablet_round_corners));
    }
}
