package ru.zenvino.components.form.nav;

import ru.zenvino.components.form.WMFormField;

/**
 * A validation error that stops form field navigation or submission without displaying any message to the user.
 */
public class SilentIgnoreValidationError extends FieldValidationError
{
    public SilentIgnoreValidationError(WMFormField field)
    {
        // The empty message is never shown, because both catchers handle this type without opening
        // a dialog.
        super(field, "");
    }
}
