// Stand-in for com.afollestad.materialdialogs.Theme (material-dialogs; the served 0.9.6.0 is built
// on the old support library): light or dark look of a MaterialDialog.
package com.afollestad.materialdialogs;

public enum Theme {
    LIGHT,
    DARK
}
