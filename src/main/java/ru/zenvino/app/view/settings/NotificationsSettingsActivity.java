/*
 * Builds the notifications settings screen: a push on/off checkbox, followed by a separator, beep
 * and vibrate checkboxes and a two-choice mode option that are visible only while push is enabled.
 * Whenever an item's display is refreshed, updateItemDisplayValue sets its subtitle and re-applies
 * the visibility of the four dependent items from the stored push flag. Refreshing the push
 * checkbox also subscribes or unregisters push on a pooled background task, except on the first
 * refresh after a pause. A broadcast receiver, registered in onCreate and unregistered in
 * onDestroy, reacts to a push registration failure by turning the setting and checkbox off and
 * refreshing the display.
 */
package ru.zenvino.app.view.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import java.util.List;

import ru.zenvino.App;
import ru.zenvino.R;
import ru.zenvino.async.UIAsyncTask;
import com.zalvolia.my.components.dialogs.WMDialogOption;
import ru.zenvino.components.items.SettingItem;

public class NotificationsSettingsActivity extends AbstractSettingsActivity
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy, so the receiver is live only for this
        // activity's lifetime.
        App.registerPrivateBroadcastReceiver(failedGcmStatusReceiver, new IntentFilter("enum.gcm.fail"));
    }

    @Override
    protected void onDestroy()
    {
        // Unregistered before super.onDestroy so no failure broadcast reaches the activity while
        // it is being torn down.
        App.unregisterPrivateBroadcastReceiver(failedGcmStatusReceiver);
        super.onDestroy();
    }

    @Override
    public String provideSettingsScreenTitle()
    {
        return getString(R.string.enum_notifications);
    }

    @Override
    public void provideSettingItems(final List<SettingsItemDescription> data)
    {
        // Rows appear in the order they are added; each key (a string resource id, or 1 for the
        // separator) is what the later switches and item lookups match on.
        data.add(new SettingsItemDescription(NotificationIds.EnablePush, 0, R.string.enum_settings_push, SettingsItemType.Checkbox));

        data.add(new SettingsItemDescription(NotificationIds.PushOptionsSubsection, 0, R.string.enum_settings_pushoptionsheader, SettingsItemType.Separator));
        data.add(new SettingsItemDescription(NotificationIds.BeepOnPush, 0, R.string.enum_settings_beep_on_push, SettingsItemType.Checkbox));
        data.add(new SettingsItemDescription(NotificationIds.VibrateOnPush, 0, R.string.enum_settings_vibrate_on_push, SettingsItemType.Checkbox));
        
        // The two options are tagged true and false, and onWriteNewOptionValue casts that tag back
        // to Boolean and stores it as the tray flag; exactly one is pre-selected from the current
        // flag, e.g. flag true selects the first.
        data.add(new SettingsItemDescription(NotificationIds.PushNotificationMode, 0, R.string.enum_settings_push_notification_mode, SettingsItemType.Options, new WMDialogOption(
                0,
                getString(R.string.enum_settings_push_to_notification_info_on),
                "",
                App.getSettings().isPushToNotificationTrayEnabled()).tag(true),
                new WMDialogOption(
                        0,
                        getString(R.string.enum_settings_push_to_notification_info_off),
                        "",
                        !App.getSettings().isPushToNotificationTrayEnabled()).tag(false)));
    }

    @Override
    public void updateItemDisplayValue(final SettingItem item)
    {
        // The failure receiver passes whatever getSettingItem returned, which it also null-checks,
        // so a missing push item is ignored here instead of throwing.
        if (item != null)
        {
            switch (item.getData().getKey())
            {
                case NotificationIds.PushNotificationMode:
                    // The subtitle repeats the label of the option that matches the stored flag,
                    // the same text the dialog shows.
                    item.setSubtitle(App.getSettings().isPushToNotificationTrayEnabled() ? R.string.enum_settings_push_to_notification_info_on :
                            R.string.enum_settings_push_to_notification_info_off);
                    break;
                case NotificationIds.BeepOnPush:
                    item.setSubtitle(null);
                    break;
                case NotificationIds.EnablePush:
                    item.setSubtitle(R.string.enum_settings_push_info);
                    // Reached on every refresh of the push item, including its first display;
                    // togglePushRegistration uses initialActivityStart to skip that first call.
                    togglePushRegistration();
                    break;
                case NotificationIds.VibrateOnPush:
                    item.setSubtitle(null);
                    break;
                default:
                    break;
            }

            // Re-applied on every refresh, whichever item it was for, so the dependent rows always
            // follow the stored push flag.
            setSettingItemVisible(NotificationIds.PushOptionsSubsection, App.getSettings().isPushEnabled());
            setSettingItemVisible(NotificationIds.BeepOnPush, App.getSettings().isPushEnabled());
            setSettingItemVisible(NotificationIds.VibrateOnPush, App.getSettings().isPushEnabled());
            setSettingItemVisible(NotificationIds.PushNotificationMode, App.getSettings().isPushEnabled());
        }
    }

    @Override
    protected void onPauseBusiness()
    {
        // Resetting the flag makes the next push-item refresh after resuming count as the initial
        // display again, so no extra subscribe or unregister runs.
        initialActivityStart = false;
    }

    /**
     * The first call after creation or a pause only sets the flag. Each later call starts a task
     * that reads the stored push flag at that moment, not the checkbox: it subscribes when the
     * flag is on and unregisters when it is off.
     */
    private void togglePushRegistration()
    {
        if (!initialActivityStart)
        {
            // the first call after (re)start only comes from the initial display of the item, so it is skipped;
            // the flag is reset in onPauseBusiness().
            initialActivityStart = true;
        } else
        {
            // Subscribe and unregister run inside the task body; the wearable warning waits for
            // onUITaskFinished.
            new UIAsyncTask(NotificationsSettingsActivity.this)
            {
                @Override
                protected void onUITaskBody() throws Exception
                {
                    if (App.getSettings().isPushEnabled())
                    {
                        App.getLoginManager().subscribeToPushService(false);
                    }
                    else
                    {
                        App.getLoginManager().getPushController().unregister(null);
                    }
                }

                @Override
                protected void onUITaskPreExecute()
                {
                }

                @Override
                protected void onUITaskFinished()
                {
                    // The warning appears only when push ended up disabled and a wearable device
                    // is currently connected.
                    if (!App.getSettings().isPushEnabled() && App.getWearable().getConnectedDevice() != null)
                    {
                        NotificationsSettingsActivity.this.showMessage(NotificationsSettingsActivity.this.getString(R.string.push_off_wearable_warning));
                    }
                }
                
                @Override
                protected boolean onUITaskFailed(final Throwable e)
                {
                    // Errors from subscribing or unregistering are only logged; the stored setting
                    // and the checkbox are left unchanged.
                    Log.e(NotificationsSettingsActivity.class.getSimpleName(), e.getMessage(), e);
                    return true;
                }

                @Override
                protected void onUITaskCancelled()
                {
                }
            }.execPool();
        }
    }

    /**
     * Created with the activity instance, so it already exists when onCreate registers it.
     */
    private BroadcastReceiver failedGcmStatusReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(final Context self, final Intent intent)
        {
            // The setting is written first so the refresh below hides the dependent rows.
            // Refreshing the push item then calls togglePushRegistration, which starts an
            // unregister task unless this is the first refresh since the flag was reset.
            App.getSettings().setPushEnabled(false);
            SettingItem item = settingsFragment.getSettingItem(NotificationIds.EnablePush);
            
            if (item != null)
            {
                item.setActionValue(false);
            }
            
            updateItemDisplayValue(item);
        }
    };

    @Override
    public void onItemClick(final SettingsItemDescription item)
    {
    }

    @Override
    public void onWriteNewOptionValue(final SettingsItemDescription data, final WMDialogOption newOption)
    {
        switch (data.getKey())
        {
            case NotificationIds.PushNotificationMode:
                // The tag is the Boolean attached in provideSettingItems; any other key is
                // ignored.
                App.getSettings().setPushToNotificationTrayEnabled((Boolean) newOption.getTag());
                break;
            default:
                break;
        }
    }

    /**
     * Volatile flag: false means the next push-item refresh is the initial display and triggers no
     * registration change.
     */
    private volatile boolean initialActivityStart = false;

    @Override
    public void onSettingsScreenOpened()
    {
    }

    @Override
    public Object getDefaultValue(SettingsItemDescription item)
    {
        // Push, beep and vibrate default to on, and the tray mode defaults to off; the separator
        // and unknown keys yield null.
        switch (item.getKey())
        {
            case NotificationIds.PushNotificationMode:
                return false;
            case NotificationIds.EnablePush:
                return true;
            case NotificationIds.BeepOnPush:
                return true;
            case NotificationIds.VibrateOnPush:
                return true;
            default:
                return null;
        }
    }

    public boolean getDefaultValueForText(SettingsItemDescription source)
    {
        // Returns false for every item.
        return false;
    }

    /**
     * Item keys; every key must differ from the others because items are matched and looked up by
     * key.
     */
    private final static class NotificationIds
    {
        public final static int PushNotificationMode = R.string.enum_prefs_pushnotificationmode;
        public final static int EnablePush = R.string.enum_prefs_enablepush;
        /**
         * The separator has no stored value; its key is used only to show or hide it.
         */
        public final static int PushOptionsSubsection = 1;
        public final static int BeepOnPush = R.string.enum_prefs_beeponpush;
        public final static int VibrateOnPush = R.string.enum_prefs_vibrateonpush;
    }
}
