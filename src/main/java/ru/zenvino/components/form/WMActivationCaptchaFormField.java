/*
 * Form field whose editor is a WMActivationCaptcha: the field's value is the captcha's activation
 * session string, read through getValue and getTextValue, and refresh asks the captcha to refresh.
 * The captcha is built with the field's XML attributes and has this field registered as its event
 * listener.
 */
package ru.zenvino.components.form;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import ru.zenvino.components.misc.WMActivationCaptcha;

public class WMActivationCaptchaFormField extends WMAbstractField implements WMActivationCaptcha.CaptchaEventsListener {

    protected WMActivationCaptcha editor;

    public WMActivationCaptchaFormField(final Context context) {
        super(context);
    }

    public WMActivationCaptchaFormField(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public WMActivationCaptchaFormField(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void createCustomFieldComponents(final AttributeSet attrs) {
        // Passing attrs lets the same XML attributes configure the captcha as well as the base
        // field's title and hint.
        editor = new WMActivationCaptcha(getContext(), attrs);
        editor.setCaptchaEventListener(this);
    }

    @Override
    public void setValue(final Object data) {
    }

    /**
     * Both value getters return the session string as it is; isEmpty treats a null or empty
     * session as no value.
     */
    @Override
    public Object getValue() {
        return editor.getActivationSession();
    }

    @Override
    public String getTextValue() {
        return editor.getActivationSession();
    }

    /**
     * Numeric and boolean reads are not supported for a session string and throw
     * UnsupportedOperationException.
     */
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
    public void onCaptchaRefreshed(String newCaptchaSessionID) {

    }

    @Override
    public void commit() {
    }

    @Override
    public void focusField() {
    }

    @Override
    public void setReadonly(boolean readonly) {
    }

    /**
     * No read-only state is kept, so this reports false whatever setReadonly was given.
     */
    @Override
    public boolean isReadonly() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return TextUtils.isEmpty(editor.getActivationSession());
    }

    @Override
    public void setInlineHint(final String inlineHint) {
    }

    @Override
    public View getEditorComponent() {
        return editor;
    }

    @Override
    public boolean supportsCustomHint() {
        return false;
    }

    @Override
    public View getCustomHintComponent() {
        return null;
    }

    public void refresh() {
        editor.refreshCaptcha();
    }
}
