/*
 * A settings screen for a connected wearable that reads and writes WearSettings through
 * App.getWearable(). Tapping the timeout, theme or mute-mode item opens an option dialog; a choice
 * reads the current settings, changes one field, stores them with the flag false, sets
 * settingsWasChanged and redraws the subtitles, and onPause then stores them again with the flag
 * true on a background thread. Unpairing asks first, then goes through the presenter, whose
 * onDisconnectDevices callback leaves the screen. The faraway switch writes the app-level setting
 * directly.
 */
package ru.zenvino.app.view.wear.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalvolia.my.components.appbar.AppBar;
import com.zalvolia.my.components.appbar.AppBarAction;
import com.zalvolia.my.components.dialogs.WMDialogOption;
import com.zalvolia.my.components.dialogs.WMOptionsDialog;
import com.zalvolia.my.v3.component.settings.SettingsTextView;
import com.zalvolia.my.v3.screen.BaseFragment;
import com.zalvolia.my.wearcommons.WearNotificationTheme;
import com.zalvolia.my.wearcommons.WearSettings;

import eu.branebex.labs.android.robotools.ui.RTDialogs;

import in.workarounds.bundler.Bundler;

import java.util.List;

import moxy.presenter.InjectPresenter;

import ru.zenvino.App;
import ru.zenvino.R;
import ru.zenvino.app.view.wear.fragment.presenter.WearSettingsFragmentPresenter;
import ru.zenvino.app.view.wear.fragment.presenter.WearSettingsFragmentPresenterView;

public class WearSettingsFragment extends BaseFragment implements AppBar.AppBarEventsListener,
        WearSettingsFragmentPresenterView {
    //region bindings
    @BindView(R.id.wm_id_appbar)
    AppBar appBar;
    @BindView(R.id.sitem_ui_unpair)
    SettingsTextView itemUnpair;
    @BindView(R.id.sitem_ui_timeout)
    SettingsTextView itemTimeout;
    @BindView(R.id.sitem_ui_block_faraway)
    SettingsTextView itemBlockFaraway;
    @BindView(R.id.sitem_ui_wear_theme)
    SettingsTextView itmTheme;
    @BindView(R.id.sitem_ui_mute_mode)
    SettingsTextView itmMuteMode;
    //endregion
    @InjectPresenter
    WearSettingsFragmentPresenter presenter;
    /**
     * Receiver of quit requests, set through callback(Callback); onDisconnectDevices finishes the
     * activity when none was given.
     */
    Callback callback;
    /**
     * Set by every option dialog after a choice and read in onPause; nothing clears it, so once
     * set, each later pause starts another store.
     */
    private boolean settingsWasChanged = false;

    @Override
    public void onPause() {
        if (settingsWasChanged) {
            // The store runs on its own thread and re-reads the settings when it runs, so it sends
            // whatever values are current at that moment rather than those seen at pause.
            final Thread t = new Thread(() -> {
                try {
                    App.getWearable().setSettings(App.getWearable().getSettings(), true);
                } catch (Throwable e) {
                    Log.w("WearSettingsFragment", "Failed to push settings to the watch", e);
                }
            });
            t.start();
        }
        super.onPause();
    }

    @OnClick(R.id.sitem_ui_unpair)
    void onUnpair() {
        // Only onYes acts; answering no leaves the pairing as it is.
        showQuestion(R.string.unpair_watch_question, new RTDialogs.RTYesNoDialogResultListener() {
            @Override
            public void onYes() {
                doUnpairDeviceAndClose();
            }

            @Override
            public void onNo() {

            }
        });
    }

    /**
     * Each change method follows the same read, modify one field, write back pattern, so the other
     * fields keep the values just read; the write passes false, unlike the true used in onPause.
     */
    void changeTimeout(final long timeout) {
        WearSettings settings = App.getWearable().getSettings();
        settings.setTimeout(timeout);
        App.getWearable().setSettings(settings, false);
    }

    void changeTheme(final WearNotificationTheme theme) {
        WearSettings settings = App.getWearable().getSettings();
        settings.setTheme(theme);
        App.getWearable().setSettings(settings, false);
    }

    void changeMuteMode(final boolean ignore) {
        WearSettings settings = App.getWearable().getSettings();
        settings.setIgnoreWatchMuteMode(ignore);
        App.getWearable().setSettings(settings, false);
    }

    @OnClick(R.id.sitem_ui_timeout)
    void onTimeout() {

        WMOptionsDialog dlg = WMOptionsDialog.newInstance(R.string.fragment_settings_security_enum_autoclose_title, new WMOptionsDialog.WMOptionsDialogResultListener() {
            @Override
            public void onOptionSelected(WMOptionsDialog wmOptionsDialog, WMDialogOption option) {
                // The tag was set as a Long below, so the cast unboxes it; the flag is raised
                // before displaySettings so the next pause stores the change.
                changeTimeout((long) option.getTag());
                settingsWasChanged = true;
                displaySettings();
            }

            @Override
            public void onOptionSelectionCancelled() {

            }
        });

        // Timeout is compared in milliseconds: a stored 15000 marks the second option, and a value
        // outside 0, 10000, 15000 and 30000 leaves no option selected.
        long timeout = App.getWearable().getSettings().getTimeout();
        dlg.addOption(new WMDialogOption(0, getString(R.string.wear_settings_timeout_info_t10)).tag(10000L).selected(timeout == 10000));
        dlg.addOption(new WMDialogOption(0, getString(R.string.wear_settings_timeout_info_t15)).tag(15000L).selected(timeout == 15000));
        dlg.addOption(new WMDialogOption(0, getString(R.string.wear_settings_timeout_info_t30)).tag(30000L).selected(timeout == 30000));
        dlg.addOption(new WMDialogOption(0, R.string.fragment_settings_security_enumautoclose_off).tag(0L).selected(timeout == 0));

        dlg.setChooserMode(false);
        dlg.setNativeMode(true);
        showDialog(dlg);

    }

    @OnClick(R.id.sitem_ui_wear_theme)
    void onTheme() {

        WMOptionsDialog dlg = WMOptionsDialog.newInstance(R.string.wear_settings_theme, new WMOptionsDialog.WMOptionsDialogResultListener() {
            @Override
            public void onOptionSelected(WMOptionsDialog wmOptionsDialog, WMDialogOption option) {
                // Every option below is tagged with a WearNotificationTheme constant, so this cast
                // matches whichever one is chosen.
                changeTheme((WearNotificationTheme) option.getTag());
                settingsWasChanged = true;
                displaySettings();
            }

            @Override
            public void onOptionSelectionCancelled() {

            }
        });

        // Enum constants are singletons, so == is enough to mark the current theme; a theme
        // outside these three leaves none selected.
        WearNotificationTheme currentTheme = App.getWearable().getSettings().getTheme();
        dlg.addOption(new WMDialogOption(0, getString(R.string.wear_settings_theme_info_light)).tag(WearNotificationTheme.Light).selected(WearNotificationTheme.Light == currentTheme));
        dlg.addOption(new WMDialogOption(0, getString(R.string.wear_settings_theme_info_dark)).tag(WearNotificationTheme.Dark).selected(WearNotificationTheme.Dark == currentTheme));
        dlg.addOption(new WMDialogOption(0, getString(R.string.wear_settings_theme_info_auto)).tag(WearNotificationTheme.DayNight).selected(WearNotificationTheme.DayNight == currentTheme));

        dlg.setChooserMode(false);
        dlg.setNativeMode(true);
        showDialog(dlg);

    }

    @OnClick(R.id.sitem_ui_mute_mode)
    void onMuteMode() {

        WMOptionsDialog dlg = WMOptionsDialog.newInstance(R.string.wear_settings_mutemode, new WMOptionsDialog.WMOptionsDialogResultListener() {
            @Override
            public void onOptionSelected(WMOptionsDialog wmOptionsDialog, WMDialogOption option) {
                changeMuteMode((boolean) option.getTag());
                settingsWasChanged = true;
                displaySettings();
            }

            @Override
            public void onOptionSelectionCancelled() {

            }
        });

        boolean currentIgnoreState = App.getWearable().getSettings().isIgnoreWatchMuteMode();
        // The true tag is the ignore choice and false the not-ignore one, matching
        // isIgnoreWatchMuteMode.
        dlg.addOption(new WMDialogOption(0, getString(R.string.wear_settings_mutemode_info_ignore_i)).tag(true).selected(true == currentIgnoreState));
        dlg.addOption(new WMDialogOption(0, getString(R.string.wear_settings_mutemode_info_notignore_i)).tag(false).selected(false == currentIgnoreState));

        dlg.setChooserMode(false);
        dlg.setNativeMode(true);
        showDialog(dlg);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundler.inject(this);
        return inflate(R.layout.v3_fragment_wearable_settings, inflater, container, true, true);
    }

    /**
     * Runs from onViewCreated, after the views exist, since it uses appBar and the settings items.
     */
    private void configure() {

        appBar.setHomeButton(R.drawable.ic_arrow_back_white_24px);
        appBar.setAppBarEventsListener(this);
        appBar.setTitle(R.string.wear_settings_title);
        // When App.isTabletTab() is true the app bar is hidden, so its back arrow cannot trigger
        // onHomeAction.
        appBar.setVisibility(App.isTabletTab() ? View.GONE : View.VISIBLE);

        // The listener ignores the checked argument and inverts the stored flag, relying on
        // displaySettings having set the switch from that same flag.
        itemBlockFaraway.setCallback((toogle, checked) -> {
            App.getSettings().setBlockResponsesToFaraway(!App.getSettings().blockResponsesToFarawayWearables());
        });

        displaySettings();

    }

    private void displaySettings() {

        // Without a connected device the wearable subtitles keep whatever they last showed; only
        // the faraway switch below is refreshed in both cases.
        if (App.getWearable().getConnectedDevice() != null) {


            WearSettings settings = App.getWearable().getSettings();
            itemUnpair.setSubtitle("");
            // Milliseconds become whole seconds by integer division, e.g. 15000 gives "15" and 0
            // gives "0".
            itemTimeout.setSubtitle(getString(R.string.wear_settings_timeout_info, String.valueOf(settings.getTimeout() / 1000)));


            // Kept when the theme matches none of the three cases; a null theme would throw
            // NullPointerException at the switch instead.
            String themeName = "n/a";

            switch (settings.getTheme()) {
                case Light:
                    themeName = getString(R.string.wear_settings_theme_info_light);
                    break;
                case Dark:
                    themeName = getString(R.string.wear_settings_theme_info_dark);
                    break;
                case DayNight:
                    themeName = getString(R.string.wear_settings_theme_info_auto);
                    break;
            }
            itmTheme.setSubtitle(themeName);
            itmMuteMode.setSubtitle(getString(settings.isIgnoreWatchMuteMode() ? R.string.wear_settings_mutemode_info_ignore : R.string.wear_settings_mutemode_info_notignore));
        }

        itemBlockFaraway.setSwitchValue(App.getSettings().blockResponsesToFarawayWearables());
    }

    @Override
    public void onHomeAction(AppBar appBar) {
        callback.onQuit();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // configure needs the inflated views, so it runs after the superclass call.
        configure();
    }

    /**
     * Returns this so the callback can be set while chaining off creation.
     */
    public WearSettingsFragment callback(Callback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void onAction(AppBar appBar, AppBarAction action) {

    }

    @Override
    public void onTabSelected(AppBar appBar, AppBarAction action) {

    }

    @Override
    public void onTabLongTapped(AppBar appBar, AppBarAction action) {

    }

    @Override
    public void onTitleAction(AppBar appBar) {

    }

    @Override
    public void onSearchStatusChanged(AppBar.SearchState searchState, String search, List<Object> autocomplete) {

    }

    @Override
    public void onSearchAutocompleteObjectSubmitted(Object searchObject) {

    }

    private void doUnpairDeviceAndClose() {
        // The presenter reports back through onDisconnectDevices or onDisconnectDevicesError.
        presenter.disconnectDevice();
    }

    @Override
    public void onDisconnectDevices() {
        if (callback != null) {
            callback.onQuit();
        } else {
            getWMActivity().finish();
        }
    }

    @Override
    public void onDisconnectDevicesError(Throwable throwable) {

    }

    /**
     * Implemented by the host to be told when this screen should close, from the back arrow or
     * after unpairing.
     */
    public interface Callback {
        void onQuit();
    }

}
