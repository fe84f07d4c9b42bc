/*
 * Shows a horizontally scrolling row of small bullet icons, one per ViewPager page, marking the
 * current page and, in wizard mode, pages already visited. setViewPager binds a pager, registers
 * the indicator as its page listener and builds the icons; page selections then flow through
 * onPageSelected into setCurrentItem, which redraws the bullets and centers the selected one. The
 * other pager events are only forwarded to one optional listener. A pager must be bound before
 * setCurrentItem or notifyDataSetChanged is called.
 */
package com.zalvolia.my.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.PageIndicator;

import eu.branebex.labs.android.robotools.compat.v1.device.RTDevice;

import java.util.ArrayList;
import java.util.List;

import ru.zenvino.R;

public class IntroIconPageIndicator extends HorizontalScrollView implements PageIndicator {

    /**
     * When true, setCurrentItem records each selected page; changing it does not redraw the icons.
     */
    private boolean wizardMode;
    /**
     * Pages drawn with the "on" bullet even when unselected; entries may repeat, since pages are
     * appended without a check.
     */
    private final List<Integer> wizardPagesPassed = new ArrayList<>();

    /** The Listener. */
    private ViewPager.OnPageChangeListener mListener;

    /** The View pager. */
    private ViewPager mViewPager;

    /** The Selected index. */
    private int mSelectedIndex;

    /** The icons holder. */
    private final LinearLayout mIconsLayout;

    /** The icon selector. */
    private Runnable mIconSelector;

    /**
     * Instantiates a new Icon page indicator.
     *
     * @param context the context
     */
    public IntroIconPageIndicator(Context context) {
        this(context, null);
    }

    /**
     * Instantiates a new Icon page indicator.
     *
     * @param context the context
     * @param attrs the attrs
     */
    public IntroIconPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        setHorizontalScrollBarEnabled(false);

        mIconsLayout = new LinearLayout(context);
        // Icons live in this single child of the scroll view, which sizes to its content in width
        // and is centered.
        addView(mIconsLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /**
     * Posted rather than run at once so the icons have been laid out and their positions are
     * current; a pending scroll is cancelled so only the latest selection scrolls. Example: icon
     * left 300, icon width 20, view width 200 gives 300 - 90 = 210, which centers the icon.
     */
    private void animateToIcon(final int position) {
        final View iconView = mIconsLayout.getChildAt(position);
        if (mIconSelector != null) {
            removeCallbacks(mIconSelector);
        }
        mIconSelector = () -> {
            final int scrollPos = iconView.getLeft() - (getWidth() - iconView.getWidth()) / 2;
            smoothScrollTo(scrollPos, 0);
            // Cleared after running so a later reattach does not repeat a finished scroll.
            mIconSelector = null;
        };
        post(mIconSelector);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching removes the pending callback but keeps the runnable, so a scroll interrupted
        // by detachment resumes here.
        if (mIconSelector != null) {

            // Re-post the selector we saved
            post(mIconSelector);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mIconSelector != null) {
            removeCallbacks(mIconSelector);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The icons are updated before the outside listener is told, so it sees the indicator
        // already in its new state.
        setCurrentItem(position);

        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void setViewPager(ViewPager viewPager) {
        // Rebinding the same pager is ignored so the indicator is not registered as its listener
        // twice.
        if (mViewPager == viewPager) {
            return;
        }
        // Throws before any state changes, leaving the previous binding intact.
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /**
     * Notify the indicator that the fragment list has changed.
     */
    @Override
    public void notifyDataSetChanged() {
        mIconsLayout.removeAllViews();
        int count = mViewPager.getAdapter().getCount();
        for (int iconNumber = 0; iconNumber < count; iconNumber++) {
            final ImageView view = new ImageView(getContext(), null, R.attr.vpiIconPageIndicatorStyle);
            mIconsLayout.addView(view);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            // Margins are raw pixels while the size is converted from dp, giving a 5dp square
            // bullet.
            params.leftMargin = 15;
            params.rightMargin = 15;
            params.width = (int) RTDevice.dp2px(getContext(), 5);
            params.height = (int) RTDevice.dp2px(getContext(), 5);
            view.setLayoutParams(params);

        }
        // Clamps a stale index after pages were removed; with no pages it becomes -1 and no icon
        // is selected.
        if (mSelectedIndex >= count) {
            mSelectedIndex = count - 1;
        }
        setCurrentItem(mSelectedIndex);
        requestLayout();
    }

    @Override
    public void setViewPager(ViewPager viewPager, int initialPosition) {
        setViewPager(viewPager);
        // Applied after notifyDataSetChanged has reselected the old index, so the initial position
        // wins.
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        mSelectedIndex = item;
        mViewPager.setCurrentItem(item);

        int tabCount = mIconsLayout.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            View child = mIconsLayout.getChildAt(i);
            boolean isSelected = (i == item);
            child.setSelected(isSelected);
            ((ImageView) child).setImageResource(isSelected || wizardPagesPassed.contains(i) ? R.drawable.vector_ic_pagerbullet_on : R.drawable.vector_ic_pagerbullet_off);
            if (isSelected) {
                animateToIcon(item);
            }
        }

        if (wizardMode) wizardPagesPassed.add(item);
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Only one listener is kept; a new one replaces the previous.
        mListener = listener;
    }

    public void setWizardMode(boolean wizardMode) {
        this.wizardMode = wizardMode;
    }

    /**
     * Marks every current icon as passed but does not redraw; the change shows at the next
     * setCurrentItem. The count comes from the icons, so with no pager bound nothing is marked.
     */
    public void markAllRead() {
        int tabCount = mIconsLayout.getChildCount();
        wizardPagesPassed.clear();
        for (int i = 0; i < tabCount; i++) {
            wizardPagesPassed.add(i);
        }
    }

}
