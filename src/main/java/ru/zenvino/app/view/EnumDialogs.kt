/*
 * Builds numeric-entry dialogs that collect a challenge, either alone or after a purse number and
 * a payment amount, and hands the result to an EnumResponseCallback. The payment flow chains three
 * dialogs, each opened from the previous one's completion listener, so purse and amount travel
 * forward as arguments. Every pad can fill itself from the clipboard through a shared helper that
 * filters the text and checks its length against maxNumbers. Two further prompts record in system
 * settings that they were shown and report the user's choice through a DialogAction.
 */
package ru.zenvino.app.view

import android.content.Context
import android.os.Build
import android.text.ClipboardManager

import androidx.appcompat.app.AppCompatDelegate

import com.afollestad.materialdialogs.MaterialDialog
import com.rengwuxian.materialedittext.MaterialEditText
import com.zalvolia.my.components.buttons.AmountPadEventsListener
import com.zalvolia.my.components.dialogs.WMAmountDialog
import com.zalvolia.my.components.dialogs.WMNumberDialog
import com.zalvolia.my.util.WMDialogUtil
import com.zalvolia.my.v3.screen.BaseActivity
import com.zalvolia.my.v3.screen.enumm.DialogAction

import kotlin.jvm.JvmStatic

import ru.zenvino.App
import ru.zenvino.R

object EnumDialogs {

    /**
     * Starts the payment flow with a 12-digit purse pad whose own OK and next buttons are hidden;
     * its completion listener opens the amount step with the entered purse.
     */
    @JvmStatic
    fun showEnumPaymentConfirmationDialogPhase1(activity: BaseActivity, enumResponseCallback: EnumResponseCallback) {
        val dialog = WMNumberDialog().apply {
            maxNumbers = 12
            setTitle(R.string.enum_challengescreentitle_payment_1)
            setShowNextButton(false)
            setShowOkButton(false)
            numpadTitle = activity.getString(R.string.enter_purse_number)
            numpadHint = activity.getString(R.string.enter_purse_number_hint)
            setNumpadDialogListener { purse: String ->
                showEnumPaymentConfirmationDialogPhase2(activity, enumResponseCallback, purse)
            }

            setNumPadRightIcon(R.drawable.ic_content_paste, object : MaterialEditText.RightIconClickListener {
                override fun onIconRightFirstClicked() {
                    // If the dialog has no context, the click does nothing.
                    val ctx = context ?: return

                    // The cast lets the helper read maxNumbers and set the pad text, so a pasted
                    // purse must be exactly 12 digits.
                    onCopyIconClick(ctx, (this@apply as AmountPadEventsListener), R.string.wm_enum_dialog_clipboard_has_no_purse)
                }

                override fun onIconRightSecondClicked() {}
            })
        }
        // Any exception while showing is swallowed; the flow then ends with no dialog and no
        // callback.
        try {
            dialog.show(activity.supportFragmentManager, "en_pc_phase1")
        } catch (err: Throwable) {
        }
    }

    /**
     * Second payment step: accepts an amount from 0.00 up to Double.MAX_VALUE and passes it, with
     * the purse, to the challenge step.
     */
    private fun showEnumPaymentConfirmationDialogPhase2(activity: BaseActivity, enumResponseCallback: EnumResponseCallback, purse: String) {
        val dialog = WMAmountDialog.newInstance(activity.getString(R.string.enum_challengescreentitle_payment_2),
                activity.getString(R.string.enum_amount),
                activity.getString(R.string.enum_amount_title), 0.00, Double.MAX_VALUE) { amount: Double ->
            showEnumPaymentConfirmationDialogPhase3(activity, enumResponseCallback, purse, amount)
        }
        .autoconfirm(true)
        .icon(R.drawable.ic_arrow_back_white_24px)

        dialog.setNumPadRightIcon(R.drawable.ic_content_paste, object : MaterialEditText.RightIconClickListener {
            override fun onIconRightFirstClicked() {
                val ctx = dialog.context ?: return

                // Amount paste keeps digits, dots and commas and turns commas into dots, so "1
                // 250,50 RUB" becomes "1250.50"; the length check applies only if this dialog's
                // maxNumbers is positive.
                onCopyIconClick(ctx, dialog, R.string.wm_enum_dialog_clipboard_has_no_challenge,
                        transform = { it.filterIndexed { i, ch -> ch.isDigit() || ch == '.' || ch == ',' }.replace(',', '.') })
            }

            override fun onIconRightSecondClicked() {}
        })

        try {
            dialog.show(activity.supportFragmentManager, "en_pc_phase2")
        } catch (err: Throwable) {
        }
    }

    /**
     * Last payment step: a 5-digit challenge pad whose completion calls the three-argument
     * callback overload with challenge, purse and amount.
     */
    private fun showEnumPaymentConfirmationDialogPhase3(activity: BaseActivity, enumResponseCallback: EnumResponseCallback, purse: String, amount: Double) {
        val dialog = WMNumberDialog().apply {
            maxNumbers = 5
            setShowNextButton(false)
            setShowOkButton(false)
            setTitle(R.string.enum_challengescreentitle_payment_3)
            setIcon(R.drawable.ic_arrow_back_white_24px)
            numpadTitle = activity.getString(R.string.enter_challenge)
            numpadHint = activity.getString(R.string.enter_challenge_for)
            setNumpadDialogListener { challenge: String ->
                enumResponseCallback.onShowEnumResponseForChallenge(challenge, purse, amount)
            }

            setNumPadRightIcon(R.drawable.ic_content_paste, object : MaterialEditText.RightIconClickListener {
                override fun onIconRightFirstClicked() {
                    val ctx = context ?: return

                    onCopyIconClick(ctx, (this@apply as AmountPadEventsListener), R.string.wm_enum_dialog_clipboard_has_no_challenge)
                }

                override fun onIconRightSecondClicked() {}
            })
        }

        try {
            dialog.show(activity.supportFragmentManager, "en_pc_phase3")
        } catch (err: Throwable) {
        }
    }

    /**
     * Authorization variant: a single 5-digit challenge pad whose result goes to the one-argument
     * callback overload.
     */
    @JvmStatic
    fun showEnumConfirmationDialog(activity: BaseActivity, enumResponseCallback: EnumResponseCallback) {

        val dialog = WMNumberDialog().apply {
            maxNumbers = 5
            setTitle(R.string.enum_challengescreentitle_auth)
            setShowNextButton(false)
            setShowOkButton(false)
            numpadTitle = activity.getString(R.string.enter_challenge)
            numpadHint = activity.getString(R.string.enter_challenge_for)
            setNumpadDialogListener { challenge: String ->
                enumResponseCallback.onShowEnumResponseForChallenge(challenge)
            }

            setNumPadRightIcon(R.drawable.ic_content_paste, object : MaterialEditText.RightIconClickListener {
                override fun onIconRightFirstClicked() {
                    val ctx = context ?: return

                    onCopyIconClick(ctx, (this@apply as AmountPadEventsListener), R.string.wm_enum_dialog_clipboard_has_no_challenge)
                }

                override fun onIconRightSecondClicked() {}
                })
        }

        try {
            dialog.show(activity.supportFragmentManager, "EnumConfirmationDialog")
        } catch (err: Throwable) {
        }
    }

    /**
     * Pastes clipboard text into the pad after transforming it; by default only digits are kept,
     * so "12 345" becomes "12345". Every rejection shows a toast and leaves the pad unchanged.
     */
    @JvmStatic
    private fun onCopyIconClick(ctx: Context, d: AmountPadEventsListener, invalidLengthResId: Int, transform: (String) -> String = { it.filter { it.isDigit() } }) {
        // A failure while reading the clipboard ends the click silently, with no toast.
        val s = try {
            val clipboard = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
            clipboard?.text?.toString()
        } catch (_: Throwable) {
            return
        }

        if (s.isNullOrEmpty()) {
            App.showToast(ctx.getString(R.string.wm_enum_dialog_clipboard_is_empty))
            return
        }

        // The transform may remove everything: "abc" under the default digit filter gives "",
        // which gets the same empty-clipboard toast.
        val t = transform(s)

        if (t.isEmpty()) {
            App.showToast(ctx.getString(R.string.wm_enum_dialog_clipboard_is_empty))
            return
        }

        // A positive maxNumbers demands an exact length: with 5, "12345" is set, while "1234" or
        // "123456" shows the dialog-specific error; zero or less skips the check.
        if (d.maxNumbers > 0 && t.length != d.maxNumbers) {
            App.showToast(ctx.getString(invalidLengthResId))
            return
        }

        d.setPadText(t)
    }

    /**
     * Shows the push-mode settings prompt when it was not yet shown or force is true, and always
     * ends by calling doOnComplete exactly once with Yes, No, Error or None.
     */
    @JvmStatic
    fun showSuggestMUIPushModeDialog(
        context: Context,
        force: Boolean,
        doOnComplete: (DialogAction) -> Unit
    ) {

        // User was not asked
        if (!App.getSettings().systemSettings.wasMiuCheckMessageDisplayed() || force) {

            try {
                // Yes always marks the prompt as shown; No stores the don't-ask-again checkbox
                // state, so an unticked box lets the prompt return on the next non-forced call.
                // Both answers cancel the dialog after reporting.
                WMDialogUtil.createMaterialDialogBuilder(context)
                    .content(R.string.mui_open_setting_prompt)
                    .positiveText(R.string.fs_dialog_yesno_yes)
                    .onPositive { dialog, _ ->
                        App.getSettings().systemSettings.setMiuCheckMessageDisplayed(true)
                        doOnComplete(DialogAction.Yes)
                        dialog.cancel()

                    }
                    .negativeText(R.string.fs_dialog_yesno_no)
                    .onNegative { dialog, which ->
                        App.getSettings().systemSettings.setMiuCheckMessageDisplayed(
                            dialog.isPromptCheckBoxChecked
                        )
                        doOnComplete(DialogAction.No)
                        dialog.cancel()
                    }
                    .checkBoxPromptRes(R.string.dont_ask_again, false, null)
                    .show()
            } catch (e: Throwable) {
                // A failure building or showing the dialog reports Error instead of a choice.
                doOnComplete(DialogAction.Error)
            }
        } else {
            // Already shown and not forced, so callers still receive a result without any dialog.
            doOnComplete(DialogAction.None)
        }
    }

    @JvmStatic
    fun showChangeThemePrompt(
        context: Context, force: Boolean, doOnComplete: (DialogAction) -> Unit
    ) {
        // Offered only below Android Q (API 29), and there only if not yet shown or if forced.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
            (!App.getSettings().systemSettings
                .isDarkThemeMessageDisplayed || force)
        ) {
            try {
                // Unlike the push prompt, the callbacks here do not cancel the dialog themselves.
                MaterialDialog.Builder(context)
                    .title(R.string.enum_black_theme_prompt_title)
                    .content(R.string.enum_black_theme_prompt)
                    .positiveText(R.string.fs_dialog_yesno_yes)
                    .onPositive { dialog, _ ->
                        App.getSettings().systemSettings.setTheme(AppCompatDelegate.MODE_NIGHT_YES, false)
                        // Both answers mark the prompt as displayed; the second argument is true
                        // after Yes and false after No.
                        App.getSettings().systemSettings.setDarkThemeMessageDisplayed(true,true)
                        doOnComplete(DialogAction.Yes)
                    }
                    .negativeText(R.string.fs_dialog_yesno_no)
                    .onNegative { dialog, which ->
                        App.getSettings().systemSettings.setDarkThemeMessageDisplayed(true,false)
                        doOnComplete(DialogAction.No)
                    }
                    .show()
            } catch (e: Throwable) {
                doOnComplete(DialogAction.Error)
            }
        } else {
            doOnComplete(DialogAction.None)
        }
    }
}
