/*
 * Lays out a list of menu rows inside an inflated container, one AppBarMaterialMenuItem per
 * visible action plus any separators, and applies an elevation read from resources. Every row
 * shares one click listener. That listener reads the action back from the tapped row and offers it
 * to the registered listeners in the order they were added, stopping at the first that returns
 * true.
 */
package com.zalvolia.my.components.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import ru.zenvino.R;

public class PopupMenuView extends LinearLayout {

    private final List<PopupMenuViewEventListener> eventListeners = new ArrayList<>();
    private LinearLayout dynamicMenuItemsRoot;

    public PopupMenuView(Context context) {
        super(context);
        initUI();
    }

    public PopupMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public PopupMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }

    protected void initUI(){
        LayoutInflater.from(getContext()).inflate(R.layout.view_popup_menu, this, true);
        dynamicMenuItemsRoot = (LinearLayout) findViewById(R.id.view_popup_menu_dynmenu_container);
        setElevations();
    }

    private void setElevations(){
        setElevation(getContext().getResources().getDimension(R.dimen.wm_popupmenu_elevation));
    }

    /**
     * Adding a listener that is already present is ignored, so each one is called at most once per
     * press.
     */
    public synchronized void addPopupMenuViewEventListener(PopupMenuViewEventListener listener){
        if (!eventListeners.contains(listener)) {
            eventListeners.add(listener);
        }
    }

    public synchronized void removePopupMenuViewEventListener(PopupMenuViewEventListener listener){
        eventListeners.remove(listener);
    }

    @Override
    public void setMinimumWidth(int minWidth) {
        super.setMinimumWidth(minWidth);
        // Repeats the width on the inner container so the rows get it, not only the outer view.
        dynamicMenuItemsRoot.setMinimumWidth(minWidth);
    }

    /**
     * Replaces the whole list; a null collection just leaves it empty.
     */
    public void setMenuItems(Collection<AppBarAction> menuItems){
        dynamicMenuItemsRoot.removeAllViews();
        if (menuItems == null) return;
        for (AppBarAction a : menuItems){
            addMenuItem(a);
        }
    }

    public void addMenuItem(AppBarAction menuItem){
        // Hidden actions get no row at all, so they cannot be pressed.
        if (!menuItem.isVisible()) return;
        AppBarMaterialMenuItem menuItemView = new AppBarMaterialMenuItem(getContext());
        menuItemView.setAction(menuItem);
        menuItemView.setOnClickListener(menuClickListener);
        dynamicMenuItemsRoot.addView(menuItemView);
    }

    public void clearMenuItems(){
        dynamicMenuItemsRoot.removeAllViews();
    }

    public void addSeparator(){
        AppBarMenuSeparator separator = new AppBarMenuSeparator(getContext());
        dynamicMenuItemsRoot.addView(separator);
    }

    /**
     * The cast holds because AppBarMaterialMenuItem reports itself, not its inner view, as the
     * click source.
     */
    OnClickListener menuClickListener = (v)->
            fireMenuItemPressedEvent(((AppBarMaterialMenuItem)v).getAction());

    protected void fireMenuItemPressedEvent(AppBarAction action){
            for (PopupMenuViewEventListener l : eventListeners){
                // A true return marks the press as handled, and later listeners are not called.
                if (l.onMenuItemPressed(action)){
                    break;
                }
            }
    }

    public interface PopupMenuViewEventListener{
        boolean onMenuItemPressed(AppBarAction action);
    }
}
