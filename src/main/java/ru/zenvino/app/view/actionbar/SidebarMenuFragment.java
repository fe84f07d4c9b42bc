/*
 * Builds the sidebar menu. setMenuItems replaces the static container's children with one
 * AppBarMenuItem for each visible action and forwards clicks on them to the registered listener,
 * then calls updateDynamicMenus. While getWMActivity() is non-null, updateDynamicMenus runs a
 * pooled UIAsyncTask without a progress display. When that task finishes, it clears the dynamic
 * container and sets the separator's visibility from that container's child count. The views are
 * looked up in inflateUI, so setMenuItems and generateDynamicMenuOptions need inflateUI to have
 * run first.
 */
package ru.zenvino.app.view.actionbar;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Collection;

import ru.zenvino.R;
import ru.zenvino.async.UIAsyncTask;
import ru.zenvino.base.BaseFragment;
import com.zalvolia.my.components.appbar.AppBarAction;
import com.zalvolia.my.components.appbar.AppBarMenuItem;

public class SidebarMenuFragment extends BaseFragment {

    /**
     * Callbacks the host registers through setSidebarMenuFragmentListener; this class itself
     * invokes only onMenuItemPressed.
     */
    public interface SidebarMenuFragmentListener {
        public void onSidebarCloseRequested();
        public void onMenuItemPressed(AppBarAction action);
    }


    private LinearLayout menuItemsRoot;
    private LinearLayout dynamicMenuItemsRoot;
    private View btnClose;
    /**
     * May be null; the click handler checks it on each click, so clicks before a listener is set
     * are dropped.
     */
    private SidebarMenuFragmentListener sidebarMenuFragmentListener;
    private View dynamicMenuSeparator;


    @Override
    protected int getFragmentLayoutResource() {
        return R.layout.fragment_sidebar_menu;
    }

    @Override
    protected void inflateUI(View fragmentView) {

        // These lookups fill the fields that setMenuItems and generateDynamicMenuOptions
        // dereference without null checks.
        menuItemsRoot = (LinearLayout) fragmentView.findViewById(R.id.fragment_sidebar_menu_container);
        dynamicMenuItemsRoot = (LinearLayout) fragmentView.findViewById(R.id.fragment_sidebar_dynmenu_container);
        dynamicMenuSeparator = fragmentView.findViewById(R.id.fragment_sidebar_menu_separator_dyn);

    }

    @Override
    protected void onRecoverSavedInstanceState(Bundle savedInstanceState) {
    }

    @Override
    protected void onFragmentReady() {

    }

    public void setSidebarMenuFragmentListener(SidebarMenuFragmentListener sidebarMenuFragmentListener) {
        this.sidebarMenuFragmentListener = sidebarMenuFragmentListener;
    }

    public void setMenuItems(final Collection<AppBarAction> actions) {

        // Clearing first makes each call replace the previous list rather than append to it; an
        // empty collection leaves the container empty.
        menuItemsRoot.removeAllViews();

        for (AppBarAction action : actions) {

            // Hidden actions get no view at all, so they can't be pressed.
            if (action.isVisible()) {

                final AppBarMenuItem item = new AppBarMenuItem(menuItemsRoot.getContext());
                item.setAction(action);

                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (sidebarMenuFragmentListener != null) {
                            // The action is read back from the clicked view, so the listener gets
                            // whatever setAction stored on that item.
                            sidebarMenuFragmentListener.onMenuItemPressed(((AppBarMenuItem) v).getAction());
                        }
                    }
                });

                menuItemsRoot.addView(item);
            }

        }

        updateDynamicMenus();
    }

    public void updateDynamicMenus() {

        // When getWMActivity() returns null, no task is started and the dynamic section is left as
        // it is.
        if (getWMActivity() != null) {

            new UIAsyncTask(getWMActivity()) {
                @Override
                protected void onUITaskPreExecute() {

                }

                @Override
                protected void onUITaskFinished() {
                    generateDynamicMenuOptions();
                }

                @Override
                protected boolean onUITaskFailed(Throwable e) {
                    return true;
                }

                @Override
                protected void onUITaskCancelled() {

                }

                @Override
                protected void onUITaskBody() throws Exception {

                }
            }.displayProgress(false).execPool();

        }


    }

    private void generateDynamicMenuOptions() {

        dynamicMenuItemsRoot.removeAllViews();

        // The separator is shown only while the dynamic container has children, so it never
        // appears without dynamic items.
        dynamicMenuSeparator.setVisibility(dynamicMenuItemsRoot.getChildCount()>0?View.VISIBLE:View.GONE);
    }
}
