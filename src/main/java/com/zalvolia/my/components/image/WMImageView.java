package com.zalvolia.my.components.image;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView that runs the frame animation set as its drawable. Drawables that are not an
 * AnimationDrawable are left alone.
 */
public class WMImageView extends AppCompatImageView {

    public WMImageView(Context context) {
        super(context);
    }

    public WMImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WMImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startImageAnimation() {
        AnimationDrawable animation = animationDrawable();
        if (animation != null) {
            animation.start();
        }
    }

    /**
     * Stops on the frame showing now.
     */
    public void stopImageAnimation() {
        AnimationDrawable animation = animationDrawable();
        if (animation != null) {
            animation.stop();
        }
    }

    /**
     * Stops and shows the given frame, e.g. 0 for the first one.
     */
    public void stopImageAnimation(int frame) {
        AnimationDrawable animation = animationDrawable();
        if (animation != null) {
            animation.stop();
            animation.selectDrawable(frame);
        }
    }

    private AnimationDrawable animationDrawable() {
        Drawable drawable = getDrawable();
        return drawable instanceof AnimationDrawable ? (AnimationDrawable) drawable : null;
    }
}
