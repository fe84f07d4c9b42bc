/*
 * Colour set for a themed view, stored as colour strings and parsed lazily into cached ints.
 * buildColorStateList turns them into a state list, and applyTo sets it as text colour or, for
 * other views, sets the normal colour as background.
 */
package com.zalvolia.my.data.model;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

public class WMThemeColorElement {

    private String normalColor="#000000";
    private String selectedColor="#ffffff";
    private String disabledColor="#555555";

    /**
     * Transient, so Gson neither writes nor reads them; -1 means not yet parsed, and each setter
     * resets its own to -1. "#ffffff" also parses to -1, so that value is parsed again on each
     * build.
     */
    private transient int cachedNormalColor=-1;
    private transient int cachedSelectedColor=-1;
    private transient int cachedDisabledColor=-1;

    public String getNormalColor() {
        return normalColor;
    }

    public void setNormalColor(String normalColor) {
        this.normalColor = normalColor;
        cachedNormalColor=-1;
    }

    public String getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(String selectedColor) {
        this.selectedColor = selectedColor;
        cachedSelectedColor=-1;
    }

    public String getDisabledColor() {
        return disabledColor;
    }

    public void setDisabledColor(String disabledColor) {
        this.disabledColor = disabledColor;
        cachedDisabledColor=-1;
    }

    /**
     * Unparseable strings fall back to black, white and grey: "#zz" makes Color.parseColor throw,
     * giving black for the normal slot.
     */
    public ColorStateList buildColorStateList(){
        if (cachedNormalColor==-1) {
            try{
                cachedNormalColor = Color.parseColor(normalColor);
            } catch (Throwable th){
                cachedNormalColor = Color.BLACK;
            }
        }
        if (cachedSelectedColor==-1){
            try{
                cachedSelectedColor = Color.parseColor(selectedColor);
            } catch (Throwable th){
                cachedSelectedColor = Color.WHITE;
            }
        }
        if (cachedDisabledColor==-1){
            try{
                cachedDisabledColor = Color.parseColor(disabledColor);
            } catch (Throwable th){
                cachedDisabledColor = Color.GRAY;
            }
        }

        // States are matched top down and the first hit wins: focused shows the normal colour even
        // when pressed, pressed and enabled shows the selected colour, disabled shows the disabled
        // colour, and the empty set catches the rest.
        int[][] states=new int[][]{
                new int[]{android.R.attr.state_focused},
                new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled},
                new int[]{-android.R.attr.state_enabled},
                new int[]{}
        };
        int[] colors= new int[]{
                cachedNormalColor,
                cachedSelectedColor,
                cachedDisabledColor,
                cachedNormalColor };
        return new ColorStateList(states, colors);
    }

    /**
     * Non-text views read cachedNormalColor, which the buildColorStateList call just before has
     * filled.
     */
    public void applyTo(View v){
        ColorStateList csl=buildColorStateList();
        if (v instanceof  TextView){
            TextView tv=(TextView)v;
            tv.setTextColor(csl);
        } else v.setBackgroundColor(cachedNormalColor);
    }
}
