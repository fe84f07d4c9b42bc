/*
 * Runs pending session work: WMConnectivityManager.revolve when settings flag it, and push
 * registration when the push controller is not registered. checkConfiguration reads both
 * conditions on the caller's thread and runs the needed work in a WMIO coroutine;
 * resolveConfiguration calls revolve synchronously; resolveConfigurationAsync launches it when the
 * flag is set or force is true.
 */
package ru.zenvino

import androidx.annotation.AnyThread
import androidx.annotation.UiThread

import com.zalvolia.my.net.WMConnectivityManager
import com.zalvolia.my.threading.WMIO

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@UiThread
fun checkConfiguration() {
    val isApiHostsRevolvingCheckNeededOnNextSession = App.getSettings().isApiHostsRevolvingCheckNeededOnNextSession

    val pushController = App.getLoginManager().pushController
    var needPush = !pushController.isRegistered

    // With nothing to do, no coroutine is started; otherwise the coroutine acts on the values
    // captured above.
    if (!isApiHostsRevolvingCheckNeededOnNextSession && !needPush) {
        return
    }

    CoroutineScope(WMIO).launch {
        if (isApiHostsRevolvingCheckNeededOnNextSession)
            WMConnectivityManager.revolve()

        if (needPush)
            pushController.register(App.getContext(), null, true)
    }
}

fun resolveConfiguration() {
    if (App.getSettings().isApiHostsRevolvingCheckNeededOnNextSession) {
        WMConnectivityManager.revolve()
    }
}

@AnyThread
fun resolveConfigurationAsync(force: Boolean) {

    if (!force && !App.getSettings().isApiHostsRevolvingCheckNeededOnNextSession) {
        return
    }
    CoroutineScope(WMIO).launch {
        WMConnectivityManager.revolve()
    }
}
