// Stand-in for com.viewpagerindicator.PageIndicator (ViewPagerIndicator). The served build is tied
// to the support library's ViewPager; this is the same interface on androidx's ViewPager.
package com.viewpagerindicator;

import androidx.viewpager.widget.ViewPager;

/**
 * A page indicator bound to a ViewPager. It receives the pager's page changes and can pass them on
 * to one more listener.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    /**
     * Binds the indicator to a pager that already has an adapter.
     */
    void setViewPager(ViewPager view);

    void setViewPager(ViewPager view, int initialPosition);

    /**
     * Selects the page on the pager and in the indicator.
     */
    void setCurrentItem(int item);

    /**
     * The listener that page changes are passed on to.
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * Rebuilds the indicator after the pager's adapter changed.
     */
    void notifyDataSetChanged();
}
