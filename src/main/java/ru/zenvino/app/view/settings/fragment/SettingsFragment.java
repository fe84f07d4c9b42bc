/*
 * Hosts setting views inside one LinearLayout: addSettingItem turns each SettingsItemDescription
 * into a HeaderItem for separators or a SettingItem otherwise, and tags the view with its
 * description. The lookup, visibility and selection helpers walk the container's children and
 * match on the description key. The fragment registers itself as the listener of every SettingItem
 * and forwards display, option and click events to the SettingsFragmentListener, if one is set.
 * container is assigned only in inflateUI, so items can be added only after the layout is
 * inflated.
 */
package ru.zenvino.app.view.settings.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import ru.zenvino.App;
import ru.zenvino.R;
import ru.zenvino.app.view.settings.SettingsItemDescription;
import ru.zenvino.app.view.settings.SettingsItemType;
import ru.zenvino.base.BaseFragment;
import com.zalvolia.my.components.dialogs.WMDialogOption;
import com.zalvolia.my.components.items.HeaderItem;
import ru.zenvino.components.items.SettingItem;

/**
 * Displays setting items group
 */
public class SettingsFragment extends BaseFragment implements SettingItem.SettingItemListener
{
    protected LinearLayout container;

    protected SettingsFragmentListener settingsFragmentListener;

    /**
     * Receives the events of every SettingItem added here; the fragment itself only relays them.
     */
    public interface SettingsFragmentListener
    {
        void onUpdateSettingsItemDisplayValue(SettingItem item);
        void onSettingOptionItemUpdated(SettingItem item, WMDialogOption option);
        void onSettingSelected(SettingItem item);
    }

    public void setSettingsFragmentListener(SettingsFragmentListener settingsFragmentListener)
    {
        this.settingsFragmentListener = settingsFragmentListener;
    }

    /**
     * Adds setting item to this container
     * @param item setting item description
     * @return the added view
     */
    public View addSettingItem(SettingsItemDescription item)
    {
        View result;

        // Separators become plain headers without the listener, so they raise no events and
        // getSettingItems skips them.
        if(item.getType() == SettingsItemType.Separator)
        {
            HeaderItem headerItem = new HeaderItem(App.getContext());
            headerItem.setTag(item);
            headerItem.setTitle(item.getTitle());

            container.addView(headerItem);

            result = headerItem;
        }
        else
        {
            SettingItem settingItem = new SettingItem(App.getContext(), item);
            settingItem.setSettingItemListener(this);
            // setSettingItemVisibility reads this description tag back to match keys.
            settingItem.setTag(item);

            container.addView(settingItem);

            result = settingItem;
        }

        return result;
    }

    @Override
    protected void onRecoverSavedInstanceState(Bundle savedInstanceState)
    {

    }

    @Override
    protected int getFragmentLayoutResource()
    {
        return R.layout.fragment_settings;
    }

    @Override
    protected void inflateUI(View v)
    {
        container = (LinearLayout) v.findViewById(R.id.fragment_settings_container);
    }

    @Override
    protected void onFragmentReady()
    {

    }

    @Override
    public void onUpdateSettingItemDisplayValue(SettingItem item)
    {
        // Without a registered listener, the event is dropped.
        if(settingsFragmentListener != null) settingsFragmentListener.onUpdateSettingsItemDisplayValue(item);
    }

    @Override
    public void onOptionSelected(SettingItem settingItem, WMDialogOption option)
    {
        if(settingsFragmentListener != null) settingsFragmentListener.onSettingOptionItemUpdated(settingItem, option);
    }

    @Override
    public void onItemClick(SettingItem item)
    {
        if(settingsFragmentListener != null) settingsFragmentListener.onSettingSelected(item);
    }

    /**
     * Shows or hides every child whose tagged description has this key, headers included. GONE
     * takes the view out of layout rather than leaving a gap.
     */
    public void setSettingItemVisibility(int sectionId, boolean visible)
    {
        View v;
        SettingsItemDescription item;

        for(int i = 0, size = container.getChildCount(); i < size; i++)
        {
            v = container.getChildAt(i);

            if(v.getTag() != null && v.getTag() instanceof SettingsItemDescription)
            {
                item = (SettingsItemDescription)v.getTag();

                if(sectionId == item.getKey())
                    v.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Returns a new list of the SettingItem children in layout order. Headers are left out, so the
     * list can be shorter than its presized capacity.
     */
    public Collection<SettingItem> getSettingItems()
    {
        List<SettingItem> items = new ArrayList<SettingItem>(container.getChildCount());

        for(int i = 0, size = container.getChildCount(); i < size; i++)
            if(container.getChildAt(i) instanceof SettingItem)
                items.add((SettingItem)container.getChildAt(i));

        return items;
    }

    /**
     * Linear search that returns the first item with the key, or null if none matches. Each call
     * builds a fresh list through getSettingItems.
     */
    public SettingItem getSettingItem(int id)
    {
        for(SettingItem item: getSettingItems())
        {
            if(item.getData().getKey() == id)
                return item;
        }

        return null;
    }

    public void clear()
    {
        container.removeAllViews();
    }

    /**
     * Marks the matching item active and every other setting item inactive, so when keys are
     * unique at most one item is active after the call.
     */
    public void selectSettingItem(int itemId)
    {
        for(SettingItem item: getSettingItems())
            item.setActive(itemId == item.getData().getKey());
    }
}
