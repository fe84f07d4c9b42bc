/*
 * Drives account activation by swapping an activation fragment and a configuration wizard fragment
 * inside one activity, then leaves either to EMainActivity or to the signup activity. onCreate
 * fills the email field from the launch extras and copies a non-empty value into the app's signup
 * settings before showing the activation fragment. onActivate swaps in the wizard and keeps a
 * reference to it, which back-press handling and the private onSignup use to know which fragment
 * is showing. The public onSignup(String) clears the signup settings but keeps an email, starts
 * signup and finishes this activity.
 */
package com.zalvolia.my.v3.screen.enumm;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalvolia.my.v3.screen.BaseActivity;
import com.zalvolia.my.v3.screen.enumm.fragment.ActivationFragment;
import com.zalvolia.my.v3.screen.enumm.fragment.EnumConfigurationWizardFragment;

import eu.branebex.labs.android.robotools.ui.RTKeyboard;

import in.workarounds.bundler.Bundler;

import ru.zenvino.App;
import ru.zenvino.CheckConfigurationKt;
import ru.zenvino.SignupRuntimeSettings;
import ru.zenvino.app.view.EMainActivity;

public class EnumActivationActivity extends BaseActivity implements EnumConfigurationWizardFragment.Callback, ActivationFragment.ActivationFragmentListener {
    /**
     * Filled from the launching intent's "email" extra by Bundler.inject in onCreate; it stays
     * null when the extra is absent.
     */
    public String email;

    /**
     * Non-null only while the wizard is the shown fragment: onActivate sets it and the private
     * onSignup clears it.
     */
    private EnumConfigurationWizardFragment wizardFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the email check below, because injection is what fills the email field.
        Bundler.inject(this);
        if (email != null && email.length() != 0) {
            ((App) getApplication()).getSignupSettings().setEmail(email);
        }
        setFragment(savedInstanceState, Bundler.activationFragment().create().callback(this));
    }

    @Override
    public void onBackPressed() {
        // The wizard first gets a chance to use the back press to step back one page; the activity
        // handles the press only when the wizard reports it could not.
        if (wizardFragment != null && wizardFragment.goPreviousPagerStep())
            return;

        // With an empty back stack and the wizard showing, back returns to the activation fragment
        // instead of leaving the activity.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0 && wizardFragment != null)
            onSignup();
        else
            super.onBackPressed();
    }

    @Override
    public void onWizardFinished(boolean success) {
        // Both a successful wizard and a linked account are needed to reach the main screen; any
        // other outcome returns to the activation fragment.
        if (success && App.getLoginManager().isAccountLinked()) {
            CheckConfigurationKt.checkConfiguration();
            route(EMainActivity.class);
        } else
            onSignup();
    }

    /**
     * Overloads the public onSignup(String) but only swaps back to the activation fragment and
     * launches no activity.
     */
    private void onSignup() {
        wizardFragment = null;
        setFragment(null, Bundler.activationFragment().create().callback(this));
    }

    private void route(Class<?> cls) {
        RTKeyboard.hideKeyboard(this);
        Intent intent = new Intent(this, cls);
        // This activity finishes before the target starts, so pressing back from the target does
        // not return here.
        finish();
        startActivity(intent);
    }

    @Override
    public void onActivate(String email) {
        // The returned fragment is kept so onBackPressed can drive its pages.
        wizardFragment = setFragment(null, Bundler.enumConfigurationWizardFragment(email).create().callback(this));
    }

    @Override
    public void onRegisterAndQuitWizard() {
        RTKeyboard.hideKeyboard(this);
        CheckConfigurationKt.checkConfiguration();
        // Passing null makes onSignup(String) fall back to the email already held in the signup
        // settings.
        onSignup(null);
    }

    @Override
    public void onSignup(String email) {
        SignupRuntimeSettings rs = ((App) getApplication()).getSignupSettings();
        // A null or "" argument is replaced by the stored email, which may itself be null.
        if (TextUtils.isEmpty(email))
            email = rs.getEmail();

        // clear wipes the settings, so the email is read before this call and written back after
        // it.
        rs.clear();

        if (email != null && email.length() != 0)
            rs.setEmail(email);

        Bundler.enumSignupActivity().email(email).start(this);
        finish();
    }
}
