/*
 * Mutable description of one app bar button: tag, icon resource, text, visibility, badge, tint and
 * wide flag, read by AppBarButton.setAction. The longer constructors chain into shorter ones and
 * then set their extra fields, and the resource-based ones resolve text through App.getContext().
 * Setters returning this allow chaining, e.g. new AppBarAction(tag, icon, text).wide().tint(c).
 * Equality and hash code use only the tag, so actions with the same tag count as the same action
 * in collections.
 */
package com.zalvolia.my.components.appbar;

import android.text.TextUtils;

import ru.zenvino.App;

public class AppBarAction {
    private String text;
    private int icon;
    private boolean visible = true;
    private Object tag;
    private String info;
    private int badgeCount;
    private String badgeString;
    /**
     * Set only by the (icon, text, otherTag) constructor, which leaves tag null, so all such
     * actions are equal to one another.
     */
    private String otherTag;
    private String iconUrl;
    private boolean wide = false;
    /**
     * Resource id the text came from; 0 unless set by the (tag, icon, textRes) constructor or
     * setTextResourceInt.
     */
    private int textResourceInt;
    /**
     * 0 means no tint: AppBarButton.setIcon then loads the plain resource.
     */
    private int tintColor;

    public AppBarAction(int icon, String text, String otherTag) {
        this.icon = icon;
        this.text = text;
        this.otherTag = otherTag;
    }

    public AppBarAction(Object tag, int icon) {
        this.tag = tag;
        this.icon = icon;
        this.text = "";
    }

    public AppBarAction(Object tag, int icon, String text) {
        this.tag = tag;
        this.icon = icon;
        this.text = text;
    }

    public AppBarAction(Object tag, int icon, String text, int badgeCount) {
        this.tag = tag;
        this.icon = icon;
        this.text = text;
        this.badgeCount = badgeCount;
    }

    public AppBarAction(Object tag, int icon, String text, String info, boolean visible) {
        this(tag, icon, text, info);
        this.visible = visible;
    }

    public AppBarAction(Object tag, int icon, String text, String info) {
        this(tag, icon, text);
        this.info = info;
    }

    public AppBarAction(Object tag, int icon, String text, int badgeCount, boolean visible) {
        this(tag, icon, text, badgeCount);
        this.visible = visible;
    }

    public AppBarAction(Object tag, int icon, String text, String info, int badgeCount, boolean visible) {
        this(tag, icon, text, info, badgeCount);
        this.visible = visible;
    }

    public AppBarAction(Object tag, int icon, String text, String info, int badgeCount) {
        this(tag, icon, text, badgeCount);
        this.info = info;
    }

    public AppBarAction(Object tag, int iconResource, int textRes) {
        // A non-positive id gives empty text without a resource lookup, e.g. textRes 0 yields "".
        this(tag, iconResource, textRes <= 0 ? "" : App.getContext().getString(textRes));
        textResourceInt = textRes;
    }

    public AppBarAction(Object tag, int iconResource, int textRes, boolean visible) {
        this(tag, iconResource, textRes <= 0 ? "" : App.getContext().getString(textRes), visible);
    }

    public AppBarAction(Object tag, int icon, String text, boolean visible) {
        this(tag, icon, text);
        this.visible = visible;
    }

    public int getBadgeCount() {
        return badgeCount;
    }

    public AppBarAction setBadgeCount(int count) {
        // Count and string exclude each other: each setter clears the other, so
        // getBadgeCountString reflects whichever was set last.
        badgeCount = count;
        badgeString = null;
        return this;
    }

    public String getBadgeCountString() {
        // A non-empty string wins and is trimmed, e.g. " new " gives "new", while a
        // whitespace-only string passes this check and trims to ""; otherwise a positive count is
        // shown in decimal, e.g. 12 gives "12", and 0 or a negative count gives null.
        if (!TextUtils.isEmpty(badgeString)) return badgeString.trim();
        final int b = badgeCount;
        if (b > 0) return Integer.toString(b, 10);
        return null;
    }

    public AppBarAction setBadgeString(String badgeString) {
        this.badgeString = badgeString;
        this.badgeCount = 0;
        return this;
    }

    public AppBarAction setFreshTitleName(String titleText) {
        text = titleText;
        return this;
    }

    public String getOtherTag() {
        return otherTag;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public int getIcon() {
        return icon;
    }

    public void setIconOther(int icon) {
        this.icon = icon;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTextResourceInt() {
        return textResourceInt;
    }

    public void setTextResourceInt(int textResourceInt) {
        this.textResourceInt = textResourceInt;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public AppBarAction wide(boolean v) {
        wide = v;
        return this;
    }

    public AppBarAction wide() {
        wide = true;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AppBarAction action = (AppBarAction) o;

        // Only the tag is compared; text, icon and badge are ignored, and two actions with null
        // tags are equal.
        if (tag != null ? !tag.equals(action.tag) : action.tag != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return tag != null ? tag.hashCode() : 0;
    }


    public String getIconUrl() {
        return iconUrl;
    }

    public boolean isWide() {
        return wide;
    }

    public AppBarAction invisible() {
        setVisible(false);
        return this;
    }

    @Override
    public String toString() {
        // Concatenation turns a null text into "null" instead of throwing.
        return "" + text;
    }

    public AppBarAction tint(int tintColor) {
        this.tintColor = tintColor;
        return this;
    }

    public int getTint() {
        return tintColor;
    }
}
