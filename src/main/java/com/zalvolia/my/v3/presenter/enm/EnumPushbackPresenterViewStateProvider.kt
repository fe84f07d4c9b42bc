/*
 * Supplies Moxy with a new EnumPushbackPresenterView$$State instance as the view state for
 * EnumPushbackPresenter.
 */
package com.zalvolia.my.v3.presenter.enm

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `EnumPushbackPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `EnumPushbackPresenterView$$State`()
}
