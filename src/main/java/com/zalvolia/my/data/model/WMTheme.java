/*
 * Root of a theme as JSON: a name, a date and the item and form styling, read and written with
 * Gson.
 */
package com.zalvolia.my.data.model;

import com.google.gson.Gson;

import java.io.Reader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WMTheme {

    /**
     * Defaults set here, through the implicit no-argument constructor, remain for keys a parsed
     * JSON leaves out; the date defaults to creation time.
     */
    private String name = "Untitled Theme";
    private Date themeDate=new Date();
    private WMItemTheme item=new WMItemTheme();
    private WMFormTheme form=new WMFormTheme();

    /**
     * Creates a new Gson per call; malformed JSON throws from Gson.
     */
    public static WMTheme fromJson(String json){
        return new Gson().fromJson(json, WMTheme.class);
    }

    public static WMTheme fromJson(Reader json){
        return new Gson().fromJson(json, WMTheme.class);
    }

    /**
     * Prints a default theme and a two-entry list of default theme enumerations as JSON to
     * standard error.
     */
    public static void main(String[] args){
        System.err.println(new WMTheme().toJson());
        System.err.println("\n\n\n");
        List<WMThemeEnumeration> list=new ArrayList<>();
        list.add(new WMThemeEnumeration());
        list.add(new WMThemeEnumeration());
        Gson gson=new Gson();
        System.err.println(gson.toJson(list));
    }

    public WMItemTheme getItem() {
        return item;
    }

    public void setItem(WMItemTheme item) {
        this.item = item;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getThemeDate() {
        return themeDate;
    }

    public void setThemeDate(Date themeDate) {
        this.themeDate = themeDate;
    }

    public WMFormTheme getForm() {
        return form;
    }

    public void setForm(WMFormTheme form) {
        this.form = form;
    }

    public String toJson(){
        return new Gson().toJson(this);
    }
}
