/*
 * Builds one reusable row for menus and lists as a FrameLayout that inflates a single layout,
 * finds its child views once, and then offers setters that fill those views and collapse any view
 * left empty. Each constructor runs initUI, which feeds XML attributes through the same public
 * setters, so rows built from XML and rows built in code follow one set of rules. The trailing
 * icon is driven by an ActionMode and a boolean actionValue, and the toggle modes flip that value
 * on tap. Taps on the badge, the action area and the whole row go to an optional
 * StandardItemListener, which receives this row.
 */
package ru.zenvino.components.items;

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
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import de.hdodenhof.circleimageview.CircleImageView;

import ru.zenvino.R;

/**
 * Класс, описывающий общий вид пунктов меню и ячеек списков приложения.
 *
 * @see StandardItemListener
 */
public class StandardItem extends FrameLayout {

    /**
     * Optional receiver of the row's clicks. Every click handler checks it for null, so with no
     * listener a tap in a toggle mode still flips the icon but notifies nobody.
     */
    private StandardItemListener standardItemListener;

    /**
     * Looked up once in initUI. Every constructor runs initUI, so the setters can use these views
     * without null checks.
     */
    protected View masterRoot, iconContainer, emptyIconContainer, actionContainer, badgeContainer;
    protected TextView title, subtitle, rightInfo, iconText, rightInfoExtra;
    protected ImageView icon, actionIcon;
    protected CircleImageView profileIcon;
    /**
     * Current mode of the trailing icon, Off until changed. setActionValue and onActionClick read
     * it to decide whether a tap toggles a value or only reports a click.
     */
    protected ActionMode actionMode = ActionMode.Off;
    protected ColorMode colorMode = ColorMode.Normal;
    protected BadgeStyle badgeStyle = BadgeStyle.Blue;
    /**
     * On/off state drawn by the Checkbox, Radiobutton and Star icons. Switching into any of those
     * three modes resets it to false.
     */
    protected boolean actionValue;
    protected TextView badge;

    public StandardItem(Context context) {
        super(context);
        // With no attributes, initUI skips the styled-attribute block and only applies the
        // defaults: badge hidden and extra right info hidden.
        initUI(null);
    }

    public StandardItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(attrs);
    }

    public StandardItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI(attrs);
    }

    /////////////////  API  /////////////////

    protected Object payload;

    /**
     * Arbitrary object the caller attaches to the row. This class only stores and returns it.
     */
    public Object getPayload() {
        return payload;
    }

    public void setPayload(Object obj) {
        payload = obj;
    }

    public StandardItemListener getStandardItemListener() {
        return standardItemListener;
    }

    public void setStandardItemListener(StandardItemListener standardItemListener) {
        this.standardItemListener = standardItemListener;
    }

    /**
     * Resolves the string resource and delegates to the String overload, so the visibility rule
     * lives in one place.
     */
    public void setTitle(@StringRes int title) {
        setTitle(getContext().getString(title));
    }

    /**
     * Null or empty text hides the title with GONE so it takes no space. Any non-empty text shows
     * it again.
     */
    public void setTitle(String title) {
        this.title.setText(title);
        this.title.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setSubtitle(@StringRes int subtitle) {
        setSubtitle(getContext().getString(subtitle));
    }

    /**
     * Same collapse rule as setTitle: empty or null hides the subtitle.
     */
    public void setSubtitle(String subtitle) {
        this.subtitle.setText(subtitle);
        this.subtitle.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
    }

    public void setRightInfo(@StringRes int rightInfo) {
        setRightInfo(getContext().getString(rightInfo));
    }

    /**
     * Empty or null hides the right-hand info text, the same rule as the title.
     */
    public void setRightInfo(String rightInfo) {
        this.rightInfo.setText(rightInfo);
        this.rightInfo.setVisibility(TextUtils.isEmpty(rightInfo) ? View.GONE : View.VISIBLE);
    }

    public void setRightInfoExtra(@StringRes int rightInfoExtra) {
        setRightInfoExtra(getContext().getString(rightInfoExtra));
    }

    /**
     * Same collapse rule. initUI calls this with null, so the view starts hidden.
     */
    public void setRightInfoExtra(String rightInfoExtra) {
        this.rightInfoExtra.setText(rightInfoExtra);
        this.rightInfoExtra.setVisibility(TextUtils.isEmpty(rightInfoExtra) ? View.GONE : View.VISIBLE);
    }

    /**
     * A positive id shows the icon container and hides the empty placeholder, and zero or a
     * negative id does the reverse. In both cases the text icon and the profile icon are hidden.
     */
    public void setIcon(@DrawableRes int drawableId) {
        icon.setImageResource(drawableId);
        iconContainer.setVisibility(drawableId > 0 ? View.VISIBLE : View.GONE);
        emptyIconContainer.setVisibility(drawableId > 0 ? View.GONE : View.VISIBLE);
        iconText.setVisibility(View.GONE);
        profileIcon.setVisibility(View.GONE);
    }

    /**
     * A null drawable is treated like a non-positive id: the image is cleared and the empty
     * placeholder is shown.
     */
    public void setIcon(Drawable drawable) {
        if (drawable != null) {
            icon.setImageDrawable(drawable);
            iconContainer.setVisibility(View.VISIBLE);
            emptyIconContainer.setVisibility(View.GONE);
        } else {
            icon.setImageResource(0);
            iconContainer.setVisibility(View.GONE);
            emptyIconContainer.setVisibility(View.VISIBLE);
        }
        iconText.setVisibility(View.GONE);
        profileIcon.setVisibility(View.GONE);
    }

    /**
     * A non-positive id falls back to setIcon, which shows the empty placeholder. Otherwise the
     * round profile image is shown, and the icon view and the text icon are hidden.
     */
    public void setProfileIcon(@DrawableRes int drawableId) {
        if (drawableId <= 0) {
            setIcon(drawableId);
        } else {
            profileIcon.setImageResource(drawableId);
            iconText.setVisibility(View.GONE);
            icon.setVisibility(View.GONE);
            profileIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A positive id becomes a Custom action icon. Otherwise the wm_ic_list_right resource is
     * loaded and the mode becomes Off, which hides the action container.
     */
    public void setActionIcon(@DrawableRes int drawableId) {
        actionIcon.setImageResource(drawableId > 0 ? drawableId : R.drawable.wm_ic_list_right);
        setActionMode(drawableId > 0 ? ActionMode.Custom : ActionMode.Off);
    }

    /**
     * Any exception while setting the drawable or loading the fallback is swallowed. The mode then
     * follows the same null rule as the id overload.
     */
    public void setActionIcon(Drawable drawable) {
        try {
            actionIcon.setImageDrawable(drawable != null ? drawable : ContextCompat.getDrawable(actionIcon.getContext(), R.drawable.wm_ic_list_right));
        } catch (Throwable ignored) {
        }
        setActionMode(drawable != null ? ActionMode.Custom : ActionMode.Off);
    }

    /**
     * Stores the mode and picks the icon. Off hides the container. Custom shows it and keeps
     * whatever icon was set before. Every other mode loads its own fixed resource. Checkbox,
     * Radiobutton and Star also reset actionValue to false, so they always start unchecked.
     */
    public void setActionMode(ActionMode mode) {
        actionMode = mode;
        switch (actionMode) {
            case Off:
                actionContainer.setVisibility(View.GONE);
                break;
            case Custom:
                actionContainer.setVisibility(View.VISIBLE);
                break;
            case Dropdown:
                actionIcon.setImageResource(R.drawable.wm_ic_dropdown);
                actionContainer.setVisibility(View.VISIBLE);
                break;
            case Action:
                actionIcon.setImageResource(R.drawable.wm_ic_list_right);
                actionContainer.setVisibility(View.VISIBLE);
                break;
            case Checkbox:
                actionIcon.setImageResource(R.drawable.wm_ic_checkbox_off);
                actionContainer.setVisibility(View.VISIBLE);
                setActionValue(false);
                break;
            case Radiobutton:
                actionIcon.setImageResource(R.drawable.wm_ic_radio_off);
                actionContainer.setVisibility(View.VISIBLE);
                setActionValue(false);
                break;
            case Star:
                actionIcon.setImageResource(R.drawable.wm_ic_star_off);
                actionContainer.setVisibility(View.VISIBLE);
                setActionValue(false);
        }
    }

    public boolean getActionValue() {
        return actionValue;
    }

    /**
     * Records the value, but swaps the icon between its on and off resource only in the three
     * toggle modes. In other modes the value is stored and nothing is redrawn. Example: in Star
     * mode, true loads wm_ic_star_on.
     */
    public void setActionValue(boolean value) {
        actionValue = value;
        switch (actionMode) {
            case Checkbox:
                actionIcon.setImageResource(actionValue ? R.drawable.wm_ic_checkbox_on : R.drawable.wm_ic_checkbox_off);
                break;
            case Radiobutton:
                actionIcon.setImageResource(actionValue ? R.drawable.wm_ic_radio_on : R.drawable.wm_ic_radio_off);
                break;
            case Star:
                actionIcon.setImageResource(actionValue ? R.drawable.wm_ic_star_on : R.drawable.wm_ic_star_off);
                break;
        }
    }

    /**
     * Only the right info text changes color, using the color state list loaded for the chosen
     * mode.
     */
    public void setColorMode(ColorMode colorMode) {
        this.colorMode = colorMode;
        switch (this.colorMode) {
            case Normal:
                rightInfo.setTextColor(getResources().getColorStateList(R.drawable.wm_item_rightinfo_normal));
                break;
            case Positive:
                rightInfo.setTextColor(getResources().getColorStateList(R.drawable.wm_item_rightinfo_positive));
                break;
            case Negative:
                rightInfo.setTextColor(getResources().getColorStateList(R.drawable.wm_item_rightinfo_negative));
                break;
        }
    }

    /**
     * One line or fewer makes the subtitle a single marquee line, and selecting the view is what
     * lets the marquee scroll. Example: 3 allows up to three wrapped lines with no ellipsis.
     */
    public void setSubtitleLinesCount(int maxLines) {
        if (maxLines <= 1) {
            subtitle.setSingleLine(true);
            subtitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            subtitle.setSelected(true);
        } else {
            subtitle.setSingleLine(false);
            subtitle.setEllipsize(null);
            subtitle.setMaxLines(maxLines);
        }
    }

    /**
     * A TextView marquee scrolls only while the view is selected, so this toggles selection.
     */
    public void setTitleAutoscrollEnabled(boolean enabled) {
        title.setSelected(enabled);
    }

    public void setSubtitleAutoscrollEnabled(boolean enabled) {
        subtitle.setSelected(enabled);
    }

    /**
     * Places icons at the start and end of the subtitle text at their intrinsic size. An id of 0
     * leaves that side empty.
     */
    public void setSubtitleIcons(@DrawableRes int startDrawableId, @DrawableRes int endDrawableId) {
        subtitle.setCompoundDrawablesWithIntrinsicBounds(startDrawableId, 0, endDrawableId, 0);
    }

    public void setSubtitleIcons(Drawable startDrawable, Drawable endDrawable) {
        subtitle.setCompoundDrawablesWithIntrinsicBounds(startDrawable, null, endDrawable, null);
    }

    public BadgeStyle getBadgeStyle() {
        return badgeStyle;
    }

    /**
     * Stores the style and sets the badge background and text color from that style's resource.
     */
    public void setBadgeStyle(BadgeStyle style) {
        badgeStyle = style;
        switch (style) {
            case Blue:
                badge.setBackgroundResource(R.drawable.wm_bg_badge_blue);
                badge.setTextColor(getResources().getColorStateList(R.drawable.wm_bg_badge_blue));
                break;
            case Contour: // обводка
                badge.setBackgroundResource(R.drawable.wm_bg_badge_contour);
                badge.setTextColor(getResources().getColorStateList(R.drawable.wm_bg_badge_contour));
                break;
            case Gray:
                badge.setBackgroundResource(R.drawable.wm_bg_badge_gray);
                badge.setTextColor(getResources().getColorStateList(R.drawable.wm_bg_badge_gray));
                break;
            case DarkGray:
                badge.setBackgroundResource(R.drawable.wm_bg_badge_darkgray);
                badge.setTextColor(getResources().getColorStateList(R.drawable.wm_bg_badge_darkgray));
                break;
            case Yellow:
                badge.setBackgroundResource(R.drawable.wm_bg_badge_yellow);
                badge.setTextColor(getResources().getColorStateList(R.drawable.wm_bg_badge_yellow));
                break;
            case Red:
                badge.setBackgroundResource(R.drawable.wm_bg_badge_red);
                badge.setTextColor(getResources().getColorStateList(R.drawable.wm_bg_badge_red));
                break;
            case Green:
                badge.setBackgroundResource(R.drawable.wm_bg_badge_green);
                badge.setTextColor(getResources().getColorStateList(R.drawable.wm_bg_badge_green));
                break;
        }
    }

    /////////////////  Slave code  /////////////////

    private void initUI(AttributeSet attrs) {
        // ta stays null when no XML attributes were given, and every attribute step below is then
        // skipped.
        TypedArray ta = null;
        if (attrs != null) ta = getContext().obtainStyledAttributes(attrs, R.styleable.StandardItem);
        // Inflates the layout and attaches it to this view, so the findViewById calls below search
        // the inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.view_item, this, true);

        // Findviews
        masterRoot = findViewById(R.id.view_item_master_root);
        title = findViewById(R.id.view_item_title);
        subtitle = findViewById(R.id.view_item_subtitle);
        rightInfo = findViewById(R.id.view_item_rightinfo);
        rightInfoExtra = findViewById(R.id.view_item_rightinfo_extra);
        badge = findViewById(R.id.view_item_badge);
        icon = findViewById(R.id.view_item_icon);
        actionIcon = findViewById(R.id.view_item_action);
        iconContainer = findViewById(R.id.view_item_icon_container);
        emptyIconContainer = findViewById(R.id.view_item_emptyicon_container_payload);
        actionContainer = findViewById(R.id.view_item_icon_action_container);
        badgeContainer = findViewById(R.id.view_item_badge_root);

        // Setup iconText
        iconText = masterRoot.findViewById(R.id.view_item_icontext);
        // Both alternative icon views start hidden. The icon setters later decide which of them
        // appears.
        profileIcon = masterRoot.findViewById(R.id.view_item_iconprofile);
        iconText.setVisibility(View.GONE);
        profileIcon.setVisibility(View.GONE);

        if (ta != null) {
            // Indices are positions in the StandardItem styleable array. A missing string arrives
            // as null, which the setters turn into a hidden view.
            setTitle(ta.getString(12));
            setSubtitle(ta.getString(7));
            setRightInfo(ta.getString(5));

            ////////////////////////////////////////////////////////////////////////////////// Drawables from ids
            @DrawableRes
            int drawRes;

            // A default of -1 marks an absent attribute. Only a positive id is loaded, and a load
            // failure leaves the icon as the layout drew it.
            drawRes = ta.getResourceId(2, -1);
            if (drawRes > 0) {
                try {
                    setIcon(ResourcesCompat.getDrawable(getResources(), drawRes, getContext().getTheme()));
                } catch (Throwable ignored) {
                }
            }

            // The count defaults to 0, which hides the badge.
            setBadgeCount(ta.getInt(0, 0));

            // The default of 1 gives a single marquee line.
            setSubtitleLinesCount(ta.getInt(9, 1));

            // The presence of index 3 alone selects Custom mode. The explicit call below shows the
            // container even when the resource id is not positive or fails to load.
            if (ta.hasValue(3)) {
                drawRes = ta.getResourceId(3, -1);
                if (drawRes > 0) {
                    try {
                        setActionIcon(ResourcesCompat.getDrawable(getResources(), drawRes, getContext().getTheme()));
                    } catch (Throwable ignored) {
                    }
                }
                setActionMode(ActionMode.Custom);
            }

            ////////////////////////////////////////////////////////////////////////////////// Drawables from ids
            Drawable drawableStart = null;
            Drawable drawableEnd = null;
            // The start and end subtitle icons load independently. Either may stay null, which
            // leaves that side empty.
            if (ta.hasValue(8)) {
                drawRes = ta.getResourceId(8, -1);
                if (drawRes > 0) {
                    try {
                        drawableStart = ResourcesCompat.getDrawable(getResources(), drawRes, getContext().getTheme());
                    } catch (Throwable ignored) {
                    }
                }
            }
            if (ta.hasValue(10)) {
                drawRes = ta.getResourceId(10, -1);
                if (drawRes > 0) {
                    try {
                        drawableEnd = ResourcesCompat.getDrawable(getResources(), drawRes, getContext().getTheme());
                    } catch (Throwable ignored) {
                    }
                }
            }
            setSubtitleIcons(drawableStart, drawableEnd);
            // Codes map as 0 Normal, 1 Negative, 2 Positive. Any other value makes no call, so
            // colorMode keeps its Normal default.
            if (ta.hasValue(6)) {
                switch (ta.getInt(6, 0)) {
                    case 0:
                        setColorMode(ColorMode.Normal);
                        break;
                    case 1:
                        setColorMode(ColorMode.Negative);
                        break;
                    case 2:
                        setColorMode(ColorMode.Positive);
                        break;
                }
            }
            // Codes 0 to 6 follow the BadgeStyle declaration order. An unlisted code makes no
            // call, so the badge keeps whatever the layout drew.
            if (ta.hasValue(1)) {
                switch (ta.getInt(1, 0)) {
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

            // This runs after the Custom mode set from attribute 3, so its value decides the final
            // mode. With neither attribute 3 nor 4 it maps 0 to Off and hides the action container.
            if (ta.hasValue(4) || !ta.hasValue(3)) setActionMode(ActionMode.fromAttr(ta.getInt(4, 0)));
        }

        // With no attributes the badge count was never set, so it is hidden here. With attributes
        // it was already applied above.
        if (ta == null) setBadgeCount(0);
        // The extra right info is not read from attributes, so it always starts hidden.
        setRightInfoExtra(null);

        // Click handling for the three areas is set up once here and forwarded to the listener
        // through the private handlers below.
        badgeContainer.setOnClickListener(v -> onBadgeClick());
        actionContainer.setOnClickListener(v -> onActionClick());
        masterRoot.setOnClickListener(v -> onItemClick());

        // Recycled only after every read. No attribute may be read from ta after this line.
        if (ta != null) ta.recycle();
    }

    private void onBadgeClick() {
        if (standardItemListener != null) standardItemListener.onBadgeClick(this);
    }

    /**
     * Toggle modes flip actionValue, which also redraws the icon, and then report
     * onActionValueChanged. Every other mode reports onActionClick instead, so a listener gets at
     * most one of the two per tap.
     */
    private void onActionClick() {
        if (actionMode == ActionMode.Checkbox || actionMode == ActionMode.Radiobutton || actionMode == ActionMode.Star) {
            setActionValue(!getActionValue());
            if (standardItemListener != null) standardItemListener.onActionValueChanged(this);
        } else if (standardItemListener != null) standardItemListener.onActionClick(this);
    }

    private void onItemClick() {
        if (standardItemListener != null) standardItemListener.onItemClick(this);
    }

    /**
     * Only a positive count shows the badge. The text is written even when the badge is hidden.
     * Example: 5 shows the badge with "5", and 0 hides it.
     */
    public void setBadgeCount(int count) {
        badgeContainer.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        badge.setText("" + count);
    }

    ////////////////////////////////////////////////////////////////////////////////// ITEM LISTENER
    public interface StandardItemListener {

        /**
         * Each callback receives the tapped row, so one listener can serve many rows and read each
         * row's payload.
         */
        void onBadgeClick(StandardItem item);

        /**
         * Called only in modes that do not toggle, such as Action, Dropdown or Custom.
         */
        void onActionClick(StandardItem item);

        /**
         * Called after actionValue has already flipped, so getActionValue returns the new state.
         */
        void onActionValueChanged(StandardItem item);

        void onItemClick(StandardItem item);
    }

    ////////////////////////////////////////////////////////////////////////////////// ACTION MODE
    public enum ActionMode {
        Off,
        Action,
        Checkbox,
        Radiobutton,
        Dropdown,
        Star,
        Custom;

        /**
         * Maps the integer from the action mode attribute. The codes do not follow declaration
         * order (4 is Star, 5 is Dropdown), and any unknown code falls back to Off.
         */
        public static ActionMode fromAttr(int attrValue) {
            switch (attrValue) {
                case 0:
                    return Off;
                case 1:
                    return Action;
                case 2:
                    return Checkbox;
                case 3:
                    return Radiobutton;
                case 4:
                    return Star;
                case 5:
                    return Dropdown;
                case 6:
                    return Custom;
            }
            return Off;
        }
    }

    ////////////////////////////////////////////////////////////////////////////////// COLOR MODE
    public enum ColorMode {
        Normal,
        Negative,
        Positive
    }

    ////////////////////////////////////////////////////////////////////////////////// BADGE STYLE
    public enum BadgeStyle {
        Blue,
        Contour,
        Gray,
        DarkGray,
        Green,
        Red,
        Yellow
    }
}
