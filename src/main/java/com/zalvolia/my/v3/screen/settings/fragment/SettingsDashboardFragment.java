/*
 * Shows the top-level settings list and fills each row's subtitle and icon from app state. Taps on
 * most rows go to a Callback, which is either set through callback() or is the host activity; the
 * developer and smart-watch rows are handled here instead. onCreateView injects the arguments
 * before inflating, so forceWearPair and isSecureSettingsSelected are already known when
 * onViewCreated configures the app bar and, on tablets, highlights a row. The smart-watch row
 * either opens the wear screen or asks the presenter for devices, which answers through
 * onGetWearDevices or onGetWearDevicesError. The developer menu's Send Logs entry ends in
 * onZipLogFile, which shares the archive.
 */
package com.zalvolia.my.v3.screen.settings.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalvolia.my.components.appbar.AppBar;
import com.zalvolia.my.components.appbar.AppBarAction;
import com.zalvolia.my.components.dialogs.PinType;
import com.zalvolia.my.components.dialogs.WMDialogOption;
import com.zalvolia.my.components.dialogs.WMOptionsDialog;
import com.zalvolia.my.v3.component.dialog.WMListDialog;
import com.zalvolia.my.v3.component.settings.SettingsTextView;
import com.zalvolia.my.v3.screen.BaseFragment;
import com.zalvolia.my.v3.screen.settings.presenter.SettingsDashboardFragmentPresenter;
import com.zalvolia.my.v3.screen.settings.presenter.SettingsDashboardFragmentPresenterView;
import com.zalvolia.my.wearcommons.WearDevice;

import eu.branebex.labs.android.robotools.compat.v1.crypt.RTCryptUtil;

import in.workarounds.bundler.Bundler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import moxy.presenter.InjectPresenter;

import ru.zenvino.App;
import ru.zenvino.R;
import ru.zenvino.app.view.wear.WearActivity;
import ru.zenvino.data.EnumLoginManager;
import ru.zenvino.wear.EnumWearableController;
import ru.jalrafen.LogsHelperKt;
import ru.jalrafen.PackLogsView;
import ru.beldelix.AutoStartUtils;

public class SettingsDashboardFragment extends BaseFragment implements AppBar.AppBarEventsListener, SettingsDashboardFragmentPresenterView, PackLogsView {

    /**
     * Navigation target for row taps. getCallback falls back to the host activity when no callback
     * was set.
     */
    public interface Callback {

        void onOpenAboutScreen();

        void onOpenSecuritySettings();

        void onOpenNotificationsSettings();

        void onOpenUISettings();

        void onOpenAccountSettings();

        void onQuitSettingsDashboardFragment();
    }

    @BindView(R.id.wm_id_appbar)
    AppBar appBar;

    @BindView(R.id.sitem_manage_account)
    SettingsTextView itemAccount;

    @BindView(R.id.sitem_data_about)
    SettingsTextView itemAbout;

    @BindView(R.id.sitem_developer_hotkeys)
    SettingsTextView itemDeveloper;

    @BindView(R.id.sitem_ui)
    SettingsTextView itemUI;

    @BindView(R.id.sitem_manage_security)
    SettingsTextView itemSecurity;

    @BindView(R.id.sitem_data_notifications)
    SettingsTextView itemNotificaitons;

    @BindView(R.id.sitem_smart_watch)
    SettingsTextView itemSmartWatch;

    /**
     * Filled from the arguments by Bundler.inject. When true, the device lookup for pairing starts
     * by itself once the view exists.
     */
    boolean forceWearPair;

    /**
     * Filled from the arguments. On tablets it decides whether the security row, rather than the
     * account row, starts highlighted.
     */
    boolean isSecureSettingsSelected = false;

    @InjectPresenter
    SettingsDashboardFragmentPresenter presenter;

    Callback callback;
    /**
     * Row currently drawn as selected on tablets, kept so the next selection can clear its
     * background. It stays null on phones.
     */
    private View tempView;
    /**
     * Read once, when the fragment is constructed. configure and setSelectableBackground use this
     * value, while setIcons queries App.isTabletTab() again.
     */
    private final boolean isTabletTab = App.isTabletTab();
    /**
     * Set once the forced pairing flow has been started by this fragment instance.
     */
    private boolean wearPairHandled;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before onViewCreated reads forceWearPair and isSecureSettingsSelected, because
        // it copies the arguments into those fields.
        Bundler.inject(this);
        return inflate(R.layout.v3_fragment_settings_dashboard, inflater, container, true, true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        configure();

        // Requiring savedInstanceState == null limits the automatic pairing to a fresh creation,
        // not one restored from saved state.
        if (forceWearPair && !wearPairHandled && savedInstanceState == null) {
            // Marked as handled before posting so a recreated view does not start the pairing flow
            // a second time.
            wearPairHandled = true;
            forceWearPair = false;
            // Posting with a 100 ms delay makes onSmartWatch run on the main thread after
            // onViewCreated has returned, not inside it.
            itemSmartWatch.postDelayed(this::onSmartWatch, 100);
        }
    }

    private void configure() {
        appBar.setHomeButton(R.drawable.ic_arrow_back_white_24px);
        appBar.setAppBarEventsListener(this);
        appBar.setTitle(R.string.app_settings);
        appBar.setVisibility(View.VISIBLE);

        // Visibility is decided once per view creation. Later changes to login or wearable state
        // do not show until the view is rebuilt.
        itemDeveloper.setVisibility(itemDeveloperEnabled() ? View.VISIBLE : View.GONE);

        // On tablets one row starts highlighted: security when isSecureSettingsSelected is set,
        // otherwise account. tempView remembers that row so the first tap can clear its highlight.
        if (isTabletTab) {
            if (isSecureSettingsSelected) {
                itemSecurity.setBackgroundColor(getResources().getColor(R.color.wm_color_background_item_selected));
                tempView = itemSecurity;
            } else {
                itemAccount.setBackgroundColor(getResources().getColor(R.color.wm_color_background_item_selected));
                tempView = itemAccount;
            }
        }


    }

    /**
     * Returns true for every non-production build. In production it returns true only when
     * wearable logging is on, a device is connected, and the SHA-256 of the lowercased login email
     * equals a fixed digest. Any exception in that check, such as a null email, is swallowed and
     * falls through to the production test. Example: a production build with logging off returns
     * false, and the row is hidden.
     */
    private boolean itemDeveloperEnabled() {
        if (App.getInstance().isWearableLog()) {
            try {
                if (App.getWearable().getConnectedDevice() != null) {
                    if (RTCryptUtil.sha256(App.getLoginManager().getEmail().toLowerCase()).equals("5dfce9412a7452e7d00c47ecdfe7a02db1661c38ba651d39919915fd5ea2e2c4"))
                        return true;
                }
            } catch (Throwable th) {
            }
        }

        return !App.isProduction();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so PIN, wearable and push state changed elsewhere shows up when
        // the fragment comes back to the foreground.
        updateDefaults();
    }

    private void updateDefaults() {
        final EnumLoginManager loginManager = App.getLoginManager();
        final String pinHint;

        if (!loginManager.isPinInstalled()) {
            pinHint = getString(R.string.settings_pin_not_installed_hint1);
        } else {
            // The installed-PIN hint includes the display name of the PIN type, resolved with the
            // activity as context.
            pinHint = getString(R.string.settings_pin_installed_hint1, PinType.getName(getActivity(), loginManager.getPinType()));
        }

        itemSecurity.setSubtitle(pinHint);
        // With a connected device the subtitle is the "on" string plus the device's human-readable
        // type; otherwise it is the "off" string.
        itemSmartWatch.setSubtitle(App.getWearable().getConnectedDevice() != null ? getString(R.string.enum_settings_wearables_info_on, EnumWearableController.resolveDeviceHumanType(App.getWearable().getConnectedDevice().getDeviceType())) : getString(R.string.enum_settings_wearables_info_off));
        itemAbout.setSubtitle(App.getVersionString());
        itemNotificaitons.setSubtitle(buildNotificationSettingsSummaryString());
        setIcons();
    }

    private void setIcons() {
        // Large art icons are used only on tablets in day mode. Night mode or a phone gets the
        // small black icons. night_mode is a resource boolean, so it follows the current
        // configuration.
        if (App.isTabletTab() && !itemAccount.getResources().getBoolean(R.bool.night_mode)) {
            itemAccount.setArtIcon(R.drawable.wm_ic_settings_art_account);
            itemAbout.setArtIcon(R.drawable.wm_ic_settings_art_about);
            itemDeveloper.setArtIcon(R.drawable.wm_ic_settings_art_development);
            itemUI.setArtIcon(R.drawable.wm_ic_settings_art_ui);
            itemNotificaitons.setArtIcon(R.drawable.wm_ic_settings_art_notification);
            itemSmartWatch.setArtIcon(R.drawable.art_smartwatch_small);
            itemSecurity.setArtIcon(R.drawable.wm_ic_settings_art_security);
        } else {
            itemAccount.setIcon(R.drawable.ic_account_circle_black_24px);
            itemAbout.setIcon(R.drawable.ic_info_black_24px);
            itemDeveloper.setIcon(R.drawable.ic_developer_mode_black_24px);
            itemUI.setIcon(R.drawable.ic_web_black_24px);
            itemNotificaitons.setIcon(R.drawable.ic_notifications_black_24px);
            itemSmartWatch.setIcon(R.drawable.ic_watch_variant);
            itemSecurity.setIcon(R.drawable.ic_security_black_24px);
        }
    }

    /**
     * Produces one of two strings depending on the push setting, resolved through the application
     * context.
     */
    private String buildNotificationSettingsSummaryString() {
        StringBuilder sb = new StringBuilder();

        if (App.getSettings().isPushEnabled()) {
            sb.append(App.getContext().getString(R.string.enum_settings_push_on));
        } else {
            sb.append(App.getContext().getString(R.string.enum_settings_push_off));
        }

        return sb.toString();
    }

    /**
     * Returns this so a caller can create and wire the fragment in one expression. The field is
     * not saved in state, so a recreated fragment relies on the activity fallback in getCallback.
     */
    public SettingsDashboardFragment callback(Callback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Returns null when no callback was set and the activity is absent or does not implement
     * Callback. Every caller checks for null and then does nothing.
     */
    private Callback getCallback() {
        if (callback == null) {
            final Activity a = getActivity();
            if (a != null && a instanceof Callback) {
                return (Callback) a;
            }
        }

        return callback;
    }

    @Override
    public void onHomeAction(AppBar bar) {
        final Callback callback = getCallback();
        if (callback != null) {
            callback.onQuitSettingsDashboardFragment();
        }
    }

    /**
     * This screen ignores the remaining AppBar events.
     */
    @Override
    public void onTitleAction(AppBar bar) {

    }

    @Override
    public void onAction(AppBar bar, AppBarAction action) {

    }

    @Override
    public void onTabSelected(AppBar bar, AppBarAction action) {

    }

    @Override
    public void onTabLongTapped(AppBar bar, AppBarAction action) {

    }

    @Override
    public void onSearchAutocompleteObjectSubmitted(Object payload) {

    }

    @Override
    public void onSearchStatusChanged(AppBar.SearchState searchState, String query, List<Object> suggestions) {

    }

    /**
     * The smart-watch row is not in this list because it is bound to onSmartWatch.
     */
    @OnClick({R.id.sitem_ui, R.id.sitem_data_about, R.id.sitem_manage_account, R.id.sitem_data_notifications, R.id.sitem_developer_hotkeys, R.id.sitem_manage_security})
    void onSettingsClick(View view) {
        // Each branch first updates the tablet highlight. It then either forwards to the callback
        // or, for the developer row, opens the menu here.
        switch (view.getId()) {
            case R.id.sitem_manage_account:
                setSelectableBackground(view);
                final Callback callbackAccount = getCallback();
                if (callbackAccount != null) {
                    callbackAccount.onOpenAccountSettings();
                }
                break;
            case R.id.sitem_manage_security:
                setSelectableBackground(view);
                final Callback callbackSecurity = getCallback();
                if (callbackSecurity != null) {
                    callbackSecurity.onOpenSecuritySettings();
                }
                break;
            case R.id.sitem_ui:
                setSelectableBackground(view);
                final Callback callbackUI = getCallback();
                if (callbackUI != null) {
                    callbackUI.onOpenUISettings();
                }

                break;
            case R.id.sitem_data_about:
                setSelectableBackground(view);
                final Callback callbackAbout = getCallback();
                if (callbackAbout != null) {
                    callbackAbout.onOpenAboutScreen();
                }

                break;
            case R.id.sitem_developer_hotkeys:
                setSelectableBackground(view);
                showDeveloperMenu();
                break;
            case R.id.sitem_data_notifications:
                setSelectableBackground(view);
                final Callback callbackNotifications = getCallback();
                if (callbackNotifications != null) {
                    callbackNotifications.onOpenNotificationsSettings();
                }

                break;
        }
    }

    private void setSelectableBackground(View view) {
        // On phones nothing changes. The developer row never takes the highlight, and tempView
        // keeps pointing at the previously highlighted row.
        if (isTabletTab && view.getId() != R.id.sitem_developer_hotkeys) {
            if (tempView != null)
                tempView.setBackgroundColor(getResources().getColor(R.color.transparent));
            tempView = view;
            view.setBackgroundColor(getResources().getColor(R.color.wm_color_background_item_selected));
        }
    }

    private void showDeveloperMenu() {
        final List<WMDialogOption> actions = new ArrayList<>();
        // The listener recognises options by their string tags, compared case-insensitively.
        actions.add(new WMDialogOption(0, "Clear E-NUM Codebook", "", false).tag("ENUCLR"));
        actions.add(new WMDialogOption(0, "Send Logs", "", false).tag("ENUSLOGS"));

        // When this returns null, the AutoStart option is not added. itemDeveloperEnabled is also
        // evaluated again here.
        Intent autoStartupIntent = AutoStartUtils.getAutoStartupIntent(getWMActivity());
        if (autoStartupIntent != null && itemDeveloperEnabled())
            actions.add(new WMDialogOption(0, "AutoStart Settings", "", false).tag("AUTOSTART"));

        final WMListDialog dlg = new WMListDialog(getActivity(), "Developer Options", actions, false, new WMListDialog.Callback() {
            @Override
            public void onItemSelected(WMListDialog dlg, WMDialogOption option) {
                // The cast to String holds because every option added above carries a string tag.
                if ("ENUCLR".equalsIgnoreCase((String) option.getTag())) {
                    App.getSettings().resetRecycleStateCheckCompleted();
                    showToast("E-NUM codebook removed. You must relogin to app in order to get it back.");
                } else if ("ENUSLOGS".equalsIgnoreCase((String) option.getTag())) {
                    // The presenter packs the logs and reports back to this fragment as
                    // PackLogsView, which ends in onZipLogFile.
                    presenter.packLogs(App.getContext(), null, SettingsDashboardFragment.this);
                } else if ("AUTOSTART".equalsIgnoreCase((String) option.getTag())) {
                    try {
                        // autoStartupIntent is non-null here, because the option exists only when
                        // it was non-null. Any failure to launch, such as no matching activity, is
                        // logged rather than crashing.
                        autoStartupIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivityForResult(autoStartupIntent, 0);
                    } catch (Throwable th) {
                        Log.e("SettingsDashboard", th.getMessage(), th);
                    }
                }
            }

            @Override
            public void onItemSelectionCancelled(WMListDialog dlg) {

            }

            @Override
            public void onPositiveButtonPressed(WMListDialog dlg) {

            }
        });

        dlg.show();
    }

    @OnClick({R.id.sitem_smart_watch})
    void onSmartWatch() {

        // With no connected device, the fragment looks up devices to pair; otherwise it opens the
        // wear management screen.
        if (App.getWearable().getConnectedDevice() == null) {
            initiateAddWearProcess();
        } else {
            startActivity(new Intent(getActivity(), WearActivity.class));
        }
    }

    /**
     * The progress shown here is hidden by whichever of onGetWearDevices or onGetWearDevicesError
     * the presenter calls.
     */
    private void initiateAddWearProcess() {
        appBar.showProgress();
        presenter.getWearDevices();
    }

    @Override
    public void onGetWearDevices(List<WearDevice> devices) {
        appBar.hideProgress();
        showAddWearDialog(devices);
    }

    private void showAddWearDialog(List<WearDevice> devices) {
        // Zero devices or a null list shows a toast. One device opens pairing directly. Two or
        // more show a chooser dialog.
        if (devices == null || devices.size() == 0) {
            showToast(R.string.no_wearables_found, false);
            return;
        }

        if (devices.size() == 1) {
            WearDevice device = devices.get(0);
            openPairingScreen(device);
            return;
        }

        final WMOptionsDialog dialog = new WMOptionsDialog();
        for (WearDevice device : devices) {
            // Each option carries its WearDevice as its tag, so the listener can cast it back.
            dialog.addOption(new WMDialogOption(0, device.getName()).tag(device));
        }

        dialog.setListener(new WMOptionsDialog.WMOptionsDialogResultListener() {
            @Override
            public void onOptionSelected(WMOptionsDialog dialog, WMDialogOption selectedOption) {
                openPairingScreen((WearDevice) selectedOption.getTag());
            }

            @Override
            public void onOptionSelectionCancelled() {

            }
        });

        showDialog(dialog);
    }

    private void openPairingScreen(WearDevice device) {
        // Only these three device types have a pairing screen; any other type gets a toast.
        switch (device.getDeviceType()) {
            case Wearable:
            case Pebble:
            case SamsungGear:
                startActivity(App.getWearable().getPairActivityIntent(getActivity(), device));
                return;
            default:
                showToast("Device type not supported", false);
        }
    }

    @Override
    public void onGetWearDevicesError(Throwable th) {
        // appBar is null once the view bindings are cleared, so the progress is hidden only while
        // the view is still bound.
        final AppBar b = appBar;
        if (b != null) {
            b.hideProgress();
        }

        // The error is shown when no device is connected, which is when the lookup runs; otherwise
        // the failure only hides the progress.
        if (App.getWearable().getConnectedDevice() == null) {
            showError(th.getMessage(), null);
        }

    }

    @Override
    public void onZipLogFile(File zippedFile) {
        final Activity activity = getActivity();
        // If the fragment has no activity, the share is dropped.
        if (activity == null) return;

        // Builds a share intent for the zip file with MIME type application/zip.
        final Intent intent = LogsHelperKt.getLogShareFileIntent(activity, "application/zip", "ru.zenvino", "Send logs", zippedFile);
        activity.startActivity(intent);
    }
}
