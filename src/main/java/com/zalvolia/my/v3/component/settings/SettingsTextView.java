/*
 * A settings row that inflates its own layout of icon, title, subtitle, switch, right icon and two
 * separators, then configures them from XML attributes or from setters. Every constructor funnels
 * into configure, which inflates the layout, binds the child views and applies any attributes
 * before the switch listener is attached. Visibility follows content: a zero resource id or empty
 * text hides the matching view. User toggles of the switch reach the optional Callback, while
 * setSwitchValue changes the state without reporting it.
 */
package com.zalvolia.my.v3.component.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.zenvino.R;

public class SettingsTextView extends FrameLayout implements CompoundButton.OnCheckedChangeListener{

    @BindView(R.id.cv_settings_item_root)
    ViewGroup root;

    @BindView(R.id.cv_settings_item_icon)
    ImageView icon;

    @BindView(R.id.cv_settings_item_right_icon)
    ImageView rightIcon;

    @BindView(R.id.cv_settings_item_title)
    TextView title;

    @BindView(R.id.cv_settings_item_subtitle)
    TextView subtitle;

    @BindView(R.id.cv_settings_item_sw)
    Switch aSwitch;

    @BindView(R.id.cv_settings_item_separator)
    View separator;

    @BindView(R.id.cv_settings_item_separator_shorter)
    View separatorShort;

    /**
     * Receives switch toggles; it may stay null, in which case toggles are ignored.
     */
    Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public SettingsTextView(Context context) {
        super(context);
        // No attributes here, so configure skips the styled-attribute block and the views keep
        // their inflated defaults.
        configure(null);
    }

    public SettingsTextView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        configure(attrs);
    }

    public SettingsTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        configure(attrs);
    }

    public SettingsTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        configure(attrs);
    }

    private void configure(@Nullable AttributeSet attrs)
    {
        LayoutInflater.from(getContext()).inflate(R.layout.v3_view_settings_section_item_text, this, true);
        // Must follow the inflate call, since binding looks the child views up by id inside the
        // freshly inflated hierarchy.
        ButterKnife.bind(this);

        if (attrs!=null)
        {
            final TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.SettingsViewsFramework);

            // Indices into R.styleable.SettingsViewsFramework
            if (array.hasValue(6)) setTitle(array.getString(6));
            // An absent attribute explicitly hides the subtitle, icon, separator and switch, while
            // an absent title, background or single-line attribute leaves the layout default
            // untouched.
            if (array.hasValue(5)) setSubtitle(array.getString(5)); else setSubtitle(null);
            if (array.hasValue(1)) setIcon(array.getResourceId(1,0)); else setIcon(0);
            // Order matters: showSeparator hides the short separator, and the next line may then
            // show the short one and hide the long one, so with both attributes true only the
            // short separator ends up visible.
            if (array.hasValue(2)) showSeparator(array.getBoolean(2, false)); else showSeparator(false);
            if (array.hasValue(3) && array.getBoolean(3, false)) showShortSeparator(true);
            if (array.hasValue(7)) showSwitch(array.getBoolean(7, false));else showSwitch(false);
            if (array.hasValue(0)) setBackgroundColor(array.getColor(0, Color.WHITE));
            if (array.hasValue(4)) setSingleLine(array.getBoolean(4, false));

            // Releases the TypedArray once all values are read; it must not be used after this.
            array.recycle();
        }

        // Attached last so the attribute-driven setup above cannot trigger the callback.
        aSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * Resource id 0 means no title and hides the view; the previous text stays in place but is not
     * shown.
     */
    public void setTitle(int resId) {
        if (resId != 0) {
            title.setText(resId);
            title.setVisibility(VISIBLE);
        } else {
            title.setVisibility(GONE);
        }
    }

    /**
     * Unlike the resource overload, this sets the text without changing visibility, so a title
     * hidden earlier stays hidden.
     */
    public void setTitle(CharSequence title)
    {
        this.title.setText(title);
    }

    public void setSubtitle(int resId) {
        if (resId != 0) {
            subtitle.setText(resId);
            subtitle.setVisibility(VISIBLE);
        } else {
            subtitle.setVisibility(GONE);
        }
    }

    /**
     * Null or empty text hides the subtitle; for example, setSubtitle("") leaves it GONE.
     */
    public void setSubtitle(CharSequence subtitle) {
        if (!TextUtils.isEmpty(subtitle)) {
            this.subtitle.setText(subtitle);
            this.subtitle.setVisibility(VISIBLE);
        } else {
            this.subtitle.setVisibility(GONE);
        }
    }

    /**
     * Parses the string as HTML and enables link taps through LinkMovementMethod, so anchors in
     * the subtitle respond to clicks.
     */
    public void setSubtitleAsHtml(String subtitleHtml) {
        if (!TextUtils.isEmpty(subtitleHtml)) {
            subtitle.setText(Html.fromHtml(subtitleHtml));
            subtitle.setMovementMethod(LinkMovementMethod.getInstance());
            subtitle.setVisibility(VISIBLE);
        } else {
            subtitle.setVisibility(GONE);
        }
    }

    /**
     * The two separators are exclusive: each show method always hides the other one, even when
     * called with false.
     */
    public void showSeparator(boolean sep)
    {
        separator.setVisibility(sep ? VISIBLE : GONE);
        separatorShort.setVisibility(GONE);
    }

    public void showShortSeparator(boolean sep)
    {
        separatorShort.setVisibility(sep ? VISIBLE : GONE);
        separator.setVisibility(GONE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        aSwitch.setEnabled(enabled);
        super.setEnabled(enabled);
    }

    public void showSwitch(boolean sw)
    {
        aSwitch.setVisibility(sw ? VISIBLE : GONE);
    }

    /**
     * Stops taps from toggling the switch; no method here makes it clickable again.
     */
    public void setSwitchReadonly()
    {
        aSwitch.setClickable(false);
    }

    /**
     * The listener is detached around setChecked so a programmatic change does not reach the
     * callback as if the user had toggled it.
     */
    public void setSwitchValue(boolean value)
    {
        aSwitch.setOnCheckedChangeListener(null);
        aSwitch.setChecked(value);
        aSwitch.setOnCheckedChangeListener(this);
    }

    public boolean getSwitchValue()
    {
        return aSwitch.isChecked();
    }

    /**
     * Tints the drawable with the settings icon colour using SRC_ATOP, which keeps the image's
     * shape but replaces its colours.
     */
    public void setIcon(int resId) {
        if (resId != 0) {
            icon.setImageResource(resId);
            icon.setColorFilter(getResources().getColor(R.color.settings_icon_tint), PorterDuff.Mode.SRC_ATOP);
            icon.setVisibility(VISIBLE);
        } else {
            icon.setVisibility(GONE);
        }
    }

    /**
     * Unlike setIcon, the drawable keeps its own colours, and the right icon is always set to the
     * list arrow and shown, even when resId is 0.
     */
    public void setArtIcon(int resId) {
        if (resId != 0) {
            icon.setImageResource(resId);
            icon.setVisibility(VISIBLE);
        } else {
            icon.setVisibility(GONE);
        }

        rightIcon.setImageResource(R.drawable.wm_ic_list_right);
        rightIcon.setVisibility(VISIBLE);
    }

    public void setRightIcon(int resId) {
        if (resId != 0) {
            rightIcon.setImageResource(resId);
            rightIcon.setVisibility(VISIBLE);
        } else {
            rightIcon.setVisibility(GONE);
        }
    }

    public void setTitleColor(@ColorInt int color)
    {
        title.setTextColor(color);
    }

    /**
     * The title gets exactly one line when true, and one to two lines otherwise.
     */
    public void setSingleLine(boolean singeLine)
    {
        title.setSingleLine(singeLine);
        title.setMinLines(1);
        title.setMaxLines(singeLine ? 1 : 2);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        if (callback != null) callback.onSwitchChangedInteractively(this, aSwitch.isChecked());
    }

    public interface Callback
    {
        void onSwitchChangedInteractively(SettingsTextView view, boolean currentValue);
    }
}
