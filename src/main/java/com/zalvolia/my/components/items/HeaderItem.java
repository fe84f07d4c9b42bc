/*
 * A header row view that inflates a layout into itself and exposes a title, a count badge, a top
 * divider and a right-side action icon. Construction reads an optional title attribute, routes
 * taps on the whole view and on the icon to one listener, then sizes text from the app-wide font
 * scale. applyScaleType remembers the last factor it applied, so calls from setTitle or
 * scale-change events only resize when the factor has changed.
 */
package com.zalvolia.my.components.items;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvolia.my.base.ScaleChangeCapable;
import com.zalvolia.my.data.events.WMEventScaleFactorChanged;

import eu.branebex.labs.android.robotools.compat.v1.device.RTDevice;

import ru.zenvino.App;
import ru.zenvino.R;

public class HeaderItem extends FrameLayout implements ScaleChangeCapable {
    protected TextView title;
    protected TextView badge;
    protected View topDivider;
    protected ImageView rightActionIcon;
    protected HeaderItemEventListener headerItemEventListener;
    /**
     * Starts at -1 so the first applyScaleType call sees a difference and sets sizes, unless the
     * settings themselves report -1.
     */
    protected double currentScaleType = -1;

    public HeaderItem(Context context) {
        super(context);
        initUI(null);
    }

    public HeaderItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(attrs);
    }

    public HeaderItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUI(attrs);
    }

    private void initUI(AttributeSet attributeSet) {
        // Attributes are read only when inflated from XML; index 0 of the HeaderItem styleable is
        // taken as the title.
        final TypedArray a = attributeSet != null ? getContext().obtainStyledAttributes(attributeSet, R.styleable.HeaderItem) : null;

        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // getLayoutRes runs during construction, so a subclass override must not depend on the
        // subclass's own fields; the layout must contain the four ids looked up below, or the
        // icon's setOnClickListener call fails with a NullPointerException.
        inflater.inflate(getLayoutRes(), this, true);
        title = (TextView) findViewById(R.id.itemTitle);
        badge = (TextView) findViewById(R.id.itemBadge);
        rightActionIcon = (ImageView) findViewById(R.id.rightActionIcon);

        // The listener is read at tap time, so it may be set or replaced after construction.
        setOnClickListener((view) -> {
            if (headerItemEventListener != null)
                headerItemEventListener.onHeaderTap(HeaderItem.this);
        });

        rightActionIcon.setOnClickListener((view) -> {
            if (headerItemEventListener != null)
                headerItemEventListener.onHeaderRightActionTap(HeaderItem.this);
        });

        topDivider = findViewById(R.id.itemDivider);

        if (a != null) {
            // setTitle already calls applyScaleType; the call after this block covers views built
            // without attributes.
            setTitle(a.getString(0));
            a.recycle();
        }

        applyScaleType();
    }

    public void setTitle(CharSequence value) {
        title.setText(value);
        applyScaleType();
    }

    protected void applyScaleType() {
        final double scale = App.getSettings().getFontScaleFactor();
        if (scale != currentScaleType) {
            currentScaleType = App.getSettings().getFontScaleFactor();
            // Example: a factor of 1.25 gives a 20dp title, a 13.75dp badge and a padding of
            // 6.25dp converted to pixels.
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (16 * currentScaleType));
            badge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (11 * currentScaleType));

            int pad = (int) RTDevice.dp2px(badge.getContext(), (float) currentScaleType * 5.0F);
            badge.setPadding(pad, badge.getPaddingTop(), pad, badge.getPaddingBottom());
            // The cast assumes the badge's parent in the layout is a LinearLayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) badge.getLayoutParams();
            params.leftMargin = pad;
            badge.setLayoutParams(params);
        }
    }

    public void setTitle(int resId) {
        setTitle(getContext().getString(resId));
    }

    public void setAllCaps(boolean value) {
        title.setAllCaps(value);
    }

    @Override
    public void onApplyNewFontScaleFactor(WMEventScaleFactorChanged event) {
        applyScaleType();
    }

    public void setTopDividerVisible(boolean visible) {
        topDivider.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setMultiline() {
        title.setSingleLine(false);
        // Allows up to 1000 lines.
        title.setMaxLines(1000);
    }

    public void setShadowVisible(boolean visible) {

    }

    public void setBadge(int value) {
        if (value > 0) {
            // Zero or negative counts hide the badge with INVISIBLE, which keeps its space in the
            // row.
            badge.setText("" + value);
            badge.setVisibility(VISIBLE);
        } else {
            badge.setVisibility(INVISIBLE);
        }
    }

    public void setRightActionIcon(int resourceId) {
        // 0 means no icon and removes it from the layout with GONE.
        if (resourceId == 0) {
            rightActionIcon.setVisibility(GONE);
        } else {
            rightActionIcon.setImageResource(resourceId);
            rightActionIcon.setVisibility(VISIBLE);
        }
    }

    public void setRightActionIconVisible(boolean visible) {
        rightActionIcon.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Subclasses may return another layout, which must keep the same view ids.
     */
    protected int getLayoutRes() {
        return R.layout.view_item_header;
    }

    public HeaderItemEventListener getHeaderItemEventListener() {
        return headerItemEventListener;
    }

    public void setHeaderItemEventListener(HeaderItemEventListener headerItemEventListener) {
        this.headerItemEventListener = headerItemEventListener;
    }

    public interface HeaderItemEventListener {
        public void onHeaderTap(HeaderItem headerItem);

        public void onHeaderRightActionTap(HeaderItem headerItem);
    }
}
