/*
 * Hosts the app bar view of the fragment_actionbar layout: inflateUI looks it up, and getAppBar
 * hands it out. setAppBarEventsListener passes a listener straight to that view, so it only works
 * after inflateUI has run.
 */
package ru.zenvino.app.view.actionbar;

import android.os.Bundle;
import android.view.View;

import com.zalvolia.my.components.appbar.AppBar;

import ru.zenvino.R;
import ru.zenvino.base.BaseFragment;

public class ActionBarFragment extends BaseFragment
{
    private AppBar appBar;

    //PUBLIC METHODS START

    public void setAppBarEventsListener(AppBar.AppBarEventsListener appBarEventsListener) {
        // A listener given before the view is found is dropped, not kept for later.
        if(null != appBar) {
            appBar.setAppBarEventsListener(appBarEventsListener);
        }
    }

    //PUBLIC METHODS END




    @Override
    protected int getFragmentLayoutResource() {
        return R.layout.fragment_actionbar;
    }

    @Override
    protected void onRecoverSavedInstanceState(Bundle savedInstanceState) {

    }

    @Override
    protected void inflateUI(View root) {
        appBar = (AppBar) root.findViewById(R.id.appbar);
    }

    @Override
    protected void onFragmentReady() {

    }

    /**
     * Returns null until inflateUI has run.
     */
    public AppBar getAppBar() { return appBar; }
}
