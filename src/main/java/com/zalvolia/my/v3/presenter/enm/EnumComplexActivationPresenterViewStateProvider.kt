/*
 * Supplies Moxy with the activation presenter's view state, creating a new state object on each
 * call.
 */
package com.zalvolia.my.v3.presenter.enm

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `EnumComplexActivationPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `EnumComplexActivationPresenterView$$State`()
    }

}
