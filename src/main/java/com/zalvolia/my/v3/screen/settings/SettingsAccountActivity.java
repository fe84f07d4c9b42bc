/*
 * Hosts the account-settings fragment and, through BaseAutentificationActivity, reacts to the
 * fragment's outcomes. A rejected PIN is passed to the base class handler. After an account is
 * unlinked, the activity first tries to restart the application and quits to the activation
 * activity only if that restart reports failure. A direct unlink request skips the restart and
 * goes straight to the activation screen.
 */
package com.zalvolia.my.v3.screen.settings;

import android.os.Bundle;

import com.zalvolia.my.v3.screen.settings.fragment.SettingsAccountFragment;

import in.workarounds.bundler.Bundler;

import ru.zenvino.App;
import ru.zenvino.app.view.BaseAutentificationActivity;
import ru.zenvino.data.IOnUnlinkAccount;
import ru.beldelix.ActivityUtils;

public class SettingsAccountActivity extends BaseAutentificationActivity implements SettingsAccountFragment.Callback, IOnUnlinkAccount {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFragment(savedInstanceState, Bundler.settingsAccountFragment().create().callback(this));
    }

    @Override
    public void onQuitAccountSettings() {
        finish();
    }

    @Override
    public void onAccountUnlinked() {
        // restartApplication reports success as a boolean; false falls back to quitting into the
        // activation activity built from the application context.
        if (!ActivityUtils.restartApplication(App.getContext())) {
            quit(Bundler.enumActivationActivity().intent(App.getContext()));
        }
    }

    @Override
    public void onPinRejected() {
        // Delegates to the base class overload, passing this activity as the one to act on.
        super.onPinRejected(this);
    }

    @Override
    public void onUnlinkAccount() {
        quit(Bundler.enumActivationActivity().intent(App.getContext()));
    }
}
