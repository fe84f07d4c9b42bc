/*
 * Disconnects the wearable device from a presenter coroutine and reports the outcome to the view.
 * The disconnect call and a one-second pause run on the WMIO context. Afterwards the coroutine
 * calls either onDisconnectDevices or onDisconnectDevicesError on the view state.
 */
package ru.zenvino.app.view.wear.fragment.presenter

import com.zalvolia.my.threading.WMIO
import com.zalvolia.my.v3.presenter.enm.CoroutineMvpPresenter
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import moxy.InjectViewState
import ru.zenvino.App

@InjectViewState
class WearSettingsFragmentPresenter : CoroutineMvpPresenter<WearSettingsFragmentPresenterView>() {

    fun disconnectDevice() {
        launch {
            try {
                withContext(WMIO) {
                    App.getWearable().disconnectDevice()
                    // Blocks the WMIO thread, so onDisconnectDevices fires no sooner than one
                    // second after disconnectDevice returns.
                    Thread.sleep(1000)
                }
                viewState.onDisconnectDevices()
            } catch (ex: Throwable) {
                viewState.onDisconnectDevicesError(ex)
            }
        }
    }

}
