/*
 * Builds a two-pane settings screen: a primary list of main categories and a secondary pane that
 * is cleared and refilled with the items of whichever category is chosen. The notification and UI
 * display methods, and fillSecuritySettings, each add item descriptions to the secondary fragment.
 * Each then installs a listener that writes option choices into App.getSettings() and sets
 * subtitles, and finally calls updateDefaultValues to show the pane and give every item its
 * default. PIN dialogs are started through PinSetUtils with this activity as the callback, and
 * onPinSet and onPinRemoved rebuild the security pane from the new PIN state. A broadcast receiver
 * switches push off when its failure broadcast arrives, and unlinking runs on a background task
 * before the screen leaves for the dashboard.
 */
package ru.zenvino.app.view.settings.tablet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import eu.branebex.labs.android.robotools.ui.RTDialogs;

import ru.zenvino.App;
import ru.zenvino.R;
import ru.zenvino.data.UnlinkAccountKt;
import ru.zenvino.app.view.settings.MainSettingsActivity;
import ru.zenvino.app.view.settings.SettingsItemDescription;
import ru.zenvino.app.view.settings.SettingsItemType;
import ru.zenvino.app.view.settings.fragment.SettingsFragment;
import ru.zenvino.async.UIAsyncTask;
import ru.zenvino.base.WMBaseUserActivity;
import com.zalvolia.my.components.appbar.AppBar;
import com.zalvolia.my.components.appbar.AppBarAction;
import ru.zenvino.components.dialogs.PinSetUtils;
import ru.zenvino.components.dialogs.PinSetUtilsBase;
import com.zalvolia.my.components.dialogs.PinType;
import com.zalvolia.my.components.dialogs.WMDialogOption;
import ru.zenvino.components.items.SettingItem;
import ru.zenvino.components.items.StandardItem;
import ru.zenvino.data.EnumLoginManager;
import ru.zenvino.wear.EnumWearableController;
import ru.zenvino.util.EnumUtils;

/**
 * Implements PinSetUtilsBase.Callback so that the PIN dialogs started in doChangePinType,
 * doChangePin and setPassword report back through onPinSet, onPinRemoved, onPinRejected and
 * onPinCancelled.
 */
public class TabletSettingsActivity extends WMBaseUserActivity implements PinSetUtilsBase.Callback {

    /**
     * Holds the category list. It is looked up by id in onInflateUI, and displayPrimarySettings
     * clears and refills it on every start.
     */
    private SettingsFragment primarySettingsFragment;
    /**
     * Shared by every category. Each display method empties it through clearSecuritySettings and
     * refills it, so it only ever holds the items of the most recently chosen category. The
     * broadcast receiver also reads it.
     */
    SettingsFragment secondarySettingsFragment;
    /**
     * Made invisible in onInflateUI and visible again only in updateDefaultValues, so the pane
     * does not appear until a category has filled it.
     */
    private View secondarySettingsFragmentRoot;

    /**
     * Starts false and is set true by the first togglePushRegistration call; it is never reset
     * while the activity lives. After that first call, each later one changes the push
     * subscription.
     */
    private volatile boolean initialActivityStart = false;

    /**
     * Fired by the broadcast registered in onCreate. It stores push as disabled and unchecks the
     * EnablePush item, then asks the secondary fragment to refresh that item so its display
     * matches the stored value.
     */
    private BroadcastReceiver failedGcmStatusReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            App.getSettings().setPushEnabled(false);

            final SettingItem settingItem = secondarySettingsFragment.getSettingItem(NotificationIds.EnablePush);
            // getSettingItem may return nothing for EnablePush, so the check keeps the uncheck
            // step from running on a null item.
            if (settingItem != null) {
                settingItem.setActionValue(false);
            }

            secondarySettingsFragment.onUpdateSettingItemDisplayValue(
                    secondarySettingsFragment.getSettingItem(NotificationIds.EnablePush));
        }
    };

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole activity lifetime, from onCreate to onDestroy, not just while
        // the screen is visible. A failure broadcast can therefore arrive while a category other
        // than notifications fills the secondary pane.
        App.registerPrivateBroadcastReceiver(failedGcmStatusReceiver, new IntentFilter("enum.gcm.fail"));
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so the receiver never runs against a torn-down
        // activity.
        App.unregisterPrivateBroadcastReceiver(failedGcmStatusReceiver);
        super.onDestroy();
    }

    @Override
    protected void onInflateUI() {
        // Both fragments come from the tablet layout by id; the casts assume each id holds a
        // SettingsFragment.
        primarySettingsFragment = (SettingsFragment) getSupportFragmentManager()
                .findFragmentById(R.id.activity_settings_fragment_primary);
        secondarySettingsFragment = (SettingsFragment) getSupportFragmentManager()
                .findFragmentById(R.id.activity_settings_fragment_secondary);
        secondarySettingsFragmentRoot = findViewById(R.id.activity_settings_fragment_secondary_root);
        // The secondary pane starts hidden so it stays blank until updateDefaultValues has given
        // its items their values.
        secondarySettingsFragmentRoot.setVisibility(View.INVISIBLE);

        getAppBar().getAppBar().setHomeButton(R.drawable.wm_ic_back);
        getAppBar().getAppBar().setTitle(R.string.enum_settings);
    }

    @Override
    protected void onBindBroadcastEventsAndServices() {
    }

    @Override
    protected void onUnbindBroadcastEventsAndServices() {
    }

    @Override
    protected void onReceiveResultFromActivity(final int requestCode, final int resultCode, final Intent data) {
    }

    @Override
    protected void onStartBusiness() {
        // Both branches show the primary list. The forcePin extra is read and then removed in
        // displaySecuritySettings, which is reached from displayPrimarySettings only when a PIN is
        // already installed.
        if (getIntent().hasExtra("forcePin")) {
            displayPrimarySettings();
        } else {
            displayPrimarySettings();
        }
    }

    @Override
    protected void onPauseBusiness() {
    }

    @Override
    protected void onResumeBusiness() {
    }

    @Override
    protected void onStopBusiness() {
    }

    @Override
    protected boolean requiresAuthentication() {
        return false;
    }

    @Override
    public void onAction(final AppBar target, final AppBarAction action) {

    }

    @Override
    public void onHomeAction(final AppBar target) {
        // The back arrow set in onInflateUI closes this activity.
        finish();
    }

    @Override
    public void onTitleAction(final AppBar target) {

    }

    @Override
    public void onPrepareAppbarMenu(final AppBar target) {

    }

    @Override
    protected int getActivityLayoutResource() {
        return R.layout.activity_settings_tablet;
    }

    @Override
    protected int getMenuDrawerToggleIconResource() {
        return 0;
    }

    /**
     * Rebuilds the category list and selects a default pane. It clears the fragment and adds six
     * items in a fixed order, then installs the listener that handles selection and subtitles and
     * fills the subtitles once. When a PIN is installed it opens the security pane, otherwise the
     * UI pane. It runs on every start, so the list always reflects the current settings.
     */
    private void displayPrimarySettings() {
        primarySettingsFragment.clear();

        primarySettingsFragment.addSettingItem(new SettingsItemDescription(MainSettingsIds.Unlink, R.drawable.ic_cfg_trash, R.string.enum_unlink_account, SettingsItemType.Custom));
        primarySettingsFragment.addSettingItem(new SettingsItemDescription(MainSettingsIds.Security, R.drawable.ic_cfg_security, R.string.enum_security_settings, SettingsItemType.Custom));
        primarySettingsFragment.addSettingItem(new SettingsItemDescription(MainSettingsIds.Notifications, R.drawable.ic_cfg_notifications, R.string.enum_notifications, SettingsItemType.Custom));
        primarySettingsFragment.addSettingItem(new SettingsItemDescription(MainSettingsIds.Wearables, R.drawable.wm_ic_wear, R.string.enum_settings_wearables, SettingsItemType.Custom));
        primarySettingsFragment.addSettingItem(new SettingsItemDescription(MainSettingsIds.UI, R.drawable.ic_cfg_ui, R.string.enum_ui, SettingsItemType.Custom));
        primarySettingsFragment.addSettingItem(new SettingsItemDescription(MainSettingsIds.About, R.drawable.ic_cfg_about, R.string.enum_about, SettingsItemType.Custom));

        // This listener serves only the primary fragment. Selection goes to onMainSettingSelected,
        // and an option change re-runs onUpdateMainSettingsHints.
        primarySettingsFragment.setSettingsFragmentListener(new SettingsFragment.SettingsFragmentListener() {
            @Override
            public void onSettingSelected(final SettingItem settingItem) {
                onMainSettingSelected(settingItem);
            }

            @Override
            public void onSettingOptionItemUpdated(final SettingItem settingItem, final WMDialogOption dialogOption) {
                onUpdateMainSettingsHints();
            }

            @Override
            public void onUpdateSettingsItemDisplayValue(final SettingItem settingItem) {

                // Chooses each category's subtitle by item key. Security is passed to
                // onPinStateUpdated so its text follows the PIN state, and Wearables is worked out
                // below from the connected device.
                switch (settingItem.getData().getKey()) {

                    case MainSettingsIds.UI:
                        settingItem.setSubtitle(R.string.enum_ui_summary);
                        break;

                    case MainSettingsIds.Unlink:
                        settingItem.setSubtitle(R.string.enum_unlink_summary);
                        break;

                    case MainSettingsIds.Security:
                        onPinStateUpdated(settingItem);
                        break;

                    case MainSettingsIds.Notifications:
                        settingItem.setSubtitle(MainSettingsActivity.buildNotificationSubTitle());
                        break;

                    case MainSettingsIds.About:
                        settingItem.setSubtitle(EnumUtils.buildVersionInfoString());
                        break;

                    case MainSettingsIds.Wearables:

                        final String desc;
                        // With a device connected, the subtitle is the on-string formatted with
                        // the device's readable type from resolveDeviceHumanType. Without one it
                        // is the fixed off-string.
                        if (App.getWearable().getConnectedDevice() != null) {
                            final String type = EnumWearableController.resolveDeviceHumanType(App.getWearable().getConnectedDevice().getDeviceType());
                            desc = getString(R.string.enum_settings_wearables_info_on, type);
                        } else {
                            desc = getString(R.string.enum_settings_wearables_info_off);
                        }

                        settingItem.setSubtitle(desc);
                        break;
                }
            }
        });

        // Fills the subtitles straight after the items exist, without waiting for the listener to
        // be asked for each item.
        onUpdateMainSettingsHints();

        // With no PIN the UI pane opens first. The security pane, which itself starts PIN setup
        // when none is installed, opens here only if a PIN already exists.
        if (App.getLoginManager().isPinInstalled()) {
            displaySecuritySettings();
        } else {
            displayUISettings();
        }
    }

    /**
     * Sets the security category's subtitle from the login manager. It uses the installed-hint
     * text with the PIN type's name when a PIN exists, otherwise the not-installed hint. A null
     * item is ignored. Strings come from the item's own context.
     */
    private void onPinStateUpdated(final SettingItem pinStateSettingItem) {

        if (pinStateSettingItem != null) {

            final EnumLoginManager loginManager = App.getLoginManager();
            final Context context = pinStateSettingItem.getContext();

            pinStateSettingItem.setSubtitle(loginManager.isPinInstalled() ?
                    context.getString(R.string.settings_pin_installed_hint1, PinType.getName(context, loginManager.getPinType())) :
                    context.getString(R.string.settings_pin_not_installed_hint1));
        }
    }

    /**
     * Refreshes every primary subtitle except Wearables. The notification summary joins the
     * enabled feature labels with ", ". For example, with vibrate-on-tap and beep-on-scan on and
     * the others off it becomes "<vot label>, <bos label>". When nothing is on, the empty hint is
     * used.
     */
    private void onUpdateMainSettingsHints() {
        primarySettingsFragment.getSettingItem(MainSettingsIds.Unlink).setSubtitle(R.string.enum_unlink_summary);

        if (primarySettingsFragment != null) {
            onPinStateUpdated(primarySettingsFragment.getSettingItem(MainSettingsIds.Security));
        }

        final StringBuilder notificationSummary = new StringBuilder();

        if (App.getSettings().shouldVibrateOnTap()) {
            notificationSummary.append(getString(R.string.enum_settings_vot_info));
        }

        if (App.getSettings().shouldVibrateOnCode()) {
            // A separator is added only when something is already in the builder, so the summary
            // never starts with ", ".
            if (notificationSummary.length() > 0) {
                notificationSummary.append(", ");
            }
            notificationSummary.append(getString(R.string.enum_settings_vor_info));
        }

        if (App.getSettings().shouldBeepOnScan()) {
            if (notificationSummary.length() > 0) {
                notificationSummary.append(", ");
            }
            notificationSummary.append(getString(R.string.enum_settings_bos_info));
        }

        // Beep-on-push counts only when push itself is enabled, so a stored beep flag with push
        // off adds nothing.
        if (App.getSettings().isPushEnabled() && App.getSettings().shouldBeepOnPush()) {
            if (notificationSummary.length() > 0) {
                notificationSummary.append(", ");
            }
            notificationSummary.append(getString(R.string.enum_settings_bop_info));
        }

        if (notificationSummary.length() == 0) {
            notificationSummary.append(getString(R.string.enum_settings_notifications_emptyhint));
        }

        if (primarySettingsFragment != null) {
            primarySettingsFragment.getSettingItem(MainSettingsIds.Notifications).setSubtitle(notificationSummary.toString());
            primarySettingsFragment.getSettingItem(MainSettingsIds.UI).setSubtitle(R.string.enum_ui_summary);
            primarySettingsFragment.getSettingItem(MainSettingsIds.About).setSubtitle(EnumUtils.buildVersionInfoString());
        }
    }

    /**
     * Routes a category tap to its pane. Wearables and About have no case, so tapping them leaves
     * both panes as they are. Unlink asks for confirmation instead of opening a pane.
     */
    private void onMainSettingSelected(final SettingItem settingItem) {
        switch (settingItem.getData().getKey()) {

            case MainSettingsIds.Notifications:
                displayNotificationSettings();
                break;

            case MainSettingsIds.Security:
                displaySecuritySettings();
                break;

            case MainSettingsIds.UI:
                displayUISettings();
                break;

            case MainSettingsIds.Unlink:
                requestUnlinkConfirmation();
                break;
        }
    }

    /**
     * On a yes, a pooled UIAsyncTask does the unlink work off the UI thread. Success and failure
     * both end in quitToDashboard, so the user leaves this screen whatever the outcome. A no does
     * nothing.
     */
    private void requestUnlinkConfirmation() {
        showQuestion(R.string.unlink_account_confirmation, new RTDialogs.RTYesNoDialogResultListener() {
            @Override
            public void onYes() {
                new UIAsyncTask(TabletSettingsActivity.this) {

                    @Override
                    protected void onUITaskPreExecute() {
                    }

                    @Override
                    protected void onUITaskFinished() {
                        quitToDashboard();
                    }

                    @Override
                    protected boolean onUITaskFailed(Throwable ex) {
                        // Failures are logged under the activity's simple class name before the
                        // same exit as success.
                        Log.e(TabletSettingsActivity.this.getClass().getSimpleName(), ex.getMessage(), ex);
                        quitToDashboard();
                        return true;
                    }

                    @Override
                    protected void onUITaskCancelled() {
                    }

                    @Override
                    protected void onUITaskBody() throws Exception {
                        // The update flag is reset before unlinkAccount runs, so the reset happens
                        // even if unlinking then throws.
                        App.getSettings().resetApplicationWasUpdatedFlag();
                        UnlinkAccountKt.unlinkAccount(false, null);
                    }
                }.execPool();
            }

            @Override
            public void onNo() {
            }

        });
    }

    /**
     * Shows the security pane. It sets the title, highlights the category and empties the
     * secondary pane, and adds the security items only when a PIN is installed. It then starts PIN
     * setup either when forced by the intent or when no PIN exists. With no PIN the pane stays
     * empty until onPinSet fills it.
     */
    private void displaySecuritySettings() {
        getAppBar().getAppBar().setTitle(R.string.enum_security_settings);

        if (primarySettingsFragment != null) {
            primarySettingsFragment.selectSettingItem(MainSettingsIds.Security);
        }

        clearSecuritySettings();

        if (App.getLoginManager().isPinInstalled()) {
            fillSecuritySettings();
        }

        if (getIntent().hasExtra("forcePin")) {
            // Removing the extra makes the forced setup happen once. Later visits to this pane
            // start setup only if no PIN is installed.
            getIntent().removeExtra("forcePin");
            setPassword(true);
        } else if (!App.getLoginManager().isPinInstalled()) {
            setPassword(true);
        }
    }

    /**
     * Empties the whole secondary fragment. Every category uses it before refilling, not only the
     * security one.
     */
    private void clearSecuritySettings() {
        secondarySettingsFragment.clear();
    }

    /**
     * Adds the security items in display order: type, stealth, change PIN, a separator, the
     * attempts choice, a second separator and paranoid mode. It then installs their listener and
     * applies defaults. StealthMode is shown only while the PIN type is LockPattern.
     */
    private void fillSecuritySettings() {
        secondarySettingsFragment.addSettingItem(
                new SettingsItemDescription(SecuritySettingsIds.ChangePinMode, 0, R.string.settings_item_security_pin_type_title,
                        SettingsItemType.Custom));

        secondarySettingsFragment.addSettingItem(
                new SettingsItemDescription(SecuritySettingsIds.StealthMode, 0, R.string.enum_settings_graph_pin_stealth_mode_title,
                        SettingsItemType.Checkbox)).setVisibility(PinType.LockPattern == App.getLoginManager().getPinType() ? View.VISIBLE : View.GONE);

        secondarySettingsFragment.addSettingItem(
                new SettingsItemDescription(SecuritySettingsIds.ChangePin, 0, R.string.ch_pin,
                        SettingsItemType.Custom));

        // Separators use key 0; getDefaultValue has no case for 0, so they get a null default.
        secondarySettingsFragment.addSettingItem(
                new SettingsItemDescription(0, 0, R.string.guard_title, SettingsItemType.Separator));

        // Offers tags 0, 3, 5 and 10, each preselected when it equals getMaxPinAttempts(). A
        // stored value such as 7 would leave no option marked.
        secondarySettingsFragment.addSettingItem(
                new SettingsItemDescription(SecuritySettingsIds.WrongPinAttempts, 0, R.string.guard_title_selector,
                        SettingsItemType.Options,
                        new WMDialogOption().tag(0).title(R.string.guard_off).selected(App.getSettings().getMaxPinAttempts() == 0),
                        new WMDialogOption().tag(3).title(R.string.guard_3).selected(App.getSettings().getMaxPinAttempts() == 3),
                        new WMDialogOption().tag(5).title(R.string.guard_5).selected(App.getSettings().getMaxPinAttempts() == 5),
                        new WMDialogOption().tag(10).title(R.string.guard_10).selected(App.getSettings().getMaxPinAttempts() == 10))
        );

        secondarySettingsFragment.addSettingItem(
                new SettingsItemDescription(0, 0, R.string.guard_extra, SettingsItemType.Separator));

        secondarySettingsFragment.addSettingItem(
                new SettingsItemDescription(SecuritySettingsIds.ParanoidMode, 0, R.string.guard_title_paranoid, SettingsItemType.Checkbox)
        );

        secondarySettingsFragment.setSettingsFragmentListener(new SettingsFragment.SettingsFragmentListener() {
            @Override
            public void onSettingSelected(final SettingItem settingItem) {
                switch (settingItem.getData().getKey()) {
                    case SecuritySettingsIds.ChangePin:
                        doChangePin();
                        break;
                    case SecuritySettingsIds.ChangePinMode:
                        doChangePinType();
                        break;
                }
            }

            @Override
            public void onSettingOptionItemUpdated(final SettingItem settingItem, final WMDialogOption dialogOption) {
                switch (settingItem.getData().getKey()) {
                    case SecuritySettingsIds.WrongPinAttempts:
                        // The chosen option's tag is passed on as an Integer. For example,
                        // choosing the 5 option calls setGuardEnabled(5).
                        App.getSettings().setGuardEnabled((Integer) dialogOption.getTag());
                        break;
                }

                // Runs after the setting is written so the option list's selection marks match the
                // new choice.
                updateChoiceValues(settingItem, dialogOption);
            }

            @Override
            public void onUpdateSettingsItemDisplayValue(final SettingItem settingItem) {
                switch (settingItem.getData().getKey()) {

                    case SecuritySettingsIds.ChangePin:

                        final PinType type = App.getLoginManager().getPinType();
                        final String chTypeLow = PinType.getNameLow(App.getContext(), type);

                        // Title and subtitle are the fixed texts followed by a space and the
                        // lower-case PIN type name.
                        settingItem.setTitle(getString(R.string.settings_item_security_chpin_title) + " " + chTypeLow);
                        settingItem.setSubtitle(getString(R.string.settings_item_security_chpin_subtitle) + " " + chTypeLow);
                        break;

                    case SecuritySettingsIds.ChangePinMode:
                        settingItem.setActionMode(StandardItem.ActionMode.Action);
                        settingItem.setSubtitle(PinType.getName(App.getContext(), App.getLoginManager().getPinType()));
                        break;

                    case SecuritySettingsIds.WrongPinAttempts:
                        // When the guard is on, the subtitle is the guard_on text formatted with
                        // the stored attempt count. Otherwise it is the off text.
                        if (App.getSettings().isGuardEnabled()) {
                            settingItem.setSubtitle(getString(R.string.guard_on, App.getSettings().getMaxPinAttempts()));
                        } else {
                            settingItem.setSubtitle(R.string.guard_off);
                        }
                        break;

                    case SecuritySettingsIds.StealthMode:
                        settingItem.setSubtitle(R.string.enum_settings_graph_pin_stealth_mode_subtitle);
                        // Visibility is recomputed on each refresh, so the stealth item appears or
                        // hides as the PIN type moves to or from LockPattern.
                        settingItem.setVisibility(PinType.LockPattern == App.getLoginManager().getPinType() ? View.VISIBLE : View.GONE);
                        break;

                    case SecuritySettingsIds.ParanoidMode:
                        final PinType pinType = App.getLoginManager().getPinType();
                        final String low = PinType.getNameLow(App.getContext(), pinType);
                        settingItem.setSubtitle(getString(R.string.guard_title_paranoid_info1, low));
                        break;
                }
            }
        });

        // Runs last, once every item and this listener are in place.
        updateDefaultValues();
    }

    /**
     * Starts type selection from the current type, with Numeric passed as getPinType's fallback,
     * or from None when no PIN exists.
     */
    void doChangePinType() {
        final PinSetUtils setUtils = new PinSetUtils(this, null, this);
        setUtils.selectPinType(App.getLoginManager().isPinInstalled() ? App.getLoginManager().getPinType(PinType.Numeric) : PinType.None, true, null, true);
    }

    void doChangePin() {
        final PinSetUtils setUtils = new PinSetUtils(this, null, this);
        // Opens the first screen of the change flow for the PIN type now installed.
        setUtils.doShowChangePinFirstScreen(App.getLoginManager().getPinType());
    }

    /**
     * Shows the notification pane. It adds the push switch, a header and three push-dependent
     * items, then installs a listener that stores the tray-mode choice and hides the dependent
     * items whenever push is off.
     */
    private void displayNotificationSettings() {
        primarySettingsFragment.selectSettingItem(MainSettingsIds.Notifications);
        getAppBar().getAppBar().setTitle(R.string.enum_notifications);

        clearSecuritySettings();

        secondarySettingsFragment.addSettingItem(
                new SettingsItemDescription(NotificationIds.EnablePush, 0, R.string.enum_settings_push, SettingsItemType.Checkbox));

        secondarySettingsFragment.addSettingItem(
                new SettingsItemDescription(NotificationIds.PushOptionsSubsection, 0,
                        R.string.enum_settings_pushoptionsheader, SettingsItemType.Separator));

        secondarySettingsFragment.addSettingItem(
                new SettingsItemDescription(NotificationIds.BeepOnPush, 0, R.string.enum_settings_beep_on_push, SettingsItemType.Checkbox));

        secondarySettingsFragment.addSettingItem(
                new SettingsItemDescription(NotificationIds.VibrateOnPush, 0, R.string.enum_settings_vibrate_on_push, SettingsItemType.Checkbox));

        // Two options tagged true and false; exactly one is preselected, depending on
        // isPushToNotificationTrayEnabled().
        secondarySettingsFragment.addSettingItem(
                new SettingsItemDescription(NotificationIds.PushNotificationMode, 0, R.string.enum_settings_push_notification_mode, SettingsItemType.Options,
                        new WMDialogOption(0, getString(R.string.enum_settings_push_to_notification_info_on), "", App.getSettings().isPushToNotificationTrayEnabled()).tag(true),
                        new WMDialogOption(0, getString(R.string.enum_settings_push_to_notification_info_off), "", !App.getSettings().isPushToNotificationTrayEnabled()).tag(false)));


        secondarySettingsFragment.setSettingsFragmentListener(new SettingsFragment.SettingsFragmentListener() {
            @Override
            public void onSettingSelected(final SettingItem settingItem) {

            }

            @Override
            public void onSettingOptionItemUpdated(final SettingItem settingItem, final WMDialogOption dialogOption) {
                switch (settingItem.getData().getKey()) {

                    case NotificationIds.PushNotificationMode:
                        // The tag is the Boolean set on the option above, so the true option
                        // enables the tray mode.
                        App.getSettings().setPushToNotificationTrayEnabled((Boolean) dialogOption.getTag());
                        break;
                }

                updateChoiceValues(settingItem, dialogOption);
            }

            @Override
            public void onUpdateSettingsItemDisplayValue(final SettingItem settingItem) {
                switch (settingItem.getData().getKey()) {
                    case NotificationIds.EnablePush:
                        settingItem.setSubtitle(R.string.enum_settings_push_info);
                        // Reached each time the EnablePush item is refreshed. The first time,
                        // after the pane is filled, it only sets the flag; later refreshes start a
                        // subscribe or unregister.
                        togglePushRegistration();
                        break;

                    case NotificationIds.VibrateOnPush:
                        settingItem.setSubtitle(null);
                        break;

                    case NotificationIds.BeepOnPush:
                        settingItem.setSubtitle(null);
                        break;

                    case NotificationIds.PushNotificationMode:
                        settingItem.setSubtitle(App.getSettings().isPushToNotificationTrayEnabled() ?
                                R.string.enum_settings_push_to_notification_info_on :
                                R.string.enum_settings_push_to_notification_info_off);
                        break;
                }

                // These four calls follow the switch statement, so every item refresh, whatever
                // its key, re-applies the push-dependent visibility from isPushEnabled().
                secondarySettingsFragment.setSettingItemVisibility(NotificationIds.PushOptionsSubsection, App.getSettings().isPushEnabled());

                secondarySettingsFragment.setSettingItemVisibility(NotificationIds.BeepOnPush, App.getSettings().isPushEnabled());

                secondarySettingsFragment.setSettingItemVisibility(NotificationIds.VibrateOnPush, App.getSettings().isPushEnabled());

                secondarySettingsFragment.setSettingItemVisibility(NotificationIds.PushNotificationMode, App.getSettings().isPushEnabled());

            }
        });

        updateDefaultValues();
    }

    /**
     * Shows the UI pane. It adds the scan and display options and the feedback checkboxes, then
     * installs a listener that writes three option choices into settings and sets each item's
     * subtitle.
     */
    private void displayUISettings() {
        getAppBar().getAppBar().setTitle(R.string.enum_ui);

        primarySettingsFragment.selectSettingItem(MainSettingsIds.UI);

        clearSecuritySettings();

        secondarySettingsFragment.addSettingItem(
                new SettingsItemDescription(UIIds.FastScan, 0, R.string.enum_settings_fast_scan, SettingsItemType.Checkbox));

        // Tag false means the internal scanner and true the external one; the option matching
        // shouldUseExternalScannerApplication() is preselected.
        secondarySettingsFragment.
                addSettingItem(new SettingsItemDescription(UIIds.QrScanner, 0, R.string.enum_use_external_scanner, SettingsItemType.Options,
                        new WMDialogOption().tag(false).title(R.string.scanner_use_int).selected(!App.getSettings().shouldUseExternalScannerApplication()),
                        new WMDialogOption().tag(true).title(R.string.scanner_use_ext).selected(App.getSettings().shouldUseExternalScannerApplication())));

        // Tags 0, 5, 10 and 15, each preselected when equal to getCodeDisplayTimeout(). Any other
        // stored value leaves none marked.
        secondarySettingsFragment.
                addSettingItem(new SettingsItemDescription(UIIds.AutocloseTimer, 0, R.string.autoclose_interval, SettingsItemType.Options,
                        new WMDialogOption().tag(0).title(R.string.to_none).selected(App.getSettings().getCodeDisplayTimeout() == 0),
                        new WMDialogOption().tag(5).title(R.string.to_5).selected(App.getSettings().getCodeDisplayTimeout() == 5),
                        new WMDialogOption().tag(10).title(R.string.to_10).selected(App.getSettings().getCodeDisplayTimeout() == 10),
                        new WMDialogOption().tag(15).title(R.string.to_15).selected(App.getSettings().getCodeDisplayTimeout() == 15)));

        secondarySettingsFragment.
                addSettingItem(new SettingsItemDescription(UIIds.BackButtonMode, 0, R.string.logout_on_back, SettingsItemType.Options,
                        new WMDialogOption().tag(true).title(R.string.logout_on_back_deauth).selected(App.getSettings().shouldLogoutOnBackButton()),
                        new WMDialogOption().tag(false).title(R.string.logout_on_back_nothing).selected(!App.getSettings().shouldLogoutOnBackButton())));

        secondarySettingsFragment.addSettingItem(
                new SettingsItemDescription(0, 0, R.string.enum_settings_uinotificationsheader, SettingsItemType.Separator));

        secondarySettingsFragment.addSettingItem(
                new SettingsItemDescription(UIIds.BeepOnCode, 0, R.string.enum_settings_silent_scan, SettingsItemType.Checkbox));

        secondarySettingsFragment.addSettingItem(
                new SettingsItemDescription(UIIds.VibrateOnTap, 0, R.string.enum_settings_vot, SettingsItemType.Checkbox));

        secondarySettingsFragment.addSettingItem(
                new SettingsItemDescription(UIIds.VibrateOnCode, 0, R.string.enum_settings_vor, SettingsItemType.Checkbox));

        secondarySettingsFragment.setSettingsFragmentListener(new SettingsFragment.SettingsFragmentListener() {
            @Override
            public void onSettingSelected(final SettingItem settingItem) {

            }

            @Override
            public void onSettingOptionItemUpdated(final SettingItem settingItem, final WMDialogOption dialogOption) {
                switch (settingItem.getData().getKey()) {

                    // The Integer tag is stored as the timeout. For example, the 15 option stores
                    // 15.
                    case UIIds.AutocloseTimer:
                        App.getSettings().setCodeDisplayAutocloseTimeout((Integer) dialogOption.getTag());
                        break;

                    case UIIds.BackButtonMode:
                        App.getSettings().setLogoutOnBackButton((Boolean) dialogOption.getTag());
                        break;

                    case UIIds.QrScanner:
                        App.getSettings().setUseExternalScannerApplication((Boolean) dialogOption.getTag());
                        break;
                }

                updateChoiceValues(settingItem, dialogOption);
            }

            @Override
            public void onUpdateSettingsItemDisplayValue(final SettingItem settingItem) {
                switch (settingItem.getData().getKey()) {

                    case UIIds.AutocloseTimer:
                        // Zero shows the none text. Any other value shows to_xxx formatted with
                        // it, so 10 gives to_xxx with 10.
                        settingItem.setSubtitle(App.getSettings().getCodeDisplayTimeout() == 0 ? getString(R.string.to_none) : getString(R.string.to_xxx, App.getSettings().getCodeDisplayTimeout()));
                        break;

                    case UIIds.BackButtonMode:
                        settingItem.setSubtitle(App.getSettings().shouldLogoutOnBackButton() ? R.string.logout_on_back_deauth : R.string.logout_on_back_nothing);
                        break;

                    case UIIds.BeepOnCode:
                        settingItem.setSubtitle(R.string.enum_settings_silent_scan_info);
                        break;

                    case UIIds.VibrateOnCode:
                        settingItem.setSubtitle(R.string.enum_settings_vor_info);
                        break;

                    case UIIds.VibrateOnTap:
                        settingItem.setSubtitle(R.string.enum_settings_vot_info);
                        break;

                    case UIIds.QrScanner:
                        settingItem.setSubtitle(App.getSettings().shouldUseExternalScannerApplication() ? R.string.scanner_use_ext : R.string.scanner_use_int);
                        break;

                    case UIIds.FastScan:
                        settingItem.setSubtitle(R.string.enum_settings_fast_scan_info);
                        break;
                }
            }
        });

        updateDefaultValues();
    }

    /**
     * Sets selected on each option of the item according to whether its tag is the same as the
     * chosen option's tag, compared with ==. This moves the selection mark to the new choice.
     */
    private void updateChoiceValues(final SettingItem settingItem, final WMDialogOption selectedOption) {
        for (final WMDialogOption option : settingItem.getData().getOptions()) {
            option.selected(option.getTag() == selectedOption.getTag());
        }
    }

    /**
     * After the first call, each call runs a pooled background task that reads isPushEnabled()
     * when the task runs. It subscribes when push is on and unregisters the push controller when
     * it is off. Failures are only logged.
     */
    private void togglePushRegistration() {

        // The first call comes from filling the screen, so only later calls change the subscription
        if (!initialActivityStart) {
            initialActivityStart = true;
        } else {

            new UIAsyncTask(TabletSettingsActivity.this) {

                @Override
                protected void onUITaskPreExecute() {
                }

                @Override
                protected void onUITaskFinished() {
                }

                @Override
                protected boolean onUITaskFailed(Throwable ex) {
                    Log.e(TabletSettingsActivity.class.getSimpleName(), ex.getMessage(), ex);
                    return true;
                }

                @Override
                protected void onUITaskCancelled() {
                }

                @Override
                protected void onUITaskBody() throws Exception {
                    if (App.getSettings().isPushEnabled()) {
                        App.getLoginManager().subscribeToPushService(false);
                    } else {
                        App.getLoginManager().getPushController().unregister(null);
                    }
                }
            }.execPool();
        }
    }

    /**
     * Makes the secondary pane visible, then passes each item its default from getDefaultValue
     * through updateItemView. Keys with no case get null.
     */
    private void updateDefaultValues() {
        secondarySettingsFragmentRoot.setVisibility(View.VISIBLE);

        for (final SettingItem item : secondarySettingsFragment.getSettingItems()) {
            final Object defaultValue = getDefaultValue(item.getData());
            item.updateItemView(defaultValue);
        }
    }

    /**
     * Maps item keys to defaults. For example, AutocloseTimer gives 10 and EnablePush gives true.
     * Keys with no case here, such as ChangePin, ChangePinMode, WrongPinAttempts,
     * PushOptionsSubsection and separators with key 0, fall through to null.
     */
    private Object getDefaultValue(final SettingsItemDescription settingsItemDescription) {

        switch (settingsItemDescription.getKey()) {

            case UIIds.BackButtonMode:
                return false;

            case UIIds.QrScanner:
                return true;

            case UIIds.BeepOnCode:
                return false;

            case UIIds.FastScan:
                return false;

            case UIIds.AutocloseTimer:
                return 10;

            case UIIds.VibrateOnCode:
                return false;

            case UIIds.VibrateOnTap:
                return false;

            case NotificationIds.EnablePush:
                return true;

            case NotificationIds.BeepOnPush:
                return true;

            case NotificationIds.VibrateOnPush:
                return true;

            case NotificationIds.PushNotificationMode:
                return false;

            case SecuritySettingsIds.ParanoidMode:
            case SecuritySettingsIds.StealthMode:
                return false;
        }

        return null;
    }

    /**
     * Keys 1 to 6 for the category items. They need only be unique within the primary fragment,
     * since the switches and getSettingItem calls look them up there.
     */
    private static final class MainSettingsIds {
        public static final int Unlink = 1;
        public static final int Security = 2;
        public static final int Notifications = 3;
        public static final int UI = 4;
        public static final int About = 5;
        public static final int Wearables = 6;
    }

    /**
     * Keys for the security pane, which must differ from one another because its switches and
     * lookups match on them. The two negative constants sit apart from the string resource ids
     * used for the other keys.
     */
    private static final class SecuritySettingsIds {
        public static final int ChangePinMode = -3;
        public static final int ChangePin = -1;
        public static final int WrongPinAttempts = R.string.enum_prefs_guard;
        public static final int ParanoidMode = R.string.enum_prefs_paranoid;

        public static final int StealthMode = R.string.enum_prefs_lock_pattern_stealth_mode;
    }

    /**
     * Keys for the notification pane. PushOptionsSubsection equals MainSettingsIds.Unlink, but the
     * two live in different fragments.
     */
    private static final class NotificationIds {
        public static final int BeepOnPush = R.string.enum_prefs_beeponpush;
        public static final int EnablePush = R.string.enum_prefs_enablepush;
        public static final int PushOptionsSubsection = 1;
        public static final int PushNotificationMode = R.string.enum_prefs_pushnotificationmode;
        public static final int VibrateOnPush = R.string.enum_prefs_vibrateonpush;
    }

    private static final class UIIds {
        public static final int AutocloseTimer = R.string.enum_prefs_autocloseto;
        public static final int BackButtonMode = R.string.enum_prefs_backwilllogout;
        public static final int BeepOnCode = R.string.enum_prefs_beeponscan;
        public static final int VibrateOnCode = R.string.enum_prefs_voc;
        public static final int VibrateOnTap = R.string.enum_prefs_vot;
        public static final int FastScan = R.string.enum_prefs_fastscan;
        public static final int QrScanner = R.string.enum_prefs_use_external_zxing;
    }

    /**
     * Starts PIN type selection from the current type, or from None when there is no PIN. When
     * forceStart is true, a cancel callback empties the secondary pane so a cancelled forced setup
     * leaves no security items showing. The last argument is the inverse of forceStart.
     */
    private void setPassword(final boolean forceStart) {
        final PinSetUtils setUtils = new PinSetUtils(this, null, this);
        setUtils.selectPinType(App.getLoginManager().isPinInstalled() ? App.getLoginManager().getPinType(PinType.Numeric) : PinType.None,
                true, forceStart ? new PinSetUtilsBase.CancelCallback() {
                    @Override
                    public void onCancelled() {
                        if (forceStart) {
                            clearSecuritySettings();
                        }
                    }
                } : null, !forceStart);
    }

    @Override
    public void onPinRejected() {

    }

    @Override
    public void onPinCancelled() {

    }

    /**
     * A new PIN changes what the security pane shows, so it is emptied and refilled. The category
     * subtitle is then refreshed to name the new type.
     */
    @Override
    public void onPinSet() {
        clearSecuritySettings();
        fillSecuritySettings();
        if (primarySettingsFragment == null) {
            displayPrimarySettings();
        }

        if (primarySettingsFragment != null) {
            onPinStateUpdated(primarySettingsFragment.getSettingItem(MainSettingsIds.Security));
        }
    }

    @Override
    public void onPinRemoved() {
        // With the PIN gone, the security items are cleared and the category subtitle switches to
        // the not-installed hint.
        clearSecuritySettings();
        onPinStateUpdated(primarySettingsFragment.getSettingItem(MainSettingsIds.Security));
    }
}
