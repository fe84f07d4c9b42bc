/*
 * App bar home button built on AppBarButton with its own layout and an avatar image view,
 * suppressing badge text and the close icon while isAvatarModeActive is true. isAvatarModeActive
 * returns false here, so both overrides currently defer to AppBarButton.
 */
package com.zalvolia.my.components.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import ru.zenvino.R;

public class AppBarHomeButton extends AppBarButton {

    /**
     * No initializer: inflateUI assigns this during the super constructor, and an initializer
     * would reset it afterwards.
     */
    CircleImageView avatarImage;

    public AppBarHomeButton(Context context) {
        super(context);
    }

    public AppBarHomeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppBarHomeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void inflateUI() {
        super.inflateUI();
        avatarImage = (CircleImageView) findViewById(R.id.view_appbar_button_avatar);
        super.setSeparatorsVisible(false, true);
    }

    public void closerToProgressBar() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) avatarImage.getLayoutParams();
        // Halves the right margin on each call with integer division, e.g. 10 becomes 5 and then
        // 2; the avatar's parent must use LinearLayout params.
        params.rightMargin = params.rightMargin / 2;
        avatarImage.setLayoutParams(params);
    }

    @Override
    public void setBadgeText(String text) {
        if (!isAvatarModeActive()) {
            super.setBadgeText(text);
        }
    }

    @Override
    public void showCloseIcon() {
        if (!isAvatarModeActive())
            super.showCloseIcon();
    }

    @Override
    protected int getButtonLayoutResource() {
        return R.layout.view_appbar_home_button;
    }

    public boolean isAvatarModeActive() {
        return false;
    }
}
