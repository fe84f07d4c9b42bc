/*
 * Hosts the PIN flows in an Activity. Dialogs and toasts go through it only when it is a
 * BaseActivity that is not finishing; otherwise they are dropped without notice. So a flow started
 * from a closing or non-BaseActivity screen shows nothing.
 */
package com.zalvolia.my.components.dialogs;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.zalvolia.my.v3.screen.BaseActivity;

abstract class PinSetUtilsBaseWithView extends PinSetUtilsBase {
    final Activity activity;

    public PinSetUtilsBaseWithView(Activity activity, View transitionDelayView, Callback callback){
        super(activity, transitionDelayView, callback);
        this.activity = activity;
    }

    @Override
    public void showDialog(DialogFragment dlg) {
        if(!activity.isFinishing() && activity instanceof BaseActivity)
            ((BaseActivity)activity).showDialog(dlg);
    }

    @Override
    public void showToast(final String text){
        if(!activity.isFinishing() && activity instanceof BaseActivity)
            ((BaseActivity)activity).showToast(text, false);
    }
}
