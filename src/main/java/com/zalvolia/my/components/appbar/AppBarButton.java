/*
 * Custom app bar button view that inflates the layout chosen by getButtonLayoutResource, looks up
 * its parts in inflateUI, and shows either an icon or upper-cased text with an optional badge.
 * Every constructor runs initUI, so subclass overrides of getButtonLayoutResource and inflateUI
 * execute before the subclass's own field initializers. Clicks on the inner container or the text
 * go through onClick to one stored listener, which receives the button itself. setAction stores
 * the AppBarAction as the view tag and applies its icon, tint and text; showCloseIcon and
 * restoreDrawable temporarily replace the icon and badge.
 */
package com.zalvolia.my.components.appbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.zalvolia.my.components.image.WMImageView;

import ru.zenvino.R;

public class AppBarButton extends FrameLayout implements View.OnClickListener {

    protected WMImageView icon;
    protected TextView badge;

    protected View btnRoot;

    protected TextView actionText;

    protected View wideModeSpringLeft;
    protected View wideModeSpringRight;

    protected View btnSeparatorLeft;
    protected View btnSeparatorRight;

    protected View badgeContainer;

    /**
     * Last count passed to setBadgeCount; savedBadgeCount holds it while showCloseIcon hides the
     * badge.
     */
    private int badgeCount = 0;
    private int savedBadgeCount = 0;
    /**
     * Resource of the current icon, set by setIcon(int, int) and reset to 0 by the bitmap setIcon.
     */
    protected int iconResourceId = 0;

    protected View.OnClickListener onClickListener;

    public AppBarButton(Context context) {
        super(context);
        initUI();
    }

    public AppBarButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public AppBarButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }

    public void setSeparatorsVisible(boolean left, boolean right) {
        btnSeparatorLeft.setVisibility(left ? View.VISIBLE : View.GONE);
        btnSeparatorRight.setVisibility(right ? View.VISIBLE : View.GONE);
    }

    public ImageView getButtonIconObject() {
        return this.icon;
    }

    public void setIcon(int resource, int tintColor) {
        this.icon.setScaleType(ImageView.ScaleType.CENTER);
        this.iconResourceId = resource;

        if (tintColor != 0) {
            // mutate gives this button its own drawable state, so tinting does not change other
            // users of the same resource.
            Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(this.icon.getContext(), resource)).mutate();
            DrawableCompat.setTint(drawable, tintColor);
            this.icon.setImageDrawable(drawable);
        } else this.icon.setImageResource(resource);
    }

    public void setIcon(Bitmap bitmap) {
        this.icon.setScaleType(ImageView.ScaleType.CENTER);
        this.icon.setImageBitmap(bitmap);
        this.iconResourceId = 0;
    }

    private void initUI() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot true places the layout's views directly inside this FrameLayout.
        layoutInflater.inflate(getButtonLayoutResource(), this, true);
        inflateUI();
        // Runs after inflateUI, so it overrides any separator visibility a subclass sets in its
        // own inflateUI.
        setSeparatorsVisible(false, false);
    }

    protected void inflateUI() {
        btnRoot = findViewById(R.id.view_appbar_button_container);
        btnSeparatorLeft = findViewById(R.id.view_appbar_button_separator_left);
        btnSeparatorRight = findViewById(R.id.view_appbar_button_separator_right);

        wideModeSpringLeft = findViewById(R.id.view_appbar_button_widespring_left);
        wideModeSpringRight = findViewById(R.id.view_appbar_button_widespring_right);

        icon = (WMImageView) findViewById(R.id.view_appbar_button_icon);
        actionText = (TextView) findViewById(R.id.view_appbar_button_text);

        // Taps are taken from btnRoot and the optional text view; both route to onClick.
        btnRoot.setOnClickListener(this);
        badge = (TextView) btnRoot.findViewById(R.id.view_button_badge);
        badgeContainer = btnRoot.findViewById(R.id.view_button_badge_root);

        // The text view is optional in layouts; the private setText and therefore setAction skip
        // text handling when it is absent.
        if (actionText != null) {
            actionText.setOnClickListener(this);
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        // Stores the listener without calling super, so it is invoked only through onClick from
        // the inner views.
        this.onClickListener = onClickListener;
    }

    public void startButtonIconAnimation() {
        icon.startImageAnimation();
    }

    public void stopButtonIconAnimation() {
        icon.stopImageAnimation();
    }

    public void stopButtonIconAnimation(int frame) {
        icon.stopImageAnimation(frame);
    }

    @Override
    public void onClick(View v) {
        // Passes this button rather than the tapped inner view, so listeners can read getAction
        // from it.
        if (onClickListener != null) onClickListener.onClick(this);
    }

    private void setText(final int resourceId, String text) {
        if (actionText != null) {
            if (TextUtils.isEmpty(text)) {
                actionText.setVisibility(View.GONE);
                icon.setVisibility(View.VISIBLE);
            } else {
                actionText.setText(text);
                actionText.setVisibility(View.VISIBLE);

                // With text shown, the action icon moves to the left of the text and the separate
                // icon view is hidden; an icon of 0 leaves no compound drawable.
                actionText.setCompoundDrawablesWithIntrinsicBounds(resourceId, 0, 0, 0);

                icon.setVisibility(View.GONE);
            }
        }
    }

    public AppBarAction getAction() {
        return ((AppBarAction) getTag());
    }

    public void setAction(AppBarAction action) {
        setTag(action);
        setIcon(action.getIcon(), action.getTint());
        String s = action.getText();
        // Text is upper-cased; a null text stays null and makes setText show the icon instead.
        if (s != null) s = s.toUpperCase();
        setText(action.getIcon(), s);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Clicks come from btnRoot, so it is disabled as well to stop a disabled button from
        // reacting to taps.
        btnRoot.setEnabled(enabled);
    }

    public AppBarButton wideMode(boolean wide) {
        wideModeSpringLeft.setVisibility(wide ? VISIBLE : GONE);
        wideModeSpringRight.setVisibility(wide ? VISIBLE : GONE);
        return this;
    }

    public void setText(String text) {
        actionText.setText(TextUtils.isEmpty(text) ? "" : text.toUpperCase());
        actionText.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        icon.setVisibility(TextUtils.isEmpty(text) ? VISIBLE : GONE);
        underlineText();
    }

    private void underlineText() {
        // OR-ing the flag keeps the existing paint flags, and repeated calls leave them unchanged.
        actionText.setPaintFlags(actionText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    public void setBadgeCount(int badgeCount) {
        this.badgeCount = badgeCount;
        if (badgeContainer != null && badge != null) {
            // Zero or negative hides the badge; the count is stored even when the layout has no
            // badge views.
            if (badgeCount > 0) {
                badgeContainer.setVisibility(VISIBLE);
                badge.setText(Integer.toString(badgeCount, 10));
            } else {
                badgeContainer.setVisibility(GONE);
            }
            badge.invalidate();
        }
    }

    /**
     * Leaves badgeCount untouched, so showCloseIcon still saves the last numeric count.
     */
    public void setBadgeText(String text) {
        if (badgeContainer != null && badge != null) {
            if (TextUtils.isEmpty(text)) {
                badgeContainer.setVisibility(GONE);
            } else {
                badgeContainer.setVisibility(VISIBLE);
                badge.setText(text);
            }
        }
    }

    public int getIconResourceId() {
        return iconResourceId;
    }

    public void setIconResourceId(int iconResourceId) {
        this.iconResourceId = iconResourceId;
    }

    public void showCloseIcon() {
        setIcon(R.drawable.ic_close_white_24px, 0);
        // Example: a badge of 3 is hidden with savedBadgeCount 3, and restoreDrawable shows 3
        // again; calling this twice before restoring saves the already-cleared 0.
        savedBadgeCount = badgeCount;
        setBadgeCount(0);
    }

    public void restoreDrawable(Drawable savedDrawable) {
        // The button keeps no copy of the previous icon, so the caller supplies it; iconResourceId
        // still names the close icon afterwards.
        getButtonIconObject().setImageDrawable(savedDrawable);
        setBadgeCount(savedBadgeCount);
        savedBadgeCount = 0;
    }

    protected int getButtonLayoutResource() {
        return R.layout.view_appbar_button;
    }

    public void updateOfflineMode() {

    }
}
