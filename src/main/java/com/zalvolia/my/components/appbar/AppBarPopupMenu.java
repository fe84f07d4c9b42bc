/*
 * Shows a popup list of app-bar actions anchored to a view. It holds a PopupMenuView as its
 * content and keeps that content at least as wide as the anchor. Added actions go either to a
 * separator or to a menu row, and listeners are passed through to the content view.
 */
package com.zalvolia.my.components.appbar;

import android.view.View;

import com.zalvolia.my.components.popup.WMPopupWindow;

public class AppBarPopupMenu extends WMPopupWindow {

    PopupMenuView popupMenuView;
    View anchor;

    /**
     * The popup window is anchored to the app bar's menu button, while the whole bar is kept to
     * size the width.
     */
    public AppBarPopupMenu(AppBar anchor){
        super(anchor.getMenuButton());
        this.anchor = anchor;
        popupMenuView = new PopupMenuView(this.anchor.getContext());
        popupMenuView.setMinimumWidth(this.anchor.getWidth());
        setContentView(popupMenuView);
    }

    public AppBarPopupMenu(View anchor){
        super(anchor);
        this.anchor = anchor;
        popupMenuView = new PopupMenuView(anchor.getContext());
        popupMenuView.setMinimumWidth(anchor.getWidth());
        setContentView(popupMenuView);
    }

    @Override
    protected void onCreate() {
    }

    public void clear(){
        if (popupMenuView!=null) popupMenuView.clearMenuItems();
    }

    public AppBarAction addMenuItem(AppBarAction item){

        if (popupMenuView!=null){
            if (item instanceof AppBarSeparatorAction){
                popupMenuView.addSeparator();
            }else {
                popupMenuView.addMenuItem(item);
            }
        }
        return item;
    }

    public void addPopupMenuViewEventListener(PopupMenuView.PopupMenuViewEventListener listener){
        if (popupMenuView != null) {
            popupMenuView.addPopupMenuViewEventListener(listener);
        }
    }

    @Override
    protected void onShow() {
        // Width is read again on each show, since the anchor may not have been laid out, and so
        // may have reported 0, when the popup was built.
        popupMenuView.setMinimumWidth(anchor.getWidth());
        popupMenuView.forceLayout();
    }
}
