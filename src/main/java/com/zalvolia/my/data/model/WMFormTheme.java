/*
 * Form part of a theme, holding styles for form titles, hints and input fields.
 */
package com.zalvolia.my.data.model;

import com.zalvolia.my.components.form.WMAbstractField;

public class WMFormTheme {

    /**
     * Each style starts as a default instance, so a theme built or read without these keys still
     * has values to return.
     */
    WMTextLineThemeElement formTitleText = new WMTextLineThemeElement();
    WMTextLineThemeElement formHintText = new WMTextLineThemeElement();
    /**
     * The input field uses the EditText style type, unlike the two text line styles above.
     */
    WMEditTextThemeElement formInputField = new WMEditTextThemeElement();

    public WMTextLineThemeElement getFormTitleText() {
        return formTitleText;
    }

    public void setFormTitleText(WMTextLineThemeElement formTitleText) {
        this.formTitleText = formTitleText;
    }

    public WMTextLineThemeElement getFormHintText() {
        return formHintText;
    }

    public void setFormHintText(WMTextLineThemeElement formHintText) {
        this.formHintText = formHintText;
    }

    public WMEditTextThemeElement getFormInputField() {
        return formInputField;
    }

    public void setFormInputField(WMEditTextThemeElement formInputField) {
        this.formInputField = formInputField;
    }

    public void applyTo(WMAbstractField af){

    }
}
