/*
 * Builds a composite title bar that inflates either a phone or a tablet layout, then wires a home
 * button, title and subtitle, action buttons, an overflow menu, tab bars and a search field.
 * Callers register actions, menu items and tabs, which are matched by their tags. Clicks, tab
 * events and search transitions are broadcast, in registration order, to every listener in
 * appBarEventsListener. Entering search mode moves the current actions into a backup list and puts
 * a search-accept button in their place; leaving it restores them. A progress animation beside the
 * title follows the UIProgressTracker request count and is removed after a delayed handler
 * message.
 */
package com.zalvolia.my.components.appbar;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.zalvolia.my.components.editfields.WMAutocompleteEditText;
import com.zalvolia.my.v3.helpers.UIProgressTracker;

import eu.branebex.labs.android.robotools.compat.v1.device.RTDevice;
import eu.branebex.labs.android.robotools.ui.RTKeyboard;

import java.util.ArrayList;
import java.util.List;

import ru.zenvino.App;
import ru.zenvino.R;

/**
 * Acts as the click listener for the home button, the central title area, the progress icon and
 * every action button it creates, and as the Handler callback that removes the title progress
 * animation once the delay has passed.
 */
public class AppBar extends LinearLayout implements View.OnClickListener, Handler.Callback
{

    ////////////////////////////// listeners

    public interface AppBarEventsListener
    {

        /**
         * Fired for action-button clicks other than the search-accept button, and for popup menu
         * item clicks from showMenu.
         */
        public void onAction(AppBar appBar, AppBarAction action);

        /**
         * Fired by btnHome only when the search bar is hidden; btnHomeTablet fires it
         * unconditionally.
         */
        public void onHomeAction(AppBar appBar);

        /**
         * Fired by the central container, the progress icon and the avatar button.
         */
        public void onTitleAction(AppBar appBar);

        /**
         * Fired from the tablet tab layout's selection callback and from TabsClickListener; the
         * phone tab layout's selection callback is empty.
         */
        public void onTabSelected(AppBar appBar, AppBarAction tab);

        /**
         * Fired by long taps on either tab layout.
         */
        public void onTabLongTapped(AppBar appBar, AppBarAction tab);

        /**
         * Receives the current search text and a snapshot of the autocomplete adapter's items;
         * cancellation always passes an empty list.
         */
        public void onSearchStatusChanged(SearchState state, String searchText, List<Object> suggestions);

        /**
         * When the keyboard or the accept button submits free text, the object is the typed String
         * rather than an adapter item.
         */
        public void onSearchAutocompleteObjectSubmitted(Object suggestionObject);

    }

    /**
     * Events arrive as SearchStarted, then zero or more SearchStringUpdated while the bar is
     * visible, then either SearchSubmitted or SearchCancelled (or an autocomplete-object
     * submission instead of either).
     */
    public static enum SearchState
    {
        SearchStarted, SearchStringUpdated, SearchSubmitted, SearchCancelled
    }

    ////////////////////////////////// View Fields

    private LinearLayout actionsContainer;
    /**
     * findViewById returns null for ids that the chosen layout lacks, so either tab layout can be
     * null; some uses check for that and some do not.
     */
    private WMTabLayout tabsLayout,tabsLayoutTablet;
    private View centralContainer, shadowRight;
    public AppBarButton btnHome, btnHomeTablet;
    /**
     * Shown with the opposite visibility to btnHome, so the title area keeps its position while
     * the home button is hidden.
     */
    private View btnHomeInvisibleModeSizer;
    private AppBarOverflowButton menuButton;
    private TextView title, titleTablet;
    private ImageView subtitleProgress;
    private TextView subtitle, bigTitle;
    private WMAutocompleteEditText searchBar;
    /**
     * Clicks are routed to onClick and fire the title action; setTitle makes it visible on
     * tablets.
     */
    public LinearLayout progressIcon;
    private PopupWindow popupWindow;
    private LinearLayout titlebar;
    /**
     * masterCenterContent holds the title area and is hidden while the search bar is shown.
     */
    private View subtitleLayout, secondaryTitleLayout, masterCenterContent, masterRoot,root,centralcontainerTablet;

    ////////////////////////////////////////// business

    private final List<AppBarAction> actions = new ArrayList<>();
    /**
     * Overflow menu items, separators included, in the order showMenu lists them.
     */
    private final List<AppBarAction> menus = new ArrayList<>();
    /**
     * Holds the normal actions while search mode is active; hideSearchUI replays and then empties
     * it.
     */
    private final List<AppBarAction> searchModeBackupActions = new ArrayList<>();
    /**
     * Shared by both tab layouts, so a tag used on one bar blocks the same tag on the other.
     */
    private final List<AppBarAction> tabs = new ArrayList<>();
    /**
     * Set to the first tab added, by selectTab/selectTabByTag, or by TabsClickListener; clearTabs
     * leaves it unchanged.
     */
    private AppBarAction selectedTab = null;
    /**
     * Menu button visibility captured on entering search mode and restored on exit.
     */
    private boolean lastMenuVisibleState;
    /**
     * When true, hideSearchUI leaves the soft keyboard open; it is reset to false after every
     * exit.
     */
    private boolean searchModeDisableKeyboardHideOnExit;
    /**
     * When true, the search can submit typed text as an autocomplete object even if it matches no
     * suggestion.
     */
    private boolean searchAutocompleteAcceptFreeformValues;
    private boolean isOtherItemVisible = false;
    private Drawable searchModeBackupHomeButtonDrawable;
    /**
     * Non-null only during a search entered with an adapter; hideSearchUI sets it back to null.
     */
    private Adapter searchAutocompleteAdapter;
    /**
     * Duplicate listeners are skipped when added; none are ever removed.
     */
    private final List<AppBarEventsListener> appBarEventsListener = new ArrayList<>();
    private boolean textOnlyTabBar = false;
    private boolean iconOnlyTabBar = false;
    /**
     * Upper bound on visible actions before reconfigureActionUI strips their texts; recomputed
     * from the screen width.
     */
    private int maxActionButtonsWithText = 3;
    /**
     * The Handler(Callback) constructor binds to the creating thread's Looper, so handleMessage
     * runs on the thread that built the view.
     */
    private final Handler handler = new Handler(this);
    protected static final int MSG_HIDE_APPBARPROGRESS = 1;
    private static final long APPBAR_PROGRESS_AUTOHIDE_TIMEOUT_MS = 1500;
    /**
     * Right-hand title icon to restore once the progress animation is removed.
     */
    private int titleRightIconRes;
    /**
     * Read from the first styleable attribute; when true, the phone layout is used even on
     * tablets.
     */
    private boolean isIgnoreTabletTab = false;

    ///////////////////////// ctors

    public AppBar(Context context)
    {
        super(context);
        // With no attributes the tablet-ignore flag stays false, so the layout depends only on
        // App.isTabletTab().
        initUI(null);
    }

    public AppBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initUI(attrs);
    }

    public AppBar(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initUI(attrs);
    }

    public AppBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        initUI(attrs);
    }

    ////////////////////////////// menu management

    public synchronized AppBarAction addMenu(AppBarAction action)
    {
        // Duplicates are detected with equals; the menu button is shown even if every item is
        // invisible.
        if (!menus.contains(action)) {
            menus.add(action);
        }
        showMenuButton(menus.size() > 0);
        return action;
    }


    /**
     * The null check covers layouts that have no overflow button.
     */
    public void showMenuButton(boolean show)
    {

        if (menuButton != null) {
            menuButton.setVisibility(show ? View.VISIBLE : View.GONE);
        }

    }

    public synchronized void clearMenus()
    {
        if (menus != null) {
            menus.clear();
        }

        showMenuButton(false);
    }

    /**
     * Compares tags by identity, unlike getMenuActionByTag, so an equal but distinct tag object
     * finds nothing.
     */
    public synchronized AppBarAction getMenuItem(Object tag)
    {
        for (AppBarAction item : menus) {
            if (item.getTag() == tag) {
                return item;
            }
        }

        return null;
    }

    /**
     * Builds a new popup on each call with only the currently visible items; clicking an item
     * fires onAction, dismisses the popup and consumes the click.
     */
    public void showMenu()
    {
        final AppBarPopupMenu popupMenu = new AppBarPopupMenu(this);

        for (AppBarAction item : menus) {

            if (item.isVisible()) {
                popupMenu.addMenuItem(item);
            }
        }

        popupMenu.addPopupMenuViewEventListener(action ->
        {

            if (appBarEventsListener != null) {
                fireOnActionEvent(action);
                popupMenu.dismiss();
                return true;
            }

            return false;
        });

        popupMenu.showLikePopDownMenu(-80, -getHeight() - 40);
    }

    ///////////////////////////////// event management

    public synchronized void addAppbarListener(AppBarEventsListener listener)
    {
        // Registering the same listener twice has no effect, so it is notified once per event.
        if (!appBarEventsListener.contains(listener)) {
            appBarEventsListener.add(listener);
        }
    }

    /**
     * Adds to the listener list rather than replacing, so the no-op listener from initDefaults and
     * earlier listeners keep receiving events.
     */
    public void setAppBarEventsListener(AppBarEventsListener listener)
    {
        addAppbarListener(listener);
    }

    ///////////////////////////////// business ui


    public void setTitle(int stringRes)
    {
        setTitle(getContext().getString(stringRes));
    }

    /**
     * titleTablet is used without a null check, so it must exist in the inflated layout.
     */
    public void setTitleTablet(int stringRes)
    {
        titleTablet.setVisibility(View.VISIBLE);
        titleTablet.setText(getContext().getString(stringRes));
        titleTablet.setSelected(true);
    }

    public void setSubtitle(int resIcon, int stringRes)
    {
        setSubtitle(resIcon, getContext().getString(stringRes));
    }

    /**
     * Null or empty text hides the whole subtitle row; an icon of 0 leaves any previously set left
     * drawable in place.
     */
    public void setSubtitle(int resIcon, String subtitle)
    {
        if (subtitleLayout != null) {
            if (TextUtils.isEmpty(subtitle)) {
                subtitleLayout.setVisibility(View.GONE);
            } else {
                subtitleLayout.setVisibility(View.VISIBLE);
                this.subtitle.setText(subtitle);
                if (resIcon != 0) {
                    this.subtitle.setCompoundDrawablesWithIntrinsicBounds(resIcon, 0, 0, 0);
                }
            }
        }
    }

    public void stopSubtitleProgress()
    {
        subtitleProgress.setVisibility(View.INVISIBLE);
    }

    public void setDefaultHomeButton()
    {
        setHomeButton(R.drawable.enum_ic_appbarlogo);
    }

    public void setReturnModeHomeButton()
    {
        setHomeButton(R.drawable.wm_ic_back);
    }

    /**
     * An icon of 0 hides the button and shows the sizer instead; any exception from the button is
     * swallowed.
     */
    public void setHomeButton(int resIcon)
    {

        try {
            if (btnHome != null) {
                btnHome.setIcon(resIcon, 0);
                btnHome.setVisibility(resIcon == 0 ? View.GONE : View.VISIBLE);
                if(btnHomeInvisibleModeSizer!=null)
                    btnHomeInvisibleModeSizer.setVisibility(resIcon == 0 ? View.VISIBLE : View.GONE);
            }

        } catch (Throwable e) {
        }
    }

    public void setCloseModeHomeButton()
    {
        setHomeButton(R.drawable.ic_close_white_24px);
    }

    /**
     * A null bitmap hides the button; the sizer is used unchecked inside the try, so a missing
     * sizer stops silently after the button is updated.
     */
    public void setHomeButton(Bitmap avatar)
    {
        if (btnHome != null) {
            try {
                btnHome.setIcon(avatar);
                btnHome.setVisibility(avatar == null ? View.GONE : View.VISIBLE);
                btnHomeInvisibleModeSizer.setVisibility(avatar == null ? View.VISIBLE : View.GONE);
            } catch (Throwable e) {
            }
        }
    }

    public AppBarButton getHomeButton()
    {
        return btnHome;
    }

    /**
     * Works like addTab but adds to the tablet layout; a tab whose tag already exists in the
     * shared list is returned instead of the argument.
     */
    public synchronized AppBarAction addTabTablet(AppBarAction tab)
    {
        AppBarAction actionExisting;

        // getTabActionByTag calls equals on the given tag, so a null tag throws
        // NullPointerException.
        if ((actionExisting = getTabActionByTag(tab.getTag())) != null)
        {
            return actionExisting;
        }

        if (!tabs.contains(tab))
        {
            tabsLayoutTablet.addTab(tab);
            tabs.add(tab);

        }

        // Only the first tab ever added becomes the selection automatically; later tabs do not
        // change it.
        if (selectedTab == null)
        {
            selectedTab = tab;
        }
        reconfigureTabsUITablet();
        return tab;
    }

    /**
     * Returns the existing tab when its tag is already registered; otherwise appends it to the
     * phone layout and to the shared list.
     */
    public synchronized AppBarAction addTab(AppBarAction tab)
    {
        AppBarAction actionExisting;

        if ((actionExisting = getTabActionByTag(tab.getTag())) != null)
        {
            return actionExisting;
        }

        if (!tabs.contains(tab))
        {
            tabsLayout.addTab(tab);
            tabs.add(tab);
            // The VISIBLE set here is overridden by reconfigureTabsUI: adding the first tab leaves
            // the bar GONE, and adding the second makes it VISIBLE.
            tabsLayout.setVisibility(VISIBLE);
        }

        if (selectedTab == null)
        {
            selectedTab = tab;
        }
        reconfigureTabsUI();
        return tab;
    }

    /**
     * Searches the shared tab list in insertion order and returns the first tag match; the tag
     * must be non-null.
     */
    public AppBarAction getTabActionByTag(Object tag)
    {
        for (AppBarAction action : tabs)
        {
            if (tag.equals(action.getTag()))
            {
                return action;
            }
        }

        return null;
    }

    /**
     * A single tab never shows the bar; the stored text-only and icon-only flags are reapplied
     * each time.
     */
    private void reconfigureTabsUI()
    {
        if (tabsLayout != null)
        {
            tabsLayout.setVisibility(tabs.size() > 1 ? VISIBLE : GONE);
            tabsLayout.setMode(textOnlyTabBar, iconOnlyTabBar);
        }

    }

    /**
     * centralcontainerTablet is assumed to exist whenever the tablet tab layout exists.
     */
    public void hideBottomTabs()
    {
        if(tabsLayoutTablet!=null) {
            tabsLayoutTablet.setVisibility(GONE);
            centralcontainerTablet.setVisibility(View.GONE);
        }
    }

    /**
     * Has no null check, so it must be called only when the tablet layout has been inflated, as
     * addTabTablet does.
     */
    private void reconfigureTabsUITablet()
    {
            tabsLayoutTablet.setVisibility(tabs.size() > 1 ? VISIBLE : GONE);
            tabsLayoutTablet.setMode(textOnlyTabBar, iconOnlyTabBar);
    }

    /**
     * A width change can move the action limit, so the limit is recomputed before the buttons are
     * laid out again.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        updateAppBarActionButtonsMetricsForScreenWidth();
        reconfigureActionUI();
    }

    /**
     * Widths up to 360 dp allow 3 actions, 361 to 499 dp allow 4, and 500 dp or more allow 5.
     */
    private void updateAppBarActionButtonsMetricsForScreenWidth()
    {
        int screenWidthDp = getResources().getConfiguration().screenWidthDp;

        if (screenWidthDp > 360 && screenWidthDp < 500)
        {
            maxActionButtonsWithText = 4;
        }
        else if (screenWidthDp >= 500)
        {
            maxActionButtonsWithText = 5;
        }
        else
        {
            maxActionButtonsWithText = 3;
        }
    }

    /**
     * The first pass updates each button's visibility, separators and offline state and counts
     * visible actions, with and without text; the second pass decides whether texts are shown.
     * Every child of actionsContainer is cast to AppBarButton.
     */
    private void reconfigureActionUI()
    {
        int numActionsWithText = 0, numActions = 0;

        for (int i = 0; i < actionsContainer.getChildCount(); i++)
        {
            AppBarButton v = (AppBarButton) actionsContainer.getChildAt(i);
            AppBarAction action = v.getAction();
            v.setVisibility(action.isVisible() ? VISIBLE : View.GONE);
            v.setSeparatorsVisible(true, false);
            v.updateOfflineMode();

            if (action.isVisible() && !TextUtils.isEmpty(action.getText()))
            {
                numActionsWithText++;
            }

            if (action.isVisible())
            {
                numActions++;
            }
        }

        for (int i = 0; i < actionsContainer.getChildCount(); i++)
        {
            AppBarButton v = (AppBarButton) actionsContainer.getChildAt(i);
            AppBarAction action = v.getAction();

            // For example, with 5 visible actions, 2 of them with text, and a limit of 4, every
            // button, hidden ones included, loses its text; with 4 visible actions each is
            // re-bound through setAction.
            if (numActions > maxActionButtonsWithText && numActionsWithText > 0)
            {
                v.setText(null);
            }
            else
            {
                // Re-binding the action restores any text an earlier pass removed.
                v.setAction(action);
            }
        }
    }

    /**
     * Empty here; initUiInt calls it once at the end of setup.
     */
    public void updateOfflineMode()
    {

    }

    /**
     * Affects the phone tab layout only and fires no listener event.
     */
    public void selectTab(AppBarAction action)
    {
        selectedTab = action;

        tabsLayout.select(action);
    }

    public void selectTabByTag(Object tag)
    {
        AppBarAction action = getTabActionByTag(tag);

        if (action != null)
        {
            selectedTab = action;

            tabsLayout.select(action);
        }
    }

    /**
     * Leaves searchModeBackupActions alone, so actions saved for search mode come back when search
     * ends.
     */
    public void clearActions()
    {
        actions.clear();
        actionsContainer.removeAllViews();
    }


    /**
     * If an action with the same tag already exists, it is returned and the argument is dropped;
     * otherwise a new button is appended, routed to onClick, and the text limit is applied again.
     */
    public synchronized AppBarAction addAction(AppBarAction action)
    {

        AppBarAction actionExisting;

        // The tag lookup calls equals on the tag, so the action's tag must be non-null.
        if ((actionExisting = getActionByTag(action.getTag())) != null)
        {
            return actionExisting;
        }

        if (!actions.contains(action))
        {
            AppBarButton button = new AppBarButton(getContext());
            button.setAction(action);
            button.setOnClickListener(this);
            button.wideMode(action.isWide());
            actionsContainer.addView(button);
            actions.add(action);
            reconfigureActionUI();
        }

        return action;
    }

    /**
     * The index applies to actionsContainer's children, while the action is appended to the end of
     * the actions list, so the two orders can differ.
     */
    public synchronized AppBarAction addActionAtIndex(AppBarAction action, int index)
    {

        AppBarAction actionExisting;

        if ((actionExisting = getActionByTag(action.getTag())) != null)
        {
            return actionExisting;
        }

        if (!actions.contains(action))
        {
            AppBarButton button = new AppBarButton(getContext());
            button.setAction(action);
            button.setOnClickListener(this);
            button.wideMode(action.isWide());
            actionsContainer.addView(button, index);
            actions.add(action);
            reconfigureActionUI();
        }

        return action;
    }

    public AppBarAction getActionByTag(Object tag)
    {
        for (AppBarAction action : actions)
        {
            if (tag.equals(action.getTag()))
            {
                return action;
            }
        }

        return null;
    }

    /**
     * Counts from the actions list, not from the buttons' current visibility.
     */
    private int getVisibleActions()
    {
        int num = 0;

        for (AppBarAction action : actions)
        {
            if (action.isVisible())
            {
                num++;
            }
        }

        return num;
    }

    public void setActionVisibility(Object tag, boolean visible)
    {
        setActionVisibility(getActionByTag(tag), visible);
    }

    /**
     * A null action, as from a tag that was not found, is ignored.
     */
    public void setActionVisibility(AppBarAction action, boolean visible)
    {
        if (action != null)
        {
            action.setVisible(visible);
            reconfigureActionUI();
        }
    }

    /**
     * Returns the live list, so changes made by the caller show up in the next showMenu.
     */
    public List<AppBarAction> getMenuActions()
    {
        return menus;
    }

    public void setMenuVisibility(Object tag, boolean visible)
    {
        setMenuVisibility(getMenuActionByTag(tag), visible);
    }

    /**
     * Recounts all visible menu entries, separators included, and shows the overflow button only
     * if at least one remains.
     */
    public void setMenuVisibility(AppBarAction action, boolean visible)
    {
        if (action != null)
        {
            action.setVisible(visible);

            int visibleMenus = 0;
            for (AppBarAction a : menus)
                visibleMenus += a.isVisible() ? 1 : 0;

            showMenuButton(visibleMenus > 0);
        }
    }

    public AppBarAction getMenuActionByTag(Object tag)
    {
        for (AppBarAction action : menus)
        {
            if (tag.equals(action.getTag()))
            {
                return action;
            }
        }

        return null;
    }

    /**
     * No-op when the action has no button, as for a hidden tab or an action that was removed.
     */
    public void changeActionIcon(AppBarAction action, int newIcon, int selectedIcon)
    {

        AppBarButton a = getActionButton(action);

        if (a != null)
        {
            a.setIcon(newIcon, selectedIcon);
        }
    }

    /**
     * Finds the button whose view tag equals the action, the same view tag onClick reads back as
     * the AppBarAction.
     */
    protected AppBarButton getActionButton(AppBarAction action)
    {
        for (int i = 0; i < actionsContainer.getChildCount(); i++)
        {
            if (action.equals(actionsContainer.getChildAt(i).getTag()))
                return (AppBarButton) actionsContainer.getChildAt(i);
        }

        return null;
    }

    /**
     * Switches the phone tab bar between the large and tiny height dimensions; skipped when there
     * is no phone tab bar.
     */
    public void setAppbarLargeMode(boolean isLarge)
    {
        if (tabsLayout == null)
        {
            return;
        }

        ViewGroup.LayoutParams lp = tabsLayout.getLayoutParams();
        int h = (int) tabsLayout.getContext().getResources().getDimension(isLarge ? R.dimen.wm_appbar_tabbar_neight_large : R.dimen.wm_appbar_tabbar_neight_tiny);
        lp.height = h;
        tabsLayout.setLayoutParams(lp);
    }


////////////////////////////////////////////////// behaviour

    private void initUI(AttributeSet attrs)
    {
        // Any Throwable during setup is swallowed, so an inflation failure leaves the remaining
        // view fields null and skips initDefaults.
        try {
            initUiInt(attrs);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Attributes are read first because they choose the layout; then views are found, listeners
     * wired, the tablet bar hidden and defaults applied, and the TypedArray is recycled last.
     */
    private void initUiInt(AttributeSet attrs)
    {
        TypedArray a = null;
        if (attrs != null) {
            a = getContext().obtainStyledAttributes(attrs,
                    R.styleable.TwoLineAppBarTablet);
        }
        if (a != null) {
            isIgnoreTabletTab = a.getBoolean(0,false);//是否忽略tablet模式
        }
        // The tablet layout is used only when the app reports tablet-tab mode and this instance
        // does not opt out.
        int res =(App.isTabletTab()&&!isIgnoreTabletTab)? R.layout.view_appbar_tablet:R.layout.view_appbar;
        LayoutInflater.from(getContext()).inflate(res, this, true);
        masterRoot = findViewById(R.id.appbarroot);
        root = findViewById(R.id.appbarRoot);
        btnHome = (AppBarButton) findViewById(R.id.view_appbar_homebutton);
        btnHomeTablet = (AppBarButton) findViewById(R.id.view_appbar_homebutton_tablet);
        secondaryTitleLayout = findViewById(R.id.secondary_title_layout);
        AppBarButton btnAvatar = (AppBarButton) findViewById(R.id.view_appbar_avatarbutton);
        btnHomeInvisibleModeSizer = findViewById(R.id.view_appbar_homebutton_invisible_sizer);
        centralContainer = findViewById(R.id.view_appbar_centralcontainer);
        centralcontainerTablet = findViewById(R.id.view_appbar_centralcontainer_tablet);
        shadowRight = findViewById(R.id.view_appbar_shadow_right);
        actionsContainer = (LinearLayout) findViewById(R.id.view_appbar_actioncontainer);
        title = (TextView) findViewById(R.id.view_appbar_title);
        titleTablet = (TextView) findViewById(R.id.view_appbar_title_tablet);
        subtitleLayout = findViewById(R.id.view_appbar_subtitle_layout);
        subtitle = (TextView) findViewById(R.id.view_appbar_subtitle);
        subtitleProgress = (ImageView) findViewById(R.id.view_appbar_subtitle_progress);
        bigTitle = (TextView) findViewById(R.id.view_appbar_bigtitle);
        menuButton = (AppBarOverflowButton) findViewById(R.id.view_appbar_menubutton);
        searchBar = (WMAutocompleteEditText) findViewById(R.id.view_appbar_searchbar);
        masterCenterContent = findViewById(R.id.view_appbar_master_center_content);
        tabsLayout = (WMTabLayout) findViewById(R.id.tabbar);
        tabsLayoutTablet = (WMTabLayout) findViewById(R.id.tabbar_tablet);
        titlebar = (LinearLayout) findViewById(R.id.titlebar);

        progressIcon = (LinearLayout) findViewById(R.id.view_appbar_progress_icon);
        // The progress icon, like several other views, exists only in some layouts, hence the null
        // checks.
        if(progressIcon!=null)
            progressIcon.setOnClickListener(this);
        if (btnHome != null)
        {
            btnHome.setOnClickListener(this);
        }
        if (btnHomeTablet != null)
        {
            // The tablet home button skips onClick, so it fires a home event even while the search
            // bar is visible.
            btnHomeTablet.setOnClickListener((v) -> fireOnHomeActionEvent());
        }
        if (centralContainer != null)
        {
            centralContainer.setOnClickListener(this);
        }

        if (searchBar != null)
        {
            searchBar.setEditTextActionListener(new WMAutocompleteEditText.WMEditTextActionListener()
            {

                @Override
                public void onAction(WMAutocompleteEditText et)
                {

                }

                @Override
                public void onTextChanged(WMAutocompleteEditText et)
                {
                    // Update events are sent only while the search bar is visible, so text set
                    // while it is still hidden produces no update event.
                    if (appBarEventsListener != null && isInSearchMode())
                    {
                        fireOnSearchStatusChangedEvent(SearchState.SearchStringUpdated, et.getText().toString(), buildLastAutocompleteSet());
                    }
                }

                @Override
                public void onEditFieldTouch(WMAutocompleteEditText et)
                {

                }


                @Override
                public void onSubmit(WMAutocompleteEditText et, int actionID, KeyEvent keyEvent)
                {
                    // Non-empty text: with an adapter and free text allowed, the typed string is
                    // submitted as an object; with an adapter otherwise, or with no adapter and
                    // the IME search action, a normal search is submitted; any other case does
                    // nothing.
                    if (!TextUtils.isEmpty(searchBar.getText()))
                    {
                        if (searchAutocompleteAdapter != null && searchAutocompleteAcceptFreeformValues)
                        {
                            submitSearchAutocomplete(searchBar.getText().toString());
                        }
                        else
                        if (searchAutocompleteAdapter != null)
                        {
                            submitSearch();
                        }
                        else
                        if (actionID == EditorInfo.IME_ACTION_SEARCH)
                        {
                            submitSearch();
                        }
                    }
                    else
                    {
                        // Empty text: with an adapter that accepts free text the device only
                        // vibrates; in every other case an empty search is submitted.
                        if (searchAutocompleteAdapter != null && searchAutocompleteAcceptFreeformValues)
                        {
                            App.vibrate(true);
                        }
                        else
                        {
                            submitSearch();
                        }
                    }
                }
            });
        }

        if (menuButton != null)
        {
            // Each tap rebuilds the popup from the current visible menu items.
            menuButton.setOnClickListener(view ->
            {
                App.vibrateOnTap();
                showMenu();
            });
        }

        if (tabsLayout != null)
        {
            // Selections on the phone tab bar are not forwarded; only long taps reach the
            // listeners.
            tabsLayout.setCallback(new WMTabLayout.Callback()
            {
                @Override
                public void onTabSelected(AppBarAction action)
                {
                }

                @Override
                public void onTabLongTab(AppBarAction action)
                {
                    fireOnTabLongTapEvent(action);
                }
            });
        }
        if (tabsLayoutTablet != null)
        {
            // On the tablet bar both selections and long taps reach the listeners.
            tabsLayoutTablet.setCallback(new WMTabLayout.Callback()
            {
                @Override
                public void onTabSelected(AppBarAction action)
                {
                       fireOnTabSelectedEvent(action);
                }

                @Override
                public void onTabLongTab(AppBarAction action)
                {
                    fireOnTabLongTapEvent(action);
                }
            });
        }

        if(btnAvatar!=null){
            btnAvatar.setOnClickListener((v) -> fireOnTitleActionEvent());
        }

        // The tablet tab bar and its container start hidden; setTabBarVisibleTablet shows them.
        if (tabsLayoutTablet != null)
        {
            tabsLayoutTablet.setVisibility(GONE);
            centralcontainerTablet.setVisibility(View.GONE);
        }
        // Must run after every lookup, because the defaults use btnHome, title, subtitleLayout and
        // menuButton.
        initDefaults();
        updateOfflineMode();

        if (a != null) {
            a.recycle();
        }
    }

    /**
     * A new size re-evaluates the tracker count, so the title progress animation is started or a
     * delayed hide is scheduled.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        updateProgress();
    }

    public void hideAllAppBar()
    {
        masterRoot.setVisibility(View.GONE);
    }

    public void hideBtnHome(){
        btnHome.setVisibility(GONE);
    }

    public void setMasterCenterInvisible(boolean isInvisible)
    {
        masterCenterContent.setVisibility(isInvisible ? View.GONE : View.VISIBLE);
    }

    public void setBigTitle(String bigTitle)
    {
        this.bigTitle.setText(bigTitle);
    }

    /**
     * The flags are stored so that later reconfigureTabsUI calls keep the same mode.
     */
    public void setTextOnlyTabBar()
    {
        textOnlyTabBar = true;
        iconOnlyTabBar = false;
        tabsLayout.setMode(true, false);
    }

    /**
     * Has the same effect as setTextOnlyTabBar.
     */
    public void setTextOnlyLongTabBar()
    {
        textOnlyTabBar = true;
        iconOnlyTabBar = false;
        tabsLayout.setMode(true, false);
    }


    public void setIconOnlyTabBar()
    {
        iconOnlyTabBar = true;
        textOnlyTabBar = false;
        tabsLayout.setMode(false, true);
    }

    /**
     * 顯示進度動畫
     */
    private AnimationDrawable animationProgressdrawable = null;

    /**
     * While the tracker reports requests in flight, any pending hide is cancelled and the
     * animation is created once and placed to the right of the title; with none in flight, the
     * hide is scheduled instead.
     */
    public synchronized void updateProgress()
    {
        if (UIProgressTracker.getRequestsInProgress().get() > 0)
        {
            handler.removeMessages(MSG_HIDE_APPBARPROGRESS);
            if (animationProgressdrawable == null)
            {
                if (animationProgressdrawable != null) {
                    animationProgressdrawable.stop();
                }
                // mutate() gives this drawable its own state, so the tint does not change other
                // users of the same resource.
                animationProgressdrawable = (AnimationDrawable) ContextCompat.getDrawable(getContext(), R.drawable.wm_ic_appbarprogress_animation).mutate();
                DrawableCompat.setTint(animationProgressdrawable, getContext().getResources().getColor(R.color.wm_brand));
                title.setCompoundDrawablesWithIntrinsicBounds(null, null, animationProgressdrawable, null);
                animationProgressdrawable.start();
            }
        }
        else
        {
            // hide the progress animation after a short delay
            handler.removeMessages(MSG_HIDE_APPBARPROGRESS);
            // Removing before sending restarts the 1500 ms delay on each call, so the animation is
            // removed only 1500 ms after the last call that found zero requests.
            handler.sendEmptyMessageDelayed(MSG_HIDE_APPBARPROGRESS, APPBAR_PROGRESS_AUTOHIDE_TIMEOUT_MS);

        }

    }

    /**
     * showProgress and hideProgress both defer to the tracker count; the method name does not
     * decide which branch runs.
     */
    public synchronized void showProgress()
    {
        updateProgress();
    }

    public synchronized void hideProgress()
    {
        updateProgress();
    }

    /**
     * Puts back the stored right icon and clears the drawable so that the next active period
     * creates a new animation.
     */
    private synchronized void hideAppbarProgressPhysically()
    {
        title.setCompoundDrawablesWithIntrinsicBounds(0, 0, titleRightIconRes, 0);
        animationProgressdrawable = null;
    }

    /**
     * Puts the home button, title, subtitle and menu in their initial state and registers a no-op
     * listener, so the listener list is non-empty after a successful setup.
     */
    private void initDefaults()
    {
        btnHome.setSeparatorsVisible(false, true);
        setDefaultHomeButton();
        setTitle(R.string.app_name);
        setSubtitle(0, null);
        showMenuButton(false);
        updateAppBarActionButtonsMetricsForScreenWidth();
        setAppBarEventsListener(new AppBarEventsListener()
        {
            @Override
            public void onHomeAction(AppBar appBar)
            {
            }

            @Override
            public void onTitleAction(AppBar bar)
            {

            }

            @Override
            public void onAction(AppBar appBar, AppBarAction action)
            {

            }

            @Override
            public void onTabSelected(AppBar appBar, AppBarAction tab)
            {

            }

            @Override
            public void onTabLongTapped(AppBar appBar, AppBarAction tab)
            {

            }

            @Override
            public void onSearchStatusChanged(SearchState state, String searchText, List<Object> suggestionObjects)
            {


            }

            @Override
            public void onSearchAutocompleteObjectSubmitted(Object object)
            {


            }
        });
    }

    /**
     * Listeners are called in registration order; adding a listener from inside a callback would
     * make the ArrayList iteration throw ConcurrentModificationException.
     */
    private void fireOnHomeActionEvent()
    {
        for (AppBarEventsListener l : appBarEventsListener)
        {
            l.onHomeAction(this);
        }
    }

    private void fireOnTitleActionEvent()
    {
        for (AppBarEventsListener l : appBarEventsListener)
        {
            l.onTitleAction(this);
        }
    }

    private void fireOnActionEvent(AppBarAction action)
    {
        for (AppBarEventsListener l : appBarEventsListener)
        {
            l.onAction(this, action);
        }
    }

    @Override
    public void onClick(View v)
    {
        App.vibrateOnTap();
        // While the search bar is visible the home button acts as a close button and cancels the
        // search.
        if (v == btnHome)
        {
            if (searchBar.getVisibility() == VISIBLE)
            {
                cancelSearch();
            }
            else
            {
                fireOnHomeActionEvent();
            }
        }
        else if (v == centralContainer || v == progressIcon)
        {
            fireOnTitleActionEvent();
        }
        else
        {
            if (v instanceof AppBarButton)
            {
                // The button's view tag is read back as its AppBarAction.
                final AppBarAction action = (AppBarAction) v.getTag();

                if (action != null)
                {
                    // The action's tag must be non-null because toString is called on it; the
                    // string "appbarsearch" marks the accept button that showSearchUI adds.
                    if ("appbarsearch".equalsIgnoreCase(action.getTag().toString()))
                    {
                        if (!TextUtils.isEmpty(searchBar.getText()))
                        {
                            // The accept button exists only with free text allowed or with no
                            // adapter, so with an adapter the typed text is always submitted as an
                            // object.
                            if (searchAutocompleteAdapter != null)
                            {
                                submitSearchAutocomplete(searchBar.getText().toString());
                            }
                            else
                            {
                                submitSearch();
                            }
                        }
                        else
                        {
                            App.vibrate(true);
                        }

                        return;
                    }

                    if (actions.contains(action))
                    {

                        // The button is disabled for 400 ms after firing, so a second tap within
                        // that window produces no second event.
                        v.setEnabled(false);

                        fireOnActionEvent(action);

                        v.postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                v.setEnabled(true);
                            }
                        }, 400);
                    }
                }
            }
        }

    }

    public void popupWindowDismiss()
    {
        if (popupWindow != null)
        {
            popupWindow.dismiss();
        }
    }

    public void setHomeButtonEnabled(boolean enabled)
    {
        btnHome.setEnabled(enabled);
    }

    public void setRightShadowVisible(boolean visible)
    {
        shadowRight.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Neither the text limit nor the separators are recomputed here; the next call that runs
     * reconfigureActionUI applies them.
     */
    public void removeActionByTag(Object tag)
    {
        final AppBarAction action = getActionByTag(tag);

        if (action != null)
        {
            actions.remove(action);
            actionsContainer.removeView(getActionButton(action));
        }
    }


    public TextView getTitle()
    {
        return title;
    }

    /**
     * Does nothing when the title view is missing; empty text shows an empty title, and non-empty
     * text also shows the progress icon on tablets.
     */
    public void setTitle(CharSequence t)
    {
        if (title == null)
        {
            return;
        }
        else if (TextUtils.isEmpty(t))
        {
            masterCenterContent.setVisibility(View.VISIBLE);
            title.setVisibility(View.VISIBLE);
            title.setText("");
        }
        else
        {
            masterCenterContent.setVisibility(View.VISIBLE);
            title.setVisibility(View.VISIBLE);
            if(App.isTabletTab()){
               progressIcon.setVisibility(View.VISIBLE);
            }
            title.setText(t);
            title.setSelected(true);
        }
    }


    ////////////////////////////////////////// search logic


    public boolean isInSearchMode()
    {
        // Search mode is defined only by the search bar's visibility; no separate flag exists.
        return searchBar.getVisibility() == VISIBLE;
    }

    /**
     * Uses the same visibility test as isInSearchMode and does not look at the adapter.
     */
    public boolean isInSearchModeWithAutocompleteAdapter()
    {
        return searchBar.getVisibility() == VISIBLE;
    }

    /**
     * With an adapter, the hint becomes the field's hint and the IME action is GO when free text
     * is accepted and DONE otherwise. Without one, the hint is pre-filled as text and the IME
     * action is SEARCH. suppressCursor only controls whether the keyboard is hidden on exit.
     */
    public <T extends BaseAdapter & Filterable> void enterSearchMode(String hint, T acAdapter, boolean acceptFreeform, boolean suppressCursor)
    {
        searchModeDisableKeyboardHideOnExit = suppressCursor;

        if (acAdapter != null)
        {
            searchBar.setImeOptions(acceptFreeform ? EditorInfo.IME_ACTION_GO : EditorInfo.IME_ACTION_DONE);
            searchBar.setHint(TextUtils.isEmpty(hint) ? "" : hint);
            searchBar.setText("");
            searchAutocompleteAdapter = acAdapter;
            searchAutocompleteAcceptFreeformValues = acceptFreeform;
            initSearchAdapter(acAdapter);
            searchBar.setAdapter(acAdapter);
        }
        else
        {
            searchBar.setHint("");
            searchBar.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

            if (!TextUtils.isEmpty(hint))
            {
                searchBar.setText(hint);
            }
            else
            {
                searchBar.setText("");
            }
        }

        showSearchUI();

        if (appBarEventsListener != null)
        {
            // SearchStarted is fired after the bar is visible, with the starting text and the
            // adapter's current items.
            fireOnSearchStatusChangedEvent(SearchState.SearchStarted, searchBar.getText().toString(), buildLastAutocompleteSet());
        }

    }

    /**
     * Copies the adapter's items into a new list, which is empty when there is no adapter, so
     * listeners keep a snapshot that later filtering does not alter.
     */
    private List<Object> buildLastAutocompleteSet()
    {
        List<Object> acList = new ArrayList<>();
        if (searchAutocompleteAdapter != null)
        {
            int count = searchAutocompleteAdapter.getCount();
            for (int i = 0; i < count; i++)
            {
                acList.add(searchAutocompleteAdapter.getItem(i));
            }
        }
        return acList;
    }

    /**
     * Empty hook called before the adapter is attached to the search bar.
     */
    protected <T extends BaseAdapter & Filterable> void initSearchAdapter(T acAdapter)
    {

    }

    /**
     * The UI is restored first; the text is still read afterwards because hideSearchUI does not
     * clear it.
     */
    public void cancelSearch()
    {
        hideSearchUI();

        if (appBarEventsListener != null)
        {
            fireOnSearchStatusChangedEvent(SearchState.SearchCancelled, searchBar.getText().toString(), new ArrayList<Object>());
        }
    }

    /**
     * Text and suggestions are captured before hideSearchUI, which sets the adapter to null and
     * would leave an empty list; outside search mode nothing happens.
     */
    public void submitSearch()
    {
        final String searchText = searchBar.getText().toString();
        if (isInSearchMode())
        {
            List<Object> acList = buildLastAutocompleteSet();

            hideSearchUI();

            if (appBarEventsListener != null)
            {
                fireOnSearchStatusChangedEvent(SearchState.SearchSubmitted, searchText, acList);
            }
        }
    }

    private void fireOnSearchStatusChangedEvent(SearchState state, String text, List<Object> lastAutocompleteSet)
    {
        for (AppBarEventsListener l : appBarEventsListener)
        {
            l.onSearchStatusChanged(state, text, lastAutocompleteSet);
        }
    }

    /**
     * Ignored outside search mode; otherwise search ends before the object reaches the listeners,
     * and no SearchSubmitted event is fired.
     */
    public void submitSearchAutocomplete(Object o)
    {

        if (isInSearchMode())
        {
            App.vibrateOnTap();
            hideSearchUI();

            if (appBarEventsListener != null)
            {
                fireOnSearchAutocompleteObjectSubmittedEvent(o);
            }
        }
    }

    private void fireOnSearchAutocompleteObjectSubmittedEvent(Object o)
    {
        for (AppBarEventsListener l : appBarEventsListener)
        {
            l.onSearchAutocompleteObjectSubmitted(o);
        }
    }

    /**
     * The home drawable is saved before showCloseIcon replaces it, and the menu visibility is
     * recorded before the menu is hidden. The current actions move into the backup list, and the
     * accept button is added only without an adapter or with free text allowed.
     */
    protected void showSearchUI()
    {
        searchModeBackupHomeButtonDrawable = btnHome.getButtonIconObject().getDrawable();
        searchModeBackupActions.addAll(actions);
        actions.clear();
        actionsContainer.removeAllViews();

        if (searchAutocompleteAdapter != null)
        {
            if (searchAutocompleteAcceptFreeformValues)
            {
                addAction(new AppBarAction("appbarsearch", R.drawable.wm_ic_accept));
            }
        }
        else
        {
            addAction(new AppBarAction("appbarsearch", R.drawable.wm_ic_accept));
        }


        lastMenuVisibleState = isMenuButtonVisible();
        masterCenterContent.setVisibility(View.GONE);
        searchBar.setVisibility(View.VISIBLE);
        showMenuButton(false);
        btnHome.showCloseIcon();
        // The keyboard request waits 100 ms after the bar is made visible.
        postDelayed(() ->
        {
            RTKeyboard.showKeyboard(searchBar);
            RTKeyboard.showSoftKeyboardFor(getContext(), searchBar);
        }, 100);
    }

    /**
     * The actions are cleared before the backup is replayed, so addAction's tag check finds no
     * leftovers; this also removes the search-accept button.
     */
    protected void hideSearchUI()
    {
        if (!searchModeDisableKeyboardHideOnExit)
        {
            RTKeyboard.hideKeyboard(searchBar);
        }

        searchModeDisableKeyboardHideOnExit = false;
        searchAutocompleteAdapter = null;
        actions.clear();
        actionsContainer.removeAllViews();
        for (AppBarAction action : searchModeBackupActions)
        {
            addAction(action);
        }
        searchModeBackupActions.clear();


        masterCenterContent.setVisibility(View.VISIBLE);
        searchBar.setVisibility(View.GONE);
        showMenuButton(lastMenuVisibleState);

        // The saved drawable is cleared after use, so a later exit without a new entry leaves the
        // icon alone.
        if (searchModeBackupHomeButtonDrawable != null)
        {
            btnHome.restoreDrawable(searchModeBackupHomeButtonDrawable);
            searchModeBackupHomeButtonDrawable = null;
        }

    }

    /**
     * Re-binds the button to its own action so that changed text, icon or visibility on the action
     * are shown again.
     */
    public void updateAction(Object tag)
    {
        final AppBarAction action = getActionByTag(tag);
        final AppBarButton b = action != null ? getActionButton(action) : null;

        if (b != null)
        {
            b.setAction(b.getAction());
        }
    }

    public boolean isMenuButtonVisible()
    {
        return menuButton.getVisibility() == View.VISIBLE;
    }

    /**
     * Separators skip the duplicate check and do not change the overflow button's visibility.
     */
    public AppBarSeparatorAction addMenuSeparator()
    {
        AppBarSeparatorAction action = new AppBarSeparatorAction();
        menus.add(action);
        return action;
    }

    private void fireOnTabSelectedEvent(AppBarAction tab)
    {
        for (AppBarEventsListener l : appBarEventsListener)
        {
            l.onTabSelected(this, tab);
        }
    }

    private void fireOnTabLongTapEvent(AppBarAction tab)
    {
        for (AppBarEventsListener l : appBarEventsListener)
        {
            l.onTabLongTapped(this, tab);
        }
    }

    public boolean isTabBarVisible()
    {
        return tabsLayout.getVisibility() == VISIBLE;
    }

    /**
     * The phone bar is shown only if requested and it already holds at least one tab.
     */
    public void setTabBarVisible(boolean vis)
    {
        tabsLayout.setVisibility(vis && tabsLayout.getTabCount() > 0 ? VISIBLE : GONE);
    }
    public void setTabBarVisibleTablet(boolean vis)
    {
        centralcontainerTablet.setVisibility(vis ? View.VISIBLE : View.GONE);
        tabsLayoutTablet.setVisibility(vis ? VISIBLE : GONE);
    }

    /**
     * The tablet layout is cleared when present; selectedTab keeps its old value.
     */
    public void clearTabs()
    {
        tabsLayout.removeAllTabs();
        tabs.clear();
        if (tabsLayoutTablet != null)
        {
            tabsLayoutTablet.removeAllTabs();
        }
    }

    public AppBarAction getSelectedTab()
    {
        return selectedTab;
    }

    public void hideTabBar()
    {
        tabsLayout.setVisibility(GONE);
    }

    public void showTabBar()
    {
        if (tabsLayout.getTabCount() > 0)
        {
            tabsLayout.setVisibility(View.VISIBLE);
        }
    }

    public AppBarOverflowButton getMenuButton()
    {
        return menuButton;
    }


    /**
     * Returns 0 both for an unknown tag and for a tab with no badge.
     */
    public int getTabBadge(Object tag)
    {
        final AppBarAction tab = getTabActionByTag(tag);

        if (tab != null)
        {
            return tab.getBadgeCount();
        }

        return 0;
    }

    public void setBadgeForTab(Object tag, String badgeStr)
    {
        final AppBarAction tab = getTabActionByTag(tag);

        if (tab != null)
        {
            tab.setBadgeString(badgeStr);
            updateTabByActionTag(tab);
        }
    }

    /**
     * Counts 1 to 99 become their decimal text, 100 or more become "99+", and 0 or less clear the
     * badge; for example 5 gives "5" and 250 gives "99+".
     */
    public void setNewBadge(AppBarAction tab, int b)
    {
        if (tab != null)
        {
            tab.setBadgeString(
                    b > 0 ?
                            (b < 100 ? Integer.toString(b, 10) : "99+")
                            :
                            null
            );

            updateTabByActionTag(tab);
        }
    }

    public void setFreshTitleForTab(Object tag, String freshTitle)
    {
        final AppBarAction tab = getTabActionByTag(tag);

        if (tab != null)
        {
            tab.setFreshTitleName(freshTitle);
            updateTabTitleByActionTag(tab);
        }
    }

    public void setFreshIconForTab(Object tag, int freshIcon)
    {
        final AppBarAction tab = getTabActionByTag(tag);

        if (tab != null)
        {
            tab.setIconOther(freshIcon);
            updateTabIconByActionTag(tab);
        }
    }

    /**
     * Badge, title and icon refreshes reach only the phone tab layout.
     */
    private void updateTabByActionTag(AppBarAction tab)
    {
        tabsLayout.setBadgeForTab(tab, tab.getBadgeCountString());
    }

    private void updateTabTitleByActionTag(AppBarAction tab)
    {
        tabsLayout.setFreshTitle(tab);
    }

    private void updateTabIconByActionTag(AppBarAction tab){
        tabsLayout.setFreshIcon(tab);
    }

    public void setMineTitleTablet()
    {
        // Narrows the progress icon to 32 dp, casts btnHome to AppBarHomeButton, empties the title
        // and sets the expand icon as the title's right icon.
        ViewGroup.LayoutParams layoutParams;
        layoutParams = progressIcon.getLayoutParams();
        layoutParams.width = (int) RTDevice.dp2px(App.getContext(), 32);
        progressIcon.setLayoutParams(layoutParams);
        ((AppBarHomeButton)btnHome).closerToProgressBar();
        setTitle("");
        setTitleRightIcon(R.drawable.ic_expand_more_blue_24px);
    }

    /**
     * The icon is stored at once, but applied only when no requests are in flight; otherwise
     * hideAppbarProgressPhysically applies it later.
     */
    public void setTitleRightIcon(int res){
        titleRightIconRes = res;
        if(UIProgressTracker.getRequestsInProgress().get()>0){
            return;
        }
        title.setCompoundDrawablesWithIntrinsicBounds(0, 0, titleRightIconRes, 0);
    }

    public WMTabLayout getTabBar()
    {
        return tabsLayout;
    }

    /**
     * All four views are used unchecked, so each must exist in the inflated layout.
     */
    public void makeTransparent()
    {
        masterRoot.setBackgroundColor(0);
        root.setBackgroundColor(0);
        tabsLayout.setBackgroundColor(0);
        titlebar.setBackgroundColor(0);
    }

    public void refreshTabbar()
    {
        if (tabsLayout.getVisibility() == View.VISIBLE)
        {
           tabsLayout.refresh();
        }
    }

    /**
     * Only the hide-progress message is handled and consumed; any other message returns false.
     */
    @Override
    public boolean handleMessage(Message msg)
    {

        switch (msg.what)
        {
            case MSG_HIDE_APPBARPROGRESS:
                hideAppbarProgressPhysically();
                return true;
        }
        return false;
    }

    public void setExtendedTitleBarEnabled(boolean b)
    {
    }

    public void setCustomMenuButton(int ico)
    {
        menuButton.setIcon(ico);
    }

    /**
     * Stores the clicked view's tag as the selected tab, notifies listeners and then applies the
     * phone tab bar's visibility and mode again.
     */
    public class TabsClickListener implements OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            if (appBarEventsListener != null)
            {
                selectedTab = (AppBarAction) v.getTag();
                fireOnTabSelectedEvent((AppBarAction) v.getTag());
                reconfigureTabsUI();
            }
        }
    }

}
