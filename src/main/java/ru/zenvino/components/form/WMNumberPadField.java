/*
 * Numeric form field backed by a WMPadEditText instead of the usual WMEditText. The pad editor is
 * built with the field's XML attributes and numeric input type; its submit events become onAction
 * callbacks on the field listener, while text changes are ignored. Values are the pad's text, and
 * the numeric getters return zero when the text does not parse.
 */
package ru.zenvino.components.form;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import ru.zenvino.components.editfields.WMPadEditText;

public class WMNumberPadField extends WMAbstractField {

    protected WMPadEditText textEditor;

    public WMNumberPadField(final Context context) {
        super(context);
    }

    public WMNumberPadField(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public WMNumberPadField(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void createCustomFieldComponents(final AttributeSet attrs) {
        // Passing attrs lets the XML attributes also configure the pad editor, unlike the fields
        // built through WMEditText.newInstance.
        textEditor = new WMPadEditText(getContext(), attrs);
        textEditor.setNumericInputType();
        textEditor.setEditTextActionListener(new WMPadEditText.WMPadEditTextActionListener() {
            @Override
            public void onSubmit(WMPadEditText field, int actionId, KeyEvent event) {
                notifyFieldActionEvent();
            }

            @Override
            public void onTextChanged(WMPadEditText field) {
            }
        });
    }

    @Override
    public void setValue(final Object data) {
        // null clears the pad; other objects are shown via toString.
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
            // An empty pad gives 0, as does text past int range such as 3000000000, which
            // getLongValue still reads as 3000000000.
            return Integer.parseInt(getTextValue());
        } catch (NumberFormatException e) {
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
            // A failed parse, as on an empty pad, returns 0D rather than throwing.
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
        // Emptiness depends on character count alone, so a pad holding 0 is not empty, even though
        // getIntegerValue returns the same 0 as for an empty pad.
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
