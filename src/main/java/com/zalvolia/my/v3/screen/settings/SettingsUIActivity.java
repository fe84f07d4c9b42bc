/*
 * Shows the UI-settings fragment, created through Bundler with this activity as its callback, and
 * finishes the activity once the fragment asks to leave the screen.
 */
package com.zalvolia.my.v3.screen.settings;

import android.os.Bundle;

import com.zalvolia.my.v3.screen.settings.fragment.SettingsUIFragment;

import in.workarounds.bundler.Bundler;

public class SettingsUIActivity extends BaseSettingsActivity implements SettingsUIFragment.Callback {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFragment(savedInstanceState, Bundler.settingsUIFragment().create().callback(this));
    }

    @Override
    public void onQuitUISettingsScreen() {
        finish();
    }
}
