/*
 * Shows one app setting as a list item and keeps it in step with the stored settings. The
 * description's type picks the item's action mode. A click runs processItemClick: a checkbox
 * stores its new value, an options item opens a selection dialog, and any other type is handed to
 * the SettingItemListener. updateItemView goes the other way, loading the stored value into the
 * view or asking the listener to refresh it.
 */
package ru.zenvino.components.items;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.zalvolia.my.util.WMDialogUtil;

import ru.zenvino.App;
import ru.zenvino.R;
import ru.zenvino.app.view.settings.SettingsItemDescription;
import ru.zenvino.app.view.settings.SettingsItemType;
import com.zalvolia.my.components.dialogs.WMDialogOption;
import com.zalvolia.my.components.dialogs.WMOptionsDialog;

/**
 * A setting item
 *
 */

public class SettingItem extends StandardItem implements WMOptionsDialog.WMOptionsDialogResultListener
{

    /**
     * Description of the setting: key, type, title, icon and options. Set only by the description
     * constructor, so other constructors leave it null.
     */
    private SettingsItemDescription data;
    private SettingItemListener settingItemListener;

    public SettingItem(final Context context)
    {
        // Passes no attributes and uses MyWM_Item as the default style.
        super(context, null, R.style.MyWM_Item);
    }

    public SettingItem(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SettingItem(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public SettingItem(final Context ctx, final SettingsItemDescription data)
    {
        this(ctx);
        this.data = data;

        setTitle(data.getTitle());
        setProfileIcon(data.getIcon());
        // Clears the right-side texts so only title, icon and the action control show.
        setRightInfo("");
        setRightInfoExtra("");
        setSubtitleLinesCount(1);

        switch (data.getType())
        {
            case Checkbox:
                setActionMode(ActionMode.Checkbox);
                break;

            case Options:
                setActionMode(ActionMode.Action);
                break;

            default:
                setActionMode(ActionMode.Off);
                break;
        }

        setStandardItemListener(new StandardItemListener()
        {
            @Override
            public void onItemClick(final StandardItem src)
            {
                // A tap on the row itself flips the checkbox before the value is saved below.
                if (data.getType() == SettingsItemType.Checkbox)
                {
                    setActionValue(!getActionValue());
                }

                processItemClick();
            }

            @Override
            public void onBadgeClick(final StandardItem src)
            {
            }

            @Override
            public void onActionClick(final StandardItem src)
            {
                processItemClick();
            }

            @Override
            public void onActionValueChanged(final StandardItem src)
            {
                processItemClick();
            }
        });
    }

    public SettingsItemDescription getData()
    {
        return data;
    }

    public void updateItemView(final Object defaultValue)
    {
        switch (data.getType())
        {
            case Checkbox:
                // The default must be a Boolean here; its unboxed value is used when the key is
                // not stored.
                setActionValue(App.getSettings().getSettingsObject().getBoolean(data.getKey(), (Boolean) defaultValue));

                if (settingItemListener != null)
                {
                    settingItemListener.onUpdateSettingItemDisplayValue(this);
                }
                break;

            case Text:
                // Text settings show their stored string as the subtitle, falling back to the
                // given default.
                setSubtitle(App.getSettings().getSettingsObject().getString(data.getKey(), (String) defaultValue));
                break;

            default:
                // Types with no built-in display delegate the refresh to the listener, if one is
                // set.
                if (settingItemListener != null)
                {
                    settingItemListener.onUpdateSettingItemDisplayValue(this);
                }
                break;
        }
    }

    private void processItemClick()
    {
        switch (data.getType())
        {
            case Checkbox:
                // Stores the checkbox's current value under the setting key, then lets the
                // listener refresh.
                App.getSettings().getSettingsObject().setBoolean(data.getKey(), getActionValue());

                if (settingItemListener != null)
                {
                    settingItemListener.onUpdateSettingItemDisplayValue(this);
                }
                break;

            case Options:
                doOpenOptionsDialog();
                break;

            default:
                // Types with no built-in handling pass the click to the listener.
                if (settingItemListener != null)
                {
                    settingItemListener.onItemClick(this);
                }
                break;
        }
    }

    private void doOpenOptionsDialog()
    {
        // The dialog is titled with the item's current title text and reports back to this item.
        final WMOptionsDialog dialog = WMOptionsDialog.newInstance(title.getText().toString(), this);

        for (WMDialogOption option : data.getOptions())
        {
            dialog.addOption(option);
        }

        WMDialogUtil.showDialog(App.getDialogContext(), dialog);
    }

    public void setSettingItemListener(final SettingItemListener settingItemListener)
    {
        this.settingItemListener = settingItemListener;
    }

    @Override
    public void onOptionSelected(final WMOptionsDialog optionsDialog, final WMDialogOption option)
    {
        // Applying the choice is left to the listener. The dialog opens only for Options items, so
        // updateItemView(null) takes its default branch and never unboxes the null.
        if (settingItemListener != null)
        {
            settingItemListener.onOptionSelected(this, option);
            updateItemView(null);
        }
    }

    @Override
    public void onOptionSelectionCancelled()
    {
    }

    /**
     * Selected items show white text. Otherwise the title and subtitle go back to their color
     * state lists so pressed states still work.
     */
    public void setActive(boolean selected)
    {
        if (selected)
        {
            title.setTextColor(Color.WHITE);
            subtitle.setTextColor(Color.WHITE);
        }
        else
        {
            title.setTextColor(getResources().getColorStateList(R.drawable.wm_item_title));
            subtitle.setTextColor(getResources().getColorStateList(R.drawable.wm_item_subtitle));
        }

        setSelected(selected);
    }

    /**
     * Callbacks for clicks on non-checkbox, non-options items, for chosen options, and for
     * refreshing the displayed value.
     */
    public interface SettingItemListener
    {
        public void onItemClick(SettingItem item);

        public void onOptionSelected(SettingItem item, WMDialogOption option);

        public void onUpdateSettingItemDisplayValue(SettingItem item);
    }

}
