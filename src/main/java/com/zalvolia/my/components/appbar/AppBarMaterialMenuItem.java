/*
 * Shows one menu row for an AppBarAction: an icon, a title, an optional info line and a badge,
 * inflated from a layout that subclasses can swap through provideMenuItemLayout. setAction stores
 * the action as the view's tag and fills the children. updateTabletModeSupport then re-reads that
 * tag to decide which children show, using the showIcons and showText flags that setDisplayMode
 * sets. Taps land on the inner itemRoot and are forwarded to one stored listener with this view as
 * the source, so the listener can call getAction on it.
 */
package com.zalvolia.my.components.appbar;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ru.zenvino.R;

public class AppBarMaterialMenuItem extends FrameLayout implements View.OnClickListener {

    protected ImageView icon;
    protected TextView title;
    protected TextView info;
    protected TextView badge;
    protected View itemRoot;
    protected View titlesRoot;
    protected boolean showIcons = true;
    protected boolean showText = true;

    protected OnClickListener onClickListener;

    public AppBarMaterialMenuItem(Context context) {
        super(context);
        initUI();
    }

    public AppBarMaterialMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public AppBarMaterialMenuItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }

    /**
     * Runs from every constructor, so an overriding provideMenuItemLayout is called before the
     * subclass's own fields are set. Its layout must hold a view for each id looked up here, or
     * the calls on them below fail with a NullPointerException.
     */
    protected void initUI(){
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(provideMenuItemLayout(), this, true);
        title = (TextView) findViewById(R.id.view_appbar_menu_item_title);
        info = (TextView) findViewById(R.id.view_appbar_menu_item_info);
        badge = (TextView) findViewById(R.id.view_appbar_menu_item_badge);
        icon = (ImageView) findViewById(R.id.view_appbar_menu_item_icon);
        itemRoot = findViewById(R.id.view_appbar_menu_item_root);
        titlesRoot = findViewById(R.id.view_appbar_menu_item_titles_root);
        itemRoot.setOnClickListener(this);
        setSubviewIndicator(false);

        // TextView only scrolls a marquee ellipsize while selected, so both texts are marked
        // selected up front in case the layout uses one.
        title.setSelected(true);
        info.setSelected(true);
    }

    public void setSubviewIndicator(boolean show){
        // no subview indicator in this layout
    }

    /**
     * Only stores the listener and does not call the superclass, so taps are heard through
     * itemRoot and onClick, never through this frame itself.
     */
    public void setOnClickListener(OnClickListener onClickListener){
        this.onClickListener = onClickListener;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateTabletModeSupport();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        itemRoot.setSelected(selected);
    }

    /**
     * Before any setAction the tag is null and the badge stays GONE. With showText true, a count
     * of 2 shows the badge, while a count of 0 with an empty count string hides it.
     */
    protected void updateTabletModeSupport(){
        AppBarAction action = (AppBarAction) getTag();
        icon.setVisibility(showIcons ? View.VISIBLE : View.GONE);
        titlesRoot.setVisibility(showText ? View.VISIBLE : View.GONE);

        if (showText) {
            badge.setVisibility(action!=null && (action.getBadgeCount()>0
                    || !TextUtils.isEmpty(action.getBadgeCountString())) ? View.VISIBLE : View.GONE);
        }else{
            badge.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Passes this view, not the tapped itemRoot v, so handlers can cast the source back to
        // this class.
        if (onClickListener != null){
            onClickListener.onClick(this);
        }
    }

    public AppBarAction getAction(){
        return (AppBarAction) getTag();
    }

    /**
     * The action must be non-null: the tag is set first, and then displayIcon and getText
     * dereference it.
     */
    public void setAction(AppBarAction action){
        setTag(action);
        displayIcon(action);
        title.setText(action.getText());
        // The visibility chosen here is overwritten by updateTabletModeSupport below, which applies
        // the same count-or-string test but hides with GONE rather than INVISIBLE.
        if (showText && (action.getBadgeCount()>0 || !TextUtils.isEmpty(action.getBadgeCountString()))){
            badge.setText(action.getBadgeCountString());
            badge.setVisibility(VISIBLE);
            badge.invalidate();
        }else{
            badge.setVisibility(INVISIBLE);
        }
        updateTabletModeSupport();
        if (TextUtils.isEmpty(action.getInfo())){
            info.setVisibility(GONE);
        }else{
            info.setText(action.getInfo());
            info.setVisibility(VISIBLE);
        }
    }

    protected void displayIcon(AppBarAction action){
        icon.setImageResource(action.getIcon());
        // When called from setAction, this visibility is replaced right after by
        // updateTabletModeSupport, which shows or removes the icon from showIcons alone.
        icon.setVisibility(action.getIcon() > 0 ? View.VISIBLE : View.INVISIBLE);
        TextUtils.isEmpty(action.getIconUrl());
    }

    /**
     * Swaps in a center-cropped bitmap without touching visibility, so an icon removed by
     * setDisplayMode stays removed.
     */
    public void display(Bitmap bitmap){
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        icon.setImageBitmap(bitmap);
    }

    /**
     * Both flags are stored before the refresh so updateTabletModeSupport sees the new mode.
     */
    public void setDisplayMode(boolean displayIcons, boolean displayText) {
        this.showIcons = displayIcons;
        this.showText = displayText;
        updateTabletModeSupport();
    }


    protected int provideMenuItemLayout(){
        return R.layout.view_appbar_material_menu_item21;
    }
}
