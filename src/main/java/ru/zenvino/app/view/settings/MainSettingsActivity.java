/*
 * Root settings screen listing six fixed entries, each identified by a PseudoIds key and handled
 * in onItemClick. On every resume, updateItemDisplayValue fills each subtitle by key from login,
 * notification, version and wearable state held by App. Choosing Wearables either opens the
 * connected device's screen or looks up available devices in an async task and starts pairing. An
 * intent extra can force that flow once when the screen opens. Unlink asks for confirmation, then
 * unlinks the account and clears settings in an async task before returning to the dashboard.
 */
package ru.zenvino.app.view.settings;

import android.content.Intent;
import android.util.Log;

import eu.branebex.labs.android.robotools.ui.RTDialogs;

import java.util.ArrayList;
import java.util.List;

import ru.zenvino.App;
import ru.zenvino.R;
import ru.zenvino.data.UnlinkAccountKt;
import ru.zenvino.app.view.wear.WearActivity;
import ru.zenvino.async.UIAsyncTask;
import com.zalvolia.my.components.dialogs.PinType;
import com.zalvolia.my.components.dialogs.WMDialogOption;
import com.zalvolia.my.components.dialogs.WMOptionsDialog;
import ru.zenvino.components.items.SettingItem;
import ru.zenvino.wear.EnumWearableController;
import ru.zenvino.util.EnumUtils;
import com.zalvolia.my.wearcommons.WearDevice;

public class MainSettingsActivity extends AbstractSettingsActivity
{
    private String lastWearPairPin;

    /**
     * Intent extra key; if present with any value, the screen starts the wearable flow when it
     * opens.
     */
    public static final class Extras
    {
        public static final String ForceWearPair = "forceWearPair";
    }

    /**
     * Keys of the six entries. Both switch statements below match on them, so a new entry needs a
     * case in each.
     */
    private static final class PseudoIds
    {
        public static final int Unlink = 1;
        public static final int Security = 2;
        public static final int Notifications = 3;
        public static final int UI = 4;
        public static final int About = 5;
        public static final int Wearables = 6;
    }

    @Override
    public String provideSettingsScreenTitle()
    {
        return getString(R.string.enum_settings);
    }

    @Override
    public void provideSettingItems(final List<SettingsItemDescription> data)
    {
        // Entries are added to the fragment in this order, with Wearables before UI. All are
        // Custom items with no dialog options, and onWriteNewOptionValue leaves option changes
        // unhandled.
        data.add(new SettingsItemDescription(
                PseudoIds.Unlink,
                R.drawable.ic_cfg_trash,
                R.string.enum_unlink_account,
                SettingsItemType.Custom,
                new WMDialogOption[0]
        ));

        data.add(new SettingsItemDescription(
                PseudoIds.Security,
                R.drawable.ic_cfg_security,
                R.string.enum_security_settings,
                SettingsItemType.Custom,
                new WMDialogOption[0]
        ));

        data.add(new SettingsItemDescription(
                PseudoIds.Notifications,
                R.drawable.ic_cfg_notifications,
                R.string.enum_notifications,
                SettingsItemType.Custom,
                new WMDialogOption[0]
        ));

        data.add(new SettingsItemDescription(
                PseudoIds.Wearables,
                R.drawable.wm_ic_wear,
                R.string.enum_settings_wearables,
                SettingsItemType.Custom,
                new WMDialogOption[0]
        ));

        data.add(new SettingsItemDescription(
                PseudoIds.UI,
                R.drawable.ic_cfg_ui,
                R.string.enum_ui,
                SettingsItemType.Custom,
                new WMDialogOption[0]
        ));

        data.add(new SettingsItemDescription(
                PseudoIds.About,
                R.drawable.ic_cfg_about,
                R.string.enum_about,
                SettingsItemType.Custom,
                new WMDialogOption[0]
        ));
    }

    private void onPinStateUpdated(final SettingItem item)
    {
        // Shows the name of the installed PIN's type when a PIN is installed, otherwise the
        // not-installed hint.
        item.setSubtitle(App.getLoginManager().isPinInstalled() ? App.getContext().getString(R.string.settings_pin_installed_hint1, PinType.getName(
                App.getContext(),
                App.getLoginManager().getPinType()
        )) : App.getContext().getString(R.string.settings_pin_not_installed_hint1));
    }

    @Override
    public void onWriteNewOptionValue(final SettingsItemDescription data, final WMDialogOption option)
    {
    }

    @Override
    public void updateItemDisplayValue(final SettingItem item)
    {
        switch (item.getData().getKey())
        {
            case PseudoIds.Security:
                onPinStateUpdated(item);
                break;

            case PseudoIds.UI:
                item.setSubtitle(R.string.enum_ui_summary);
                break;

            case PseudoIds.Notifications:
                item.setSubtitle(buildNotificationSubTitle());
                break;

            case PseudoIds.Unlink:
                item.setSubtitle(R.string.enum_unlink_summary);
                break;

            case PseudoIds.About:
                item.setSubtitle(EnumUtils.buildVersionInfoString());
                break;

            case PseudoIds.Wearables:
                // With a connected device the subtitle names the device's human-readable type;
                // with none it shows the off text.
                item.setSubtitle(App.getWearable().getConnectedDevice() != null ? getString(
                        R.string.enum_settings_wearables_info_on,
                        EnumWearableController.resolveDeviceHumanType(App.getWearable()
                                                                          .getConnectedDevice()
                                                                          .getDeviceType())
                ) : getString(R.string.enum_settings_wearables_info_off));
                break;
        }
    }

    /**
     * Static and built only from the push setting and the application context, so it needs no
     * activity instance.
     */
    public static String buildNotificationSubTitle()
    {
        StringBuilder b = new StringBuilder();
        if (App.getSettings().isPushEnabled())
            b.append(App.getContext().getString(R.string.enum_settings_push_on));
        else
            b.append(App.getContext().getString(R.string.enum_settings_push_off));
        return b.toString();
    }

    @Override
    public void onItemClick(final SettingsItemDescription data)
    {
        switch (data.getKey())
        {
            case PseudoIds.Unlink:
                requestUnlinkConfirmation();
                break;

            case PseudoIds.Security:
                startActivity(new Intent(this, SecuritySettingsActivity.class));
                break;

            case PseudoIds.UI:
                startActivity(new Intent(this, UISettingsActivity.class));
                break;

            case PseudoIds.Notifications:
                startActivity(new Intent(this, NotificationsSettingsActivity.class));
                break;

            case PseudoIds.About:
                countAboutClicks();
                break;

            case PseudoIds.Wearables:
                pairOrOpenWearable();
                break;
        }
    }

    private void pairOrOpenWearable()
    {
        // With no connected device the user goes through discovery and pairing; otherwise straight
        // to the wearable screen.
        if (App.getWearable().getConnectedDevice() == null)
        {
            initiateAddWearProcess();
        }
        else
        {
            startActivity(new Intent(MainSettingsActivity.this, WearActivity.class));
        }
    }

    private void initiateAddWearProcess()
    {
        new UIAsyncTask(this)
        {
            List<WearDevice> devices = new ArrayList<>();

            @Override
            protected void onUITaskPreExecute()
            {

            }

            @Override
            protected void onUITaskFinished()
            {
                showAddWearDialog(devices);
            }

            @Override
            protected boolean onUITaskFailed(final Throwable err)
            {
                return false;
            }

            @Override
            protected void onUITaskCancelled()
            {

            }

            @Override
            protected void onUITaskBody() throws Exception
            {
                // The result replaces the initial empty list; showAddWearDialog also handles a
                // null result.
                devices = App.getWearable().getAvailableDevices();
            }
        }.execPool();
    }

    private void showAddWearDialog(List<WearDevice> devices)
    {
        // No devices gives a toast, and a single device skips the chooser. Two or more devices are
        // offered in an options dialog whose options carry the device as their tag.
        if (devices == null || devices.size() == 0)
        {
            showToast(R.string.no_wearables_found, false);
            return;
        }

        if (devices.size() == 1)
        {
            openPairingScreen(devices.get(0));
        }
        else
        {
            WMOptionsDialog d = new WMOptionsDialog();
            for (final WearDevice device : devices)
            {
                d.addOption(new WMDialogOption(0, device.getName()).tag(device));
            }

            d.setListener(new WMOptionsDialog.WMOptionsDialogResultListener()
            {
                @Override
                public void onOptionSelected(final WMOptionsDialog optionsDialog, final WMDialogOption option)
                {
                    // The tag set when the option was built is the WearDevice itself, which is
                    // what this cast relies on.
                    openPairingScreen((WearDevice) option.getTag());
                }

                @Override
                public void onOptionSelectionCancelled()
                {

                }
            });

            showDialog(d);
        }

    }

    private void openPairingScreen(final WearDevice device)
    {
        // Only Wearable, Pebble and SamsungGear devices get a pairing intent from the wearable
        // controller; any other type shows a toast.
        switch (device.getDeviceType())
        {
            case Wearable:
            case Pebble:
            case SamsungGear:
                startActivity(App.getWearable().getPairActivityIntent(this, device));
                break;

            default:
                showToast("Device type not supported", false);
                break;
        }
    }

    /**
     * Click counter and the time of the previous About click, used to detect a quick series of
     * taps.
     */
    private int aboutClicks;
    private long lastAboutClick;

    private void countAboutClicks()
    {
        // Every About click, fast or not, also clears the flag recording that the wear pairing
        // suggestion was shown.
        App.getSettings().setWearPairSuggestDialogWasShown(false);

        long now = System.currentTimeMillis();
        // Clicks less than 1500 ms apart extend the series, and a slower click starts over at 1.
        // Example: taps at 0, 1000 and 2600 ms count 1, 2, then 1 again. Taps at 0, 1000, 2000,
        // 3000 and 4000 ms reach 5 and trigger the reset below.
        if (now - lastAboutClick < 1500)
        {
            aboutClicks++;
        }
        else
        {
            aboutClicks = 1;
        }
        lastAboutClick = now;

        if (aboutClicks == 5)
        {
            // After the fifth quick click the counter is zeroed, so the next click counts as 1
            // either way, and the application-updated flag is reset.
            aboutClicks = 0;
            App.getSettings().resetApplicationWasUpdatedFlag();
            showToast("Recycle Flag Reset", false);
        }
    }

    @Override
    public void onSettingsScreenOpened()
    {
        // This runs on every resume. Removing the extra makes the forced wearable flow happen once
        // for this intent, not on each return to the screen.
        if (getIntent().hasExtra(Extras.ForceWearPair))
        {
            getIntent().removeExtra(Extras.ForceWearPair);
            pairOrOpenWearable();
        }
    }

    @Override
    public Object getDefaultValue(final SettingsItemDescription data)
    {
        // Every item receives false as its refresh value.
        return false;
    }

    private void requestUnlinkConfirmation()
    {
        showQuestion(R.string.unlink_account_confirmation, new RTDialogs.RTYesNoDialogResultListener()
        {
            @Override
            public void onYes()
            {
                new UIAsyncTask(MainSettingsActivity.this)
                {
                    @Override
                    protected void onUITaskPreExecute()
                    {

                    }

                    @Override
                    protected void onUITaskFinished()
                    {
                        // On success this screen is closed before quitToDashboard is called.
                        MainSettingsActivity.this.finish();
                        MainSettingsActivity.this.quitToDashboard();
                    }

                    @Override
                    protected boolean onUITaskFailed(final Throwable err)
                    {
                        Log.e(MainSettingsActivity.this.getClass().getSimpleName(), err.getMessage(), err);
                        // A failed unlink is logged but still leads to the dashboard, and this
                        // screen is not finished here.
                        MainSettingsActivity.this.quitToDashboard();
                        return true;
                    }

                    @Override
                    protected void onUITaskCancelled()
                    {

                    }

                    @Override
                    protected void onUITaskBody() throws Exception
                    {
                        // The account is unlinked first and local settings are cleared after; if
                        // unlinkAccount throws, the clear is skipped.
                        UnlinkAccountKt.unlinkAccount(false, null);
                        App.getSettings().clear();
                    }
                }.execPool();
            }

            @Override
            public void onNo()
            {

            }
        });
    }
}
