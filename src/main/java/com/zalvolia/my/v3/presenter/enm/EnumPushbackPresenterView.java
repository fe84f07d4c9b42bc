/*
 * Declares one pushback success callback and three failure overloads. The SkipStrategy default
 * delivers each call only to views attached at that moment.
 */
package com.zalvolia.my.v3.presenter.enm;

import moxy.MvpView;
import moxy.viewstate.strategy.SkipStrategy;
import moxy.viewstate.strategy.StateStrategyType;

@StateStrategyType(SkipStrategy.class)
public interface EnumPushbackPresenterView extends MvpView {

    public void onEnumPushbackCompleted();

    public void onEnumPushbackFailed(final int code, final String message);

    public void onEnumPushbackFailed();

    public void onEnumPushbackFailed(final Throwable t);

}
