/*
 * Adapts the base PIN-setting helper to a BaseActivity, showing dialogs and toasts through that
 * activity and dropping both once it is finishing.
 */
package ru.zenvino.components.dialogs;

import androidx.fragment.app.DialogFragment;
import android.view.View;

import com.zalvolia.my.v3.screen.BaseActivity;

public class PinSetUtils extends PinSetUtilsBase {

    private final BaseActivity activity;

    public PinSetUtils(BaseActivity activity, View view
            , PinSetUtilsBase.Callback parentCallback) {
        super(activity, view, parentCallback);
        this.activity = activity;
    }

    @Override
    public void showDialog(DialogFragment dialog) {
        if (!activity.isFinishing())
            activity.showDialog(dialog);
    }

    @Override
    public void showToast(String toast) {
        if (!activity.isFinishing())
            activity.showToast(toast, false);
    }
}
