/*
 * Decryption callbacks; BiometricPromptFingerPrint uses only onSuccess, onCancel,
 * onFatalErrorAndNoMoreTryCount and customBiometricPromptDialogBuilder.
 */
package ru.zenvino.fingerprint

interface IDecrypt {
    fun onResultNotSuccess(nonFatalFpFailures: Int, message: String)
    fun onSuccess(value: String)
    fun onCancel()
    fun onNonFatalFPFailure(nonFatalFpFailures: Int, throwable: Throwable)
    fun onFatalErrorAndNoMoreTryCount(throwable: Throwable)
    val customBiometricPromptDialogBuilder: IBiometricPromptDialogBuilder?
}
