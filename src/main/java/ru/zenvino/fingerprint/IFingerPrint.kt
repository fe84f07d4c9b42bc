/*
 * Contract for one scanner type: capability checks, storing an encrypted secret, and asynchronous
 * decryption reported through IDecrypt.
 */
package ru.zenvino.fingerprint

import android.content.Context

interface IFingerPrint {
    fun hasData(): Boolean
    fun isHardwareDetected(context: Context): Boolean
    fun isAvailable(context: Context): Boolean
    fun updateBiometryData(context: Context, data: String?)
    val type: FingerPrintType
    fun decrypt(context: Context, callback: IDecrypt)
    fun dispose()
}
