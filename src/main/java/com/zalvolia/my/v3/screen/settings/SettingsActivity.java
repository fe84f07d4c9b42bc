/*
 * The settings dashboard reads the optional force_wear_pair flag into forceWearPair through
 * Bundler.inject and passes it to the dashboard fragment. It then opens the about, account,
 * security, notifications and UI settings activities as the fragment's callbacks request them, and
 * finishes when the fragment asks to quit.
 */
package com.zalvolia.my.v3.screen.settings;

import android.os.Bundle;

import com.zalvolia.my.v3.screen.settings.fragment.SettingsDashboardFragment;

import in.workarounds.bundler.Bundler;

public class SettingsActivity extends BaseSettingsActivity implements SettingsDashboardFragment.Callback {

    /**
     * False unless the launching intent carries the force_wear_pair key; Bundler.inject writes it
     * before the fragment is built.
     */
    boolean forceWearPair;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setFragment, or the fragment would be built with the default false
        // instead of the value from the intent.
        Bundler.inject(this);
        setFragment(savedInstanceState, Bundler.settingsDashboardFragment()
                .forceWearPair(forceWearPair)
                .create().callback(this));
    }

    @Override
    public void onOpenAboutScreen() {
        Bundler.settingsAboutActivity().start(this);
    }

    @Override
    public void onOpenAccountSettings() {
        Bundler.settingsAccountActivity().start(this);
    }

    @Override
    public void onQuitSettingsDashboardFragment() {
        finish();
    }

    @Override
    public void onOpenSecuritySettings() {
        // Launches the security screen with showDialogFirst set to false, overriding that
        // activity's default of true.
        Bundler.settingsSecurityActivity().showDialogFirst(false).start(this);
    }

    @Override
    public void onOpenNotificationsSettings() {
        Bundler.settingsNotificationsActivity().start(this);
    }

    @Override
    public void onOpenUISettings() {
        Bundler.settingsUIActivity().start(this);
    }
}
