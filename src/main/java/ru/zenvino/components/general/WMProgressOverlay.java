/*
 * Shows a full-window progress overlay with an optional message and an animated spinner, counting
 * nested requests. The constructor inflates the overlay and adds it to the activity window hidden.
 * Each showProgress call raises a counter and reveals the overlay if needed. Each hideDialog call
 * lowers it, and the overlay is hidden only when the counter reaches zero. Both paths lock on the
 * same object, and isVisible does too.
 */
package ru.zenvino.components.general;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicInteger;

import ru.zenvino.R;
import com.zalvolia.my.v3.screen.BaseActivity;

/**
 * helper class which manages main progress indicator
 *
 */
public class WMProgressOverlay {

    private View overlay;
    private TextView progressText;
    private ImageView spinnerAnimation;
    /**
     * Lock shared by show, hide and isVisible so the counter and visibility change together.
     */
    private Object syncFlag = new Object();
    /**
     * Number of showProgress calls not yet matched by hideDialog.
     */
    private AtomicInteger showCount = new AtomicInteger(0);
    private BaseActivity context;

    public WMProgressOverlay(final BaseActivity screen) {
        super();
        context = screen;
        overlay = context.getLayoutInflater().inflate(R.layout.overlay_progress, null);
        overlay.setVisibility(View.GONE);
        // Added as extra content over the activity's own layout, sized from the window's layout
        // parameters.
        context.getWindow().addContentView(overlay, new ViewGroup.LayoutParams(context.getWindow().getAttributes()));
        initUI();
    }

    private void initUI() {

        spinnerAnimation = (ImageView) overlay.findViewById(R.id.wm_progress_spinner);
        progressText = (TextView) overlay.findViewById(R.id.wm_progress_message);
    }

    public void setMessage(final String text) {
        progressText.setText(text);
    }

    public void showProgress() {
        // A null text leaves the message from the previous call on screen.
        showProgress(null);
    }

    public void showProgress(final int res) {
        showProgress(context.getString(res));
    }

    public void showProgress(final String text) {
        synchronized (syncFlag) {
            // Visibility follows this count: the overlay stays shown until each showProgress()
            // call is matched by a hideDialog() call.
            showCount.incrementAndGet();

            if (!TextUtils.isEmpty(text)) {
                setMessage(text);
            }

            if (overlay.getVisibility() != View.VISIBLE) {
                overlay.setVisibility(View.VISIBLE);
                toggleSpinnerAnimation(true);
            }
        }
    }

    public synchronized void hideDialog() {
        synchronized (syncFlag) {
            // Example: two shows then one hide leaves 1, so the overlay stays up; a second hide
            // reaches 0 and hides it.
            int rest = showCount.decrementAndGet();

            // Extra hides would push the count below zero. Resetting it to 0 makes the next
            // showProgress show the overlay again.
            if (rest < 0) {
                showCount.set(0);
            }

            if (rest <= 0 && overlay.getVisibility() == View.VISIBLE) {
                overlay.setVisibility(View.GONE);
                toggleSpinnerAnimation(false);
            }
        }
    }

    private void toggleSpinnerAnimation(final boolean enable) {
        // Expects the spinner image to hold an AnimationDrawable. Without a drawable, nothing is
        // animated.
        AnimationDrawable animator = (AnimationDrawable) spinnerAnimation.getDrawable();

        if (animator != null) {
            if (!animator.isRunning() && enable) {
                // Loops the frames until the overlay is hidden.
                animator.setOneShot(false);
                animator.start();
            } else if (animator.isRunning() && !enable) {
                animator.stop();
            }
        }
    }

    public View getView() {
        return overlay;
    }

    public boolean isVisible() {
        synchronized (syncFlag) {
            return overlay.getVisibility() == View.VISIBLE;
        }
    }


}
