/*
 * Builds the UI settings screen: provideSettingItems fills the list with checkbox, option and
 * separator descriptions keyed by the UIIds values, and the other overrides switch on that same
 * key to show a subtitle, store a chosen option or supply a default. Every read and write goes
 * through App.getSettings(), so each dialog's initial selection and each subtitle reflect the
 * stored value at the moment the method runs. When the screen pauses, the response-formatting
 * value is copied into the wearable's settings on a separate thread.
 */
package ru.zenvino.app.view.settings;

import java.util.List;

import ru.zenvino.App;
import ru.zenvino.R;
import com.zalvolia.my.components.dialogs.WMDialogOption;
import ru.zenvino.components.items.SettingItem;
import com.zalvolia.my.wearcommons.WearSettings;

/**
 * Settings for UI options
 */
public class UISettingsActivity extends AbstractSettingsActivity
{
    /**
     * String resource ids double as the setting keys. Every switch below, and the fragment's
     * lookups, compare them against SettingsItemDescription.getKey(), so the ids used as case
     * labels must stay distinct.
     */
    private static final class UIIds
    {
        public static final int FastScan = R.string.enum_prefs_fastscan;
        public static final int BeepOnCode = R.string.enum_prefs_beeponscan;
        public static final int VibrateOnCode = R.string.enum_prefs_voc;
        public static final int VibrateOnTap = R.string.enum_prefs_vot;
        public static final int BackButtonMode = R.string.enum_prefs_backwilllogout;
        public static final int KeypadMode = R.string.enum_prefs_keypadmode;
        public static final int ResponseFormatting = R.string.enum_prefs_responseformatting;
        public static final int AutocloseTimer = R.string.enum_prefs_autocloseto;
        public static final int QrScanner = R.string.enum_prefs_use_external_zxing;
    };

    @Override
    public String provideSettingsScreenTitle()
    {
        return getString(R.string.enum_ui);
    }

    @Override
    public void provideSettingItems(List<SettingsItemDescription> data)
    {
        data.add(new SettingsItemDescription(
                UIIds.FastScan,
                0,
                R.string.enum_settings_fast_scan,
                SettingsItemType.Checkbox));

        // Each option's tag is the Boolean handed to setUseExternalScannerApplication when it is
        // picked. Exactly one option starts selected, because the two selected flags are negations
        // of the same stored value.
        data.add(new SettingsItemDescription(
                        UIIds.QrScanner,
                    0,
                    R.string.enum_use_external_scanner,
                SettingsItemType.Options,
                    new WMDialogOption().tag(false).title(R.string.scanner_use_int).selected(!App.getSettings().shouldUseExternalScannerApplication()),
                    new WMDialogOption().tag(true).title(R.string.scanner_use_ext).selected(App.getSettings().shouldUseExternalScannerApplication())
                ));

        // The tags are the timeout values 0, 5, 10 and 15, autoboxed to Integer, which
        // onWriteNewOptionValue casts back. A stored timeout outside these four leaves no option
        // selected.
        data.add(new SettingsItemDescription(
                UIIds.AutocloseTimer,
                0,
                R.string.autoclose_interval,
                SettingsItemType.Options,
                new WMDialogOption().tag(0).title( R.string.to_none).selected(App.getSettings().getCodeDisplayTimeout() == 0),
                new WMDialogOption().tag(5).title( R.string.to_5).selected(App.getSettings().getCodeDisplayTimeout() == 5),
                new WMDialogOption().tag(10).title(R.string.to_10).selected(App.getSettings().getCodeDisplayTimeout() == 10),
                new WMDialogOption().tag(15).title(R.string.to_15).selected(App.getSettings().getCodeDisplayTimeout() == 15)));

        // onWriteNewOptionValue casts this item's tag to boolean, so the tag read back from each
        // option must be a Boolean. The trailing tag calls pair true with enum mode and false with
        // natural mode.
        data.add(new SettingsItemDescription(
                UIIds.KeypadMode,
                0,
                R.string.keyboard_type,
                SettingsItemType.Options,
                new WMDialogOption().tag(0).title(R.string.enum_mode).selected(App.getSettings().isEnumKepdadMode()).tag(true),
                new WMDialogOption().tag(5).title(R.string.natural_mode).selected(!App.getSettings().isEnumKepdadMode()).tag(false)));

        // This follows the keypad pattern: the trailing tag calls pair false with the unformatted
        // title and true with the formatted one, matching the boolean cast on write.
        data.add(new SettingsItemDescription(
                UIIds.ResponseFormatting,
                0,
                R.string.response_formatting,
                SettingsItemType.Options,
                new WMDialogOption().tag(0).title(R.string.noformatresponse).selected(!App.getSettings().shouldFormatResponses()).tag(false),
                new WMDialogOption().tag(5).title(R.string.formatresponse).selected(App.getSettings().shouldFormatResponses()).tag(true)));

        data.add(new SettingsItemDescription(
                UIIds.BackButtonMode,
                0,
                R.string.logout_on_back,
                SettingsItemType.Options,
                new WMDialogOption().tag(true).title(R.string.logout_on_back_deauth).selected(App.getSettings().shouldLogoutOnBackButton()),
                new WMDialogOption().tag(false).title(R.string.logout_on_back_nothing).selected(!App.getSettings().shouldLogoutOnBackButton())));

        // The separator carries only a title, shown above the notification checkboxes that follow,
        // and its key is 0.
        data.add(new SettingsItemDescription(0,
                            0,
                        R.string.enum_settings_uinotificationsheader,
                        SettingsItemType.Separator));
        // Checkbox items have no case in onWriteNewOptionValue. Here they get only a fixed
        // explanatory subtitle and a false default.
        data.add(new SettingsItemDescription(
                        UIIds.BeepOnCode,
                        0,
                    R.string.enum_settings_silent_scan,
                SettingsItemType.Checkbox));

        data.add(new SettingsItemDescription(
                        UIIds.VibrateOnTap,
                        0,
                        R.string.enum_settings_vot,
                SettingsItemType.Checkbox));

        data.add(new SettingsItemDescription(
                        UIIds.VibrateOnCode,
                        0,
                        R.string.enum_settings_vor,
                SettingsItemType.Checkbox));
    }

    /**
     * Recomputes the subtitle from the current settings: option items show the label of their
     * stored value, and checkboxes show a fixed info string. A key with no case leaves the item
     * unchanged.
     */
    @Override
    public void updateItemDisplayValue(SettingItem item)
    {
        switch (item.getData().getKey())
        {
            case UIIds.BeepOnCode:
                item.setSubtitle(R.string.enum_settings_silent_scan_info);
                break;
            case UIIds.BackButtonMode:
                item.setSubtitle(App.getSettings().shouldLogoutOnBackButton() ? R.string.logout_on_back_deauth : R.string.logout_on_back_nothing);
                break;
            case UIIds.ResponseFormatting:
                item.setSubtitle(!App.getSettings().shouldFormatResponses() ? R.string.noformatresponse : R.string.formatresponse);
                break;
            case UIIds.FastScan:
                item.setSubtitle(R.string.enum_settings_fast_scan_info);
                break;
            case UIIds.KeypadMode:
                item.setSubtitle(App.getSettings().isEnumKepdadMode() ? R.string.enum_mode : R.string.natural_mode);
                break;
            case UIIds.AutocloseTimer:
                // A timeout of 0 shows the none label, and any other value is formatted into
                // to_xxx; for example, 15 gives getString(R.string.to_xxx, 15).
                item.setSubtitle(App.getSettings().getCodeDisplayTimeout() == 0 ? getString(R.string.to_none) : getString(R.string.to_xxx, App.getSettings().getCodeDisplayTimeout()));
                break;
            case UIIds.QrScanner:
                item.setSubtitle(App.getSettings().shouldUseExternalScannerApplication() ? R.string.scanner_use_ext : R.string.scanner_use_int);
                break;
            case UIIds.VibrateOnTap:
                item.setSubtitle(R.string.enum_settings_vot_info);
                break;
            case UIIds.VibrateOnCode:
                item.setSubtitle(R.string.enum_settings_vor_info);
                break;
        }
    }

    /**
     * Persists the option picked in an Options dialog. The tag is cast to boolean or Integer
     * depending on the key, so a tag of another type throws ClassCastException. Checkbox keys have
     * no case and are not written here.
     */
    @Override
    public void onWriteNewOptionValue(SettingsItemDescription data, WMDialogOption option)
    {

        switch (data.getKey())
        {
            case UIIds.BackButtonMode:
                App.getSettings().setLogoutOnBackButton((boolean)option.getTag());
                break;
            case UIIds.KeypadMode:
                App.getSettings().setEnumKeypadMode((boolean)option.getTag());
                break;
            case UIIds.ResponseFormatting:
                App.getSettings().setFormatResponses((boolean)option.getTag());
                break;
            case UIIds.AutocloseTimer:
                App.getSettings().setCodeDisplayAutocloseTimeout((Integer)option.getTag());
                break;
            case UIIds.QrScanner:
                App.getSettings().setUseExternalScannerApplication((boolean) option.getTag());
                break;
        }
    }

    /**
     * Defaults per key: 10 for the autoclose timer, true for the external scanner choice, and
     * false for every other listed key. Any key without a case gets null.
     */
    @Override
    public Object getDefaultValue(SettingsItemDescription description)
    {
        switch (description.getKey())
        {
            case UIIds.BackButtonMode:
                return false;
            case UIIds.BeepOnCode:
                return false;
            case UIIds.KeypadMode:
                return false;
            case UIIds.ResponseFormatting:
                return false;
            case UIIds.AutocloseTimer:
                return 10;
            case UIIds.FastScan:
                return false;
            case UIIds.QrScanner:
                return true;
            case UIIds.VibrateOnCode:
                return false;
            case UIIds.VibrateOnTap:
                return false;
        }

        return null;
    }

    /**
     * Pushes the response formatting setting to the paired wearable device in the background
     */
    @Override
    protected void onPauseBusiness()
    {
        super.onPauseBusiness();

        // The wearable update runs off the calling thread, and any Throwable is caught, so a
        // failure in the read-modify-write below never reaches the pausing activity.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // Reads the current wearable settings, changes only the format flag, then
                    // writes the whole object back, so the other fields keep the values just read.
                    WearSettings settings = App.getWearable().getSettings();
                    settings.setFormatResponse(App.getSettings().shouldFormatResponses());
                    App.getWearable().setSettings(settings, true);
                }
                catch(Throwable t)
                {

                }
            }
        }).start();
    }

    /**
     * Clicks and screen opening need no handling on this screen.
     */
    @Override
    public void onItemClick(SettingsItemDescription item)
    {

    }

    @Override
    public void onSettingsScreenOpened()
    {

    }
}
