/*
 * Read-only row that shows a name, a value, an optional icon and a bottom separator, inflated from
 * its own layout. Every constructor runs configure, which inflates the layout, binds the child
 * views through ButterKnife and then applies any ItemsFramework XML attributes, so the setters
 * work only after that. Two icon views share one container, a drawable resource and a URL-loaded
 * avatar, and only one of them is shown at a time.
 */
package com.zalvolia.my.v3.component.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.zenvino.App;
import ru.zenvino.R;

public class LargeTypeReadOnlyItemView extends FrameLayout {

    @BindView(R.id.ro_item_root)
    ViewGroup root;

    @BindView(R.id.ro_item_iconroot)
    ViewGroup iconroot;

    @BindView(R.id.ro_item_icon)
    ImageView icon;

    @BindView(R.id.ro_item_icon_avatar)
    ImageView avatarIcon;


    @BindView(R.id.ro_item_name)
    TextView name;

    @BindView(R.id.ro_item_value)
    TextView value;


    @BindView(R.id.ro_item_separator)
    View separator;

    public LargeTypeReadOnlyItemView(Context context) {
        super(context);
        // With no attributes the styled-attribute block is skipped, so the views keep what the
        // layout file sets.
        configure(null);
    }

    public LargeTypeReadOnlyItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configure(attrs);
    }

    public LargeTypeReadOnlyItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configure(attrs);
    }

    public LargeTypeReadOnlyItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        configure(attrs);
    }

    private void configure(AttributeSet attrs) {
        // Inflating has to come before binding, because ButterKnife finds the annotated views
        // among the children just attached to this frame, and every setter dereferences those
        // fields.
        LayoutInflater.from(getContext()).inflate(R.layout.v3_view_largetype_readonly_item, this, true);
        ButterKnife.bind(this);

        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ItemsFramework);

            // styleable indices: 4 name, 3 value, 0 icon, 2 separator
            if (a.hasValue(4)) {
                setName(a.getString(4));
            }

            if (a.hasValue(3)) {
                setValue(a.getString(3));
            } else {
                // A missing value attribute still clears the value text and leaves it selected.
                setValue("");
            }

            if (a.hasValue(0)) {
                setIcon(a.getResourceId(0, 0));
            } else {
                // With no icon attribute, setIcon(0) hides the whole icon container.
                setIcon(0);
            }

            if (a.hasValue(2)) {
                showSeparator(a.getBoolean(2, true));
            } else {
                showSeparator(true);
            }

            // The TypedArray goes back to the pool here and must not be read afterwards.
            a.recycle();
        }
    }

    public void setName(@StringRes int stringResource) {
        name.setText(stringResource);
    }

    public void setName(String name) {
        this.name.setText(name);
    }

    public void setValue(@StringRes int stringResource) {
        setValue(getContext().getString(stringResource));
    }

    public void setValue(String value) {
        this.value.setText(value);
        // Selecting the TextView lets a marquee ellipsize scroll the value, if the layout sets
        // one. The Spanned overload sets text without selecting it.
        this.value.setSelected(true);
    }

    public void setValue(Spanned value) {
        this.value.setText(value);
    }

    public void showSeparator(boolean show) {
        separator.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public boolean isSeparatorVisible() {
        return separator.getVisibility() == VISIBLE;
    }

    /**
     * Shows the avatar view and hides the resource icon. An empty or null URL hides the container
     * instead of loading anything.
     */
    public void setIcon(String iconUrl) {

        icon.setVisibility(GONE);
        avatarIcon.setVisibility(VISIBLE);

        if (!TextUtils.isEmpty(iconUrl)) {
            App.displayImage(avatarIcon, iconUrl);
            iconroot.setVisibility(VISIBLE);
        } else {
            iconroot.setVisibility(GONE);
        }
    }

    /**
     * Shows the resource icon and hides the avatar. A value of 0 means no icon and hides the
     * container.
     */
    public void setIcon(@DrawableRes int iconResource) {
        avatarIcon.setVisibility(GONE);
        icon.setVisibility(VISIBLE);

        if (iconResource != 0) {
            icon.setImageResource(iconResource);
            iconroot.setVisibility(VISIBLE);
        } else {
            iconroot.setVisibility(GONE);
        }
    }

    public void setSubtitleLinesCount(int linesCount) {
        value.setMaxLines(linesCount);
    }

    /**
     * Draws the icon at the right of the value text at its own size. A value of 0 removes every
     * compound drawable from that view.
     */
    public void setActionIcon(@DrawableRes int iconResource) {
        if (iconResource == 0) {
            value.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            value.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconResource, 0);
        }
    }

    /**
     * Resolves a color resource id against the context. setValueColorInt takes an already resolved
     * ARGB value.
     */
    public void setValueColor(@ColorRes int colorResource) {
        value.setTextColor(ContextCompat.getColor(getContext(), colorResource));
    }

    @UiThread
    public void setValueColorInt(@ColorInt int colorInt) {
        value.setTextColor(colorInt);
    }

}
