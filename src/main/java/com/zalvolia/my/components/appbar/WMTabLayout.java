/*
 * Shows a row of tabs for AppBarAction entries by driving a SmartTabLayout from a ViewPager that
 * is never shown and only holds the tab list. Every change to the list goes through
 * ShadowViewPager, whose adapter keeps the actions in order and caches one WMTabView per action;
 * WMTabProvider hands those cached views to the strip. After adding, clearing or refreshing,
 * setViewPager is called again so the strip rebuilds from the adapter's current pages. A tab click
 * is turned back into the action at that position and passed to the Callback. The two mode flags
 * decide whether each tab shows its title, its icon, or neither.
 */
package com.zalvolia.my.components.appbar;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.zalvolia.my.data.model.NavigationMenuMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.zenvino.App;
import ru.zenvino.R;

public class WMTabLayout extends SmartTabLayout {
    /**
     * Off-screen pager whose adapter is the single list of tabs; the strip reads its count and its
     * views from there.
     */
    ShadowViewPager shadowViewPager;
    public WMTabLayout(Context context) {
        super(context);
        init();
    }

    public WMTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WMTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Receives the clicked tab as its action rather than as an index.
     */
    public static interface Callback {
        public void onTabSelected(AppBarAction page);
        public void onTabLongTab(AppBarAction page);
    }

    /**
     * Both start false. WMTabView shows a title only when textOnlyTabBar is true and an icon only
     * when iconOnlyTabBar is true, so with both false a tab shows neither. Change them through
     * setMode so that existing tabs are redrawn.
     */
    boolean textOnlyTabBar;
    boolean iconOnlyTabBar;

    Callback callback;
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * The tab provider is set before setViewPager because the strip asks the provider for each tab
     * view while it populates.
     */
    private void init() {
        shadowViewPager = new ShadowViewPager(getContext());
        setCustomTabView(new WMTabProvider());
        setViewPager(shadowViewPager);
        // The position is mapped back to the action at that index of the adapter; with no callback
        // set, the click is dropped.
        setOnTabClickListener(position -> {
            if (callback!=null) {
                callback.onTabSelected(shadowViewPager.getAdapter().pages.get(position));
            }
        });
        setDistributeEvenly(true);
    }

    /**
     * Passing true turns off even distribution, so each tab keeps the wrap-content width set in
     * WMTabProvider instead of sharing the width equally.
     */
    public void setFlowTabsMode(boolean value) {
        setDistributeEvenly(!value);
    }

    /**
     * Appends the action, then re-runs setViewPager so the strip rebuilds with the new tab at the
     * end.
     */
    public void addTab(AppBarAction a) {
        shadowViewPager.add(a);
        setViewPager(shadowViewPager);
    }

    /**
     * Does nothing when the action is not in the list; matching uses the action's equals through
     * indexOf.
     */
    public void setBadgeForTab(AppBarAction action, String count) {
        shadowViewPager.setBadge(action, count);
    }

    /**
     * Re-applies the action to its existing tab view, so changed text shows without rebuilding the
     * strip.
     */
    public void setFreshTitle(AppBarAction action) {
        shadowViewPager.setFreshTitle(action);
    }

    public void setFreshIcon(AppBarAction action) {
        shadowViewPager.setFreshIcon(action);
    }
    /**
     * Moves the pager without a smooth scroll, and the strip follows the pager's page change; an
     * unknown action is ignored.
     */
    public void select(AppBarAction action) {
        int index = shadowViewPager.getAdapter().pages.indexOf(action);
        if (index>=0) {
            shadowViewPager.setCurrentItem(index, false);
        }
    }
    public int getTabCount() {
        return shadowViewPager.getAdapter().getCount();
    }

    /**
     * Empties the page list and rebuilds the strip. The adapter's cached tab views stay in its
     * map, so adding an equal action later reuses its old view along with its last badge.
     */
    public void removeAllTabs() {
        shadowViewPager.clear();
        setViewPager(shadowViewPager);
    }

    /**
     * ViewPager used only as a holder for the adapter; it is created in code and never added to a
     * layout here.
     */
    class ShadowViewPager extends ViewPager {

        public ShadowViewPager(Context context) {
            super(context);
            setAdapter(new ShadowViewPagerAdapter());
        }

        /**
         * Copies the given actions into a fresh adapter; tab views are not shared and are built
         * again on demand.
         */
        public ShadowViewPager(Context context, List<AppBarAction> inheritPages) {
            this(context);
            getAdapter().pages.addAll(inheritPages);
            getAdapter().notifyDataSetChanged();
        }

        public ShadowViewPagerAdapter getAdapter() {
            return (ShadowViewPagerAdapter) super.getAdapter();
        }

        public void setBadge(AppBarAction action, String count) {
            int index = getAdapter().pages.indexOf(action);
            if (index>=0){
                getAdapter().getTab(index).setBadge(count);
            }
        }

        public void setFreshTitle(AppBarAction action) {
            int index = getAdapter().pages.indexOf(action);
            if (index>=0){
                getAdapter().getTab(index).setAction(action);
            }
        }

        public void setFreshIcon(AppBarAction action) {
            int index = getAdapter().pages.indexOf(action);
            if (index>=0){
                getAdapter().getTab(index).setAction(action);
            }
        }
        public void add(AppBarAction a) {
            getAdapter().pages.add(a);
            getAdapter().notifyDataSetChanged();
        }
        public void addMyList(List<AppBarAction> a) {
            getAdapter().pages.addAll(a);
            getAdapter().notifyDataSetChanged();
        }
        public void clear() {
            getAdapter().pages.clear();
            getAdapter().notifyDataSetChanged();
        }

        public void refresh() {
            getAdapter().refresh();
            getAdapter().notifyDataSetChanged();
        }

        /**
         * New pager with the same actions in the same order, each with its own new tab view.
         */
        public ShadowViewPager clonePager() {
            return new ShadowViewPager(getContext(), getAdapter().pages);
        }
    }

    /**
     * pages holds the ordered actions, and tabs maps each action to its one view, created lazily
     * and kept for as long as the adapter lives.
     */
    class ShadowViewPagerAdapter extends PagerAdapter {
        List<AppBarAction> pages = new ArrayList<>();
        Map<AppBarAction, WMTabView> tabs = new HashMap<>();

        public ShadowViewPagerAdapter() {
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            return getTab(position);
        }

        /**
         * Looks up the view by the action at that position. A missing entry is filled with a new
         * view set up from the action, so later calls return the same instance.
         */
        public WMTabView getTab(int position) {
            AppBarAction action = pages.get(position);
            if (!tabs.containsKey(action)) {
                WMTabView b = new WMTabView(getContext());
                b.setAction(action);
                tabs.put(action, b);
            }
            return tabs.get(action);
        }

        /**
         * Redraws each tab from its last badge and action, so a changed navigation menu mode or
         * changed mode flags take effect.
         */
        public void refresh() {
            for (AppBarAction b : pages) {
                getTab(pages.indexOf(b)).refresh();
            }
        }

        /**
         * Views stay in the tabs map and are never removed here, matching instantiateItem, which
         * never added them to the container.
         */
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            //do nothing
        }
    }

    class WMTabProvider implements TabProvider {

        @Override
        public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
            // Reuses the adapter's cached view; layout params are assigned only when the view has
            // none yet.
            View view = ((ShadowViewPagerAdapter) adapter).getTab(position);
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            return view;
        }
    }

    /**
     * One tab. It inflates the tab layout and remembers the last action and badge so that refresh
     * can re-apply both.
     */
    class WMTabView extends FrameLayout {
        ImageView buttonIcon, icon, bulletUnread;
        TextView title;
        TextView badge;

        AppBarAction lastAction;
        String lastBadge;

        public WMTabView(Context context) {
            super(context);
            LayoutInflater.from(getContext()).inflate(R.layout.view_tablayout_tabbutton, this, true);
            icon = findViewById(R.id.icon);
            buttonIcon = findViewById(R.id.view_appbar_button_icon);
            bulletUnread = findViewById(R.id.bullet_unread);
            title = findViewById(R.id.title);
            badge = findViewById(R.id.badge);
        }

        /**
         * The badge is re-applied even when it is null, which hides both the badge and the bullet
         * under the current mode.
         */
        public void refresh() {
            setBadge(lastBadge);
            if (lastAction!=null)
                setAction(lastAction);
        }

        /**
         * The settings mode is read on every call. In BageCount mode, a non-empty value such as
         * "3" shows the text badge and an empty or null value hides it. In BageRed or BageGreen
         * mode, a non-empty value shows a bullet of that colour. Any other mode hides both.
         */
        public void setBadge(String value) {
            this.lastBadge = value;
            NavigationMenuMode badgeMode = App.getSettings().getNavigationMenuMode();
            if (badge!=null ) {
                if (badgeMode == NavigationMenuMode.BageCount) {
                    badge.setVisibility(!TextUtils.isEmpty(value) ? VISIBLE : GONE);
                    badge.setText(value!=null ? value : "0");
                } else {
                    badge.setVisibility(GONE);
                }
            }

            if (bulletUnread!=null) {
                if (badgeMode == NavigationMenuMode.BageRed || badgeMode == NavigationMenuMode.BageGreen) {
                    bulletUnread.setVisibility(TextUtils.isEmpty(value) ? GONE : VISIBLE);
                    bulletUnread.setImageResource(badgeMode == NavigationMenuMode.BageRed ? R.drawable.wm_ic_tabbar_unreadbullet_red : R.drawable.wm_ic_tabbar_unreadbullet_green);
                } else {
                    bulletUnread.setVisibility(GONE);
                }
            }
        }

        /**
         * Stores the action even when nothing ends up visible, so a later setMode can show it. An
         * icon value of 0 means no icon; a shown icon is tinted with md_black_1000 using SRC_IN.
         */
        public void setAction(AppBarAction action) {
            this.lastAction = action;

            if (!TextUtils.isEmpty(action.getText()) && textOnlyTabBar) {
                title.setText(action.getText());
                title.setVisibility(VISIBLE);
            } else {
                title.setVisibility(GONE);
            }

            if (action.getIcon()!=0 && iconOnlyTabBar) {
                icon.setImageResource(action.getIcon());
                icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.md_black_1000), PorterDuff.Mode.SRC_IN);
                icon.setVisibility(VISIBLE);
            } else {
                icon.setVisibility(GONE);
            }
        }

    }

    public AppBarAction getTab(int position) {
        return shadowViewPager.getAdapter().pages.get(position);
    }

    /**
     * Redraws every tab, rebuilds the strip from the adapter, then requests a redraw of this
     * layout.
     */
    public void refresh() {
        shadowViewPager.refresh();
        setViewPager(shadowViewPager);
        invalidate();
    }

    /**
     * Both flags are stored before refresh, because refresh reads them when each tab re-applies
     * its action.
     */
    public void setMode(boolean textOnly, boolean iconsOnly) {
        this.textOnlyTabBar = textOnly;
        this.iconOnlyTabBar = iconsOnly;
        refresh();
    }

}
