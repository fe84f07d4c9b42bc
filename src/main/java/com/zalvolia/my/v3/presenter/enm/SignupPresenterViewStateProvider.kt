/*
 * Supplies Moxy with a new SignupPresenterView$$State whenever it asks for this presenter's view
 * state.
 */
package com.zalvolia.my.v3.presenter.enm

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `SignupPresenter$$ViewStateProvider` : ViewStateProvider() {
  override fun getViewState(): MvpViewState<out MvpView> {
    return `SignupPresenterView$$State`()
  }
}
