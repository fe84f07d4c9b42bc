// Stand-in for com.afollestad.materialdialogs.DialogAction (material-dialogs; the served 0.9.6.0 is
// built on the old support library): the action buttons of a MaterialDialog the app uses.
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE,
    NEGATIVE
}
