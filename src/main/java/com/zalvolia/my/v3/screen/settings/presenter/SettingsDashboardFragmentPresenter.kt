/*
 * Presenter for the settings dashboard that loads available wearable devices off the main thread
 * and hands log packing to packLogDirectory.
 */
package com.zalvolia.my.v3.screen.settings.presenter

import android.content.Context
import android.content.SharedPreferences
import com.zalvolia.my.threading.WMIO
import com.zalvolia.my.v3.presenter.enm.CoroutineMvpPresenter
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import moxy.InjectViewState
import ru.zenvino.App
import ru.jalrafen.PackLogsView
import ru.jalrafen.packLogDirectory

@InjectViewState
class SettingsDashboardFragmentPresenter : CoroutineMvpPresenter<SettingsDashboardFragmentPresenterView>() {
    /**
     * Any exception from the WMIO lookup or from onGetWearDevices itself is routed to
     * onGetWearDevicesError.
     */
    fun getWearDevices() {
        launch {
            try {
                val result = withContext(WMIO) { App.getWearable().getAvailableDevices() }
                viewState.onGetWearDevices(result)
            } catch (ex: Throwable) {
                viewState.onGetWearDevicesError(ex)
            }

        }
    }

    /**
     * Not launched in the presenter's coroutine scope; packLogDirectory is invoked directly with
     * the caller's arguments.
     */
    fun packLogs(context: Context, preferences: SharedPreferences?, view: PackLogsView) {
        packLogDirectory(context, preferences, view)
    }
}
