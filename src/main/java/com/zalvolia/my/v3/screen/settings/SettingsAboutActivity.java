/*
 * Shows the about-settings fragment, created through Bundler with this activity as its callback,
 * and finishes the activity when the fragment asks to leave the about screen.
 */
package com.zalvolia.my.v3.screen.settings;

import android.os.Bundle;

import com.zalvolia.my.v3.screen.settings.fragment.SettingsAboutFragment;

import in.workarounds.bundler.Bundler;

public class SettingsAboutActivity extends BaseSettingsActivity implements SettingsAboutFragment.Callback {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFragment(savedInstanceState, Bundler.settingsAboutFragment().create().callback(this));
    }

    @Override
    public void onQuitAboutScreen() {
        finish();
    }
}
