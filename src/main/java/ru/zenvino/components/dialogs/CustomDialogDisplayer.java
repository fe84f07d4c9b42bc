/*
 * Declares a single callback for showing a dialog over a given activity.
 */
package ru.zenvino.components.dialogs;

import android.app.Activity;

public interface CustomDialogDisplayer {
    void showDialog(Activity activity);
}
