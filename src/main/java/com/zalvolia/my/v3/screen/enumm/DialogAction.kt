/*
 * Outcomes a dialog can end with: yes, no, none or error.
 */
package com.zalvolia.my.v3.screen.enumm

enum class DialogAction {
    Yes,
    No,
    None,
    Error
}
