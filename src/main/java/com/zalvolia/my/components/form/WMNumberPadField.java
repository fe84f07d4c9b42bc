/*
 * Adds no behaviour to TextField. Each of its four constructors passes its arguments unchanged to
 * the matching TextField constructor, so instances act as a TextField under their own type name.
 */
package com.zalvolia.my.components.form;

import android.content.Context;
import android.util.AttributeSet;

import com.zalvolia.my.v3.component.field.TextField;

public class WMNumberPadField extends TextField {
    public WMNumberPadField(Context context) {
        super(context);
    }

    public WMNumberPadField(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WMNumberPadField(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WMNumberPadField(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }
}
