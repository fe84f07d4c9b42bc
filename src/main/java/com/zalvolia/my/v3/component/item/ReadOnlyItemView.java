/*
 * Read-only row with a name, a multi-part value area, icons, an action icon and a separator, which
 * can also work as a drop-down selector. Constructors run configure, which inflates the layout,
 * binds the views and applies ItemsFramework attributes. Plain text goes into the center part of a
 * MultiSizeTextView. An amount puts the formatted number before, a single space in the center and
 * the currency sign after, with sizes scaled by currentScaleType. setValueItems stores the options
 * and shows the first one. A click on the root notifies the listener and, when there are two or
 * more options, opens a WMListDialog whose choice becomes the selected option and the shown value.
 */
package com.zalvolia.my.v3.component.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.zalbevik.multisizetextview.MultiSizeTextView;
import com.zalvolia.my.base.ScaleChangeCapable;
import com.zalvolia.my.components.dialogs.WMDialogOption;
import com.zalvolia.my.data.events.WMEventScaleFactorChanged;
import com.zalvolia.my.data.model.WMTransactionRecord;
import com.zalvolia.my.v3.component.dialog.WMListDialog;

import eu.branebex.labs.android.robotools.compat.v1.device.RTDevice;

import java.text.DecimalFormat;
import java.util.List;

import ru.zenvino.App;
import ru.zenvino.R;

public class ReadOnlyItemView extends FrameLayout implements ScaleChangeCapable {

    @BindView(R.id.ro_item_root)
    ViewGroup root;

    @BindView(R.id.ro_item_iconroot)
    ViewGroup iconroot;

    @BindView(R.id.ro_item_icon)
    ImageView icon;

    @BindView(R.id.ro_item_icon_color)
    ImageView iconColor;

    @BindView(R.id.ro_item_icon_avatar)
    ImageView avatarIcon;


    @BindView(R.id.ro_item_name)
    TextView name;

    @BindView(R.id.ro_item_value_arrow)
    ImageView valueArrow;

    @BindView(R.id.ro_item_value)
    MultiSizeTextView value;

    @BindView(R.id.ro_item_value2)
    MultiSizeTextView value2;

    @BindView(R.id.ro_item_value_separator)
    MultiSizeTextView valueSeparator;

    @BindView(R.id.ro_item_value_prefix)
    MultiSizeTextView valuePrefix;


    @BindView(R.id.ro_item_value_layout)
    ViewGroup valueroot;

    @BindView(R.id.ro_item_separator)
    View separator;

    @BindView(R.id.action)
    ImageView action;


    /**
     * Choices for the selector. setSelectedValue iterates this list directly, so it must be set
     * through setValueItems with a non-null list before that is called.
     */
    List<WMDialogOption> options;
    SelectionListener listener;
    String selectorTitle;


    /**
     * Last chosen option. It is null after selectItem(null) and unchanged when setSelectedValue
     * finds no match.
     */
    WMDialogOption selectedOption;
    /**
     * Multiplier for the amount text sizes. At 1.5 the number is drawn at 24dp and the currency
     * sign at 21dp.
     */
    protected double currentScaleType = 1d;

    public ReadOnlyItemView(Context context) {
        super(context);
        configure(null);
    }

    public ReadOnlyItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configure(attrs);
    }

    public ReadOnlyItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configure(attrs);
    }

    public ReadOnlyItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        configure(attrs);
    }

    private void configure(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.v3_view_readonly_item, this, true);
        ButterKnife.bind(this);

        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ItemsFramework);

            // styleable indices: 4 name, 3 value, 0 icon, 1 action icon, 2 separator
            if (a.hasValue(4)) {
                setName(a.getString(4));
            }

            if (a.hasValue(3)) {
                setValue(a.getString(3));
            } else {
                setValue("");
            }

            if (a.hasValue(0)) {
                setIcon(a.getResourceId(0, 0));
            } else {
                setIcon(0);
            }

            if (a.hasValue(1)) {
                setActionIcon(a.getResourceId(1, 0));
            } else {
                // With no action attribute, setActionIcon(0) hides the action view.
                setActionIcon(0);
            }

            if (a.hasValue(2)) {
                showSeparator(a.getBoolean(2, true));
            } else {
                showSeparator(true);
            }

            a.recycle();
        }
    }

    /**
     * A resource id of 0 hides the name. The String overload never changes visibility, so a name
     * hidden here or by setAsSimpleItem stays hidden.
     */
    public void setName(@StringRes int stringResource) {
        if (stringResource != 0) {
            name.setVisibility(VISIBLE);
            name.setText(stringResource);
        } else {
            name.setVisibility(GONE);
        }
    }

    public void setName(String name) {
        this.name.setText(name);
    }

    public void setAmountValue(double value, String currencySignResource) {
        // Uses the default title color and the display formatter, and adds no plus sign.
        this.setAmountValue(this.value, value, currencySignResource, R.color.wm_item_title_n);
    }

    public void setAmountValue(double value, String currencySignResource, @ColorRes int colorResource) {
        this.setAmountValue(this.value, value, currencySignResource, colorResource);
    }

    public void setAmountValue(double value, String currencySignResource, @ColorRes int colorResource, boolean showPlusMinus) {
        this.setAmountValue(this.value, value, currencySignResource, colorResource, showPlusMinus);
    }

    /**
     * Shows two amounts with the arrow between them. The prefix and separator views are left as
     * they were.
     */
    public void setAmountValues(double value, String currencySignResource, @ColorRes int colorResource, double value2, String currencySignResource2, @ColorRes int colorResource2) {
        this.setAmountValue(this.value, value, currencySignResource, colorResource);
        this.setAmountValue(this.value2, value2, currencySignResource2, colorResource2);
        this.valueArrow.setVisibility(VISIBLE);
    }

    public void setAmountValues(@StringRes int prefix, double value, String currencySignResource, @ColorRes int colorResource, DecimalFormat decimalFormat, @StringRes int sep,  double value2, String currencySignResource2, @ColorRes int colorResource2, DecimalFormat decimalFormat2) {
        // Resource ids are resolved through the App context, and 0 becomes null, which hides the
        // prefix or the separator view.
        setAmountValues(prefix != 0 ? App.getContext().getString(prefix): null, value,currencySignResource,colorResource,decimalFormat,sep != 0 ?App.getContext().getString(sep): null,value2,currencySignResource2,colorResource2,decimalFormat2);
    }
        /**
         * One amount with an optional prefix in the default title color. The arrow is hidden,
         * while value2 and the separator view keep their earlier state.
         */
        public void setAmountValue(String prefix, final double value, String currencySignResource, @ColorRes int colorResource, DecimalFormat decimalFormat) {

            this.valueroot.setVisibility(VISIBLE);

            if(!TextUtils.isEmpty(prefix)) {
                this.valuePrefix.setCenterText(prefix);
                this.valuePrefix.setCenterTextColor(getContext().getResources().getColor(R.color.wm_item_title_n));
                this.valuePrefix.setBeforeText("");
                this.valuePrefix.setAfterText("");
                this.valuePrefix.setVisibility(VISIBLE);
            }
            else
            {
                this.valuePrefix.setVisibility(GONE);
            }
            this.setAmountValue(this.value, value, currencySignResource, colorResource,false,decimalFormat);
            this.valueArrow.setVisibility(GONE);
    }

        /**
         * Lays out prefix, first amount, separator text and second amount. An empty prefix or
         * separator hides that view, and the arrow is always hidden.
         */
        public void setAmountValues(String prefix, final double value, String currencySignResource, @ColorRes int colorResource, DecimalFormat decimalFormat, String sep, double value2, String currencySignResource2, @ColorRes int colorResource2, DecimalFormat decimalFormat2) {

            this.valueroot.setVisibility(VISIBLE);

            if(!TextUtils.isEmpty(prefix)) {
                this.valuePrefix.setCenterText(prefix);
                this.valuePrefix.setCenterTextColor(getContext().getResources().getColor(R.color.wm_item_title_n));
                this.valuePrefix.setBeforeText("");
                this.valuePrefix.setAfterText("");
                this.valuePrefix.setVisibility(VISIBLE);
            }
            else
            {
                this.valuePrefix.setVisibility(GONE);
            }
            this.setAmountValue(this.value, value, currencySignResource, colorResource,false,decimalFormat);


            if(!TextUtils.isEmpty(sep)) {
                this.valueSeparator.setCenterText(sep);
                this.valueSeparator.setCenterTextColor(getContext().getResources().getColor(R.color.wm_item_title_n));
                this.valueSeparator.setBeforeText("");
                this.valueSeparator.setAfterText("");
                this.valueSeparator.setVisibility(VISIBLE);
            }
            else
            {
                this.valueSeparator.setVisibility(GONE);
            }

            this.setAmountValue(this.value2, value2, currencySignResource2, colorResource2,false,decimalFormat2);
            this.valueArrow.setVisibility(GONE);
        }



    private void setAmountValue(MultiSizeTextView field, double value, String currencySignResource, @ColorRes int colorResource) {
        this.setAmountValue(field, value, currencySignResource, colorResource, false);
    }

    private void setAmountValue(MultiSizeTextView field, double value, String currencySignResource, @ColorRes int colorResource, boolean showPlusMinus) {
                setAmountValue(field,value,currencySignResource,colorResource,showPlusMinus,null);
    }

    public void setAmountValue(double value, String currencySignResource, @ColorRes int colorResource, DecimalFormat format) {
        this.setAmountValue(this.value, value, currencySignResource, colorResource, false, format);
    }

    public void setAmountValue(String value, String currencySignResource, @ColorRes int colorResource) {
        this.setAmountValue(this.value, value, currencySignResource, colorResource);
    }


    /**
     * A null format falls back to WMTransactionRecord.getDisplayAmountFormatter(). With
     * showPlusMinus, a sign is added only when the formatted text lacks one. For example, 12.5
     * with pattern 0.00 gives 12.50 and then +12.50, while zero gets no sign. The minus branch
     * runs only when the format's negative output does not start with '-'.
     */
    private void setAmountValue(MultiSizeTextView field, double value, String currencySignResource, @ColorRes int colorResource, boolean showPlusMinus, DecimalFormat format) {


        if(format==null) {
            format = WMTransactionRecord.getDisplayAmountFormatter();
        }
        String strValue = format.format(value);
        if (showPlusMinus && !(strValue.startsWith("+") || strValue.startsWith("-"))) {
            if (value > 0d) {
                strValue = "+" + strValue;
            } else if (value < 0d) {
                strValue = "-" + strValue;
            }
        }
        setAmountValue(field, strValue, currencySignResource, colorResource);
    }


    private void setAmountValue(MultiSizeTextView field, String value, String currencySignResource, @ColorRes int colorResource) {

        // Writing an amount always reveals the value layout, even if an empty setValue hid it
        // earlier.
        this.valueroot.setVisibility(VISIBLE);
        field.setBeforeText(value);
        // The center part holds a space that separates the number from the currency sign.
        // Plain-text setters put their text there instead.
        field.setCenterText(" ");
        field.setAfterText(currencySignResource);

        // Sizes are in dp scaled by currentScaleType and then converted to pixels. At scale 1 they
        // are 16dp for the number and 14dp for the sign.
        int sizeBefore = RTDevice.dp2px(getContext(), (float) (16d * currentScaleType));
        int sizeAfter = RTDevice.dp2px(getContext(), (float) (14d * currentScaleType));

        field.setBeforeTextSize(sizeBefore);
        field.setAfterTextSize(sizeAfter);
        field.setBeforeTextColor(getContext().getResources().getColor(colorResource));

        // Only the number takes the caller's color. The currency sign stays in the default title
        // color.
        field.setAfterTextColor(getContext().getResources().getColor(R.color.wm_item_title_n));
        field.setVisibility(VISIBLE);
    }

    /**
     * Clearing the before and after parts stops a previous amount from showing around the text. A
     * resource id of 0 hides the value layout.
     */
    public void setValue(@StringRes int stringResource) {
        if (stringResource != 0) {
            this.valueroot.setVisibility(VISIBLE);
            this.value.setCenterText(getContext().getString(stringResource));
            this.value.setCenterTextColor(getContext().getResources().getColor(R.color.wm_item_title_n));
            this.value.setBeforeText("");
            this.value.setAfterText("");
            this.value.setVisibility(VISIBLE);
        } else {
            this.valueroot.setVisibility(GONE);
        }
    }

    public void setValue(String value) {
        // Null or empty text hides the value layout rather than showing a blank value.
        if (!TextUtils.isEmpty(value)) {

            this.valueroot.setVisibility(VISIBLE);
            this.value.setCenterText(value);
            this.value.setCenterTextColor(getContext().getResources().getColor(R.color.wm_item_title_n));
            this.value.setBeforeText("");
            this.value.setAfterText("");
            this.value.setVisibility(VISIBLE);

        } else {
            this.valueroot.setVisibility(GONE);
        }
    }

    public void setValue(Spanned value) {

        if (!TextUtils.isEmpty(value)) {
            // Spans are dropped because the center part takes plain text.
            String stringValue = value.toString();
            this.valueroot.setVisibility(VISIBLE);
            this.value.setCenterText(stringValue);
            this.value.setCenterTextColor(getContext().getResources().getColor(R.color.wm_item_title_n));
            this.value.setBeforeText("");
            this.value.setAfterText("");
            this.value.setVisibility(VISIBLE);

        } else {
            this.valueroot.setVisibility(GONE);
        }
    }


    public String getValue() {
        // Joins the three parts. An amount of 12.50 with sign $ reads "12.50 $", and a plain-text
        // value returns just that text.
        return value.getBeforeText() + value.getCenterText() + value.getAfterText();
    }

    public void showSeparator(boolean show) {
        separator.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public boolean isSeparatorVisible() {
        return separator.getVisibility() == VISIBLE;
    }

    public void setItemAsHeader(@ColorRes int titleColorResource) {
        root.setBackgroundColor(App.getContext().getResources().getColor(titleColorResource));
        // The float overload of setTextSize is in sp.
        name.setTextSize(16f);
        name.setTextColor(App.getContext().getResources().getColor(R.color.md_black_1000));
    }

    public void setAsSimpleItem(@DrawableRes int iconResource) {


        // Hides the name, the resource icon and the avatar, and shows the separate iconColor view.
        // setIcon does not hide iconColor again.
        icon.setVisibility(View.GONE);
        avatarIcon.setVisibility(View.GONE);
        name.setVisibility(View.GONE);

        if (iconResource != 0) {
            iconColor.setImageResource(iconResource);
            iconColor.setVisibility(View.VISIBLE);
            iconroot.setVisibility(View.VISIBLE);
        } else {
            iconroot.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the avatar and hides the resource icon. An empty or null URL hides the icon container.
     */
    public void setIcon(String iconUrl) {

        icon.setVisibility(View.GONE);
        avatarIcon.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(iconUrl)) {
            App.displayImage(avatarIcon, iconUrl);
            iconroot.setVisibility(View.VISIBLE);
        } else {
            iconroot.setVisibility(View.GONE);
        }
    }

    /**
     * A value of 0 means no icon and hides the icon container.
     */
    public void setIcon(@DrawableRes int iconResource) {
        avatarIcon.setVisibility(View.GONE);
        icon.setVisibility(View.VISIBLE);

        if (iconResource != 0) {
            icon.setImageResource(iconResource);
            iconroot.setVisibility(View.VISIBLE);
        } else {
            iconroot.setVisibility(View.GONE);
        }
    }

    public void setSubtitleLinesCount(int linesCount) {
        this.value.setMaxLines(linesCount);

    }

    /**
     * A value of 0 hides the action view, and any other id shows it with that drawable.
     */
    public void setActionIcon(@DrawableRes int iconResource) {
        if (iconResource == 0) {
            action.setVisibility(View.GONE);
        } else {
            action.setVisibility(View.VISIBLE);
            action.setImageResource(iconResource);
        }
    }

    /**
     * Paints all three value parts one color, which also overrides the fixed currency-sign color.
     */
    public void setValueColor(@ColorRes int colorResource) {
        this.value.setBeforeTextColor(ContextCompat.getColor(getContext(), colorResource));
        this.value.setAfterTextColor(ContextCompat.getColor(getContext(), colorResource));
        this.value.setCenterTextColor(ContextCompat.getColor(getContext(), colorResource));
    }

    @UiThread
    public void setValueColorInt(@ColorInt int colorInt) {
        this.value.setBeforeTextColor(colorInt);
        this.value.setAfterTextColor(colorInt);
        this.value.setCenterTextColor(colorInt);
    }

    /**
     * The list is stored even when it is null or empty. The first item's tag is selected. The
     * expand icon, and the dialog in showSelector, need at least two items.
     */
    public void setValueItems(List<WMDialogOption> items) {
        this.options = items;
        if (items != null && !items.isEmpty()) {
            setSelectedValue(items.get(0).getTag());
            if (items.size() > 1) {
                setActionIcon(R.drawable.ic_expand_more_black_24px);
            }
        }
    }

    /**
     * Matches by tag with equals, and the first match wins. A null payload, a null tag or no match
     * leaves the selection and the shown value unchanged, so a first item with a null tag shows
     * nothing.
     */
    public void setSelectedValue(Object payload) {
        for (WMDialogOption option : options) {
            if(payload !=null && option.getTag() != null && option.getTag().equals(payload)) {
                selectItem(option,false);
                break;
            }
        }

    }

    /**
     * A null item clears the selection, and setValue("") then hides the value layout.
     */
    protected void selectItem(WMDialogOption item, boolean triggerListener) {
        if (item != null) {
            selectedOption = item;
            setValue(item.getTitle());
        } else {

            selectedOption = null;
            setValue("");

        }

    }

  /**
   * The title is read when the dialog opens, so setting it after setValueItems still takes effect.
   */
  public void setSpinnerSelectorTitle(String title) {
        this.selectorTitle = title;
  }

    @OnClick(R.id.ro_item_root)
    public void showSelector() {
        // onItemClicked fires on every click, before any dialog and whatever the option count.
        if(listener != null) {
            listener.onItemClicked(this);
        }
        if(options != null && options.size() >= 2) {
            new WMListDialog(getContext(), selectorTitle, options, false, new WMListDialog.Callback() {
                @Override
                public void onItemSelected(final WMListDialog dialog, final WMDialogOption option) {
                    // The chosen option is shown before the listener hears of it, so
                    // getSelectedItem already returns it inside onItemSelectedInteractively.
                    selectItem(option,true);
                    if(listener != null) {
                        listener.onItemSelectedInteractively(ReadOnlyItemView.this,option);
                    }
                }

                @Override
                public void onItemSelectionCancelled(final WMListDialog dialog) {

                }

                @Override
                public void onPositiveButtonPressed(final WMListDialog dialog) {

                }
            }).show();
        }
    }

    public void setListener(final SelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onApplyNewFontScaleFactor(final WMEventScaleFactorChanged newScaleEvent) {

    }

    public WMDialogOption getSelectedItem() {
        return selectedOption;
    }

    /**
     * Returns -1 for a null or empty list and also when the item is absent. indexOf compares with
     * equals.
     */
    public int getItemIndex(WMDialogOption item) {
        if(options != null && !options.isEmpty()) {
            return options.indexOf(item);
        }
        return -1;
    }


    /**
     * Notified of every root click and of each option the user picks in the dialog, but not of
     * setSelectedValue or setValueItems.
     */
    public interface SelectionListener {
        void onItemClicked(ReadOnlyItemView view);

        void onItemSelectedInteractively(ReadOnlyItemView view, WMDialogOption selectedItem);
    }
}
