/*
 * A KeyboardView subclass whose only addition is showWithAnimation, which attaches a given
 * animation and makes the view visible when that animation ends.
 */
package com.zalvolia.my.components.buttons;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.view.animation.Animation;

public class WMKeyboardView extends KeyboardView {
    public WMKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public WMKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public WMKeyboardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

    }

    /**
     * Shows keyboard using animation
     *
     * @param animation
     *      animation to play; the keyboard becomes visible when it ends
     */
    public void showWithAnimation(Animation animation) {
        // Replaces any listener already set on the animation, since an Animation holds a single
        // listener.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // setAnimation, unlike startAnimation, does not start or invalidate anything itself. The
        // animation runs when its start time comes and the view redraws, and visibility waits for
        // onAnimationEnd.
        setAnimation(animation);
    }
}
