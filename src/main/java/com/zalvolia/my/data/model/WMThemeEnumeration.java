/*
 * Catalogue entry for a theme: display name, file name, beta flag and date, plus a runtime-only
 * serverTheme flag.
 */
package com.zalvolia.my.data.model;

import java.util.Date;

public class WMThemeEnumeration {

    private String themeName = "Untitled Theme";
    private String themeFile = "untitled.json";
    private boolean beta = false;
    /**
     * Transient, so it is never part of the JSON and is false after parsing until set.
     */
    private transient boolean serverTheme=false;
    private Date themeDate;

    /**
     * Stamps the current time; Gson uses this constructor, so a parsed entry without a date keeps
     * it.
     */
    public WMThemeEnumeration() {
        themeDate = new Date();
    }

    /**
     * Copies name and date from the theme and leaves the file name empty and beta false.
     */
    public WMThemeEnumeration(WMTheme theme){
        themeName = theme.getName();
        themeDate = theme.getThemeDate();
        themeFile = "";
    }

    public boolean isServerTheme() {
        return serverTheme;
    }

    public void setServerTheme(boolean serverTheme) {
        this.serverTheme = serverTheme;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public String getThemeFile() {
        return themeFile;
    }

    public void setThemeFile(String themeFile) {
        this.themeFile = themeFile;
    }

    public boolean isBeta() {
        return beta;
    }

    public void setBeta(boolean beta) {
        this.beta = beta;
    }

    public Date getThemeDate() {
        return themeDate;
    }

    public void setThemeDate(Date themeDate) {
        this.themeDate = themeDate;
    }
}
