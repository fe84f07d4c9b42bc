/*
 * Wraps a MaterialEditText bound by ButterKnife into a Field for text entry, with setters for the
 * backgrounds the edit text shows in its normal, correctly filled and incorrectly filled states.
 * Construction inflates the layout, binds, disables auto-validation and hooks the editor action
 * and text watcher, so one FieldListener hears submits and typed changes. The numeric getters
 * return 0 whatever is typed. Keyboard handling can show input and also hide it through both
 * InputMethodManager and RTKeyboard.
 */
package com.zalvolia.my.v3.component.field;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.METValidator;
import com.zalvolia.my.v3.component.field.validators.AbstractValidator;

import eu.branebex.labs.android.robotools.ui.RTKeyboard;

import ru.zenvino.App;
import ru.zenvino.R;

/**
 * Acts as its own TextWatcher. setValue detaches it so only user edits reach the listener.
 */
public class PasswordField extends FrameLayout implements Field, TextWatcher {

    /**
     * Assigned by PasswordField_ViewBinding during ButterKnife.bind, so it is package-private. It
     * is null before configure binds it and after unbind.
     */
    @BindView(R.id.saf_text)
    MaterialEditText edittext;

    /**
     * Holds only one listener at a time.
     */
    FieldListener fieldListener;

    /**
     * Every constructor ends in configure, so the edit text is bound right after construction.
     */
    public PasswordField(final Context context) {
        super(context);
        configure();
    }

    public PasswordField(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        configure();
    }

    public PasswordField(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configure();
    }

    public PasswordField(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        configure();
    }

    @Override
    public void setBottomHint(final int labelResId) {
        // getString yields a String, so the String overload below is chosen, being the most
        // specific match.
        setBottomHint(getContext().getString(labelResId));
    }

    /**
     * Not declared by Field, so it is reached only where the static type is PasswordField, as from
     * setBottomHint(int).
     */
    public void setBottomHint(final String label) {
        edittext.setHelperText(label);
        edittext.setHelperTextAlwaysShown(true);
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
        edittext.setHint(labelResId);
        // The label text is resolved through App.getContext(), not the view's getContext(). The
        // floating-label mode is left as it was.
        edittext.setFloatingLabelText(App.getContext().getString(labelResId));
    }

    @Override
    public void setTitle(final int stringResId) {
        setTitle(getContext().getString(stringResId));
    }

    @Override
    public void setTitle(final String title) {
        // Mode 2 with the label always shown. setHint(String) reverts to mode 1 without
        // always-shown.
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
        // Validators are removed before this validate call and added back after it. Example: 5.0 is
        // shown as "5.0".
        setValue("" + value);
        // The copy survives clearValidators. setValue(String) here does not validate, so the only
        // validation on this path runs with the list empty.
        final List<METValidator> validators = edittext.getValidators() == null
                ? null : new ArrayList<>(edittext.getValidators());
        edittext.clearValidators();
        edittext.validate();
        if (validators != null) {
            for (METValidator validator : validators) {
                edittext.addValidator(validator);
            }
        }

    }

    @Override
    public void setValue(final String value) {
        // The watcher is off during setText, so a programmatic value is not reported as
        // interactive. The caret is then placed at the end.
        edittext.removeTextChangedListener(this);
        edittext.setText(value);
        edittext.setSelection(edittext.length());
        edittext.addTextChangedListener(this);
    }

    @Override
    public String getValue() {
        return edittext.getText().toString();
    }

    @Override
    public void activateUserInput() {
        // Focus is taken only if missing, but the soft input is shown on every call.
        if (!edittext.isFocused()) {
            edittext.requestFocusFromTouch();
        }
        // The InputMethodManager is fetched through App.getContext().
        InputMethodManager imm = (InputMethodManager) App.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edittext, InputMethodManager.SHOW_FORCED);
    }

    @Override
    public void deactivateUserInput() {
        // Hides the keyboard without moving focus.
        RTKeyboard.hideKeyboard(edittext);
    }

    @Override
    public boolean validate() {
        // Auto-validation is off, so validators run only on calls like this one, setValue(double)
        // and the editor action.
        return edittext.validate();
    }

    @Override
    public void addValidator(final AbstractValidator abstractValidator) {
        edittext.addValidator(abstractValidator);
    }

    @Override
    public void setBottomHint(final CharSequence text) {
    }

    /**
     * A Spanned argument with that static type lands here and is shown as always-visible helper
     * text.
     */
    @Override
    public void setBottomHint(final Spanned text) {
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

    public void setMaterialBackground(int resid){
        // The drawable is loaded through App.getContext(). An unknown resource id makes
        // ContextCompat.getDrawable throw.
        setMaterialBackground(ContextCompat.getDrawable(App.getContext(), resid));
    }

    public void setMaterialBackground(final Drawable background){
        edittext.setMaterialBackgroundDrawable(background);
    }

    public void setMaterialCorrectBackground(int resid){
        // Sets the background the edit text uses in its correctly filled state. The id version
        // resolves it like setMaterialBackground(int).
        setMaterialCorrectBackground(ContextCompat.getDrawable(App.getContext(), resid));
    }

    public void setMaterialCorrectBackground(final Drawable background){
        edittext.setMaterialFilledCorrectlyBackgroundDrawable(background);
    }

    public void setMaterialIncorrectBackground(int resid){
        // Sets the background for the incorrectly filled state, resolved the same way.
        setMaterialIncorrectBackground(ContextCompat.getDrawable(App.getContext(), resid));
    }

    public void setMaterialIncorrectBackground(final Drawable background){
        edittext.setMaterialFilledIncorrectlyBackgroundDrawable(background);
    }

    private void configure() {
        // Inflating with attachToRoot true must happen before ButterKnife.bind, which searches
        // this view's children for saf_text.
        LayoutInflater.from(getContext()).inflate(R.layout.v3_view_field_password, this, true);
        ButterKnife.bind(this);

        edittext.setFocusFraction(0.7f);
        // With auto-validation off, nothing is validated on each keystroke.
        edittext.setAutoValidate(false);
        // With a listener set, the action is consumed. Only valid text hides the keyboard and
        // notifies the listener. Without a listener it returns false so default handling runs.
        edittext.setOnEditorActionListener((v, actionId, event) -> {
            if (fieldListener != null) {
                if (validate()) {
                    deactivateUserInput();
                    fieldListener.onFieldEditorAction(PasswordField.this);
                }
                return true;
            }
            return false;
        });
        edittext.addTextChangedListener(this);
    }

    @Override
    public void afterTextChanged(final Editable editable) {
        // Fires on user edits, since setValue removes the watcher while writing.
        if (fieldListener != null) {
            fieldListener.onFieldValueChangedInteractively(this);
        }
    }

    @Override
    public double getDoubleValue() {
        // Always 0, whatever the text.
        return 0;
    }

    @Override
    public int getIntegerValue() {
        // Always 0; even "1234" yields 0 here.
        return 0;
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

    @Override
    public void forceShowKeyboard() {
        // Plain requestFocus, then a forced show, even if the field was not focused before.
        edittext.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edittext, InputMethodManager.SHOW_FORCED);
    }

    public void forceHideKeyboard(){
        // Takes focus first, then hides the soft input through the edit text's window token and
        // again through RTKeyboard.hideKeyboard.
        edittext.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
        RTKeyboard.hideKeyboard(edittext);
    }
}
