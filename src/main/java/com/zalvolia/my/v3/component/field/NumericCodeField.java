/*
 * Wraps a MaterialEditText in a view that implements Field for input read as an integer. configure
 * inflates the layout and finds the edit text by id, then sends each keyboard editor action and
 * typed change to one FieldListener. Programmatic values go through setValue, which keeps the
 * watcher off while writing and validates non-empty text, and setValue(double) keeps validators
 * added through addValidator. getIntegerValue parses the text on demand.
 */
package com.zalvolia.my.v3.component.field;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.METValidator;
import com.zalvolia.my.v3.component.field.validators.AbstractValidator;

import eu.branebex.labs.android.robotools.ui.RTKeyboard;

import java.util.ArrayList;
import java.util.List;

import ru.zenvino.R;

public class NumericCodeField extends FrameLayout implements Field, TextWatcher {

    /**
     * Set once in configure through findViewById. Every method here, apart from the null check in
     * activateUserInput, assumes it is non-null.
     */
    MaterialEditText edittext;
    /**
     * Holds only one listener at a time.
     */
    FieldListener fieldListener;

    /**
     * All four constructors end in configure, so the edit text exists right after construction.
     */
    public NumericCodeField(final Context context) {
        super(context);
        configure();
    }

    public NumericCodeField(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        configure();
    }

    public NumericCodeField(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configure();
    }

    public NumericCodeField(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        configure();
    }

    @Override
    public void setBottomHint(final int labelResId) {
        // There is no String overload here, so the resolved string goes to
        // setBottomHint(CharSequence).
        setBottomHint(getContext().getString(labelResId));
    }

    @Override
    public void addFieldListener(final FieldListener listener) {
        fieldListener = listener;
    }

    @Override
    public void removeFieldListener(final FieldListener listener) {
        // Clears the single listener, whatever argument is passed.
        fieldListener = null;
    }

    @Override
    public void setHint(final int labelResId) {
        // Leaves the floating-label mode and always-shown flag as earlier calls set them.
        edittext.setHint(labelResId);
        edittext.setFloatingLabelText(getContext().getString(labelResId));
    }

    @Override
    public void setTitle(final int stringResId) {
        setTitle(getContext().getString(stringResId));
    }

    @Override
    public void setTitle(final String title) {
        edittext.setFloatingLabelText(title);
        edittext.setFloatingLabel(2);
        edittext.setFloatingLabelAlwaysShown(true);
    }

    @Override
    public void setHint(final Spanned labelText) {
        edittext.setHint(labelText);
        edittext.setFloatingLabelText(labelText);
        edittext.setFloatingLabelAlwaysShown(true);

    }

    @Override
    public boolean isEmpty() {
        // Only zero length counts as empty.
        return edittext.length() <= 0;
    }

    @Override
    public void setHint(final String labelText) {
        edittext.setHint(labelText);
        edittext.setFloatingLabelText(labelText);
        edittext.setFloatingLabel(1);
        edittext.setFloatingLabelAlwaysShown(false);
    }

    @Override
    public void setValue(final double value) {
        // Validators are removed before this validate call and are added back afterwards.
        // Example: 1234.0 is shown as "1234.0".
        setValue("" + value);
        // The list is copied because clearValidators runs before it is read back, and only the
        // copy is restored.
        final List<METValidator> validators = edittext.getValidators() == null
                ? null : new ArrayList<>(edittext.getValidators());
        // By this point setValue(String) has already validated the text against the full list,
        // since "" + value is never empty.
        edittext.clearValidators();
        edittext.validate();
        // With no validators before, there is nothing to restore.
        if (validators != null) {
            for (METValidator validator : validators) {
                edittext.addValidator(validator);
            }
        }
    }

    @Override
    public void setValue(final String value) {
        // Detaching the watcher keeps a programmatic value from reaching the listener as
        // interactive.
        edittext.removeTextChangedListener(this);
        edittext.setText(value);
        edittext.setSelection(edittext.length());
        // setValue("") clears the text without running validators. A value such as "42" is checked
        // against the current list.
        if (!TextUtils.isEmpty(value)) {
            edittext.validate();
        }
        edittext.addTextChangedListener(this);
    }

    @Override
    public String getValue() {
        return edittext.getText().toString();
    }

    @Override
    public void activateUserInput() {
        // An unfocused field takes focus and opens the keyboard. An already focused one shows the
        // soft input again, and any failure there is ignored.
        if (edittext != null && !edittext.isFocused()) {
            edittext.requestFocusFromTouch();
            RTKeyboard.showKeyboard(edittext);
        } else {
            try {
                InputMethodManager imm = (InputMethodManager) edittext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(edittext, InputMethodManager.SHOW_FORCED);
            } catch (Throwable ignored) {

            }
        }
    }

    @Override
    public void deactivateUserInput() {
        // Hides the keyboard without changing which view has focus.
        RTKeyboard.hideKeyboard(edittext);
    }

    @Override
    public boolean validate() {
        // Auto-validation is off, so this and the internal calls in setValue and the editor action
        // are what run the validators.
        return edittext.validate();
    }

    @Override
    public void addValidator(final AbstractValidator abstractValidator) {
        edittext.addValidator(abstractValidator);
    }

    @Override
    public void setBottomHint(final Spanned text) {
        edittext.setHelperText(text);
        edittext.setHelperTextAlwaysShown(true);
    }

    @Override
    public void setBottomHint(final CharSequence text) {
        edittext.setHelperText(text);
        edittext.setHelperTextAlwaysShown(true);
    }

    @Override
    public void setReadonly(final boolean readonly) {
        // Read-only is the inverse of enabled, and isReadonly reads it back the same way.
        edittext.setEnabled(!readonly);
    }

    @Override
    public boolean isReadonly() {
        return !edittext.isEnabled();
    }

    private void configure() {
        // The layout is attached before the lookup. The cast throws if saf_text is not a
        // MaterialEditText.
        LayoutInflater.from(getContext()).inflate(R.layout.v3_view_field_numeric, this, true);
        edittext = (MaterialEditText) findViewById(R.id.saf_text);

        edittext.setFocusFraction(0.7f);
        // Keystrokes no longer trigger validation.
        edittext.setAutoValidate(false);
        // With a listener set, the action is consumed. Valid text hides the keyboard and notifies
        // the listener, invalid text leaves both unchanged. Without a listener it returns false,
        // so the default handling runs.
        edittext.setOnEditorActionListener((v, actionId, event) -> {
            if (fieldListener != null) {
                if (validate()) {
                    deactivateUserInput();
                    fieldListener.onFieldEditorAction(NumericCodeField.this);
                }
                return true;
            }
            return false;
        });
        // Added after setup, so configuring the edit text does not notify anyone.
        edittext.addTextChangedListener(this);
    }

    @Override
    public void afterTextChanged(final Editable editable) {
        // Runs for user edits and for any text set directly on getEditField(), but not for
        // setValue.
        if (fieldListener != null) {
            fieldListener.onFieldValueChangedInteractively(this);
        }
    }

    @Override
    public double getDoubleValue() {
        // Always 0, even when the text is "12".
        return 0;
    }

    @Override
    public int getIntegerValue() {
        try {
            // "007" gives 7 and "-5" gives -5. "1.5", "" and values beyond int range give 0.
            return Integer.parseInt(edittext.getText().toString());
        } catch (Throwable t) {
            return 0;
        }
    }

    @Override
    public String getSuffix() {
        return null;
    }

    @Override
    public void setSuffix(final String suffix) {

    }

    @Override
    public void beforeTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {

    }

    @Override
    public void onTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {

    }

    @Override
    public boolean isFieldFocused() {
        return edittext.isFocused();
    }

    /**
     * Text set directly on the returned view skips setValue, so the watcher and listener do see
     * it.
     */
    public MaterialEditText getEditField() {
        return edittext;
    }

    @Override
    public void forceShowKeyboard() {
        // Unlike activateUserInput, this always uses plain requestFocus and forces the soft input
        // even when the field is not focused.
        edittext.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edittext, InputMethodManager.SHOW_FORCED);
    }
}
