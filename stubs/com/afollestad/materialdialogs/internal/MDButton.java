// Stand-in for com.afollestad.materialdialogs.internal.MDButton (material-dialogs; the served
// 0.9.6.0 is built on the old support library): an action button of a MaterialDialog.
package com.afollestad.materialdialogs.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MDButton extends TextView {

    public MDButton(Context context) {
        super(context);
    }

    public MDButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
