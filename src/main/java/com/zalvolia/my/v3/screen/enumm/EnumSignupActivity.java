/*
 * Signup screen that installs the splash screen, injects its email extra through Bundler and hosts
 * a SignupFragment created with that email and with this activity as listener. Back press opens
 * the enum activation screen and finishes this one.
 */
package com.zalvolia.my.v3.screen.enumm;

import android.os.Bundle;

import androidx.core.splashscreen.SplashScreen;

import com.zalvolia.my.v3.screen.BaseActivity;
import com.zalvolia.my.v3.screen.enumm.fragment.SignupFragment;

import in.workarounds.bundler.Bundler;

import ru.zenvino.App;

public class EnumSignupActivity extends BaseActivity implements SignupFragment.SignupFragmentListener {
    String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Installed before super.onCreate, as the splash screen API requires.
        SplashScreen.Companion.installSplashScreen(this);

        super.onCreate(savedInstanceState);

        Bundler.inject(this);

        setFragment(savedInstanceState, Bundler.signupFragment().email(this.email).create().callback(this));
    }

    @Override
    public void onSignup() {

    }

    @Override
    public void onBackPressed() {
        startActivity(Bundler.enumActivationActivity().intent(App.getContext()));
        finish();
    }
}
