/*
 * A fragment that shows the fragment_wear_pair layout and keeps the WearDevice handed to it
 * through setDevice; its view, ready and restore hooks take no action.
 */
package ru.zenvino.app.view.wear.fragment;

import android.os.Bundle;
import android.view.View;

import com.zalvolia.my.wearcommons.WearDevice;

import ru.zenvino.R;
import ru.zenvino.base.BaseFragment;

public class WearPairFragment extends BaseFragment {

    /**
     * Stays null until setDevice is called.
     */
    private WearDevice device;

    public void setDevice(WearDevice device) {
        this.device = device;
    }

    @Override
    protected int getFragmentLayoutResource() {
        return R.layout.fragment_wear_pair;
    }

    @Override
    protected void inflateUI(View view) {

    }

    @Override
    protected void onFragmentReady() {

    }

    @Override
    protected void onRecoverSavedInstanceState(Bundle savedInstanceState) {

    }
}
