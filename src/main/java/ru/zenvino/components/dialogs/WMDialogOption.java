/*
 * Serializable description of one choice offered in a dialog: icon resource, round-icon flag,
 * title, subtitle, selected state and a free tag object. Each chaining setter returns the same
 * instance, so an option can be built in one expression, such as new
 * WMDialogOption().icon(id).title(text).selected(true).
 */
package ru.zenvino.components.dialogs;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import java.io.Serializable;

import ru.zenvino.App;

public class WMDialogOption implements Serializable {

    /**
     * Drawable resource id; 0 when never set.
     */
    private int icon;
    private boolean roundIcon;
    private String title;
    private String subtitle;
    private boolean selected;
    /**
     * Serializing the option also serializes the tag, so a tag that is not Serializable makes
     * writing fail with NotSerializableException.
     */
    private Object tag;

    public WMDialogOption() {
    }

    public WMDialogOption(final int icon, final String title) {
        this.icon = icon;
        this.title = title;
    }

    public WMDialogOption(final int icon, final String title, final String subtitle, final boolean selected) {
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
        this.selected = selected;
    }

    public WMDialogOption icon(@DrawableRes final int resId) {
        this.icon = resId;
        return this;
    }

    public WMDialogOption roundIcon() {
        this.roundIcon = true;
        return this;
    }

    /**
     * The resource id is resolved to text at once through the application context, so the stored
     * title keeps the language in effect at this call.
     */
    public WMDialogOption title(@StringRes final int resId) {
        this.title = App.getContext().getString(resId);
        return this;
    }

    public WMDialogOption title(final String title) {
        this.title = title;
        return this;
    }

    public WMDialogOption subtitle(@StringRes final int resId) {
        this.subtitle = App.getContext().getString(resId);
        return this;
    }

    public WMDialogOption subtitle(final String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public WMDialogOption selected(final boolean selected) {
        this.selected = selected;
        return this;
    }

    public WMDialogOption tag(final Object tag) {
        this.tag = tag;
        return this;
    }

    public Object getTag() {
        return tag;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isRoundIcon() {
        return roundIcon;
    }
}
