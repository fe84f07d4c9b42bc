/*
 * Wraps a single-line WMEditText as a form field. It adapts the generic field contract by reading
 * and writing the editor's text and forwarding read-only, focus and hint calls to it. Only the
 * editor's submit event is passed on, through notifyFieldActionEvent, so a navigation listener on
 * the base field can move focus or submit the form.
 */
package ru.zenvino.components.form;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import ru.zenvino.components.editfields.WMEditText;

/**
 * This class represents a form field with a single line text input that behaves as expected in the user's perspective.
 */

public class WMTextFormField extends WMAbstractField
{

    /**
     * Holds the live value: every getter reads its current text, so nothing is cached in this
     * class.
     */
    protected WMEditText textEditor;

    public WMTextFormField(final Context context)
    {
        super(context);
    }

    public WMTextFormField(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }

    public WMTextFormField(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * Hook from the base field that builds the editor. Of the four editor callbacks only onSubmit
     * has an effect; touch, text-change and action events are ignored here.
     */
    @Override
    protected void createCustomFieldComponents(AttributeSet attrs)
    {
        textEditor = WMEditText.newInstance(getContext());
        textEditor.setEditTextActionListener(new WMEditText.WMEditTextActionListener()
        {
            @Override
            public void onEditFieldTouch(final WMEditText field)
            {
            }

            @Override
            public void onTextChanged(final WMEditText field)
            {
            }

            @Override
            public void onAction(final WMEditText field)
            {
            }

            @Override
            public void onSubmit(final WMEditText field, final int actionId, final KeyEvent keyEvent)
            {
                notifyFieldActionEvent();
            }
        });
    }

    /**
     * A null value clears the editor; any other object is shown through its toString().
     */
    @Override
    public void setValue(final Object data)
    {
        textEditor.setText(data == null ? "" : data.toString());
    }

    @Override
    public Object getValue()
    {
        return textEditor.getText().toString();
    }

    @Override
    public String getTextValue()
    {
        return textEditor.getText().toString();
    }

    @Override
    public int getIntegerValue()
    {
        // Parses the raw text, so empty or non-numeric input throws NumberFormatException;
        // getLongValue and getDoubleValue behave the same way.
        return Integer.parseInt(getTextValue());
    }

    @Override
    public long getLongValue()
    {
        return Long.parseLong(getTextValue());
    }

    /**
     * A text field has no boolean form, so this always throws.
     */
    @Override
    public boolean getBooleanValue()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public double getDoubleValue()
    {
        return Double.parseDouble(getTextValue());
    }

    /**
     * No-op: the value already lives in the editor and is read on demand.
     */
    @Override
    public void commit()
    {
    }

    @Override
    public void focusField()
    {
        textEditor.focusField();
    }

    @Override
    public void setReadonly(final boolean readonly)
    {
        textEditor.setReadonly(readonly);
    }

    @Override
    public boolean isReadonly()
    {
        return textEditor.isReadonly();
    }

    /**
     * True for both null and zero-length editor text.
     */
    @Override
    public boolean isEmpty()
    {
        return TextUtils.isEmpty(textEditor.getText());
    }

    @Override
    public void setInlineHint(final String inlineHint)
    {
        textEditor.setHint(inlineHint);
    }

    @Override
    public View getEditorComponent()
    {
        return textEditor;
    }

    /**
     * This field draws no custom hint view, so getCustomHintComponent returns null.
     */
    @Override
    public boolean supportsCustomHint()
    {
        return false;
    }

    @Override
    public View getCustomHintComponent()
    {
        return null;
    }

}
