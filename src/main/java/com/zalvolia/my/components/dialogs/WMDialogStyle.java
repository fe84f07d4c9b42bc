/*
 * Dialog styles that WMConfirmationDialog maps to titles, icons and backgrounds.
 */
package com.zalvolia.my.components.dialogs;

public enum WMDialogStyle {
    Info,
    Warning,
    Error,
    Question,
    Success,
    NoTitle
}
