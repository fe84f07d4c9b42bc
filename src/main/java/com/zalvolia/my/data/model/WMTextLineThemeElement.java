/*
 * Style for a single text line within a theme, applied to a TextView: typeface from a named font
 * family or from bold and italic flags, then size and colour.
 */
package com.zalvolia.my.data.model;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.TextView;

import com.zalvolia.my.data.theme.FontManager;

public class WMTextLineThemeElement {

    /**
     * Defaults: 14 sp, no font family, not bold or italic, one line; they remain when a theme's
     * JSON omits a key.
     */
    private float textSize = 14;
    private WMThemeSizeUnit unit = WMThemeSizeUnit.SP;
    private String fontFamily = "";
    private WMThemeColorElement textColor = new WMThemeColorElement();
    private boolean allowScrolling = false;
    private boolean bold = false;
    private boolean italic = false;
    private int maxLines = 1;

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public WMThemeSizeUnit getUnit() {
        return unit;
    }

    public void setUnit(WMThemeSizeUnit unit) {
        this.unit = unit;
    }

    public WMThemeColorElement getTextColor() {
        return textColor;
    }

    public void setTextColor(WMThemeColorElement textColor) {
        this.textColor = textColor;
    }

    public boolean isAllowScrolling() {
        return allowScrolling;
    }

    public void setAllowScrolling(boolean allowScrolling) {
        this.allowScrolling = allowScrolling;
    }

    public int getMaxLines() {
        return maxLines;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    /**
     * A non-empty fontFamily wins: FontManager resolves the family and only the italic flag is
     * passed, so bold is not passed in that branch. With no family the style comes from the flags,
     * and with both off the view's typeface is left as it was. Size needs a non-null unit and a
     * positive value; e.g. 0 keeps the view's current size.
     */
    public void applyTo(TextView v){
        if (!TextUtils.isEmpty(fontFamily)){
            v.setTypeface(FontManager.get(FontManager.FontName.fromFamilyName(fontFamily), italic));
        } else {
            if (bold&&italic){
                int style=Typeface.BOLD_ITALIC;
                v.setTypeface(null, style);
            } else if (bold) {
                int style=Typeface.BOLD;
                v.setTypeface(null, style);
            } else if (italic) {
                int style=Typeface.ITALIC;
                v.setTypeface(null, style);
            }
        }
        if (unit!=null&&textSize>0){
            v.setTextSize(unit.toSystemUnit(), textSize);

        }
        if (textColor!=null) textColor.applyTo(v);
    }
}
