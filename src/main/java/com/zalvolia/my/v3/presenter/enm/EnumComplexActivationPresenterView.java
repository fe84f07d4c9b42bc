/*
 * Declares the activation screen's callbacks for reminder sending, challenge data loading and code
 * submission. Failures are reported as a Throwable, an int code with a message, or a bare
 * unknown-error call.
 */
package com.zalvolia.my.v3.presenter.enm;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

/**
 * This interface-level strategy covers every method here, so each call is queued and replayed to a
 * view that attaches later.
 */
@StateStrategyType(AddToEndSingleStrategy.class)

public interface EnumComplexActivationPresenterView extends MvpView {


    public void onActivationCodeReminderSent() ;

    public void onActivationCodeReminderFailed(final Throwable t);

    public void onActivationCodeReminderFailed(final int code, final String message);

    public void onActivationCodeReminderUnknownError();

    public void onChallengeActivationDataFailed(final Throwable t);

    /**
     * The first parameter is named code here but email in the state class. Only its position links
     * the two.
     */
    public void onChallengeActivationDataLoaded(final String code, final Object context);

    // Activation code submitted.
    public void onActivationCodeSubmit();

    public void onActivationCodeActivationDataFailed(final Throwable t);

    public void onActivationCodeActivationDataFailed(final int code, final String message);

    public void onActivationCodeActivationUnknownError();

}
