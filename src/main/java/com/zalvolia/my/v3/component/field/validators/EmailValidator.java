package com.zalvolia.my.v3.component.field.validators;

import java.util.regex.Pattern;

/**
 * Checks a single email address. Empty input gets its own error message, separate from the one for
 * a bad format.
 */
public class EmailValidator extends AbstractValidator {

    /**
     * The local part is one or more dot-separated runs of letters, digits and listed symbols.
     * After '@' come one or more labels, each ending in a dot. The final label is 2 or more letters
     * or hyphens, with no digits. Trailing blanks pass, as the callers trim the value.
     */
    private final Pattern pattern = Pattern.compile("^[\\p{L}\\d!#$%&'*+/=?`{|}~^\\-_]+(?:\\.[\\p{L}\\d!#$%&'*+/=?`{|}~^\\-_]+)*@(?:[\\p{L}\\d\\-]+\\.)+[\\p{L}\\-]{2,}\\s*");

    private final String emptyEmailErrorMessage;
    private final String invalidEmailErrorMessage;

    public EmailValidator(final String emptyEmailErrorMessage, final String errorMessage) {
        super(errorMessage);
        this.emptyEmailErrorMessage = emptyEmailErrorMessage;
        this.invalidEmailErrorMessage = errorMessage;
    }

    @Override
    public boolean isValid(final CharSequence text, final boolean isEmpty) {
        // When isEmpty is false, text must be non-null.
        if (isEmpty || text.length() == 0) {
            if (emptyEmailErrorMessage != null && emptyEmailErrorMessage.length() != 0) {
                setErrorMessage(emptyEmailErrorMessage);
            }

            return false;

        } else if (!pattern.matcher(text).matches()) {
            if (invalidEmailErrorMessage != null && invalidEmailErrorMessage.length() != 0) {
                setErrorMessage(invalidEmailErrorMessage);
            }

            return false;

        } else {
            // Only the success path notifies the feedback listener. Both failure paths return
            // false directly.
            return returnAndFireFeedbackResult(true);
        }
    }
}
