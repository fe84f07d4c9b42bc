/*
 * Asks whether to switch to the dark theme and reports the outcome through doOnComplete. Without
 * force, the prompt is skipped once a theme has been chosen; otherwise each button saves settings
 * before calling back.
 */
package com.zalvolia.my.v3.screen.enumm

import android.content.Context

import com.afollestad.materialdialogs.MaterialDialog

import ru.zenvino.App
import ru.zenvino.R

fun showChangeThemePrompt(context: Context, force: Boolean, doOnComplete: (ChangeThemeAction)->Unit) {
    var requires =
            force || !App.settings.systemSettings.isThemeChosen()

    if (!requires) {
        doOnComplete(ChangeThemeAction.None)
    } else {

        try {
            MaterialDialog.Builder(context)
                    .title(R.string.darktheme_promptTitle)
                    .content(R.string.darktheme_promptDescription)
                    .positiveText(R.string.darktheme_promptYes)
                    .onPositive { dialog, which ->
                        App.settings.systemSettings.setTheme(2, false) //specify the theme
                        // Only Yes saves as a user choice; No also saves, but with
                        // saveAsUserChoice false.
                        App.settings.systemSettings.save(true, saveAsUserChoice = true)

                        doOnComplete(ChangeThemeAction.Yes)
                    }
                    .negativeText(R.string.darktheme_promptNo)
                    .onNegative { dialog, which ->
                        App.settings.systemSettings.save(true, saveAsUserChoice = false)
                        doOnComplete(ChangeThemeAction.No)
                    }
                    .show()
        } catch (e: Throwable) {
            // A failure while building or showing the dialog still ends in a callback, reported as
            // None.
            doOnComplete(ChangeThemeAction.None)
        }

    }
}
