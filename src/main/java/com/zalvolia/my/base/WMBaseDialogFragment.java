/*
 * Base dialog fragment that inflates a subclass layout, binds the AppBar found in it (or creates
 * one that is not added to any layout), and turns lifecycle events into subclass hooks.
 * onViewCreated wires the app bar, calls inflateUI, then passes any saved state to
 * onRecoverSavedInstanceState. Each resume fires onFragmentInstanceReady once per instance,
 * onFragmentReady once per created view, and onFragmentAttached every time, while each pause fires
 * onFragmentDetached. Search mode swaps the host WMBaseActivity's back listener for one that
 * leaves search, keeping the old one in backupBackButtonListener to restore on exit, cancel or
 * submit.
 */
package com.zalvolia.my.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filterable;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.zalvolia.my.components.appbar.AppBar;
import com.zalvolia.my.components.appbar.AppBarAction;

import java.util.List;

import ru.zenvino.App;
import ru.zenvino.R;
import ru.zenvino.base.WMBaseActivity;

public abstract class WMBaseDialogFragment extends DialogFragment implements AppBar.AppBarEventsListener {

    protected View root;

    /**
     * Never reset, so onFragmentInstanceReady runs only on the first resume of this instance;
     * afterCreationResumeCompleted is cleared in onViewCreated so onFragmentReady runs again after
     * the view is recreated.
     */
    private volatile boolean firstTimeResumeCompleted = false;
    private volatile boolean afterCreationResumeCompleted = false;
    /**
     * Read once when the fragment object is constructed; isTablet returns this cached value.
     */
    private final boolean tablet = App.isTablet();

    private AppBar appbar;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Clearing the flag here makes the next onResume call onFragmentReady for this new view,
        // e.g. after the view is destroyed and created again.
        afterCreationResumeCompleted = false;

        root = view;
        appbar = (AppBar) root.findViewById(R.id.wm_id_appbar);
        // Fallback keeps later calls working when the layout has no app bar; this AppBar is never
        // added to root here, so titles and actions set on it do not appear on screen.
        if (appbar == null) appbar = new AppBar(root.getContext());

        appbar.setRightShadowVisible(false);
        // Registers this fragment as the app bar listener before the subclass's inflateUI runs, so
        // inflateUI may already add actions and titles.
        initActions();

        inflateUI(root);

        // Saved state is handled after inflateUI, so subclass views already exist when
        // onRecoverSavedInstanceState runs.
        if (savedInstanceState != null) {
            onRecoverSavedInstanceState(savedInstanceState);
        }

    }

    protected abstract void onRecoverSavedInstanceState(Bundle savedInstanceState);


    public void setTitle(String title) {
        if (appbar != null) {
            appbar.setTitle(title);
        }
    }

    public void setTitle(int titleRes) {
        if (appbar != null) {
            appbar.setTitle(titleRes);
        }
    }

    public void setTitleAndHint(String title, String hint, int typeHint) {
        if (appbar != null) {
            appbar.setTitle(title);
            appbar.setSubtitle(typeHint, hint);
        }
    }

    public void setTitleAndHint(int title, int hint, int typeHint) {
        if (appbar != null) {
            appbar.setTitle(title);
            appbar.setSubtitle(typeHint, hint);
        }
    }

    /**
     * Returns the same action for chaining; before onViewCreated appbar is null, so the action is
     * returned but not added.
     */
    public AppBarAction addAction(AppBarAction action) {
        if (appbar != null) appbar.addAction(action);
        return action;
    }

    private void initActions() {
        if (appbar != null) {
            appbar.setAppBarEventsListener(this);
        }
    }

    @Override
    public void onTitleAction(AppBar appBar) {

    }

    @Override
    public void onHomeAction(AppBar appBar) {

    }

    @Override
    public void onTabSelected(AppBar appBar, AppBarAction tabAction) {

    }

    @Override
    public void onTabLongTapped(AppBar appBar, AppBarAction tabAction) {

    }


    @Override
    public void onAction(AppBar appBar, AppBarAction action) {

    }


    @Override
    public void onResume() {
        super.onResume();
        // Order on each resume: instance hook once ever, view hook once per created view, then the
        // attached hook every time.
        if (!firstTimeResumeCompleted) {
            onFragmentInstanceReady();
            firstTimeResumeCompleted = true;
        }
        if (!afterCreationResumeCompleted) {
            onFragmentReady();
            afterCreationResumeCompleted = true;
        }
        onFragmentAttached();
    }

    @Override
    public void onPause() {
        onFragmentDetached();
        super.onPause();
    }

    protected abstract void onFragmentDetached();

    public boolean isActive() {
        // Search helpers and onSearchStatusChanged act only while this returns true.
        return isResumed();
    }

    public AppBar getAppbar() {
        return appbar;
    }

    public boolean isTablet() {
        return tablet;
    }

    @Override
    public void onSearchAutocompleteObjectSubmitted(Object autoCompleteObject) {

    }

    /**
     * Back listener the activity had before enterSearchMode; put back by exitSearchMode and by
     * onSearchStatusChanged on cancel or submit.
     */
    private WMBaseActivity.BackPressedListener backupBackButtonListener;

    @Override
    public void onSearchStatusChanged(AppBar.SearchState searchState, String searchQuery, List<Object> searchResults) {
        if (isActive()) {
            // Search already ended inside the app bar, so only the back listener is restored here;
            // cancelSearch is not called.
            if (searchState == AppBar.SearchState.SearchCancelled || searchState == AppBar.SearchState.SearchSubmitted) {
                FragmentActivity activity = getWMActivity();
                if (activity instanceof WMBaseActivity) {
                    ((WMBaseActivity) activity).setOnBackPressedListener(backupBackButtonListener);
                }
            }
        }
    }

    protected abstract void onFragmentInstanceReady();

    protected abstract void onFragmentReady();

    protected abstract void onFragmentAttached();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(getFragmentLayoutResource(), container, false);
    }

    protected abstract int getFragmentLayoutResource();

    protected abstract void inflateUI(View root);

    public void enterSearchMode() {
        enterSearchMode(null);
    }

    public void enterSearchMode(String oldQuery) {
        enterSearchMode(oldQuery, null);
    }

    /**
     * The adapter must be both a BaseAdapter and Filterable; the shorter overloads pass null for
     * the query and the adapter.
     */
    public <T extends BaseAdapter & Filterable> void enterSearchMode(String oldQuery, T adapter) {
        if (isActive()) {
            FragmentActivity activity = getWMActivity();
            if (activity instanceof WMBaseActivity) {
                WMBaseActivity baseActivity = (WMBaseActivity) activity;
                // Call only when not already searching: a second call would store the search
                // listener installed below as the backup.
                backupBackButtonListener = baseActivity.getOnBackPressedListener();
                // While the fragment is resumed, a back press leaves search and returns true;
                // otherwise it returns false and does nothing.
                baseActivity.setOnBackPressedListener(() -> {
                    if (isActive()) {
                        exitSearchMode();
                        return true;
                    }
                    return false;
                });
            }
            appbar.enterSearchMode(oldQuery, adapter, false, false);
        }
    }

    public void exitSearchMode() {
        // Has no effect unless the fragment is resumed and the app bar reports search mode, so
        // repeated calls change nothing.
        if (isActive() && appbar.isInSearchMode()) {
            FragmentActivity activity = getWMActivity();
            if (activity instanceof WMBaseActivity) {
                WMBaseActivity baseActivity = (WMBaseActivity) activity;
                baseActivity.setOnBackPressedListener(backupBackButtonListener);
            }
            appbar.cancelSearch();
        }
    }

    public FragmentActivity getWMActivity() {
        return getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tablet tab layouts show the fragment as a titleless dialog with the ActivityDialog
        // style; setStyle sits in onCreate because it has to precede dialog creation.
        if (App.isTabletTab()) {
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ActivityDialog);
        }
    }
}
