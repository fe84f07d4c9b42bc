package ru.zenvino.components.form.nav;

import android.text.TextUtils;

import ru.zenvino.components.form.WMFormField;

/**
 * This error is thrown during field validation when a field that does not meet validation requirements
 * is being submitted or the focus is moved to another field. Its message is shown to the user.
 */

public class FieldValidationError extends RuntimeException
{

    protected WMFormField field;
    protected String validationErrorMessage = "";

    public FieldValidationError(WMFormField field, final String error)
    {
        super(error);
        this.field = field;
        this.validationErrorMessage = error;
    }

    public FieldValidationError(WMFormField field, final String error, final Throwable cause)
    {
        super(error, cause);
        this.field = field;
        // An empty or null message falls back to the cause's message, so cause must be non-null
        // whenever error is empty.
        this.validationErrorMessage = TextUtils.isEmpty(error) ? cause.getMessage() : error;
    }

    public String getValidationErrorMessage()
    {
        return validationErrorMessage;
    }
}
