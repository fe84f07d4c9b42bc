/*
 * Configures the given biometric prompt builder in place for an action; PromptDecrypt gets a
 * localized title and a cancel label as its negative button.
 */
package ru.zenvino

import android.content.Context

import androidx.biometric.BiometricPrompt

import ru.zenvino.fingerprint.IBiometricPromptDialogBuilder

class BiometricPromptDialogBuilder: IBiometricPromptDialogBuilder {
    override fun build(context: Context, action: IBiometricPromptDialogBuilder.Action, infoBuilder: BiometricPrompt.PromptInfo.Builder) {
    infoBuilder.run{ when (action) {
        IBiometricPromptDialogBuilder.Action.PromptDecrypt -> {
            setTitle(context.getString(R.string.promptDecrypt_title))
                .setNegativeButtonText(context.getString(R.string.wm_cancel))
            // Makes the branch yield Unit, discarding the returned builder.
            Unit
        }
    } }
    }
}
