/*
 * Contract for form field views: title and hint text, a value set as an Object and read as an
 * Object, as text or as primitive types, read-only state, focus and keyboard control, plus access
 * to the editor and optional custom hint views.
 */
package ru.zenvino.components.form;

import android.view.View;

public interface WMFormField {

    public void setTitle(final String title);

    public void setHint(final String hint);

    public void setValue(final Object data);

    public Object getValue();

    public String getTextValue();

    public int getIntegerValue();

    public long getLongValue();

    public boolean getBooleanValue();

    public double getDoubleValue();

    public void commit();

    public void focusField();

    public void setReadonly(final boolean readonly);

    public boolean isReadonly();

    public boolean isEmpty();

    public void setInlineHint(final String inlineHint);

    public View getEditorComponent();

    public boolean supportsCustomHint();

    public View getCustomHintComponent();

    public void closeKeyboard();

}
