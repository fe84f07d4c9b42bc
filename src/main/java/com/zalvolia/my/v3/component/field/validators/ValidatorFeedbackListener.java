/*
 * Callback that receives a validator together with the verdict it reported.
 */
package com.zalvolia.my.v3.component.field.validators;

import com.rengwuxian.materialedittext.validation.METValidator;

public interface ValidatorFeedbackListener {
    void onValidatorTriggered(final METValidator validator, final boolean isValid);
}
