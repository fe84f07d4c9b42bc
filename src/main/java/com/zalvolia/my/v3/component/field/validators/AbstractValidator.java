/*
 * Base for MaterialEditText validators that can report their verdicts to an optional
 * ValidatorFeedbackListener. A subclass passes its result through returnAndFireFeedbackResult,
 * which notifies the listener when one is set and returns the same value.
 */
package com.zalvolia.my.v3.component.field.validators;

import com.rengwuxian.materialedittext.validation.METValidator;

public abstract class AbstractValidator extends METValidator {

    protected ValidatorFeedbackListener feedbackListener;

    public AbstractValidator(final String errorMessage) {
        super(errorMessage);
    }

    public ValidatorFeedbackListener getFeedbackListener() {
        return feedbackListener;
    }

    public void setFeedbackListener(final ValidatorFeedbackListener feedbackListener) {
        this.feedbackListener = feedbackListener;
    }

    protected boolean returnAndFireFeedbackResult(final boolean result) {
        if (feedbackListener != null) {
            feedbackListener.onValidatorTriggered(this, result);
        }

        return result;
    }
}
