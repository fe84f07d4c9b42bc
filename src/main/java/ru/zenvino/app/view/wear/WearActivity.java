/*
 * Hosts the wear settings fragment, built through Bundler with this activity as its callback, and
 * closes itself when the fragment reports quit.
 */
package ru.zenvino.app.view.wear;

import android.os.Bundle;

import com.zalvolia.my.v3.screen.settings.BaseSettingsActivity;

import in.workarounds.bundler.Bundler;

import ru.zenvino.app.view.wear.fragment.WearSettingsFragment;

public class WearActivity extends BaseSettingsActivity implements WearSettingsFragment.Callback
{
	@Override public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setFragment(savedInstanceState, Bundler.wearSettingsFragment().create().callback(this));
	}

	@Override public void onQuit()
	{
		finish();
	}
}
