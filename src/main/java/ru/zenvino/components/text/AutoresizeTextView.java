package ru.zenvino.components.text;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

/**
 * A text view whose text shrinks to fit the view (the big response code of BigResultItem).
 */
public class AutoresizeTextView extends AppCompatTextView
{
    public AutoresizeTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(this, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
    }
}
