/*
 * Declares the contract shared by CaptchaField, NumericCodeField and PasswordField: labels, hints
 * and helper text, string and numeric values, validation, read-only state, keyboard control and
 * one listener. Callers can drive any of them through this type.
 */
package com.zalvolia.my.v3.component.field;

import android.text.Spanned;

import com.zalvolia.my.v3.component.field.validators.AbstractValidator;

public interface Field {
    void setTitle(int stringResId);

    void setTitle(String stringResId);

    void setReadonly(boolean readonly);

    boolean isReadonly();

    void setHint(int labelResId);

    void setHint(Spanned labelResId);

    void setHint(String labelResId);

    void setValue(double value);

    void setValue(String value);

    String getValue();

    void activateUserInput();

    void deactivateUserInput();

    boolean validate();

    void addValidator(AbstractValidator abstractValidator);

    void setBottomHint(Spanned text);

    void setBottomHint(CharSequence text);

    /**
     * Takes a string resource id. A String passed through this interface resolves to the
     * CharSequence overload.
     */
    void setBottomHint(int text);

    void addFieldListener(FieldListener listener);

    void removeFieldListener(FieldListener listener);

    boolean isEmpty();

    double getDoubleValue();

    int getIntegerValue();

    String getSuffix();

    void setSuffix(String suffix);

    boolean isFieldFocused();

    void forceShowKeyboard();
}
