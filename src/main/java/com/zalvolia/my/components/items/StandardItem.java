/*
 * A list-row view that inflates one of two layouts into itself, looks up its child views by id,
 * and exposes setters for a title, a subtitle, right-side info texts, an icon, a badge and a
 * trailing action control whose look follows ActionMode. Construction runs initUI, which reads
 * optional XML attributes by index, feeds them through the same public setters, then applies an
 * app-level theme and wires the click handlers. Taps are reported through StandardItemListener,
 * and a long press can start a drag through StandardItemDNDListener, with the same view acting as
 * the drop target in onDrag. Text sizes follow a global font scale factor cached in
 * currentScaleType, which most text setters re-check through applyScaleType.
 */
package com.zalvolia.my.components.items;

import android.content.ClipData;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.zalvolia.my.base.ScaleChangeCapable;
import com.zalvolia.my.components.appbar.AppBarAction;
import com.zalvolia.my.components.image.WMImageView;
import com.zalvolia.my.data.events.WMEventScaleFactorChanged;
import com.zalvolia.my.data.model.WMItemTheme;
import com.zalvolia.my.data.model.WMTextLineThemeElement;
import com.zalvolia.my.data.model.WMTheme;
import com.zalvolia.my.data.theme.FontManager;

import de.hdodenhof.circleimageview.CircleImageView;

import eu.branebex.labs.android.robotools.compat.v1.device.RTDevice;

import ru.zenvino.App;
import ru.zenvino.R;

/**
 * Implements ScaleChangeCapable so font-scale events reach onApplyNewFontScaleFactor, and
 * OnDragListener so setDndEnabled can register the item as its own drop target.
 */
public class StandardItem extends FrameLayout implements ScaleChangeCapable, View.OnDragListener
{
    /**
     * Child views found in initUI from the inflated layout. Any of them is null when the chosen
     * layout lacks that id, which is why many setters check for null before use.
     */
    protected WMImageView icon;
    protected CircleImageView profileIcon;
    protected View badgeContainer;
    protected View iconContainer;
    protected View actionContainer;
    protected TextView title;
    protected TextView titleSuper;
    protected TextView subtitle;
    protected TextView rightInfo;
    protected TextView rightInfoPrefix;
    protected TextView rightInfoExtra;
    protected TextView titleSuffix;
    protected TextView badge;
    protected TextView iconText;
    protected WMImageView actionIcon;
    protected View secondRow;

    /**
     * Root used for child lookups, click and long-press handling and the drag highlight. When the
     * layout has no view_item_master_root, it falls back to the inflate result, which is the item
     * itself because inflation attaches to this.
     */
    protected View masterRoot;

    protected View unreadBar;
    /**
     * Decides which image the action slot shows and whether action taps toggle actionValue. It is
     * changed through setActionMode.
     */
    protected ActionMode actionMode = ActionMode.Off;
    /**
     * On/off state for the Checkbox, Radiobutton and Star modes. It survives mode changes and is
     * re-rendered by setActionMode when one of those modes is chosen.
     */
    protected boolean actionValue;
    /**
     * Colour mode for the two right-info texts, kept apart from titleColorMode, which only affects
     * the title.
     */
    protected ColorMode colorMode = ColorMode.Normal;
    protected ColorMode titleColorMode = ColorMode.Normal;
    protected View subviewIndicator;
    protected View subviewShadow;
    protected BadgeStyle badgeStyle = BadgeStyle.Blue;


    /**
     * Receives item, badge and action taps and action value changes. Each call site checks it for
     * null, so leaving it unset just drops the events.
     */
    protected StandardItemListener standardItemListener;
    /**
     * Caller-owned object attached to the row; nothing in this class reads it.
     */
    protected Object data;
    /**
     * Besides blocking clicks through setReadOnly, this selects the inactive checked-checkbox
     * image in setActionValue.
     */
    protected boolean readOnly;
    /**
     * A forced item theme takes precedence over customTheme in both setColorMode and
     * applyServerThemeCustomization. customTheme holds the item theme taken from the app UI
     * settings, or null.
     */
    protected WMTextLineThemeElement forcedTitleStyleElement;
    protected WMItemTheme forcedItemStyleElement;
    protected WMItemTheme customTheme;
    /**
     * Must be obtained before inflation, because getLayoutResourceId reads attribute 11 to choose
     * the layout.
     */
    private TypedArray styledAttributes = null;
    protected View divider;

    /**
     * Its left padding is reset by setIconContainerVisibile, and its top and bottom padding by
     * setSubtitle(CharSequence).
     */
    protected LinearLayout bodyLayout;

    /**
     * Inflation path from XML. The attributes are passed on so initUI can pick the layout and
     * apply the declared values.
     */
    public StandardItem(Context context, AttributeSet attrs) {
        super(context,attrs);
        initUI(attrs);
    }

    /**
     * Written on drags started by startDnd and checked in onDrag, so only drags that carry this
     * type are accepted as drops.
     */
    private static final String MIMETYPE = "text/vnd.wm.internaldata";

    private StandardItemDNDListener standardItemDNDListener;

    public StandardItemDNDListener getStandardItemDNDListener() {
        return standardItemDNDListener;
    }

    public void setStandardItemDNDListener(StandardItemDNDListener standardItemDNDListener) {
        this.standardItemDNDListener = standardItemDNDListener;
    }

    public Object getPayload() {
        return payload;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    /**
     * Held for callers only. A drag takes its string from getDragPayload, not from this field.
     */
    protected Object payload;


    public StandardItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI(attrs);
    }

    /**
     * Code-only constructor. It wraps the context in the MyWM theme and also passes that style as
     * defStyleAttr. With no attributes, initUI uses the default layout and skips all attribute
     * handling.
     */
    public StandardItem(Context context) {
        super(new ContextThemeWrapper(context, R.style.MyWM), null, R.style.MyWM);
        initUI(null);
    }

    public StandardItemListener getStandardItemListener() {
        return standardItemListener;
    }

    public void setStandardItemListener(StandardItemListener standardItemListener) {
        this.standardItemListener = standardItemListener;
    }

    public void setTitle(final int resTitle)
    {
        setTitle(getContext().getString(resTitle));
    }

    /**
     * A null title hides the view and keeps the old text. An empty title replaces the text and
     * also hides it. Selecting the view lets a marquee ellipsize run.
     */
    public void setTitle(final CharSequence title)
    {
        if(title!=null)
        {
            this.title.setText(title);
            this.title.setSelected(true);
            applyScaleType();
            this.title.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        }
        else this.title.setVisibility(GONE);


    }

    /**
     * Last scale factor applied to the text sizes. It starts at 1.0, so at factor 1.0 the sizes
     * from the layout are kept until something else changes them.
     */
    protected double currentScaleType = 1.0;

    /**
     * Resizes text only when the settings factor differs from the cached one, so the many calls
     * from setters cost nothing when it is unchanged. Base sizes in dip are 19 title, 15 subtitle,
     * 16 super title and 12 suffix. At factor 1.2 these become 22.8, 18, 19.2 and 14.4. The
     * right-info texts are not scaled.
     */
    protected void applyScaleType()
    {

        if(App.getSettings().getFontScaleFactor()!=currentScaleType)
        {
            currentScaleType = App.getSettings().getFontScaleFactor();

            if(title!=null)  title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (19 * currentScaleType));
            if(subtitle!=null) subtitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (15 * currentScaleType));
            if(titleSuper!=null) titleSuper.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (16 * currentScaleType));
            if(titleSuffix!=null) titleSuffix.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (12 * currentScaleType));


        }
    }

    /**
     * The event's contents are not read. The new factor comes from App settings inside
     * applyScaleType.
     */
    @Override
    public void onApplyNewFontScaleFactor(WMEventScaleFactorChanged event)
    {
        applyScaleType();
    }

    /**
     * Chosen when the argument's static type is Spanned. It adds web links, then clears the
     * movement method that Linkify may install, so links are coloured but the text view does not
     * handle taps on them. A null argument changes nothing, whereas the CharSequence overload
     * hides the subtitle.
     */
    public void setSubtitle(final Spanned text)
    {
        if(text!=null)
        {
            subtitle.setText(text);
            subtitle.setVisibility(VISIBLE);
            subtitle.setSelected(true);
            Linkify.addLinks(subtitle,Linkify.WEB_URLS);
            subtitle.setMovementMethod(null);
            subtitle.setTextColor(getResources().getColorStateList(R.color.wm_item_chat_body));
            subtitle.setLinkTextColor(getResources().getColor(R.color.wm_item_link_n));

            applyScaleType();
        }
    }

    /**
     * getText returns a CharSequence, so this resolves to setSubtitle(CharSequence), not the
     * Spanned overload, even for styled resources.
     */
    public void setSubtitle(final int text)
    {
        setSubtitle(getContext().getText(text));
    }

    /**
     * Hides secondRow, or rightInfo itself when there is no secondRow, only if the prefix is empty
     * and neither rightInfo nor rightInfoExtra is VISIBLE. For example, with an empty prefix,
     * rightInfo INVISIBLE because it is empty and extra GONE, the row becomes GONE. It assumes
     * rightInfoPrefix and rightInfoExtra exist whenever rightInfo does.
     */
    protected void toggleSecondRow()
    {
        if(rightInfo!=null)
        {

            if(secondRow!=null)
                secondRow.setVisibility(TextUtils.isEmpty(rightInfoPrefix.getText()) && rightInfo.getVisibility()!=VISIBLE && rightInfoExtra.getVisibility()!=VISIBLE ? View.GONE : View.VISIBLE);
            else
                rightInfo.setVisibility(TextUtils.isEmpty(rightInfoPrefix.getText()) && rightInfo.getVisibility()!=VISIBLE && rightInfoExtra.getVisibility()!=VISIBLE ? View.GONE : View.VISIBLE);

        }
    }

    public void setRightInfo(final int text)
    {
        setRightInfo(getContext().getString(text));
    }

    public void setRightInfoExtra(final int text)
    {
        setRightInfoExtra(getContext().getString(text));

    }


    /**
     * Shows a resource image centred and hides the letter text and the profile image. The
     * container is shown only for a positive id, so 0 clears the image and hides the container.
     */
    public void setIcon(int resId)
    {
        icon.setScaleType(ImageView.ScaleType.CENTER);
        icon.setImageResource(resId);
        iconText.setVisibility(GONE);
        profileIcon.setVisibility(GONE);
        icon.setVisibility(VISIBLE);
        setIconContainerVisibile(resId > 0);
    }

    /**
     * The second argument goes to setBackgroundColor, so it is read as a colour value, not a
     * colour resource id. The container is shown whatever resId is.
     */
    public void setIcon(int resId, int colorId)
    {
        icon.setScaleType(ImageView.ScaleType.CENTER);
        icon.setImageResource(resId);
        icon.setBackgroundColor(colorId);
        iconText.setVisibility(GONE);
        profileIcon.setVisibility(GONE);
        icon.setVisibility(VISIBLE);
        setIconContainerVisibile(true);
    }

    public void setIconWithBackground(int resId,int res_background)
    {
        icon.setScaleType(ImageView.ScaleType.CENTER);
        icon.setImageResource(resId);
        icon.setBackgroundResource(res_background);
        iconText.setVisibility(GONE);
        profileIcon.setVisibility(GONE);
        setIconContainerVisibile(true);
        icon.setVisibility(VISIBLE);

    }


    /**
     * Shows only the last character of the string over the background resource. For example, "abc"
     * shows "c", and null or empty shows nothing. The image resource set earlier on icon is left
     * as it was.
     */
    public void setIconWithTextBackground(String iconTextStr,int res_background)
    {
        icon.setScaleType(ImageView.ScaleType.CENTER);
        iconText.setText(TextUtils.isEmpty(iconTextStr) ? "" : iconTextStr.length() > 1 ? iconTextStr.substring(iconTextStr.length() - 1) : iconTextStr);
        icon.setBackgroundResource(res_background);
        setIconContainerVisibile(true);
        profileIcon.setVisibility(GONE);
        iconText.setVisibility(VISIBLE);
        icon.setVisibility(VISIBLE);

    }


    /**
     * Unlike the resource overloads, this leaves the scale type and the visibility of iconText and
     * profileIcon untouched. Null clears the image and hides the container.
     */
    public void setIcon(Drawable drawable)
    {
        if(drawable!=null)
        {
            icon.setImageDrawable(drawable);
            setIconContainerVisibile(true);
        }
        else
        {
            icon.setImageResource(0);
            setIconContainerVisibile(false);
        }
    }

    /**
     * When shown, the container size is reset from the item icon dimens and the body's left
     * padding becomes 5dp. When hidden, the left padding becomes 8dp. dp values become pixels as
     * dp times density plus 0.5, truncated: at density 2.75, 5dp gives 14px and 8dp gives 22px.
     * Density comes from the App context, not the view's.
     */
    private void setIconContainerVisibile(boolean flag) {
        if (flag) {
            iconContainer.setVisibility(VISIBLE);
            ViewGroup.LayoutParams params = iconContainer.getLayoutParams();
            params.width = (int) getContext().getResources().getDimension(R.dimen.wm_item_icon_width);
            params.height = (int) getContext().getResources().getDimension(R.dimen.wm_item_icon_height);
            iconContainer.setLayoutParams(params);
            if (bodyLayout != null) {
                float scale = App.getContext().getResources().getDisplayMetrics().density;
                int px = (int) (5 * scale + 0.5f);
                bodyLayout.setPadding(px, bodyLayout.getPaddingTop(), bodyLayout.getPaddingRight(), bodyLayout.getPaddingBottom());
            }
        } else {
            iconContainer.setVisibility(GONE);
            if (bodyLayout != null) {
                float scale = App.getContext().getResources().getDisplayMetrics().density;
                int px = (int) (8 * scale + 0.5f);
                bodyLayout.setPadding(px, bodyLayout.getPaddingTop(), bodyLayout.getPaddingRight(), bodyLayout.getPaddingBottom());
            }
        }
    }

    /**
     * A positive id gives Custom mode with that image. Zero or less stores the default arrow image
     * but sets Off, which hides the container.
     */
    public void setActionIcon(int resId)
    {
        actionIcon.setImageResource(resId > 0 ? resId : R.drawable.wm_ic_list_right);
        setActionMode(resId > 0 ? ActionMode.Custom : ActionMode.Off);
    }


    /**
     * The mode is stored even without an actionContainer, but then nothing is shown. Custom keeps
     * whatever image is set. Star, Checkbox and Radiobutton first set their off image, then call
     * setActionValue so a true value swaps in the on image.
     */
    public void setActionMode(final ActionMode actionMode)
    {
        this.actionMode = actionMode;

        if(actionContainer!=null)
        {
            switch (this.actionMode)
            {
                case Off:
                    actionContainer.setVisibility(GONE);
                    break;
                case Action:
                    actionIcon.setImageResource(R.drawable.wm_ic_list_right);
                    actionContainer.setVisibility(VISIBLE);
                    break;
                case Dropdown:
                    actionIcon.setImageResource(R.drawable.wm_ic_dropdown);
                    actionContainer.setVisibility(VISIBLE);
                    break;
                case Star:
                    actionIcon.setImageResource(R.drawable.wm_ic_star_off);
                    actionContainer.setVisibility(VISIBLE);
                    setActionValue(actionValue);
                    break;
                case Custom:
                    actionContainer.setVisibility(VISIBLE);
                    break;
                case Checkbox:
                    actionIcon.setImageResource(R.drawable.wm_ic_checkbox_off);
                    actionContainer.setVisibility(VISIBLE);
                    setActionValue(actionValue);
                    break;
                case Radiobutton:
                    actionIcon.setImageResource(R.drawable.wm_ic_radio_off);
                    actionContainer.setVisibility(VISIBLE);
                    setActionValue(actionValue);
                    break;
            }
        }
    }

    /**
     * The whole method does nothing when actionIcon is missing, and the mode is not changed
     * either. Errors while setting the image are swallowed. Null shows the default arrow and sets
     * Off.
     */
    public void setActionIcon(Drawable drawable)
    {
        if(actionIcon!=null)
        {
            try
            {
                actionIcon.setImageDrawable(drawable!=null ? drawable : ContextCompat.getDrawable(actionIcon.getContext(),R.drawable.wm_ic_list_right));
            }
            catch (Throwable ignored){

            }
            setActionMode(drawable!=null ? ActionMode.Custom : ActionMode.Off);

        }
    }

    public boolean getActionValue()
    {
        return actionValue;
    }

    /**
     * The value is stored even without an actionIcon. The image changes only in Checkbox,
     * Radiobutton and Star modes. The inactive checked-checkbox image reflects readOnly as it is
     * at the time of this call.
     */
    public void setActionValue(boolean actionValue)
    {
        this.actionValue = actionValue;
        if(actionIcon!=null)

            switch (actionMode)
            {
                case Action:

                    break;
                case Checkbox:
                    actionIcon.setImageResource(actionValue ? (readOnly ? R.drawable.wm_ic_checkbox_on_inactive : R.drawable.wm_ic_checkbox_on) : R.drawable.wm_ic_checkbox_off);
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
     * Path for user changes: it updates the value, then notifies onActionValueChanged, even when
     * the value is the same. setActionValue alone sends no notification.
     */
    public void changeActionValue(boolean actionValue)
    {
        setActionValue(actionValue);

        if(standardItemListener!=null)
            standardItemListener.onActionValueChanged(this);
    }

    /**
     * Does nothing, and does not even store the mode, unless both rightInfo and rightInfoExtra
     * exist. Colours come from the forced item theme, else customTheme, else colour resources.
     * Both texts always get the same colour.
     */
    public void setColorMode(ColorMode colorMode)
    {
        if(rightInfo!=null && rightInfoExtra!=null)
        {

            this.colorMode = colorMode;

            WMItemTheme itemTheme = null;
            if (forcedItemStyleElement != null) {
                itemTheme = forcedItemStyleElement;
            } else if (customTheme != null) {
                itemTheme = customTheme;
            }

            if (itemTheme != null) {
                switch (this.colorMode) {
                    case Normal:
                        rightInfo.setTextColor(itemTheme.getRightInfoText().getTextColor().buildColorStateList());
                        rightInfoExtra.setTextColor(itemTheme.getRightInfoText().getTextColor().buildColorStateList());
                        break;
                    case Negative:
                        rightInfo.setTextColor(itemTheme.getColorModeNegative().buildColorStateList());
                        rightInfoExtra.setTextColor(itemTheme.getColorModeNegative().buildColorStateList());
                        break;
                    case Positive:
                        rightInfo.setTextColor(itemTheme.getColorModePositive().buildColorStateList());
                        rightInfoExtra.setTextColor(itemTheme.getColorModePositive().buildColorStateList());
                        break;
                    case Information:
                        rightInfo.setTextColor(itemTheme.getColorModeInformation().buildColorStateList());
                        rightInfoExtra.setTextColor(itemTheme.getColorModeInformation().buildColorStateList());
                        break;
                }
            } else {
                switch (this.colorMode) {
                    case Normal:
                        rightInfo.setTextColor(getResources().getColorStateList(R.color.wm_item_rightinfo_normal));
                        rightInfoExtra.setTextColor(getResources().getColorStateList(R.color.wm_item_rightinfo_normal));
                        break;
                    case Negative:
                        rightInfo.setTextColor(getResources().getColorStateList(R.color.wm_item_rightinfo_negative));
                        rightInfoExtra.setTextColor(getResources().getColorStateList(R.color.wm_item_rightinfo_negative));
                        break;
                    case Positive:
                        rightInfo.setTextColor(getResources().getColorStateList(R.color.wm_item_rightinfo_positive));
                        rightInfoExtra.setTextColor(getResources().getColorStateList(R.color.wm_item_rightinfo_positive));
                        break;
                    case Information:
                        rightInfo.setTextColor(getResources().getColorStateList(R.color.wm_item_rightinfo_information));
                        rightInfoExtra.setTextColor(getResources().getColorStateList(R.color.wm_item_rightinfo_information));
                        break;
                }
            }
        }
    }

    /**
     * Uses colour resources only and ignores any theme, reusing the right-info colour resources
     * for the title.
     */
    public void setTitleColorMode(ColorMode titleColorMode)
    {
        this.titleColorMode = titleColorMode;
        switch (titleColorMode)
        {
            case Normal:
                title.setTextColor(getResources().getColorStateList(R.color.wm_item_rightinfo_normal));
                break;
            case Negative:
                title.setTextColor(getResources().getColorStateList(R.color.wm_item_rightinfo_negative));
                break;
            case Positive:
                title.setTextColor(getResources().getColorStateList(R.color.wm_item_rightinfo_positive));
                break;
            case Information:
                title.setTextColor(getResources().getColorStateList(R.color.wm_item_rightinfo_information));
                break;

        }
    }

    /**
     * A count above 1 allows up to count lines with an end ellipsis. One or less means a single
     * line that scrolls or truncates according to settings. Both branches set a 6dp bottom
     * padding. initUI passes 3 when the attribute is absent.
     */
    public void setSubtitleLinesCount(final int count)
    {
        if(count >1)
        {
            subtitle.setSingleLine(false);
            enableLongTextScrolling(subtitle,false);
            subtitle.setMaxLines(count);
            subtitle.setPadding(subtitle.getPaddingLeft(), subtitle.getPaddingTop(), subtitle.getPaddingRight(), (int) RTDevice.dp2px(App.getContext(), 6));
        }
        else
        {
            subtitle.setSingleLine(true);
            enableLongTextScrolling(subtitle,true);
            subtitle.setSelected(true);
            subtitle.setPadding(subtitle.getPaddingLeft(), subtitle.getPaddingTop(), subtitle.getPaddingRight(), (int) RTDevice.dp2px(App.getContext(), 6));
        }
    }

    /**
     * Returns early for a null view or in edit mode, before App.getSettings() is reached. A
     * marquee only runs while the view is also selected, which callers handle separately.
     */
    protected void enableLongTextScrolling(TextView view,final boolean enabled)
    {
        if(view==null || isInEditMode())return;
        if(enabled)
            view.setEllipsize(App.getSettings().shouldScrollItemHints() ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
        else
            view.setEllipsize(TextUtils.TruncateAt.END);


    }

    /**
     * Selection is what lets a MARQUEE ellipsize scroll, so false stops the title's scrolling.
     */
    public void setTitleAutoscrollEnabled(final boolean enabled)
    {
        title.setSelected(enabled);
    }

    public void setSubtitleAutoscrollEnabled(final boolean enabled)
    {
        subtitle.setSelected(enabled);
    }

    /**
     * Takes drawable resource ids, where 0 means none. The top and bottom drawables are cleared.
     */
    public void setSubtitleIcons(int startIcon, int endIcon)
    {
        subtitle.setCompoundDrawablesWithIntrinsicBounds(startIcon,0, endIcon ,0 );
    }

    public void setTitleSuffixIcons(int startIcon, int endIcon)
    {
        titleSuffix.setCompoundDrawablesWithIntrinsicBounds(startIcon,0, endIcon ,0 );
        applyScaleType();

    }

    public void setSubtitleIcons(Drawable startIcon, Drawable endIcon)
    {
        subtitle.setCompoundDrawablesWithIntrinsicBounds(startIcon, null, endIcon, null);
    }

    public BadgeStyle getBadgeStyle() {
        return badgeStyle;
    }

    /**
     * Blue uses a drawable background. The other styles use a colour resource as the background
     * and the colour state list of the same name for the text.
     */
    public void setBadgeStyle(BadgeStyle style)
    {
        this.badgeStyle = style;

        switch (style)
        {
            case Blue:
                badge.setBackgroundResource(R.drawable.wm_bg_badge_blue);
                badge.setTextColor(getResources().getColorStateList(R.color.wm_bg_badge_blue));
                break;
            case Contour:
                badge.setBackgroundResource(R.color.wm_bg_badge_contour);
                badge.setTextColor(getResources().getColorStateList(R.color.wm_bg_badge_contour));
                break;
            case Gray:
                badge.setBackgroundResource(R.color.wm_bg_badge_gray);
                badge.setTextColor(getResources().getColorStateList(R.color.wm_bg_badge_gray));
                break;
            case DarkGray:
                badge.setBackgroundResource(R.color.wm_bg_badge_darkgray);
                badge.setTextColor(getResources().getColorStateList(R.color.wm_bg_badge_darkgray));
                break;
            case Yellow:
                badge.setBackgroundResource(R.color.wm_bg_badge_yellow);
                badge.setTextColor(getResources().getColorStateList(R.color.wm_bg_badge_yellow));
                break;
            case Red:
                badge.setBackgroundResource(R.color.wm_bg_badge_red);
                badge.setTextColor(getResources().getColorStateList(R.color.wm_bg_badge_red));
                break;
            case Green:
                badge.setBackgroundResource(R.color.wm_bg_badge_green);
                badge.setTextColor(getResources().getColorStateList(R.color.wm_bg_badge_green));
                break;
        }
    }


    /**
     * The order matters. Attributes are read before inflating because getLayoutResourceId needs
     * them. Defaults are set before the attribute values so XML can override them. The theme is
     * applied after the attributes, and the listeners are wired last.
     */
    protected void initUI(AttributeSet attrs)
    {
        if (attrs != null) {
            styledAttributes = getContext().obtainStyledAttributes(attrs, R.styleable.StandardItem);
        }
        View rv = null;
        // attachToRoot is true, so the layout's views become children of this item and rv is the
        // item itself.
        rv = LayoutInflater.from(getContext()).inflate(getLayoutResourceId(), this, true);

        masterRoot = findViewById(R.id.view_item_master_root);
        if (masterRoot == null) {
            masterRoot = rv;
        }

        title = (TextView) masterRoot.findViewById(R.id.view_item_title);
        titleSuper = (TextView) masterRoot.findViewById(R.id.view_item_title_super);
        iconText = (TextView) masterRoot.findViewById(R.id.view_item_icontext);
        profileIcon = (CircleImageView) masterRoot.findViewById(R.id.view_item_iconprofile);

        secondRow = masterRoot.findViewById(R.id.secondRow);
        titleSuffix = (TextView) masterRoot.findViewById(R.id.view_item_title_suffix);
        subtitle = (TextView) masterRoot.findViewById(R.id.view_item_subtitle);
        rightInfo = (TextView) masterRoot.findViewById(R.id.view_item_rightinfo);
        rightInfoExtra = (TextView) masterRoot.findViewById(R.id.view_item_rightinfo_extra);
        rightInfoPrefix = (TextView) masterRoot.findViewById(R.id.view_item_rightinfo_prefix);
        badge = (TextView) masterRoot.findViewById(R.id.view_item_badge);
        icon = (WMImageView) masterRoot.findViewById(R.id.view_item_icon);
        unreadBar = masterRoot.findViewById(R.id.unread_bar);
        actionIcon = (WMImageView) masterRoot.findViewById(R.id.view_item_action);
        iconContainer = masterRoot.findViewById(R.id.view_item_icon_container);
        actionContainer = masterRoot.findViewById(R.id.view_item_icon_action_container);
        badgeContainer = masterRoot.findViewById(R.id.view_item_badge_root);
        subviewIndicator = masterRoot.findViewById(R.id.view_item_subview_indicator);
        subviewShadow = masterRoot.findViewById(R.id.view_item_subview_shadow);
        divider = masterRoot.findViewById(R.id.itemDivider);

        bodyLayout = (LinearLayout) masterRoot.findViewById(R.id.itemBodyLayout);

        // Defaults: the badge is hidden and rightInfoExtra is hidden. Declared attributes below
        // may change both.
        setBadgeCount(0);
        setRightInfoExtra(null);


        enableLongTextScrolling(subtitle,true);
        enableLongTextScrolling(title,true);


        if (title != null) title.setSelected(true);
        if (subtitle != null) subtitle.setSelected(true);
        // The empty prefix also runs toggleSecondRow, so the second row starts hidden when nothing
        // in it is visible.
        setRightInfoPrefix("");

        if (styledAttributes != null) {

            // Indices into R.styleable.StandardItem
            setTitle(styledAttributes.getString(12));
            // getString returns a String, so this resolves to the CharSequence overload. A missing
            // attribute gives null, which hides the subtitle and may set a 20dp top padding.
            setSubtitle(styledAttributes.getString(7));
            setRightInfo(styledAttributes.getString(5));

            // -1 is the default when the attribute is absent. Only positive ids are loaded, and a
            // failed load is swallowed, leaving the icon as the layout defined it.
            final int iconId = styledAttributes.getResourceId(2, -1);
            if (iconId > 0) {
                try {
                    setIcon(ResourcesCompat.getDrawable(getResources(), iconId, getContext().getTheme()));
                } catch (Throwable ignored) {
                }
            }
            setBadgeCount(styledAttributes.getInt(0, 0));
            // A missing attribute gives 3 subtitle lines.
            setSubtitleLinesCount(styledAttributes.getInt(9, 3));

            // The mere presence of attribute 3 selects Custom, even if its id is not positive. The
            // mode line after the badge block can override this.
            if (styledAttributes.hasValue(3)) {
                final int actionId = styledAttributes.getResourceId(3, -1);
                if (actionId > 0) {
                    try {
                        setActionIcon(ResourcesCompat.getDrawable(getResources(), actionId, getContext().getTheme()));
                    } catch (Throwable ignored) {
                    }
                }
                setActionMode(ActionMode.Custom);
            }

            Drawable startDrawable = null;
            if (styledAttributes.hasValue(8)) {
                final int startDrawableId = styledAttributes.getResourceId(8, -1);
                if (startDrawableId > 0) {
                    try {
                        startDrawable = ResourcesCompat.getDrawable(getResources(), startDrawableId, getContext().getTheme());
                    } catch (Throwable ignored) {
                    }
                }
            }

            Drawable endDrawable = null;
            if (styledAttributes.hasValue(10)) {
                final int endDrawableId = styledAttributes.getResourceId(10, -1);
                if (endDrawableId > 0) {
                    try {
                        endDrawable = ResourcesCompat.getDrawable(getResources(), endDrawableId, getContext().getTheme());
                    } catch (Throwable ignored) {
                    }
                }
            }
            // Called even when both drawables are null, which clears any subtitle drawables the
            // layout set.
            setSubtitleIcons(startDrawable, endDrawable);

            // Only 0, 1 and 2 are mapped, so Information cannot be chosen here. Other values leave
            // colorMode unchanged.
            if (styledAttributes.hasValue(6)) {
                final int colorMode = styledAttributes.getInt(6, 0);
                switch (colorMode) {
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
            // Codes 0 to 6 follow BadgeStyle's declaration order. Any other value leaves the style
            // unchanged.
            if (styledAttributes.hasValue(1)) {
                final int badgeMode = styledAttributes.getInt(1, 0);
                switch (badgeMode) {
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

            // This runs after the action-icon branch, so an explicit mode overrides the Custom mode
            // set there. If attribute 4 is absent, it resolves to Custom when an action icon was
            // given, otherwise to Off.
            setActionMode(ActionMode.fromAttr(styledAttributes.getInt(4, styledAttributes.hasValue(3) ? 6 : 0)));

            // Returned to the pool once all the attribute reads above are done.
            styledAttributes.recycle();
        }

        // Runs after the attribute setters, so whatever the theme's applyTo sets has the last
        // word.
        applyServerThemeCustomization();


        if (badgeContainer != null)
            badgeContainer.setOnClickListener(v -> onBadgeClick());

        if (actionContainer != null)
            actionContainer.setOnClickListener(v -> onActionClick());

        masterRoot.setOnClickListener(v -> onItemClick());
        // The long-click result is startDnd's result, so a long press is consumed only when a drag
        // actually starts.
        masterRoot.setOnLongClickListener(v -> startDnd());
    }

    /**
     * Turns off clicks and the drag long-press and makes the background transparent. The root part
     * runs only when masterRoot exists, and the badge and action containers are only made
     * non-clickable.
     */
    public void disableClick() {
        if (actionContainer != null) {
            actionContainer.setClickable(false);
        }
        if (masterRoot != null) {
            masterRoot.setEnabled(false);
            masterRoot.setOnLongClickListener(null);
            masterRoot.setClickable(false);
            setClickable(false);
            setEnabled(false);
            setBackgroundResource(android.R.color.transparent);
        }
        if (badgeContainer != null) {
            badgeContainer.setClickable(false);
        }
    }

    private boolean dndEnabled = false;

    /**
     * Starts a drag only when DND is enabled and the listener approves. The payload is used as
     * both the ClipData label and the item text: onDrag passes the label to canBeDropped and the
     * item text to receiveDND. Flags are 0 and the local state is null.
     */
    protected boolean startDnd()
    {
        if(dndEnabled && standardItemDNDListener!=null && standardItemDNDListener.canBeDragged(this))
        {
            String payload = standardItemDNDListener.getDragPayload(this);
            ClipData.Item item = new ClipData.Item(payload);
            ClipData dragData = new ClipData(payload,new String[]{MIMETYPE},item);


            View.DragShadowBuilder shadowBuilder = new DragDropShadowBuilder(this);

            startDrag(dragData,
                    shadowBuilder,null,0);

            return true;
        }
        else
            return false;

    }

    /**
     * Attribute 11 set to true selects the body-only layout. The method is called from initUI
     * during construction, so a subclass override runs before that subclass's own field
     * initialisers.
     */
    protected int getLayoutResourceId() {
        if (styledAttributes != null && styledAttributes.getBoolean(11, false)) {
            return R.layout.view_item_body;
        } else {
            return R.layout.view_item;
        }
    }

    /**
     * Snapshots the item into a bitmap when it is built. shadow is static, so each new builder
     * replaces the drawable shared by all instances.
     */
    private static class DragDropShadowBuilder extends View.DragShadowBuilder {

        private static Drawable shadow;

        public DragDropShadowBuilder(View v) {
            super(v);
            shadow = new BitmapDrawable(v.getContext().getResources(), loadBitmapFromView(v));
        }

        /**
         * The bitmap matches the view's current size, so the view must already be laid out with a
         * non-zero width and height. Bitmap.createBitmap rejects a zero size.
         */
        private static Bitmap loadBitmapFromView(View v) {
            Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
            v.draw(c);
            return b;
        }

        /**
         * The shadow matches the view's size, and the touch point is its centre. For example, a
         * 1080×200 item gives a touch point of 540,100.
         */
        @Override
        public void onProvideShadowMetrics (Point size, Point touch) {
            int width = getView().getWidth();
            int height = getView().getHeight();

            shadow.setBounds(0, 0, width, height);

            size.set(width, height);

            touch.set(width / 2, height / 2);
        }

        @Override
        public void onDrawShadow(Canvas c) {
            shadow.draw(c);
        }

    }

    /**
     * Null and empty both become "". This overload tolerates a missing prefix view and always
     * re-evaluates the second row.
     */
    public void setRightInfoPrefix(String text)
    {
        if (rightInfoPrefix != null) {
            if (!TextUtils.isEmpty(text)) {
                rightInfoPrefix.setText(text);
            } else {
                rightInfoPrefix.setText("");
            }
        }
        toggleSecondRow();
    }

    /**
     * Keeps the spans of non-empty text. Unlike the String overload, it expects rightInfoPrefix to
     * exist.
     */
    public void setRightInfoPrefix(Spanned text)
    {
        if (!TextUtils.isEmpty(text)) {
            rightInfoPrefix.setText(text);
        } else {
            rightInfoPrefix.setText("");
        }
        toggleSecondRow();
    }

    /**
     * The action is stored as the button's tag, and null clears it. The icon becomes the start
     * drawable, and the text is replaced only when the action has non-empty text.
     */
    protected void setAction(Button view, AppBarAction action) {
        view.setTag(action);
        if (action != null) {
            view.setCompoundDrawablesWithIntrinsicBounds(action.getIcon(), 0, 0, 0);
            if (!TextUtils.isEmpty(action.getText())) {
                view.setText(action.getText());
            }
        }
    }

    public void setTitleSuffix(final int resString){
        setTitleSuffix(getContext().getString(resString));
    }

    /**
     * Empty or null text hides the suffix.
     */
    public void setTitleSuffix(final String suffix){
        titleSuffix.setText(suffix);
        titleSuffix.setVisibility(TextUtils.isEmpty(suffix)?GONE:VISIBLE);
        applyScaleType();
    }



    public void setTitleSuper(final int resString){
        setTitleSuper(getContext().getString(resString));
    }

    /**
     * Tolerates a layout without a super-title view, but still runs applyScaleType.
     */
    public void setTitleSuper(final String titleSuper){
        if(this.titleSuper!=null)
        {
            this.titleSuper.setText(titleSuper);
            this.titleSuper.setVisibility(TextUtils.isEmpty(titleSuper)?GONE:VISIBLE);
        }
        applyScaleType();
    }

    /**
     * The indicator and the shadow are shown as opposites. Selecting the root and the texts
     * highlights the row, and selecting the texts also starts or stops their marquee.
     */
    public void setSubviewIndicator(boolean visible)
    {
        if(subviewIndicator != null)
        {
            subviewIndicator.setVisibility(visible ? VISIBLE : GONE);
            subviewShadow.setVisibility(visible ? GONE : VISIBLE);
        }
        masterRoot.setSelected(visible);
        if(title != null)  title.setSelected(visible);
        if(subtitle != null)  subtitle.setSelected(visible);
        if(rightInfo != null)  rightInfo.setSelected(visible);
        if(rightInfoExtra != null)  rightInfoExtra.setSelected(visible);
    }

    protected void onBadgeClick()
    {
        if (standardItemListener != null) {
            standardItemListener.onBadgeClick(this);
        }
    }

    /**
     * In the toggle modes, a tap flips actionValue and reports onActionValueChanged. Otherwise it
     * reports onActionClick with a null action.
     */
    protected void onActionClick()
    {
        if (actionMode == ActionMode.Checkbox || actionMode == ActionMode.Radiobutton || actionMode == ActionMode.Star) {
            changeActionValue(!getActionValue());
        } else {
            if (standardItemListener != null) {
                standardItemListener.onActionClick(this, null);
            }
        }
    }

    /**
     * In Checkbox mode a row tap toggles the box like an action tap. Radiobutton and Star rows
     * report onItemClick instead.
     */
    protected void onItemClick()
    {
        if (actionMode == ActionMode.Checkbox) {
            onActionClick();
        } else if (standardItemListener != null) {
            standardItemListener.onItemClick(this);
        }
    }

    /**
     * A count of zero or less hides the badge and leaves its old text in place. A positive count
     * is shown in base 10, so 12 shows "12".
     */
    public void setBadgeCount(int badgeCount)
    {
        if (badgeContainer != null && badge != null) {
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
     * Arbitrary badge text. Null or empty hides the container.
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

    public void setSubviewShadowVisible(boolean flag)
    {
        if(subviewShadow != null)
            subviewShadow.setVisibility(flag ? VISIBLE : GONE);
    }

    public Object getData()
    {
        return data;
    }

    public void setData(Object data)
    {
        this.data = data;
    }

    public void setTitleColor(int color)
    {
        title.setTextColor(color);
    }

    public void setTitleColor(ColorStateList colorStateList)
    {
        title.setTextColor(colorStateList);
    }

    public void setSubtitleColor(ColorStateList colorStateList)
    {
        subtitle.setTextColor(colorStateList);
    }

    public void setSubtitleColor(int color)
    {
        subtitle.setTextColor(color);
    }


    public void activateTitlesScroll()
    {
        if(title != null)
        {
            title.setSelected(true);
        }

        if(subtitle != null)
        {
            subtitle.setSelected(true);
        }
    }

    /**
     * An empty value hides the whole item, not just the subtitle. A String argument resolves to
     * the CharSequence overload.
     */
    public void setSubTitleOrHide(String subTitle)
    {
        setSubtitle(subTitle);
        setVisibility(TextUtils.isEmpty(subTitle) ? GONE : VISIBLE);
    }

    /**
     * The unread bar itself is set to GONE whatever the flag is. The flag instead sets or clears a
     * bullet as the title suffix's start drawable, and this also clears any other drawables set on
     * the suffix.
     */
    public void setUnreadBarVisible(boolean visible)
    {
        unreadBar.setVisibility(GONE);
        if(titleSuffix!=null)titleSuffix.setCompoundDrawablesWithIntrinsicBounds(visible ? R.drawable.wm_ic_chat_unreadbullet : 0,0,0,0);
    }

    /**
     * Delegates to WMImageView's animation start and stop.
     */
    public void toggleIconAnimation(boolean enabled)
    {
        if(enabled)
            icon.startImageAnimation();
        else
            icon.stopImageAnimation();
    }

    public void toggleActionAnimation(boolean enabled)
    {
        if(enabled)
            actionIcon.startImageAnimation();
        else
            actionIcon.stopImageAnimation();
    }

    public TextView getTitleSuffixView() {
        return titleSuffix;
    }

    public TextView getTitleView() {
        return title;
    }

    public TextView getSubTitleView() {
        return subtitle;
    }

    public TextView getRightInfo() {
        return rightInfo;
    }

    /**
     * Empty text makes rightInfo INVISIBLE, so it keeps its space, unlike the extra text, which
     * becomes GONE. toggleSecondRow still treats INVISIBLE as absent.
     */
    public void setRightInfo(CharSequence text)
    {
        if(rightInfo!=null)
        {
            rightInfo.setText(text);
            rightInfo.setVisibility(TextUtils.isEmpty(text) ? INVISIBLE : VISIBLE);
            toggleSecondRow();
        }
    }

    /**
     * INVISIBLE keeps the divider's space, so the row height does not change.
     */
    public void setDividerVisible(final boolean visible)
    {
        this.divider.setVisibility(visible?VISIBLE:INVISIBLE);
    }

    public TextView getRightInfoExtra() {
        return rightInfoExtra;
    }

    public void setRightInfoExtra(CharSequence text)
    {
        if(rightInfoExtra != null)
        {
            rightInfoExtra.setText(text);
            rightInfoExtra.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
            toggleSecondRow();
        }
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * Expects both actionContainer and masterRoot to exist. The badge is left clickable, and an
     * already shown checkbox image is not redrawn.
     */
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        actionContainer.setClickable(!readOnly);
        actionContainer.setEnabled(!readOnly);
        masterRoot.setClickable(!readOnly);
        masterRoot.setEnabled(!readOnly);
    }

    /**
     * If a forced item style is set, applyServerThemeCustomization returns before this title style
     * is applied.
     */
    public void forceCustomTitleStyle(WMTextLineThemeElement style) {
        forcedTitleStyleElement = style;
        applyServerThemeCustomization();
    }

    /**
     * Precedence: a forced item theme is applied alone and returns early, leaving customTheme as
     * it was. Otherwise the UI theme's item theme is stored and applied, or customTheme is cleared
     * when there is none. Only on that path is the forced title style applied afterwards.
     */
    protected void applyServerThemeCustomization() {
        WMTheme uiTheme = App.getSettings().getUITheme();
        if (forcedItemStyleElement != null) {
            forcedItemStyleElement.applyTo(this);
            return;
        } else {
            if (uiTheme != null && uiTheme.getItem() != null) {
                customTheme = uiTheme.getItem();
                customTheme.applyTo(this);
            } else {
                customTheme = null;
            }
        }

        if (forcedTitleStyleElement != null) {
            forcedTitleStyleElement.applyTo(title);
        }
    }

    public void forceCustomItemStyle(WMItemTheme style) {
        forcedItemStyleElement = style;
        applyServerThemeCustomization();
    }

    /**
     * 10000 lines acts as no limit when multiline mode is on.
     */
    public void setRightInfoPrefixMultilineMode(boolean flag) {
        rightInfoPrefix.setSingleLine(!flag);
        rightInfoPrefix.setMaxLines(flag ? 10000 : 1);
    }

    /**
     * The size is 20 or 19 times the cached factor, so at 1.5 it is 30 or 28.5 dip. applyScaleType
     * changes nothing when the factor is unchanged, but a later factor change resets the title to
     * 19 times the new factor.
     */
    public void setTitleBigMode(boolean flag) {
        if (title != null) {
            if (flag) {
                title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (20 * currentScaleType));
                title.setTypeface(null, Typeface.BOLD);
                title.setTextColor(getResources().getColorStateList(R.color.wm_item_title_big));
            } else {
                title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (19 * currentScaleType));
                title.setTypeface(null, Typeface.NORMAL);
                title.setTextColor(getResources().getColorStateList(R.color.wm_item_title));
            }
        }

        applyScaleType();
    }

    /**
     * Chooses between the bold and light fonts from FontManager. It does not change size despite
     * the name.
     */
    public void setSubtitleTitleBigMode(boolean bold)
    {
        if(subtitle!=null)
        {
            if(bold)
                subtitle.setTypeface(FontManager.get(FontManager.FontName.RobotoBold, false));
            else
                subtitle.setTypeface(FontManager.get(FontManager.FontName.RobotoLight, false));
        }

        applyScaleType();
    }


    /**
     * Enabling allows up to 100 lines. Disabling restores single-line mode.
     */
    public void setMultilineTitleEnabled(boolean enabled)
    {
        if(title!=null)
        {
            if(enabled)
            {
                title.setSingleLine(false);
                title.setMaxLines(100);
            }
            else title.setSingleLine();
        }
    }

    public void setRightInfoPrefixColor(ColorStateList stateList)
    {
        if(rightInfoPrefix != null)
            rightInfoPrefix.setTextColor(stateList);
    }

    /**
     * Passing a null typeface with a style switches to the default family, replacing any
     * FontManager face.
     */
    public void setSubtitleBold(boolean flag) {
        if (subtitle != null) {
            subtitle.setTypeface(null, flag ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    public TextView getSubtitle() {
        return subtitle;
    }

    /**
     * Vertical padding depends on views set earlier, so call setTitle and setIcon first. With no
     * title and no icon, the padding is 3.5dp top and 4dp bottom: at density 2 that is 7px and
     * 8px. Otherwise both are 0. Null hides the subtitle and, when the prefix is empty, sets a
     * 20dp top padding (40px at density 2).
     */
    public void setSubtitle(CharSequence text) {
        if (text != null) {
            subtitle.setText(text);
            subtitle.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
            subtitle.setSelected(true);
            if (bodyLayout != null) {
                if (title.getVisibility() == GONE && iconContainer.getVisibility() == GONE) {
                    float scale = App.getContext().getResources().getDisplayMetrics().density;
                    bodyLayout.setPadding(bodyLayout.getPaddingLeft(), (int) (3.5 * scale + 0.5f), bodyLayout.getPaddingRight(), (int) (4 * scale + 0.5f));
                } else {
                    bodyLayout.setPadding(bodyLayout.getPaddingLeft(), 0, bodyLayout.getPaddingRight(), 0);
                }
            }
            toggleSecondRow();
            applyScaleType();
        } else {
            subtitle.setVisibility(GONE);
            if (bodyLayout != null && (rightInfoPrefix == null || TextUtils.isEmpty(rightInfoPrefix.getText()))) {
                float scale = App.getContext().getResources().getDisplayMetrics().density;
                bodyLayout.setPadding(bodyLayout.getPaddingLeft(), (int) (20 * scale + 0.5f), bodyLayout.getPaddingRight(), bodyLayout.getPaddingBottom());
            }
        }
    }

    public boolean isDndEnabled() {
        return dndEnabled;
    }

    /**
     * Registers the item as its own drag listener so it can receive drops. Turning DND off also
     * blocks starting drags, since startDnd checks the flag.
     */
    public void setDndEnabled(boolean dndEnabled) {
        this.dndEnabled = dndEnabled;
        setOnDragListener(dndEnabled ? this : null);
    }

    /**
     * Returning true from DRAG_STARTED makes this view receive the later events of that drag.
     * Acceptance needs this MIME type and the listener's canBeDropped, given the clip label. The
     * highlight is shown through masterRoot's selected state and cleared on exit, end and drop.
     */
    @Override
    public boolean onDrag(View v, DragEvent event)
    {
        switch (event.getAction())
        {
            case DragEvent.ACTION_DRAG_STARTED:
                {
                    masterRoot.setSelected(false);
                    v.invalidate();

                    if(event.getClipDescription().hasMimeType(MIMETYPE))
                        return standardItemDNDListener!=null && standardItemDNDListener.canBeDropped(this,event.getClipDescription().getLabel().toString());
                    else
                        return false;
                }
            case DragEvent.ACTION_DRAG_ENTERED:
                masterRoot.setSelected(true);
                v.invalidate();
                return true;
            case DragEvent.ACTION_DRAG_LOCATION:
                return true;
            case DragEvent.ACTION_DRAG_EXITED:
                masterRoot.setSelected(false);
                v.invalidate();
                return true;
            case DragEvent.ACTION_DRAG_ENDED:
                masterRoot.setSelected(false);
                v.invalidate();
                return true;
            case DragEvent.ACTION_DROP:
                // Gets the item containing the dragged data
                ClipData.Item item = event.getClipData().getItemAt(0);

                // A drop arrives only after DRAG_STARTED returned true, which required a listener
                // at that time. The payload is the text of the first clip item.
                standardItemDNDListener.receiveDND(this,item.getText().toString());

                masterRoot.setSelected(false);
                v.invalidate();

                return true;
        }

        return false;
    }

    /**
     * Callbacks for taps and value changes. onActionClick receives a null action from
     * onActionClick in this class.
     */
    public static interface StandardItemListener {
        void onActionClick(StandardItem item, AppBarAction action);
        void onBadgeClick(StandardItem item);
        void onActionValueChanged(StandardItem item);
        void onItemClick(StandardItem item);
    }

    /**
     * Colour choice for the right-info texts and the title. Information can only be set in code.
     */
    public  enum ColorMode {
        Normal, Negative, Positive, Information
    }

    public  enum BadgeStyle {
        Blue, Contour, Gray,DarkGray, Green, Red, Yellow
    }

    /**
     * The declaration order is not the XML code order: Dropdown is code 5 and Star is code 4. That
     * is why fromAttr maps the codes explicitly instead of using ordinal.
     */
    public enum ActionMode {
        Off,Action,Checkbox,Radiobutton,Dropdown,Star,Custom;

        /**
         * Maps XML codes 0 to 6, so 4 gives Star and 6 gives Custom. Any other value gives Off.
         */
        public static ActionMode fromAttr(final int attr)
        {
            switch (attr)
            {
                case 0:
                    return ActionMode.Off;
                case 1:
                    return ActionMode.Action;
                case 2:
                    return ActionMode.Checkbox;
                case 3:
                    return ActionMode.Radiobutton;
                case 4:
                    return ActionMode.Star;
                case 5:
                    return ActionMode.Dropdown;
                case 6:
                    return ActionMode.Custom;
                default:
                    return ActionMode.Off;
            }
        }
    }

    /**
     * Drag contract: getDragPayload's string reaches the target's canBeDropped as the clip label
     * and its receiveDND as the item text.
     */
    public static interface StandardItemDNDListener
    {
        boolean canBeDragged(StandardItem item);
        String getDragPayload(StandardItem item);
        boolean canBeDropped(StandardItem item, String payload);
        void receiveDND(StandardItem item, String payload);
    }


}
