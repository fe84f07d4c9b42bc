// Stand-in for com.rengwuxian.materialedittext.validation.METValidator (MaterialEditText, in the
// customised fork the project uses; the served 2.1.4 is built on the old support library).
package com.rengwuxian.materialedittext.validation;

/**
 * A check of a MaterialEditText's text, with the error message shown when it fails.
 */
public abstract class METValidator {

    protected String errorMessage;

    public METValidator(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * @param text    the field's text
     * @param isEmpty whether the text is empty
     */
    public abstract boolean isValid(CharSequence text, boolean isEmpty);
}
