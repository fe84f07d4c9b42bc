/*
 * Declares one callback that shows a dialog on a given activity.
 */
package com.zalvolia.my.components.dialogs;

import android.app.Activity;

public interface CustomDialogDisplayer {
    void showDialog(Activity activity);
}
