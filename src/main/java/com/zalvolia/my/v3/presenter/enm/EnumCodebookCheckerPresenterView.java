/*
 * Callbacks driven by the codebook-check presenter. The interface-level AddToEndSingleStrategy
 * keeps only the latest queued call of each kind for views that reattach.
 */
package com.zalvolia.my.v3.presenter.enm;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

@StateStrategyType(AddToEndSingleStrategy.class)
public interface EnumCodebookCheckerPresenterView extends MvpView {

	void onCodebookCheckCompleted();
	void showStatusCheckProgress();
	void hideStatusCheckProgress();
	void onCodebookCheckFailed(final Throwable error);
	void onNeedForceRecycle();
}
