/*
 * Shows one app-bar menu row for an AppBarAction: an icon, title, info line and badge, plus a
 * subview indicator and a small unread bullet used when the row is narrowed to icons. setAction
 * keeps the action as the view's tag and fills the children. updateTabletModeSupport re-reads that
 * tag and decides visibility from showIcons, showText, the device type and its orientation. Taps
 * on the inner itemRoot reach one stored listener with this view as the source.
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

import ru.zenvino.App;
import ru.zenvino.R;

public class AppBarMenuItem extends FrameLayout implements View.OnClickListener {

    protected ImageView icon;
    protected ImageView unreadBulletForTablets;
    protected TextView title;
    protected TextView info;
    protected TextView badge;
    protected View subviewIndicator;
    protected View itemRoot;
    protected View titlesRoot;
    protected boolean showIcons = true;
    protected boolean showText = true;

    protected OnClickListener onClickListener;

    public AppBarMenuItem(Context context) {
        super(context);
        initUI();
    }

    public AppBarMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public AppBarMenuItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }

    /**
     * Called from each constructor before any subclass fields are set, so the layout from
     * provideMenuItemLayout must contain every id looked up here. The bullet and the subview
     * indicator start hidden until an action or a caller turns them on.
     */
    protected void initUI(){
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(provideMenuItemLayout(), this, true);
        title = (TextView) findViewById(R.id.view_appbar_menu_item_title);
        info = (TextView) findViewById(R.id.view_appbar_menu_item_info);
        badge = (TextView) findViewById(R.id.view_appbar_menu_item_badge);
        icon = (ImageView) findViewById(R.id.view_appbar_menu_item_icon);
        unreadBulletForTablets = (ImageView) findViewById(R.id.view_appbar_menu_item_icon_unreadbullet);
        subviewIndicator = findViewById(R.id.view_appbar_menu_item_subview_indicator);
        itemRoot = findViewById(R.id.view_appbar_menu_item_root);
        titlesRoot = findViewById(R.id.view_appbar_menu_item_titles_root);
        itemRoot.setOnClickListener(this);
        unreadBulletForTablets.setVisibility(GONE);
        setSubviewIndicator(false);

        title.setSelected(true);
        info.setSelected(true);
    }

    public void setSubviewIndicator(boolean show){
        subviewIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Stores the listener without calling the superclass; taps arrive only through itemRoot and
     * onClick.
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
     * With no action set the tag is null, which hides both the badge and the bullet.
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


        // In icons-only mode the bullet stands in for the hidden badge: a count of 3 shows it and
        // a count of 0 hides it, whatever the device.
        if (showIcons && ! showText){
            unreadBulletForTablets.setVisibility(action!=null && action.getBadgeCount()>0 ? View.VISIBLE : View.GONE);
        }else{
            // In every other mode the bullet shows only on a tablet in portrait with a positive
            // count; a phone, landscape, a null action or a count of 0 each give GONE. Only the
            // numeric count is checked here, never the count string.
            unreadBulletForTablets.setVisibility(!App.isTablet(getContext()) || getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT || action==null || action.getBadgeCount() <= 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Reports this view, not itemRoot, so the listener can call getAction on the source.
        if (onClickListener != null){
            onClickListener.onClick(this);
        }
    }

    public AppBarAction getAction(){
        return (AppBarAction) getTag();
    }

    /**
     * Needs a non-null action, since displayIcon and getText dereference it right after the tag is
     * set.
     */
    public void setAction(AppBarAction action){
        setTag(action);
        displayIcon(action);
        title.setText(action.getText());
        // The visibility chosen here is overwritten by updateTabletModeSupport below, which applies
        // the same count-or-string test.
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
        // When reached from setAction, this visibility is replaced right after by
        // updateTabletModeSupport, which decides from showIcons alone.
        icon.setVisibility(action.getIcon() > 0 ? View.VISIBLE : View.INVISIBLE);
        TextUtils.isEmpty(action.getIconUrl());
    }

    /**
     * Replaces the image with a center-cropped bitmap but leaves visibility as it was.
     */
    public void display(Bitmap bitmap){
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        icon.setImageBitmap(bitmap);
    }

    /**
     * The flags are stored before the refresh so updateTabletModeSupport sees the new mode.
     */
    public void setDisplayMode(boolean displayIcons, boolean displayText) {
        this.showIcons = displayIcons;
        this.showText = displayText;
        updateTabletModeSupport();
    }

    protected int provideMenuItemLayout(){
        return R.layout.view_appbar_menu_item;
    }
}
