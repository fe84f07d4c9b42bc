/*
 * Form field whose editor is a WMSpinner of WMDialogOption items, built with the field's XML
 * attributes. The value is the selected option, its text is the option's title, and the field is
 * empty when no index is selected. Each value change the spinner reports becomes an onAction
 * callback on the field listener. Numeric and boolean getters are not supported.
 */
package ru.zenvino.components.form;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.Collection;

import com.zalvolia.my.components.dialogs.WMDialogOption;

import ru.zenvino.components.spinners.WMSpinner;

public class WMSpinnerField extends WMAbstractField {

    protected WMSpinner spinner;

    public WMSpinnerField(final Context context) {
        super(context);
    }

    public WMSpinnerField(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public WMSpinnerField(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void createCustomFieldComponents(final AttributeSet attrs) {
        spinner = new WMSpinner(getContext(), attrs);
        spinner.setSpinnerListener(new WMSpinner.WMSpinnerListener() {
            @Override
            public void onSpinnerValueChanged(WMSpinner spinner, WMDialogOption value) {
                notifyFieldActionEvent();
            }
        });
    }

    @Override
    public void setTitle(final String title) {
        // The base constructor already calls this through setTitle(""), and the spinner exists at
        // that point only because createCustomFieldComponents ran earlier.
        super.setTitle(title);
        spinner.setTitle(title);
    }

    /**
     * The varargs form passes the options straight to addOptions and returns this for chaining;
     * the Collection overload below returns nothing.
     */
    public WMSpinnerField setSpinnerData(final WMDialogOption... options) {
        spinner.addOptions(options);
        return this;
    }

    public WMSpinnerField addSpinnerData(final WMDialogOption option) {
        spinner.addOption(option);
        return this;
    }

    public void setSpinnerData(final Collection<WMDialogOption> dataItems) {
        // Copies the collection into an array sized to it, so the collection's iteration order
        // decides the option order.
        spinner.addOptions(dataItems.toArray(new WMDialogOption[dataItems.size()]));
    }


    @Override
    public void setValue(final Object data) {
        // The cast throws ClassCastException for anything but a WMDialogOption; null passes
        // through to the spinner.
        spinner.setSelectedItem((WMDialogOption) data);
    }

    @Override
    public Object getValue() {
        return spinner.getSelectedItem();
    }

    @Override
    public String getTextValue() {
        // Gives null when nothing is selected, otherwise the selected option's title.
        return spinner.getSelectedItem() == null ? null : spinner.getSelectedItem().getTitle();
    }

    @Override
    public int getIntegerValue() {
        throw new UnsupportedOperationException();
    }

    @Override
    public long getLongValue() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean getBooleanValue() {
        throw new UnsupportedOperationException();
    }

    @Override
    public double getDoubleValue() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void commit() {
    }

    @Override
    public void focusField() {
        spinner.focusField();
    }

    @Override
    public void setReadonly(final boolean readonly) {
        spinner.setReadonly(readonly);
    }

    @Override
    public boolean isReadonly() {
        return spinner.isReadonly();
    }

    @Override
    public boolean isEmpty() {
        // Any negative selected index counts as no selection.
        return spinner.getSelectedIndex() < 0;
    }

    @Override
    public void setInlineHint(final String inlineHint) {
        spinner.setHint(inlineHint);
    }

    @Override
    public View getEditorComponent() {
        return spinner;
    }

    @Override
    public boolean supportsCustomHint() {
        return false;
    }

    @Override
    public View getCustomHintComponent() {
        return null;
    }
}
