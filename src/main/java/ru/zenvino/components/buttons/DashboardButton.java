/*
 * Compound dashboard button that shows a title, an icon and a numeric badge with one of seven
 * styles. Construction inflates the layout into the view, binds the child views, then applies any
 * XML attributes: title, icon and badge style. The badge starts hidden at count zero, and a click
 * on its container is passed to the optional listener.
 */
package ru.zenvino.components.buttons;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import ru.zenvino.R;

public class DashboardButton extends FrameLayout
{
    @Nullable
    public DashboardButtonListener getDashboardButtonListener() {
        return dashboardButtonListener;
    }

    public void setDashboardButtonListener(@Nullable DashboardButtonListener dashboardButtonListener) {
        this.dashboardButtonListener = dashboardButtonListener;
    }

    public void setTitle(String title)
    {
        this.title.setText(title);
        // A null or empty title is hidden with INVISIBLE, so the title still keeps its space in
        // the layout.
        this.title.setVisibility((TextUtils.isEmpty(title)) ? View.INVISIBLE : View.VISIBLE);
    }

    public void setIconResource(@DrawableRes int resource)
    {
        this.icon.setImageResource(resource);
    }

    public DashboardButton(Context context) {
        super(context);
        initUI(null);
    }

    public DashboardButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(attrs);
    }

    public DashboardButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI(attrs);
    }

    /**
     * Must run once from each constructor before any setter is used, because the setters use the
     * child views bound here.
     */
    private void initUI(AttributeSet attrs)
    {
        TypedArray attributes = null;
        if (attrs != null){
            // Attributes are read by index within the DashboardButton styleable: 3 is the title, 1
            // the icon and 0 the badge style.
            attributes = getContext().obtainStyledAttributes(attrs, R.styleable.DashboardButton);
        }

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view is what lets the findViewById calls below find the inflated
        // children.
        inflater.inflate(R.layout.view_button_dashboardbutton,this,true);

        title = (TextView) findViewById(R.id.view_button_dashboardbutton_title);
        badge = (TextView) findViewById(R.id.view_button_dashboardbutton_badge);
        icon = (ImageView) findViewById(R.id.view_button_dashboardbutton_icon);

        // The badge container, not the badge text, is what gets hidden and receives clicks.
        badgeContainer = findViewById(R.id.view_button_dashboardbutton_badge_root);

        if (attributes != null)
        {
            setTitle(attributes.getString(3));
            // A default of -1 with the check for a value above zero skips the icon when the
            // attribute is missing or zero.
            int drawableResourceId = attributes.getResourceId(1, -1);
            if (drawableResourceId > 0)
            {
                // Any failure to load the drawable is dropped, leaving whatever icon the layout
                // set.
                try
                {
                    Drawable drawable = ResourcesCompat.getDrawable(getResources(),drawableResourceId,getContext().getTheme());
                    icon.setImageDrawable(drawable);
                }
                catch (Throwable ignored)
                {}
            }

            if (attributes.hasValue(0))
            {
                // Values 0 to 6 map to the enum in declaration order; any other value sets
                // nothing, so the field stays Blue and the badge keeps its look from the layout.
                switch (attributes.getInt(0,0))
                {
                    case 0:
                        setBadgeStyle(BadgeStyle.Blue);
                        break;
                    case 1:
                        setBadgeStyle(BadgeStyle.Contour);
                        break;
                    case 2:
                        setBadgeStyle(BadgeStyle.Gray);
                        break;
                    case 3:
                        setBadgeStyle(BadgeStyle.DarkGray);
                        break;
                    case 4:
                        setBadgeStyle(BadgeStyle.Green);
                        break;
                    case 5:
                        setBadgeStyle(BadgeStyle.Red);
                        break;
                    case 6:
                        setBadgeStyle(BadgeStyle.Yellow);
                        break;
                }
            }
        }
        // Hides the badge at start, whatever the attributes said.
        setBadgeCount(0);
        badgeContainer.setOnClickListener(view -> onBadgeClick());
        // Recycled only after every read, since the TypedArray cannot be used after recycling.
        if (attributes != null)
            attributes.recycle();
    }

    public enum BadgeStyle
    {
        Blue,
        Contour,
        Gray,
        DarkGray,
        Green,
        Red,
        Yellow
    }

    /**
     * The initializer runs before the constructor body, so this is already Blue when initUI runs.
     */
    private BadgeStyle badgeStyle = BadgeStyle.Blue;
    public BadgeStyle getBadgeStyle() {
        return badgeStyle;
    }

    @SuppressWarnings("deprecation")
    public void setBadgeStyle(BadgeStyle badgeStyle) {
        this.badgeStyle = badgeStyle;
        // Each style takes both the badge background and its text color state list from the same
        // resource.
        switch (badgeStyle)
        {
            case Blue:
                badge.setBackgroundResource(R.drawable.wm_bg_dashbadge_blue);
                badge.setTextColor(getResources().getColorStateList(R.drawable.wm_bg_dashbadge_blue));
                break;
            case Contour:
                badge.setBackgroundResource(R.drawable.wm_bg_dashbadge_contour);
                badge.setTextColor(getResources().getColorStateList(R.drawable.wm_bg_dashbadge_contour));
                break;
            case Gray:
                badge.setBackgroundResource(R.drawable.wm_bg_dashbadge_gray);
                badge.setTextColor(getResources().getColorStateList(R.drawable.wm_bg_dashbadge_gray));
                break;
            case DarkGray:
                badge.setBackgroundResource(R.drawable.wm_bg_dashbadge_darkgray);
                badge.setTextColor(getResources().getColorStateList(R.drawable.wm_bg_dashbadge_darkgray));
                break;
            case Green:
                badge.setBackgroundResource(R.drawable.wm_bg_dashbadge_green);
                badge.setTextColor(getResources().getColorStateList(R.drawable.wm_bg_dashbadge_green));
                break;
            case Red:
                badge.setBackgroundResource(R.drawable.wm_bg_dashbadge_red);
                badge.setTextColor(getResources().getColorStateList(R.drawable.wm_bg_dashbadge_red));
                break;
            case Yellow:
                badge.setBackgroundResource(R.drawable.wm_bg_dashbadge_yellow);
                badge.setTextColor(getResources().getColorStateList(R.drawable.wm_bg_dashbadge_yellow));
                break;
        }
    }

    private DashboardButtonListener dashboardButtonListener;

    private void onBadgeClick() {
        // Clicks are dropped while no listener is set.
        if (dashboardButtonListener != null)
            dashboardButtonListener.onBadgeClick(this);
    }

    public void setBadgeCount(int count) {
        // A count of zero or less hides the container with GONE, so it takes no space, but the
        // text is still set: a count of -3 leaves "-3" hidden.
        this.badgeContainer.setVisibility((count > 0) ? View.VISIBLE : View.GONE);
        this.badge.setText(Integer.toString(count));
    }

    public interface DashboardButtonListener
    {
        void onBadgeClick(DashboardButton button);
    }

    private TextView title;
    private TextView badge;
    private ImageView icon;
    private View badgeContainer;
}
