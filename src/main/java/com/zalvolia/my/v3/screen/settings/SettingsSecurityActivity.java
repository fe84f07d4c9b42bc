/*
 * Hosts the security-settings fragment and, through BaseAutentificationActivity, handles PIN
 * rejection and account unlinking. Bundler.inject first fills forcePinSetup and showDialogFirst
 * from the launching intent, and both are then passed to the fragment. Quitting finishes the
 * activity, and an unlink request quits to the activation activity.
 */
package com.zalvolia.my.v3.screen.settings;

import android.os.Bundle;

import com.zalvolia.my.v3.screen.settings.fragment.SettingsSecurityFragment;

import in.workarounds.bundler.Bundler;

import ru.zenvino.App;
import ru.zenvino.app.view.BaseAutentificationActivity;
import ru.zenvino.data.IOnUnlinkAccount;

public class SettingsSecurityActivity extends BaseAutentificationActivity
        implements SettingsSecurityFragment.Callback, IOnUnlinkAccount {

    /**
     * False unless the launch intent carries force_pin_setup; it is passed on to the fragment as
     * showConfirmationDialog.
     */
    boolean forcePinSetup;

    /**
     * Defaults to true, and stays true when the launching intent lacks the key; SettingsActivity
     * launches with false.
     */
    boolean showDialogFirst = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setFragment so the fragment receives the injected values and not the
        // field defaults.
        Bundler.inject(this);
        setFragment(savedInstanceState,
                Bundler.settingsSecurityFragment().showConfirmationDialog(forcePinSetup).showDialogFirst(showDialogFirst).create().callback(this));
    }

    @Override
    public void onQuitSecuritySettings() {
        finish();
    }

    @Override
    public void onPinRejected() {
        super.onPinRejected(this);
    }

    @Override
    public void onUnlinkAccount() {
        quit(Bundler.enumActivationActivity().intent(App.getContext()));
    }
}
