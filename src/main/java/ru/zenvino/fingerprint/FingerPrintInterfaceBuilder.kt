/*
 * Maps a FingerPrintType to its IFingerPrint; the exhaustive when means a new enum constant needs
 * its own branch to compile.
 */
package ru.zenvino.fingerprint

import android.content.Context

object FingerPrintInterfaceBuilder{
    @JvmStatic
    fun FingerPrintType.build(context: Context, biometryData: IBiometryData, builderI: IBiometricPromptDialogBuilder)
        : IFingerPrint =
        when (this) {
            FingerPrintType.BioMetricPrompt -> {
                // Passes the dialog builder before the data, in constructor order.
                BiometricPromptFingerPrint(context, builderI, biometryData, this)
            }
        }
}
