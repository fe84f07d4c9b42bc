/*
 * Describes one row of an option dialog: its text, icon source, selection and enabled state,
 * separator flag and a tag the caller can use. Rows come from a constructor or the static list
 * helpers and are then adjusted through chained setters that return the same instance. The int
 * overloads resolve string resources through the application context at call time, so the field
 * already holds text. Getters expose the fields to whatever renders the rows.
 */
package com.zalvolia.my.components.dialogs;

import android.graphics.Color;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ru.zenvino.App;

public class WMDialogOption implements Serializable {
    private String title;
    private String subtitle;
    private String rightInfo;
    private int icon;
    private String iconUrl;
    private boolean selected;
    private boolean separator;
    /**
     * Returned unchanged by getTag; the list helpers store the source item here. Serializing the
     * option requires this object to be Serializable as well.
     */
    private Object tag;
    /**
     * Rows are enabled unless enabled(false) is called.
     */
    private boolean enabled=true;
    private boolean multilinedSubtitle;
    private String customFontFamilyName;
    private boolean actionMode;
    private String rightInfoExtra;
    private int backgroundIconRes;
    private String iconText;
    private String compactModeTitle;
    /**
     * Black until customCompactModeTitleColor sets another colour int.
     */
    private int compactModeTitleColor = Color.BLACK;
    private boolean boldTitle;
    private String titleSuffix;
    private String titleSuper;

    public int getCompactModeTitleColor() {
        return compactModeTitleColor;
    }

    public WMDialogOption(){ }

    /**
     * Resolves the title resource at once; an id that does not exist makes getString throw.
     */
    public WMDialogOption(int icon, int title){
        super();
        this.icon=icon;
        this.title=App.getContext().getString(title);
    }

    public WMDialogOption(int icon, String title){
        super();
        this.icon=icon;
        this.title=title;
    }

    public WMDialogOption(int icon, String title, String subtitle, boolean selected){
        super();
        this.icon=icon;
        this.title=title;
        this.subtitle=subtitle;
        this.selected=selected;
    }

    public WMDialogOption icon(int res){
        icon=res;
        return this;
    }

    /**
     * Setting a URL also resets the resource icon to 0, so the URL is the one in effect; calling
     * icon(int) afterwards does not clear the URL, so both can end up set.
     */
    public WMDialogOption icon(String iconUrl){
        this.iconUrl=iconUrl;
        this.icon=0;
        return this;
    }

    public String getIconText(){
        return iconText;
    }


    public WMDialogOption compactModeTitle(int value){
        compactModeTitle=App.getContext().getString(value);
        return this;
    }

    public WMDialogOption compactModeTitle(String value){
        compactModeTitle=value;
        return this;
    }


    public WMDialogOption iconText(int resId){
      iconText= App.getContext().getString(resId);
      return this;
    }

    public WMDialogOption iconText(String text){
        iconText= text;
        return this;
    }

    public WMDialogOption subtitle(int res){
        subtitle=App.getContext().getString(res);
        return this;
    }

    public WMDialogOption subtitle(String res){
        subtitle=res;
        return this;
    }
    
    public WMDialogOption selected(boolean val){
        selected=val;
        return this;
    }

    public WMDialogOption enabled(boolean val){
        enabled=val;
        return this;
    }

    public WMDialogOption tag(Object val){
        tag=val;
        return this;
    }

    public boolean isSeparator() {
        return separator;
    }

    /**
     * Marks the row as a separator and gives it a title; separator() alone leaves the current
     * title as it is.
     */
    public WMDialogOption separator(String val){
        separator();
        title(val);
        return this;
    }

    public WMDialogOption separator(){
        separator=true;
        return this;
    }

    public WMDialogOption title(String val){
        title=val;
        return this;
    }

    /**
     * Same as separator(String), with the title taken from a resource.
     */
    public WMDialogOption separator(int title){
        separator();
        title(title);
        return this;
    }

    public WMDialogOption title(int title){
        this.title=App.getContext().getString(title);
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Object getTag() {
        return tag;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle(){
        return title;
    }

    public String getSubtitle(){
        return subtitle;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getCustomFontFamilyName() {
        return customFontFamilyName;
    }

    public WMDialogOption actionMode(boolean val){
        actionMode=val;
        return this;
    }

    public boolean isActionMode() {
        return actionMode;
    }


    public WMDialogOption rightInfo(String val){
        rightInfo=val;
        return this;
    }

    public WMDialogOption rightInfoExtra(String val){
        rightInfoExtra=val;
        return this;
    }

    public String getCompactModeTitle() {
        return compactModeTitle;
    }

    public String getRightInfoExtra() {
        return rightInfoExtra;
    }

    public void setRightInfoExtra(String rightInfoExtra) {
        this.rightInfoExtra = rightInfoExtra;
    }

    public String getRightInfo() {
        return rightInfo;
    }

    public void setRightInfo(String rightInfo) {
        this.rightInfo = rightInfo;
    }

    public WMDialogOption fontFamily(String customFontFamilyName) {
        this.customFontFamilyName = customFontFamilyName;
        return  this;
    }

    public WMDialogOption iconBackground(int res){
        backgroundIconRes=res;
        return this;
    }

    public int getBackgroundIconRes() {
        return backgroundIconRes;
    }

    public WMDialogOption customCompactModeTitleColor(int color){
        compactModeTitleColor=color;
        return this;
    }



    public WMDialogOption multilinedSubtitle(boolean val) {
        multilinedSubtitle=val;
        return this;
    }


    public WMDialogOption boldTitle(boolean val) {
        boldTitle=val;
        return this;
    }


    public boolean isMultilinedSubtitle() {
        return multilinedSubtitle;
    }

    public boolean isBoldTitle() {
        return boldTitle;
    }

    public String getTitleSuffix() {
        return titleSuffix;
    }

    public WMDialogOption titleSuffix(String titleSuffix) {
        this.titleSuffix=titleSuffix;
        return this;
    }

    public WMDialogOption titleSuper(String titleSuper){
        this.titleSuper=titleSuper;
        return this;
    }

    public String getTitleSuper(){
        return titleSuper;
    }

    /**
     * A bare separator: null title, icon 0, enabled.
     */
    public static WMDialogOption buildSeparator(){
       final WMDialogOption res=new WMDialogOption();
       res.separator=true;
       return res;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * Each string becomes both title and tag, with icon 0: for "A" and "B" the list holds two rows
     * whose getTag returns "A" and "B". An empty source gives an empty list.
     */
    public static List<WMDialogOption> listFromStrings(List<String> source){
        final List<WMDialogOption> result=new ArrayList<>();
        for(final String s:source){
            result.add(new WMDialogOption(0,s).tag(s));
        }
        return result;
    }

    public static List<WMDialogOption> listFromStrings(String... source){
        final List<WMDialogOption> result=new ArrayList<>();
        for(final String s:source){
            result.add(new WMDialogOption(0,s).tag(s));
        }
        return result;
    }


    /**
     * The title comes from toString while the tag keeps the object itself; a null element throws
     * on toString.
     */
    public static List<WMDialogOption> listFromObjects(Object... source){
        final List<WMDialogOption> result=new ArrayList<>();
        for(final Object s:source){
            result.add(new WMDialogOption(0,s.toString()).tag(s));
        }
        return result;
    }

}
