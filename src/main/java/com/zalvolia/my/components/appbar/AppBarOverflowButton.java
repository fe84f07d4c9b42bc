/*
 * Wraps an icon button for an app bar. The layout is inflated, its container and icon are bound,
 * and taps on the container are forwarded to a single stored listener with this view as the
 * source. setAction keeps an AppBarAction as the tag, draws its icon resource and leaves the icon
 * visible.
 */
package com.zalvolia.my.components.appbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ru.zenvino.R;

public class AppBarOverflowButton extends FrameLayout implements View.OnClickListener {

    private View btnRoot;
    private ImageView icon;

    private OnClickListener onClickListener;

    public AppBarOverflowButton(Context context) {
        super(context);
        initUI();
    }

    /**
     * Inflation must come before inflateUI, which looks up the container and icon among the
     * inflated views. Subclasses can change both steps through getButtonLayoutResource and
     * inflateUI, and both run from the constructor.
     */
    private void initUI(){
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(getButtonLayoutResource(), this, true);
        inflateUI();
        setSeparatorsVisible(false, false);
    }

    protected void inflateUI(){
        btnRoot = findViewById(R.id.view_appbar_button_container);
        icon = (ImageView) findViewById(R.id.view_appbar_button_icon);
        btnRoot.setOnClickListener(this);
    }

    protected int getButtonLayoutResource(){
        return R.layout.view_appbar_overflow_button;
    }

    public void setSeparatorsVisible(boolean left, boolean right){
    }

    public AppBarOverflowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public AppBarOverflowButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }

    public AppBarOverflowButton wideMode(boolean flag){
        return this;
    }

    public void startButtonIconAnimation(){
    }

    public void stopButtonIconAnimation(){
    }

    public void stopButtonIconAnimation(int resourceId){
    }

    public void updateOfflineMode(){
    }

    public ImageView getButtonIconObject(){
        return icon;
    }

    /**
     * Bitmaps and resources are both centered without scaling, so an image larger than the view is
     * cropped at its edges.
     */
    public void setIcon(Bitmap bmp){
        icon.setScaleType(ImageView.ScaleType.CENTER);
        icon.setImageBitmap(bmp);
    }

    public void setOnClickListener(OnClickListener onClickListener){
        this.onClickListener = onClickListener;
    }

    /**
     * Disables the inner container as well, since it, not this frame, holds the click listener.
     */
    public void setEnabled(boolean enabled){
        super.setEnabled(enabled);
        btnRoot.setEnabled(enabled);
    }

    @Override
    public void onClick(View v) {
        // Reports this view rather than the inner container v.
        if (onClickListener != null){
            onClickListener.onClick(this);
        }
    }

    public AppBarAction getAction(){
        return (AppBarAction) getTag();
    }

    /**
     * Needs a non-null action. The text is upper-cased only when present, so a null text is passed
     * on unchanged.
     */
    public void setAction(AppBarAction action){
        setTag(action);
        setIcon(action.getIcon());
        String text = action.getText();
        if (text!=null) text = text.toUpperCase();
        setText(action.getIcon(), text);
    }

    public void setIcon(int resource){
        icon.setScaleType(ImageView.ScaleType.CENTER);
        icon.setImageResource(resource);
    }

    private void setText(int icon, String text){
        this.icon.setVisibility(View.VISIBLE);
    }

    public void setText(String text){
        this.icon.setVisibility(View.VISIBLE);
    }
}
