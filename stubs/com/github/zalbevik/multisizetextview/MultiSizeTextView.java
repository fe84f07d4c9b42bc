// Stand-in for com.github.zalbevik.multisizetextview.MultiSizeTextView (no registry serves it).
// A TextView that shows three parts in a row, before, center and after, each with its own color,
// size and style. XML attributes are read through the first commit's hand-written
// com.github.zalbevik.multisizetextview.R (styleable MultiSizeTextView).
package com.github.zalbevik.multisizetextview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class MultiSizeTextView extends TextView {

    /** Values of the before/center/afterTextStyle attributes. */
    private static final int STYLE_NORMAL = 0;
    private static final int STYLE_BOLD = 1;
    private static final int STYLE_ITALIC = 2;

    private final Part before = new Part();
    private final Part center = new Part();
    private final Part after = new Part();

    public MultiSizeTextView(Context context) {
        super(context);
        refresh();
    }

    public MultiSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configure(attrs, 0);
    }

    public MultiSizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configure(attrs, defStyleAttr);
    }

    private void configure(AttributeSet attrs, int defStyleAttr) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MultiSizeTextView, defStyleAttr, 0);
            before.read(a, R.styleable.MultiSizeTextView_beforeText, R.styleable.MultiSizeTextView_beforeTextColor,
                    R.styleable.MultiSizeTextView_beforeTextSize, R.styleable.MultiSizeTextView_beforeTextStyle);
            center.read(a, R.styleable.MultiSizeTextView_centerText, R.styleable.MultiSizeTextView_centerTextColor,
                    R.styleable.MultiSizeTextView_centerTextSize, R.styleable.MultiSizeTextView_centerTextStyle);
            after.read(a, R.styleable.MultiSizeTextView_afterText, R.styleable.MultiSizeTextView_afterTextColor,
                    R.styleable.MultiSizeTextView_afterTextSize, R.styleable.MultiSizeTextView_afterTextStyle);
            a.recycle();
        }
        refresh();
    }

    public String getBeforeText() {
        return before.text;
    }

    public void setBeforeText(String text) {
        before.text = text != null ? text : "";
        refresh();
    }

    public String getCenterText() {
        return center.text;
    }

    public void setCenterText(String text) {
        center.text = text != null ? text : "";
        refresh();
    }

    public String getAfterText() {
        return after.text;
    }

    public void setAfterText(String text) {
        after.text = text != null ? text : "";
        refresh();
    }

    public void setBeforeTextColor(int color) {
        before.color = color;
        refresh();
    }

    public void setCenterTextColor(int color) {
        center.color = color;
        refresh();
    }

    public void setAfterTextColor(int color) {
        after.color = color;
        refresh();
    }

    /**
     * Size in pixels.
     */
    public void setBeforeTextSize(int size) {
        before.size = size;
        refresh();
    }

    /**
     * Size in pixels.
     */
    public void setAfterTextSize(int size) {
        after.size = size;
        refresh();
    }

    /**
     * Rebuilds the shown text from the three parts. A part without its own color, size or style
     * keeps the view's.
     */
    private void refresh() {
        SpannableStringBuilder text = new SpannableStringBuilder();
        before.appendTo(text);
        center.appendTo(text);
        after.appendTo(text);
        setText(text);
    }

    private static final class Part {
        String text = "";
        /** null: the view's text color. */
        Integer color;
        /** 0: the view's text size. */
        int size;
        int style = STYLE_NORMAL;

        void read(TypedArray a, int textIndex, int colorIndex, int sizeIndex, int styleIndex) {
            if (a.hasValue(textIndex)) {
                String value = a.getString(textIndex);
                text = value != null ? value : "";
            }
            if (a.hasValue(colorIndex)) {
                color = a.getColor(colorIndex, 0);
            }
            size = a.getDimensionPixelSize(sizeIndex, 0);
            style = a.getInt(styleIndex, STYLE_NORMAL);
        }

        void appendTo(SpannableStringBuilder out) {
            if (text.isEmpty()) {
                return;
            }
            int start = out.length();
            out.append(text);
            int end = out.length();
            if (color != null) {
                out.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (size > 0) {
                out.setSpan(new AbsoluteSizeSpan(size), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (style == STYLE_BOLD) {
                out.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (style == STYLE_ITALIC) {
                out.setSpan(new StyleSpan(Typeface.ITALIC), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
