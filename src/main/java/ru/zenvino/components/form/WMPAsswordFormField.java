/*
 * Form field for a password, backed by a WMEditText set to password input type and built from the
 * context alone. Values are the editor's text, and getTextEditor exposes the inner EditText for
 * callers that need direct access. Editor submit events become onAction callbacks on the field
 * listener, and the numeric getters parse the text with no fallback.
 */
package ru.zenvino.components.form;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import ru.zenvino.components.editfields.WMEditText;

public class WMPAsswordFormField extends WMAbstractField {

    protected WMEditText textEditor;

    public WMPAsswordFormField(final Context context) {
        super(context);
    }

    public WMPAsswordFormField(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public WMPAsswordFormField(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void createCustomFieldComponents(final AttributeSet attrs) {
        textEditor = WMEditText.newInstance(getContext());
        // No clipboard validation pattern is set here, unlike the email and number fields.
        textEditor.setPasswordInputType();
        textEditor.setEditTextActionListener(new WMEditText.WMEditTextActionListener() {
            @Override
            public void onSubmit(WMEditText field, int actionId, KeyEvent event) {
                // Reaches the listener only when one is registered; the other editor callbacks are
                // ignored.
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
        // Integer.parseInt throws NumberFormatException for empty or non-numeric text; 0123 parses
        // as 123.
        return Integer.parseInt(getTextValue());
    }

    @Override
    public long getLongValue() {
        return Long.parseLong(getTextValue());
    }

    @Override
    public boolean getBooleanValue() {
        throw new UnsupportedOperationException();
    }

    @Override
    public double getDoubleValue() {
        // Double.parseDouble likewise throws on text it cannot read.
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

    /**
     * Returns the EditText inside the WMEditText wrapper, not the wrapper that getEditorComponent
     * returns.
     */
    public EditText getTextEditor() {
        return textEditor.getTextEditor();
    }
}
