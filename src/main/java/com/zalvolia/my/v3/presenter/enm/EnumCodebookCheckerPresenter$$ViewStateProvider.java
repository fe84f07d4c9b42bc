/*
 * Supplies the Moxy view state for the codebook-check presenter, returning a fresh state object on
 * each request.
 */
package com.zalvolia.my.v3.presenter.enm;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class EnumCodebookCheckerPresenter$$ViewStateProvider extends ViewStateProvider {
  @Override
  public MvpViewState<? extends MvpView> getViewState() {
    return new EnumCodebookCheckerPresenterView$$State();
  }
}
