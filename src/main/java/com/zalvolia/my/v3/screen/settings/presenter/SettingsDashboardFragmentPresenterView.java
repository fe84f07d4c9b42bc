/*
 * Contract for the settings dashboard view, which receives either the loaded wear devices or the
 * error from loading them; each call is kept latest-only.
 */
package com.zalvolia.my.v3.screen.settings.presenter;

import com.zalvolia.my.wearcommons.WearDevice;

import java.util.List;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

@StateStrategyType(AddToEndSingleStrategy.class)
public interface SettingsDashboardFragmentPresenterView extends MvpView {

    public void onGetWearDevices(List<WearDevice> list);
    public void onGetWearDevicesError(Throwable err);

}
