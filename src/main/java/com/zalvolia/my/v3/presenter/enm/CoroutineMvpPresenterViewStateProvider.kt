/*
 * Supplies Moxy with a plain MvpView state object as the view state for CoroutineMvpPresenter.
 */
package com.zalvolia.my.v3.presenter.enm

import moxy.MvpView
import moxy.`MvpView$$State`
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `CoroutineMvpPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `MvpView$$State`()
}
