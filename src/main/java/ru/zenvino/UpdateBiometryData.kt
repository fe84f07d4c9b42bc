/*
 * Clears stored biometry data first, then, for a non-empty password, calls updateBiometryData in a
 * WMIO coroutine or on the caller's thread, depending on background.
 */
package ru.zenvino

import android.content.Context

import com.zalvolia.my.threading.WMIO

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import ru.zenvino.fingerprint.IFingerPrint

fun doUpdateBiometryData(fingerprint: IFingerPrint, password: String?, context: Context, background: Boolean) {
    App.getSettings().systemSettings.setBiometryData(null)

    // A null or empty password leaves the biometry data cleared.
    if ( null == password || password.isNullOrEmpty() ) {return}

    if (background) {
        CoroutineScope(WMIO).launch {
            fingerprint.updateBiometryData(context, password)
        }
    } else {
        fingerprint.updateBiometryData(context, password)
    }
}
