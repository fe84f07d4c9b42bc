/*
 * Styling for list items within a theme. It holds text line styles for the title, subtitle,
 * right-side info, extra info, title suffix and list headers, plus colour sets tied to colour
 * modes. applyTo pushes these onto a StandardItem's views, swapping the right info's styling by
 * mode, or onto a plain TextView as a list header.
 */
package com.zalvolia.my.data.model;

import android.widget.TextView;

import com.zalvolia.my.components.items.StandardItem;

public class WMItemTheme {

    /**
     * Each style starts as a default instance, so the applyTo methods can call them without null
     * checks as long as no setter or parsed JSON stores null.
     */
    private WMTextLineThemeElement primaryText = new WMTextLineThemeElement();
    private WMTextLineThemeElement secondaryText = new WMTextLineThemeElement();
    private WMTextLineThemeElement rightInfoText = new WMTextLineThemeElement();
    private WMTextLineThemeElement rightInfoExtraText = new WMTextLineThemeElement();
    private WMTextLineThemeElement primarySuffixText = new WMTextLineThemeElement();
    private WMTextLineThemeElement listHeaderText = new WMTextLineThemeElement();

    /**
     * Colour-only elements: they replace the right info's colour in Negative and Positive modes
     * but carry no size or typeface.
     */
    private WMThemeColorElement colorModeNegative = new WMThemeColorElement();
    private WMThemeColorElement colorModePositive = new WMThemeColorElement();
    private WMThemeColorElement colorModeInformation = new WMThemeColorElement();

    public WMTextLineThemeElement getListHeaderText() {
        return listHeaderText;
    }

    public void setListHeaderText(WMTextLineThemeElement listHeaderText) {
        this.listHeaderText = listHeaderText;
    }

    public WMThemeColorElement getColorModeNegative() {
        return colorModeNegative;
    }

    public void setColorModeNegative(WMThemeColorElement colorModeNegative) {
        this.colorModeNegative = colorModeNegative;
    }

    public WMThemeColorElement getColorModePositive() {
        return colorModePositive;
    }

    public void setColorModePositive(WMThemeColorElement colorModePositive) {
        this.colorModePositive = colorModePositive;
    }

    public WMThemeColorElement getColorModeInformation() {
        return colorModeInformation;
    }

    public void setColorModeInformation(WMThemeColorElement colorModeInformation) {
        this.colorModeInformation = colorModeInformation;
    }

    public WMTextLineThemeElement getPrimaryText() {
        return primaryText;
    }

    public void setPrimaryText(WMTextLineThemeElement primaryText) {
        this.primaryText = primaryText;
    }

    public WMTextLineThemeElement getSecondaryText() {
        return secondaryText;
    }

    public void setSecondaryText(WMTextLineThemeElement secondaryText) {
        this.secondaryText = secondaryText;
    }

    public WMTextLineThemeElement getRightInfoText() {
        return rightInfoText;
    }

    public void setRightInfoText(WMTextLineThemeElement rightInfoText) {
        this.rightInfoText = rightInfoText;
    }

    public WMTextLineThemeElement getRightInfoExtraText() {
        return rightInfoExtraText;
    }

    public void setRightInfoExtraText(WMTextLineThemeElement rightInfoExtraText) {
        this.rightInfoExtraText = rightInfoExtraText;
    }

    public WMTextLineThemeElement getPrimarySuffixText() {
        return primarySuffixText;
    }

    public void setPrimarySuffixText(WMTextLineThemeElement primarySuffixText) {
        this.primarySuffixText = primarySuffixText;
    }

    /**
     * A bare TextView is styled as a list header.
     */
    public void applyTo(TextView v){
        listHeaderText.applyTo(v);
    }

    /**
     * Passes a null mode, so the right info gets the full rightInfoText style.
     */
    public void applyTo(StandardItem standardItem){
        applyTo(standardItem, null);
    }

    /**
     * Title, subtitle, extra info and suffix always get their text line styles. For the right
     * info, a null mode or any mode other than Negative and Positive uses rightInfoText with size,
     * typeface and colour; Negative and Positive apply only the matching colour element, so the
     * right info keeps whatever size and typeface it already had.
     */
    public void applyTo(StandardItem standardItem, StandardItem.ColorMode colorMode){
        primaryText.applyTo(standardItem.getTitleView());
        secondaryText.applyTo(standardItem.getSubTitleView());
        rightInfoExtraText.applyTo(standardItem.getRightInfoExtra());
        primarySuffixText.applyTo(standardItem.getTitleSuffixView());

        if (colorMode==null) rightInfoText.applyTo(standardItem.getRightInfo());
        else if (colorMode== StandardItem.ColorMode.Negative){
            colorModeNegative.applyTo(standardItem.getRightInfo());
        } else if (colorMode== StandardItem.ColorMode.Positive){
            colorModePositive.applyTo(standardItem.getRightInfo());
        } else rightInfoText.applyTo(standardItem.getRightInfo());
    }
}
