/*
 * Supplies Moxy with a new SettingsDashboardFragmentPresenterView$$State instance as the view
 * state for the settings dashboard presenter.
 */
package com.zalvolia.my.v3.screen.settings.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `SettingsDashboardFragmentPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `SettingsDashboardFragmentPresenterView$$State`()
}
