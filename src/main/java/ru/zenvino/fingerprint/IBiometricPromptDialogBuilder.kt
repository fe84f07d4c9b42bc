package ru.zenvino.fingerprint

import android.content.Context
import androidx.biometric.BiometricPrompt

/**
 * PromptInfo.Builder.build() runs right after this, so required fields such as the title must be
 * set here.
 */
interface IBiometricPromptDialogBuilder {
    enum class Action {
        PromptDecrypt,
    }

    /**
     * Заполняем диалог. Позволяет установить разную локализацию для разных действий,
     * например "Приложите палец для разблокировки" для Action.PromptDecrypt
     *
     * @param context Контекст приложения
     * @param builder Строитель диалога. Указывать, если требуется, например
     * [androidx.biometric.BiometricPrompt.PromptInfo.Builder.setTitle]
     */
    fun build(context: Context, action: Action, builder: BiometricPrompt.PromptInfo.Builder)
}
