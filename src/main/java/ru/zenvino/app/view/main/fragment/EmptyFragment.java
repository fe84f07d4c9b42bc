/*
 * Fragment that shows the fragment_empty layout and nothing else; every lifecycle hook it
 * overrides is empty, so it binds no views and keeps no state.
 */
package ru.zenvino.app.view.main.fragment;

import android.os.Bundle;
import android.view.View;

import ru.zenvino.R;
import ru.zenvino.base.BaseFragment;

public class EmptyFragment extends BaseFragment {
    @Override
    protected void onRecoverSavedInstanceState(Bundle bundle) {

    }

    @Override
    protected int getFragmentLayoutResource() {
        return R.layout.fragment_empty;
    }

    @Override
    protected void inflateUI(View view) {

    }

    @Override
    protected void onFragmentReady() {

    }
}
