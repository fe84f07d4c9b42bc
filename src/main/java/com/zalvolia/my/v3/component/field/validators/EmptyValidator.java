/*
 * Validator that ignores the text and returns the negation of its boolean argument, sending that
 * verdict to the feedback listener when one is set.
 */
package com.zalvolia.my.v3.component.field.validators;

public class EmptyValidator extends AbstractValidator {

    public EmptyValidator(String errorMessage) {
        super(errorMessage);
    }

    public EmptyValidator(final String errorMessage, final ValidatorFeedbackListener feedbackListener) {
        this(errorMessage);
        setFeedbackListener(feedbackListener);
    }

    @Override
    public boolean isValid(CharSequence text, boolean isEmptyAllowed) {
        return returnAndFireFeedbackResult(!isEmptyAllowed);
    }
}
