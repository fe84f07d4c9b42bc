/*
 * Supplies Moxy with the wear settings presenter's view state, building a new
 * WearSettingsFragmentPresenterView$$State object on each getViewState call.
 */
package ru.zenvino.app.view.wear.fragment.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `WearSettingsFragmentPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `WearSettingsFragmentPresenterView$$State`()
    }
}
