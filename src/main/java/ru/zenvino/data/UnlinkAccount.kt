/*
 * Signs the account out through the login manager, notifies the optional callback and disconnects
 * the wearable on a WMIO coroutine, ignoring any error from the disconnect.
 */
package ru.zenvino.data

import com.zalvolia.my.threading.WMIO
import com.zalvolia.my.threading.WMUI

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import ru.zenvino.App

/**
 * e-num
 * Выход из учетной записи
 */
fun unlinkAccount(async : Boolean, callback: IOnUnlinkAccount?) {
    if (async) {
        CoroutineScope(WMIO).launch {
            App.getLoginManager().doUnlinkAccount()
            if (callback != null) {
                // The callback runs on WMUI, and the disconnect starts only after it returns.
                withContext(WMUI) {
                    callback.onUnlinkAccount()
                }
            }
            try {
                App.getWearable().disconnectDevice()
            } catch (e: Throwable) { }
        }
    } else {
        // Unlink and callback run on the calling thread; only the disconnect is launched, so it
        // may finish after the callback.
        App.getLoginManager().doUnlinkAccount()
        CoroutineScope(WMIO).launch {
            try {
                App.getWearable().disconnectDevice()
            } catch (e: Throwable) { }
        }
        callback?.onUnlinkAccount()
    }
}
