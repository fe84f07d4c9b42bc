/*
 * Hosts the notification-settings fragment and finishes when it asks to quit. When the fragment
 * asks for ringtone settings, it opens the system notification settings screen for this app's
 * package on Android O and later, and shows an error message if that screen cannot be started.
 */
package com.zalvolia.my.v3.screen.settings;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.zalvolia.my.v3.screen.settings.fragment.SettingsNotificationsFragment;

import in.workarounds.bundler.Bundler;

import ru.zenvino.R;

public class SettingsNotificationsActivity extends
        BaseSettingsActivity implements SettingsNotificationsFragment.Callback {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFragment(savedInstanceState, Bundler.settingsNotificationsFragment().create().callback(this));
    }

    @Override
    public void onQuitNotificationSettingsScreen() {
        finish();
    }

    @Override
    public void onOpenRingtonesSettingsScreen() {
        // Below Android O (API 26) the request does nothing, since
        // ACTION_APP_NOTIFICATION_SETTINGS with EXTRA_APP_PACKAGE is only available from that
        // level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                // Names this app's package, so the system opens its own notification settings and
                // not another app's.
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                startActivity(intent);
            } catch (Throwable e) {
                // Any throwable, such as no activity handling the action, shows a message instead
                // of crashing the screen.
                showMessage(R.string.system_nchannels_nointent);
            }
        }
    }
}
