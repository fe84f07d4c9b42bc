/*
 * Lists the four outcomes of a theme change: yes, no, none, or error.
 */
package com.zalvolia.my.v3.screen.enumm;

public enum ChangeThemeAction {
    Yes,
    No,
    None,
    Error
}
