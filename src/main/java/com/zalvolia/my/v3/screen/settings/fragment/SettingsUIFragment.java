/*
 * Builds the UI settings screen and keeps each row in step with App.getSettings(). configure wires
 * the app bar and the switch callbacks, then displaySettings fills every row from the stored
 * values. Each option row opens a WMOptionsDialog whose options carry their candidate value as a
 * tag and mark the stored one as selected; picking one stores the tag and calls displaySettings
 * again. A change of response formatting also raises wearSettingsChanged, which onPause turns into
 * one background send to the watch. Leaving goes through onHomeAction.
 */
package com.zalvolia.my.v3.screen.settings.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatDelegate;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalvolia.my.components.appbar.AppBar;
import com.zalvolia.my.components.appbar.AppBarAction;
import com.zalvolia.my.components.dialogs.WMDialogOption;
import com.zalvolia.my.components.dialogs.WMOptionsDialog;
import com.zalvolia.my.data.model.BarcodeScannerMode;
import com.zalvolia.my.v3.component.settings.SettingsTextView;
import com.zalvolia.my.v3.screen.BaseActivity;
import com.zalvolia.my.v3.screen.BaseFragment;
import com.zalvolia.my.wearcommons.WearSettings;

import in.workarounds.bundler.Bundler;

import java.util.ArrayList;
import java.util.List;

import ru.zenvino.App;
import ru.zenvino.R;
import ru.zenvino.data.EnumSettings;

/**
 * UI settings screen: scanner, theme, response auto-close, fast scan, keyboard style, response
 * formatting, back button, beep/vibrate and the push time check. Every row shows the stored value;
 * a switch or a chosen option is written straight to App.getSettings() and the rows are redrawn
 * from the stored values.
 */
public class SettingsUIFragment extends BaseFragment implements AppBar.AppBarEventsListener
{

    /**
     * Navigation out of this screen goes here. An explicit callback wins; otherwise the host
     * activity is used if it implements this.
     */
    public interface Callback
    {
        void onQuitUISettingsScreen();
    }

    @BindView(R.id.wm_id_appbar)
    AppBar appBar;

    @BindView(R.id.sitem_ui_scanner)
    SettingsTextView itemScanner;

    @BindView(R.id.sitem_ui_theme)
    SettingsTextView itemTheme;

    @BindView(R.id.sitem_sec_enumautoclose)
    SettingsTextView itemEnumAutoclose;

    @BindView(R.id.sitem_ui_fast_scan)
    SettingsTextView itemFastScan;

    @BindView(R.id.sitem_ui_keyboard_style)
    SettingsTextView itemKeyboardStyle;

    @BindView(R.id.sitem_ui_response_formatting)
    SettingsTextView itemResponseFormatting;

    @BindView(R.id.sitem_ui_back_button_mode)
    SettingsTextView itemBackButtonMode;

    @BindView(R.id.sitem_ui_beep_on_code)
    SettingsTextView itemBeepOnCode;

    @BindView(R.id.sitem_ui_vibrate_on_tap)
    SettingsTextView itemVibrateOnTap;

    @BindView(R.id.sitem_ui_vibrate_on_code)
    SettingsTextView itemVibrateOnCode;

    @BindView(R.id.sitem_ui_check_push_time)
    SettingsTextView itemPushCheck;

    /**
     * Set through callback(...); when it is null, onHomeAction falls back to the host activity.
     */
    Callback callback;

    /**
     * Set when the response formatting changes: the paired watch formats responses too, so on
     * pause the new value is sent to it.
     */
    private boolean wearSettingsChanged = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Bundler has no keys for this fragment, so this injects nothing. It must still run before
        // the view is inflated.
        Bundler.inject(this);
        return inflate(R.layout.v3_fragment_settings_ui, inflater, container, true, true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // configure uses the @BindView rows, so it runs only here, once the view returned by
        // onCreateView exists.
        configure();
    }

    /**
     * Like the old UI settings screen, the watch gets the formatting flag off the UI thread, so
     * pausing is not held up. Any failure is dropped; the next change sends it again.
     */
    @Override
    public void onPause()
    {
        if (wearSettingsChanged)
        {
            // The flag is cleared before the thread starts, so pausing again without a new change
            // sends nothing.
            wearSettingsChanged = false;
            new Thread(() -> {
                try
                {
                    // The watch settings are read, one flag is changed and the whole object is
                    // written back, so its other settings go back as they were read. The flag is
                    // taken from App.getSettings() when the thread runs, so the latest value is
                    // what gets sent.
                    WearSettings settings = App.getWearable().getSettings();
                    settings.setFormatResponse(App.getSettings().shouldFormatResponses());
                    App.getWearable().setSettings(settings, true);
                } catch (Throwable ignored)
                {
                }
            }).start();
        }
        super.onPause();
    }

    public SettingsUIFragment callback(Callback callback)
    {
        // Returns this so the call chains on creation, e.g. new
        // SettingsUIFragment().callback(host).
        this.callback = callback;
        return this;
    }

    private void configure()
    {
        appBar.setHomeButton(R.drawable.ic_arrow_back_white_24px);
        appBar.setTitle(R.string.enum_ui);
        appBar.setAppBarEventsListener(this);

        // Switches take effect at once.
        itemFastScan.setCallback((view, switchValue) -> App.getSettings().setFastScanMode(switchValue));
        itemBeepOnCode.setCallback((view, switchValue) -> App.getSettings().setBeepOnScan(switchValue));
        itemVibrateOnTap.setCallback((view, switchValue) -> App.getSettings().setVibrateOnTap(switchValue));
        itemVibrateOnCode.setCallback((view, switchValue) -> App.getSettings().setVibrateOnCode(switchValue));
        itemPushCheck.setCallback((view, switchValue) -> App.getSettings().setCheckPush(switchValue));

        // Rows are filled only after the callbacks are in place. Each switch callback writes one
        // setting and does not redraw the rows.
        displaySettings();
    }

    private void displaySettings()
    {
        // Called after every dialog choice as well as from configure, so this is the one place
        // that maps stored values to row text.
        final EnumSettings settings = App.getSettings();

        // The scanner row shows the mode's toString, the same text the scanner dialog lists.
        itemScanner.setSubtitle(settings.getBarcodeScannerMode().toString());
        // getCurrentTheme supplies the start-up default when no theme is stored, so the row always
        // names a theme.
        itemTheme.setSubtitle(getThemeName(getCurrentTheme()));
        itemEnumAutoclose.setSubtitle(getAutocloseName(settings.getCodeDisplayTimeout()));
        itemKeyboardStyle.setSubtitle(settings.isEnumKepdadMode() ? R.string.enum_mode : R.string.natural_mode);
        itemResponseFormatting.setSubtitle(settings.shouldFormatResponses() ? R.string.formatresponse : R.string.noformatresponse);
        itemBackButtonMode.setSubtitle(settings.shouldLogoutOnBackButton() ? R.string.logout_on_back_deauth : R.string.logout_on_back_nothing);

        itemFastScan.setSubtitle(R.string.enum_settings_fast_scan_info);
        itemFastScan.setSwitchValue(settings.isFastScanModeEnabled());
        itemBeepOnCode.setSubtitle(R.string.enum_settings_silent_scan_info);
        itemBeepOnCode.setSwitchValue(settings.shouldBeepOnScan());
        itemVibrateOnTap.setSubtitle(R.string.enum_settings_vot_info);
        itemVibrateOnTap.setSwitchValue(settings.shouldVibrateOnTap());
        itemVibrateOnCode.setSubtitle(R.string.enum_settings_vor_info);
        itemVibrateOnCode.setSwitchValue(settings.shouldVibrateOnCode());
        // Unlike the four switches above, the push check row gets no subtitle here, only its
        // switch state.
        itemPushCheck.setSwitchValue(settings.shouldCheckPush());
    }

    /**
     * Offers the scanners this device can run, in the order the scanner screen tries them:
     * Huawei on HMS-only devices, Google elsewhere, ZBar where supported, ZXing, then an external
     * scanner application.
     */
    @OnClick(R.id.sitem_ui_scanner)
    void doChangeScannerMode()
    {
        final BarcodeScannerMode current = App.getSettings().getBarcodeScannerMode();

        List<BarcodeScannerMode> modes = new ArrayList<>();
        // Exactly one of InternalHuawei or InternalGoogle is offered, never both.
        if (App.getInstance().isHmsOnlyDevice)
            modes.add(BarcodeScannerMode.InternalHuawei);
        else
            modes.add(BarcodeScannerMode.InternalGoogle);
        if (BarcodeScannerMode.isZbarSupported())
            modes.add(BarcodeScannerMode.InternalZBar);
        // InternalZXing and External are offered on every device.
        modes.add(BarcodeScannerMode.InternalZXing);
        modes.add(BarcodeScannerMode.External);

        WMOptionsDialog dialog = WMOptionsDialog.newInstance(R.string.enum_use_external_scanner, new WMOptionsDialog.WMOptionsDialogResultListener()
        {
            @Override
            public void onOptionSelected(WMOptionsDialog dlg, WMDialogOption option)
            {
                // The option's tag is the mode itself, so no lookup by label is needed. Choosing
                // the current mode simply writes it again.
                App.getSettings().setBarcodeScannerMode((BarcodeScannerMode) option.getTag());
                displaySettings();
            }

            @Override
            public void onOptionSelectionCancelled()
            {

            }
        });
        // If the stored mode is not among the offered ones, e.g. InternalZBar where
        // isZbarSupported is false, no option is marked.
        for (BarcodeScannerMode mode : modes)
        {
            dialog.addOption(new WMDialogOption(0, mode.toString()).tag(mode).selected(mode == current));
        }
        dialog.setChooserMode(false);
        dialog.setNativeMode(true);
        showDialog(dialog);
    }

    /**
     * The theme is an AppCompat night mode stored in the system settings ("wm_theme"), the value
     * App reads at start. It is applied at once, which recreates the open screens. Following the
     * system theme is offered only above Android 9, where the system has one.
     */
    @OnClick(R.id.sitem_ui_theme)
    void doChangeTheme()
    {
        final int current = getCurrentTheme();

        WMOptionsDialog dialog = WMOptionsDialog.newInstance(R.string.wear_settings_theme, new WMOptionsDialog.WMOptionsDialogResultListener()
        {
            @Override
            public void onOptionSelected(WMOptionsDialog dlg, WMDialogOption option)
            {
                final int theme = (Integer) option.getTag();
                // Picking the current theme returns here, so nothing is stored and no screen is
                // recreated.
                if (theme == current) return;

                // The theme is stored before it is applied, so the value App reads at start
                // already matches when setDefaultNightMode recreates the screens.
                App.getSettings().getSystemSettings().setTheme(theme, true);
                // A theme chosen here answers the dark theme prompt too, so it is not offered
                // again.
                App.getSettings().getSystemSettings().setDarkThemeMessageDisplayed(true, true);
                displaySettings();
                AppCompatDelegate.setDefaultNightMode(theme);
            }

            @Override
            public void onOptionSelectionCancelled()
            {

            }
        });
        // SDK_INT > P means Android 10 or later. Below that the dialog offers only light and dark,
        // so a stored follow-system value would leave no option marked.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P)
        {
            dialog.addOption(new WMDialogOption(0, getThemeName(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)).tag(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM).selected(current == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM));
        }
        dialog.addOption(new WMDialogOption(0, getThemeName(AppCompatDelegate.MODE_NIGHT_NO)).tag(AppCompatDelegate.MODE_NIGHT_NO).selected(current == AppCompatDelegate.MODE_NIGHT_NO));
        dialog.addOption(new WMDialogOption(0, getThemeName(AppCompatDelegate.MODE_NIGHT_YES)).tag(AppCompatDelegate.MODE_NIGHT_YES).selected(current == AppCompatDelegate.MODE_NIGHT_YES));
        dialog.setChooserMode(false);
        dialog.setNativeMode(true);
        showDialog(dialog);
    }

    /**
     * Seconds the response stays on screen; 0 keeps it until closed.
     */
    @OnClick(R.id.sitem_sec_enumautoclose)
    void onEnumAutocloseModeChangeClick()
    {
        final int current = App.getSettings().getCodeDisplayTimeout();

        WMOptionsDialog dialog = WMOptionsDialog.newInstance(R.string.fragment_settings_security_enum_autoclose_title, new WMOptionsDialog.WMOptionsDialogResultListener()
        {
            @Override
            public void onOptionSelected(WMOptionsDialog dlg, WMDialogOption option)
            {
                // The tag is the timeout in seconds. A stored value other than 0, 5, 10 or 15
                // marks no option, though the row still shows it, e.g. 20 through to_xxx.
                App.getSettings().setCodeDisplayAutocloseTimeout((Integer) option.getTag());
                displaySettings();
            }

            @Override
            public void onOptionSelectionCancelled()
            {

            }
        });
        dialog.addOption(new WMDialogOption(0, R.string.fragment_settings_security_enumautoclose_off).tag(0).selected(current == 0));
        dialog.addOption(new WMDialogOption(0, R.string.to_5).tag(5).selected(current == 5));
        dialog.addOption(new WMDialogOption(0, R.string.to_10).tag(10).selected(current == 10));
        dialog.addOption(new WMDialogOption(0, R.string.to_15).tag(15).selected(current == 15));
        dialog.setChooserMode(false);
        dialog.setNativeMode(true);
        showDialog(dialog);
    }

    @OnClick(R.id.sitem_ui_keyboard_style)
    void onChangeUiKeyboardStyle()
    {
        final boolean current = App.getSettings().isEnumKepdadMode();

        WMOptionsDialog dialog = WMOptionsDialog.newInstance(R.string.keyboard_type, new WMOptionsDialog.WMOptionsDialogResultListener()
        {
            @Override
            public void onOptionSelected(WMOptionsDialog dlg, WMDialogOption option)
            {
                App.getSettings().setEnumKeypadMode((Boolean) option.getTag());
                displaySettings();
            }

            @Override
            public void onOptionSelectionCancelled()
            {

            }
        });
        // The Boolean tag is stored as it is; selected(current) and selected(!current) mark
        // exactly one of the two options.
        dialog.addOption(new WMDialogOption(0, R.string.enum_mode).tag(Boolean.TRUE).selected(current));
        dialog.addOption(new WMDialogOption(0, R.string.natural_mode).tag(Boolean.FALSE).selected(!current));
        dialog.setChooserMode(false);
        dialog.setNativeMode(true);
        showDialog(dialog);
    }

    @OnClick(R.id.sitem_ui_response_formatting)
    void onResponseFormatting()
    {
        final boolean current = App.getSettings().shouldFormatResponses();

        WMOptionsDialog dialog = WMOptionsDialog.newInstance(R.string.response_formatting, new WMOptionsDialog.WMOptionsDialogResultListener()
        {
            @Override
            public void onOptionSelected(WMOptionsDialog dlg, WMDialogOption option)
            {
                final boolean format = (Boolean) option.getTag();
                // Returning early on an unchanged value keeps wearSettingsChanged false, so
                // picking the current option sends nothing to the watch.
                if (format == current) return;
                App.getSettings().setFormatResponses(format);
                wearSettingsChanged = true;
                displaySettings();
            }

            @Override
            public void onOptionSelectionCancelled()
            {

            }
        });
        // Off is listed first here, unlike the keyboard and back-button dialogs, which list the
        // true option first.
        dialog.addOption(new WMDialogOption(0, R.string.noformatresponse).tag(Boolean.FALSE).selected(!current));
        dialog.addOption(new WMDialogOption(0, R.string.formatresponse).tag(Boolean.TRUE).selected(current));
        dialog.setChooserMode(false);
        dialog.setNativeMode(true);
        showDialog(dialog);
    }

    /**
     * Whether Back on the dashboard locks the keychain.
     */
    @OnClick(R.id.sitem_ui_back_button_mode)
    void onBackButtonMode()
    {
        final boolean current = App.getSettings().shouldLogoutOnBackButton();

        WMOptionsDialog dialog = WMOptionsDialog.newInstance(R.string.logout_on_back, new WMOptionsDialog.WMOptionsDialogResultListener()
        {
            @Override
            public void onOptionSelected(WMOptionsDialog dlg, WMDialogOption option)
            {
                // The tag is stored as the back-button flag, which displaySettings turns into
                // logout_on_back_deauth or logout_on_back_nothing.
                App.getSettings().setLogoutOnBackButton((Boolean) option.getTag());
                displaySettings();
            }

            @Override
            public void onOptionSelectionCancelled()
            {

            }
        });
        dialog.addOption(new WMDialogOption(0, R.string.logout_on_back_deauth).tag(Boolean.TRUE).selected(current));
        dialog.addOption(new WMDialogOption(0, R.string.logout_on_back_nothing).tag(Boolean.FALSE).selected(!current));
        dialog.setChooserMode(false);
        dialog.setNativeMode(true);
        showDialog(dialog);
    }

    /**
     * The stored night mode, or the one App starts with when none is stored: follow the system
     * above Android 9, light below.
     */
    private int getCurrentTheme()
    {
        final int defaultMode = Build.VERSION.SDK_INT > Build.VERSION_CODES.P
                ? AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
                : AppCompatDelegate.MODE_NIGHT_NO;
        // Passing the default in makes an unset value read here as it does at start, e.g.
        // MODE_NIGHT_NO on Android 9.
        return App.getSettings().getSystemSettings().getTheme(defaultMode);
    }

    private String getThemeName(int theme)
    {
        switch (theme)
        {
            case AppCompatDelegate.MODE_NIGHT_YES:
                return getString(R.string.wear_settings_theme_info_dark);
            case AppCompatDelegate.MODE_NIGHT_NO:
                return getString(R.string.wear_settings_theme_info_light);
            // The default branch covers MODE_NIGHT_FOLLOW_SYSTEM and any other stored mode; all of
            // them read as auto.
            default:
                return getString(R.string.wear_settings_theme_info_auto);
        }
    }

    /**
     * 0 reads as off; any other value is formatted into to_xxx, e.g. 15 fills that string with 15.
     */
    private String getAutocloseName(int seconds)
    {
        return seconds == 0
                ? getString(R.string.fragment_settings_security_enumautoclose_off)
                : getString(R.string.to_xxx, seconds);
    }

    @Override
    public void onHomeAction(AppBar appBar)
    {
        // Without an explicit callback and without a Callback host activity, the back arrow does
        // nothing.
        if (callback != null)
        {
            callback.onQuitUISettingsScreen();
        } else
        {
            // If getWMActivity gives null, the instanceof test is false and the tap is ignored.
            BaseActivity baseActivity = getWMActivity();
            if (baseActivity instanceof Callback)
            {
                ((Callback) baseActivity).onQuitUISettingsScreen();
            }
        }
    }

    /**
     * configure adds no actions, tabs or search to the app bar, so the remaining AppBar events are
     * left empty.
     */
    @Override
    public void onTitleAction(AppBar appBar)
    {

    }

    @Override
    public void onAction(AppBar appBar, AppBarAction action)
    {

    }

    @Override
    public void onTabSelected(AppBar appBar, AppBarAction action)
    {

    }

    @Override
    public void onTabLongTapped(AppBar appBar, AppBarAction action)
    {

    }

    @Override
    public void onSearchStatusChanged(AppBar.SearchState searchState, String query, List<Object> autoCompleteItems)
    {

    }

    @Override
    public void onSearchAutocompleteObjectSubmitted(Object searchObject)
    {

    }
}
