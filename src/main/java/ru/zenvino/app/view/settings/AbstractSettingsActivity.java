/*
 * Base activity for a settings screen built on a SettingsFragment; subclasses supply the title,
 * the item descriptions and what each item does. At inflation it registers itself as the
 * fragment's listener, adds every described item and sets up the app bar. On each resume it
 * refreshes every item view and then calls onSettingsScreenOpened. Selections and option changes
 * coming back from the fragment are passed, by item description, to the abstract hooks.
 */
package ru.zenvino.app.view.settings;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import ru.zenvino.R;
import ru.zenvino.app.view.EnumSecondaryScreenAbstractActivity;
import ru.zenvino.app.view.settings.fragment.SettingsFragment;
import com.zalvolia.my.components.appbar.AppBar;
import com.zalvolia.my.components.appbar.AppBarAction;
import com.zalvolia.my.components.dialogs.WMDialogOption;
import ru.zenvino.components.items.SettingItem;

public abstract class AbstractSettingsActivity extends
                                               EnumSecondaryScreenAbstractActivity implements SettingsFragment.SettingsFragmentListener
{
    protected SettingsFragment settingsFragment;

    @Override
    protected void onBindBroadcastEventsAndServices()
    {

    }

    @Override
    protected void onUnbindBroadcastEventsAndServices()
    {

    }

    @Override
    protected void onReceiveResultFromActivity(final int requestCode, final int resultCode, final Intent data)
    {

    }

    @Override
    protected void onInflateUI()
    {
        // The fragment is looked up by id in the activity layout, so activity_settings must
        // declare it; if it is missing, the next line throws a NullPointerException.
        settingsFragment = (SettingsFragment) getSupportFragmentManager().findFragmentById(R.id.activity_settings_settingsfragment);
        settingsFragment.setSettingsFragmentListener(this);
        getAppBar().getAppBar().setHomeButton(R.drawable.wm_ic_back);

        List<SettingsItemDescription> items = new ArrayList<>();
        // Items are added to the fragment in the order the subclass placed them in the list.
        provideSettingItems(items);
        for (final SettingsItemDescription item : items)
        {
            settingsFragment.addSettingItem(item);
        }

        getAppBar().getAppBar().setTitle(provideSettingsScreenTitle());
    }

    @Override
    protected void onStartBusiness()
    {

    }


    @Override
    protected void onPauseBusiness()
    {

    }

    @Override
    protected void onResumeBusiness()
    {
        for (final SettingItem item : settingsFragment.getSettingItems())
        {
            // This runs on every resume, not only the first. Each item view is refreshed with the
            // subclass's current value after the user returns from another screen.
            item.updateItemView(getDefaultValue(item.getData()));
        }

        onSettingsScreenOpened();
    }

    @Override
    protected void onStopBusiness()
    {

    }

    @Override
    protected boolean requiresAuthentication()
    {
        return false;
    }

    @Override
    public void onAction(final AppBar appBar, AppBarAction action)
    {

    }

    @Override
    public void onHomeAction(final AppBar appBar)
    {
        // The back button in the app bar closes this screen.
        finish();
    }

    @Override
    public void onTitleAction(final AppBar appBar)
    {

    }

    @Override
    public void onPrepareAppbarMenu(final AppBar appBar)
    {

    }

    @Override
    protected int getActivityLayoutResource()
    {
        return R.layout.activity_settings;
    }

    @Override
    protected int getMenuDrawerToggleIconResource()
    {
        return 0;
    }

    protected SettingItem getSettingItem(int data)
    {
        return settingsFragment.getSettingItem(data);
    }

    protected void setSettingItemVisible(int data, boolean visible)
    {
        settingsFragment.setSettingItemVisibility(data, visible);
    }

    @Override
    public void onSettingSelected(SettingItem item)
    {
        onItemClick(item.getData());
    }

    @Override
    public void onSettingOptionItemUpdated(SettingItem item, WMDialogOption option)
    {
        // The new value is written first. Then only the options whose tag equals the chosen
        // option's tag (compared with ==) are marked selected, and all others are cleared.
        onWriteNewOptionValue(item.getData(), option);
        for (WMDialogOption opt : item.getData().getOptions())
            opt.selected(opt.getTag() == option.getTag());
    }

    @Override
    public void onUpdateSettingsItemDisplayValue(SettingItem item)
    {
        updateItemDisplayValue(item);
    }

    public abstract String provideSettingsScreenTitle();

    public abstract void provideSettingItems(List<SettingsItemDescription> data);

    public abstract void updateItemDisplayValue(SettingItem item);

    public abstract void onWriteNewOptionValue(SettingsItemDescription item, WMDialogOption option);

    public abstract void onItemClick(SettingsItemDescription data);

    public abstract void onSettingsScreenOpened();

    public abstract Object getDefaultValue(SettingsItemDescription data);
}
