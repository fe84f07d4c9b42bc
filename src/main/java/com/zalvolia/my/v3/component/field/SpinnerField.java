/*
 * Wraps a MaterialSpinner, inflated from a layout into this FrameLayout, so it can act as a Field.
 * Most Field calls pass through to the spinner, while the text-entry calls do nothing or return
 * fixed values. Every constructor runs configure, which inflates the layout, binds edittext and
 * installs a listener. That listener records the selected value when the selector opens. After an
 * interactive pick it notifies the single FieldListener only if the value differs from that
 * record, and it passes selector open and cancel events to the optional Callback.
 */
package com.zalvolia.my.v3.component.field;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.CallSuper;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvolia.my.components.dialogs.WMDialogOption;
import com.zalvolia.my.v3.component.common.MaterialSpinner;
import com.zalvolia.my.v3.component.field.validators.AbstractValidator;

import java.util.List;

import ru.zenvino.R;

public class SpinnerField extends FrameLayout implements Field {

    @BindView(R.id.saf_spinner)
    MaterialSpinner edittext;
    /**
     * Holds only one listener: addFieldListener replaces it, and removeFieldListener clears it
     * whatever argument is passed.
     */
    FieldListener fieldListener;
    /**
     * Optional; while it is null, selector open and cancel events reach no one.
     */
    Callback callback;

    public SpinnerField(@NonNull Context context) {
        super(context);

        // configure must run in every constructor because it inflates the layout and binds
        // edittext; without it every delegating method would dereference a null spinner.
        configure();
    }

    public SpinnerField(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        configure();
    }

    public SpinnerField(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        configure();
    }

    public SpinnerField(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        configure();
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Deprecated
    @Override
    public void activateUserInput() {

    }

    @Deprecated
    @Override
    public void deactivateUserInput() {

    }

    @SuppressWarnings("WeakerAccess")
    @Override
    public void setBottomHint(@StringRes int bottomHint) {
        // Resolves the resource to text and delegates, so both overloads leave the helper text
        // permanently shown.
        setBottomHint(getContext().getString(bottomHint));
    }

    @CallSuper
    @SuppressWarnings("WeakerAccess")
    public void setBottomHint(String bottomHint) {
        edittext.setHelperText(bottomHint);
        edittext.setHelperTextAlwaysShown(true);
    }

    @Override
    public void addFieldListener(FieldListener fieldListener) {
        this.fieldListener = fieldListener;
    }

    @Override
    public void removeFieldListener(FieldListener fieldListener) {
        this.fieldListener = null;
    }

    @SuppressWarnings("WeakerAccess")
    @Override
    public void setHint(@StringRes int hint) {
        edittext.setHint(hint);
        // Unlike setHint(String), this leaves the floating-label mode and the always-shown flag as
        // they were.
        edittext.setFloatingLabelText(getContext().getString(hint));
    }

    @SuppressWarnings("WeakerAccess")
    @Override
    public void setHint(Spanned hint) {
        edittext.setHint(hint);
        edittext.setFloatingLabelText(hint);
    }

    @SuppressWarnings("WeakerAccess")
    @Override
    public void setTitle(@StringRes int title) {
        setTitle(getContext().getString(title));
    }

    @SuppressWarnings("WeakerAccess")
    @Override
    public void setTitle(String title) {
        edittext.setFloatingLabelText(title);
        // Pairs mode 2 with an always-shown label, where setHint(String) sets mode 1 with
        // always-shown off; because both write the same label text, whichever runs last decides
        // what is displayed.
        edittext.setFloatingLabel(2);
        edittext.setFloatingLabelAlwaysShown(true);
    }

    @CallSuper
    @SuppressWarnings("WeakerAccess")
    @Override
    public void setHint(String hint) {
        edittext.setHint(hint);
        edittext.setFloatingLabelText(hint);
        edittext.setFloatingLabel(1);
        edittext.setFloatingLabelAlwaysShown(false);
    }

    @CallSuper
    @SuppressWarnings("WeakerAccess")
    public void setValues(List values) {
        // Takes an untyped list through setCustomData, whereas setValueItems hands WMDialogOption
        // items to setData.
        edittext.setCustomData(values);
    }

    @CallSuper
    public void setValueItems(List<WMDialogOption> values) {
        edittext.setData(values);
    }

    @SuppressWarnings("WeakerAccess")
    public void setCustomSelector(MaterialSpinner.CustomSelectorCallback customSelectorCallback) {
        edittext.setCustomSelectorCallback(customSelectorCallback);
    }

    @SuppressWarnings("WeakerAccess")
    public void setCustomValue(Object v, String label) {
        edittext.setCustomValue(v, label);
    }

    @Override
    public void setValue(double value) {
        // Uses Java's double-to-string form, so 3 arrives at the spinner as "3.0", not "3".
        setValue("" + value);
    }

    @SuppressWarnings("WeakerAccess")
    @Override
    public void setValue(String value) {
        edittext.setSelectedValue(value);
    }

    @Deprecated
    @Override
    public String getSuffix() {
        return null;
    }

    @Deprecated
    @Override
    public void setSuffix(String suffix) {

    }

    @Deprecated
    @Override
    public double getDoubleValue() {
        return 0D;
    }

    @Deprecated
    @Override
    public int getIntegerValue() {
        return 0;
    }

    @SuppressWarnings("WeakerAccess")
    @Override
    public String getValue() {
        // Returns the spinner's displayed text, not the selected value object; getSelectedValue
        // and getSelectedItem give those.
        return edittext.getText().toString();
    }

    @SuppressWarnings("WeakerAccess")
    public Object getSelectedValue() {
        return edittext.getSelectedValue();
    }

    public WMDialogOption getSelectedItem() {
        return edittext.getSelectedItem();
    }

    public void setSelectedValue(Object value) {
        edittext.setSelectedValue(value);
    }

    @Override
    public boolean validate() {
        return edittext.validate();
    }

    @Override
    public void addValidator(AbstractValidator validator) {
        // Checking is left to the spinner's own validate(), so code that adds validators to every
        // Field must skip this type or catch the exception.
        throw new UnsupportedOperationException("Validators not supported in SpinnerField!");
    }

    @Deprecated
    @Override
    public void setBottomHint(CharSequence bottomHint) {

    }

    @CallSuper
    @Override
    public void setBottomHint(Spanned bottomHint) {
        edittext.setHelperText(bottomHint);
        edittext.setHelperTextAlwaysShown(true);
    }

    @SuppressWarnings("WeakerAccess")
    @Override
    public boolean isEmpty() {
        // Fixed at false, so an unset selection has to be detected through getSelectedValue or
        // getSelectedItem.
        return false;
    }

    @Override
    public void setReadonly(boolean readonly) {
        // Read-only state is stored as the spinner's enabled flag, and isReadonly reads it back
        // from there, so no separate flag can disagree with it.
        edittext.setEnabled(!readonly);
    }

    @Override
    public boolean isReadonly() {
        return !edittext.isEnabled();
    }

    @SuppressWarnings("WeakerAccess")
    @Override
    public boolean isFieldFocused() {
        return false;
    }

    @SuppressWarnings("WeakerAccess")
    @Override
    public void forceShowKeyboard() {

    }

    private void configure() {
        // Passing true attaches the layout to this view, which has to happen before
        // ButterKnife.bind can find saf_spinner.
        LayoutInflater.from(getContext()).inflate(R.layout.v3_view_field_spinner, this, true);

        ButterKnife.bind(this);

        edittext.setFocusFraction(0.7f);
        edittext.setAutoValidate(false);
        edittext.setMaterialSpinnerListener(new MaterialSpinner.MaterialSpinnerListener() {

            // value selected before the selector was opened
            Object prv;

            @Override
            public void onItemSelectedInteractively(MaterialSpinner spinner, WMDialogOption selectedItem) {
                if (SpinnerField.this.fieldListener != null) {
                    // A null prev value (nothing selected when the selector opened) always counts
                    // as a change. Otherwise the listener fires only when the new value is not
                    // equal to it, so picking the same item again stays silent.
                    if (prv == null || !prv.equals(SpinnerField.this.getSelectedValue())) {
                        SpinnerField.this.fieldListener.onFieldValueChangedInteractively(SpinnerField.this);
                    }
                }
            }

            @Override
            public void onBeforeSpinnerSelectorUp(MaterialSpinner spinner) {
                // The snapshot has to be taken here, before the selector appears, because
                // onItemSelectedInteractively compares the later pick against it.
                prv = SpinnerField.this.getSelectedValue();
                if (SpinnerField.this.callback != null) {
                    SpinnerField.this.callback.onBeforeSpinnerSelectorUp();
                }
            }

            @Override
            public void onSpinnerSelectionCancelled(MaterialSpinner spinner) {
                if (SpinnerField.this.callback != null) {
                    SpinnerField.this.callback.onSpinnerSelectorCancelled();
                }
            }
        });
    }

    @SuppressWarnings("WeakerAccess")
    public void addData(WMDialogOption item) {
        edittext.addData(item);
    }

    @SuppressWarnings("WeakerAccess")
    public void setMultiline(boolean multiline) {
        if (multiline) {
            // Multiline needs both the input-type flag and setSingleLine(false); the else branch
            // resets both, so toggling back restores single-line entry.
            edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            edittext.setSingleLine(false);
        } else {
            edittext.setInputType(InputType.TYPE_CLASS_TEXT);
            edittext.setSingleLine(true);
        }
    }

    @SuppressWarnings("WeakerAccess")
    public CharSequence getTitle() {
        // Reads the floating-label text, which the title setters and both setHint(String) and
        // setHint(Spanned) overwrite, so it reflects whichever of them ran last.
        return edittext.getFloatingLabelText();
    }

    public void setFilterable(boolean filterable) {
        edittext.setFilterable(filterable);
    }

    public void setSpinnerSelectorTitle(@StringRes int stringResId) {
        edittext.setSpinnerSelectorTitle(stringResId);
    }

    public void setSpinnerSelectorTitle(String title) {
        edittext.setSpinnerSelectorTitle(title);
    }

    public void showSelector() {
        edittext.showSelector();
    }

    public void setIconLeft(@DrawableRes int iconLeftId) {
        // Loads the drawable through the view's context, then the Drawable overload applies it.
        Drawable iconLeft = ContextCompat.getDrawable(getContext(), iconLeftId);
        setIconLeft(iconLeft);
    }

    @SuppressWarnings("WeakerAccess")
    public void setIconLeft(Drawable iconLeft) {
        edittext.setIconLeft(iconLeft);
    }

    public void setEmptyBackground() {
        // Nothing in this class switches between the empty and selected backgrounds; callers
        // choose one explicitly.
        edittext.setMaterialBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.wm_bg_field_text));
    }

    public void setSelectedBackground() {
        edittext.setMaterialBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.wm_bg_field_text_correct));
    }

    /**
     * Carries selector open and cancel events only; value changes go through FieldListener
     * instead.
     */
    public interface Callback{
        void onBeforeSpinnerSelectorUp();
        void onSpinnerSelectorCancelled();
    }
}
