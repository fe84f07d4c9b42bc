/*
 * App bar button variant using the avatar layout: when the avatar view is a CircleImageView, it
 * gets a white border of width 1, and both separators are hidden. It reuses AppBarButton's
 * inflation path by overriding getButtonLayoutResource and extending inflateUI, both of which run
 * from the base constructor.
 */
package com.zalvolia.my.components.appbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import ru.zenvino.R;

public class AppBarAvatarButton extends AppBarButton {

    public AppBarAvatarButton(Context context) {
        super(context);
    }

    public AppBarAvatarButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppBarAvatarButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void inflateUI() {
        super.inflateUI();
        ImageView imageView = ((ImageView) findViewById(R.id.view_appbar_button_avatar));
        if (imageView instanceof CircleImageView) {
            ((CircleImageView) imageView).setBorderColor(Color.WHITE);
            ((CircleImageView) imageView).setBorderWidth(1);
        }
        super.setSeparatorsVisible(false, false);
    }

    @Override
    protected int getButtonLayoutResource() {
        return R.layout.view_appbar_avatar_button;
    }
}
