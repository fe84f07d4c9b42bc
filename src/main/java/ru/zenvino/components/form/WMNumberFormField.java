/*
 * Numeric form field backed by a WMEditText with numeric input type. Text is stored and read as it
 * is; the numeric getters parse it and return zero when parsing fails, so callers cannot tell an
 * empty field from a real 0 without isEmpty. Editor submit events become onAction callbacks on the
 * field listener.
 */
package ru.zenvino.components.form;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import java.util.regex.Pattern;

import ru.zenvino.components.editfields.WMEditText;

public class WMNumberFormField extends WMAbstractField {

    protected WMEditText textEditor;

    public WMNumberFormField(final Context context) {
        super(context);
    }

    public WMNumberFormField(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public WMNumberFormField(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void createCustomFieldComponents(final AttributeSet attrs) {
        // Built from the context alone; XML attributes configure only the base class.
        textEditor = WMEditText.newInstance(getContext());
        textEditor.setNumericInputType();
        // The clipboard-button pattern accepts one or more digits only, so 42 matches while -5,
        // 1.5 and an empty string do not.
        textEditor.setClipboardButtonValidationRegexp(Pattern.compile("^\\d+$"));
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
        // null clears the editor; other objects are shown via toString, so setValue(42) shows 42.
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
        try {
            // Text beyond int range fails here: 2147483648 gives 0 from this getter but 2147483648
            // from getLongValue.
            return Integer.parseInt(getTextValue());
        } catch (NumberFormatException e) {
            // Empty or non-numeric text, as in an empty field, yields 0.
            return 0;
        }
    }

    @Override
    public long getLongValue() {
        try {
            return Long.parseLong(getTextValue());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public boolean getBooleanValue() {
        throw new UnsupportedOperationException();
    }

    @Override
    public double getDoubleValue() {
        try {
            // Accepts decimals and exponents: 1.5 gives 1.5 and 1e3 gives 1000.0, while
            // unparseable text gives 0.
            return Double.parseDouble(getTextValue());
        } catch (NumberFormatException e) {
            return 0D;
        }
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
        // Empty means no characters at all; text that would parse as 0 still counts as filled.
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
