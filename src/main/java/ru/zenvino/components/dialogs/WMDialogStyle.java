/*
 * Styles that set a confirmation dialog's icon, background and caption.
 */
package ru.zenvino.components.dialogs;

public enum WMDialogStyle {

    Info, Warning, Error, Question, Success, NoTitle

}
