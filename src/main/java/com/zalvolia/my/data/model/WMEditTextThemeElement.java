/*
 * Text style for an input field within a theme: size and unit, colour, bold and italic flags and a
 * line count, applied to an EditText by applyTo.
 */
package com.zalvolia.my.data.model;

import android.graphics.Typeface;
import android.widget.EditText;

public class WMEditTextThemeElement {

    /**
     * Defaults give 14 sp, a single line and no bold or italic; they remain when a theme's JSON
     * omits a key.
     */
    private float textSize = 14;
    private WMThemeSizeUnit unit = WMThemeSizeUnit.SP;
    private String fontFamily = "";
    private WMThemeColorElement textColor = new WMThemeColorElement();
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
     * Size is skipped when unit is null or size is zero or below. The typeface is only set when
     * bold or italic is on, so with both off the view keeps its current style. One line calls
     * setSingleLine; any other count fixes the height with setLines, e.g. 3 shows exactly three
     * lines.
     */
    public void applyTo(EditText v){
        if (unit!=null&&textSize>0){
            v.setTextSize(unit.toSystemUnit(), textSize);

        }
        if (textColor!=null) textColor.applyTo(v);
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
        if (maxLines==1) {
            v.setSingleLine();
        }else{
            v.setLines(maxLines);
        }
    }

}
