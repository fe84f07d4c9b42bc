/*
 * Phone number form field backed by a WMEditText with numeric input type, built from the context
 * alone. Values are the editor's text unchanged; the numeric getters parse it with no fallback,
 * and editor submit events become onAction callbacks on the field listener.
 */
package ru.zenvino.components.form;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import ru.zenvino.components.editfields.WMEditText;

public class WMPhoneFormField extends WMAbstractField {

    protected WMEditText textEditor;

    public WMPhoneFormField(final Context context) {
        super(context);
    }

    public WMPhoneFormField(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public WMPhoneFormField(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void createCustomFieldComponents(final AttributeSet attrs) {
        textEditor = WMEditText.newInstance(getContext());
        // Numeric input type is set but no clipboard validation pattern, unlike the number field.
        textEditor.setNumericInputType();
        textEditor.setEditTextActionListener(new WMEditText.WMEditTextActionListener() {
            @Override
            public void onSubmit(WMEditText field, int actionId, KeyEvent event) {
                notifyFieldActionEvent();
            }

            @Override
            public void onTextChanged(WMEditText field) {

            }

            @Override
            public void onAction(WMEditText field) {

            }

            @Override
            public void onEditFieldTouch(WMEditText field) {

            }
        });
    }

    @Override
    public void setValue(final Object data) {
        // null clears the editor; other objects are shown via toString.
        textEditor.setText(data == null ? "" : data.toString());
    }

    @Override
    public Object getValue() {
        return textEditor.getText().toString();
    }

    @Override
    public String getTextValue() {
        return textEditor.getText().toString();
    }

    @Override
    public int getIntegerValue() {
        // Leading zeros are lost (0123 gives 123), and an 11-digit number such as 12345678901
        // exceeds int range and throws NumberFormatException, as does empty text.
        return Integer.parseInt(getTextValue());
    }

    @Override
    public long getLongValue() {
        // Long range holds 12345678901, so it parses here, with leading zeros still dropped; empty
        // or non-digit text throws.
        return Long.parseLong(getTextValue());
    }

    @Override
    public boolean getBooleanValue() {
        throw new UnsupportedOperationException();
    }

    @Override
    public double getDoubleValue() {
        return Double.parseDouble(getTextValue());
    }

    @Override
    public void commit() {
    }

    @Override
    public void focusField() {
        textEditor.focusField();
    }

    @Override
    public void setReadonly(final boolean readonly) {
        textEditor.setReadonly(readonly);
    }

    @Override
    public boolean isReadonly() {
        return textEditor.isReadonly();
    }

    @Override
    public boolean isEmpty() {
        // True only when the editor holds no characters.
        return TextUtils.isEmpty(textEditor.getText());
    }

    @Override
    public void setInlineHint(final String inlineHint) {
        textEditor.setHint(inlineHint);
    }

    @Override
    public View getEditorComponent() {
        return textEditor;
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
