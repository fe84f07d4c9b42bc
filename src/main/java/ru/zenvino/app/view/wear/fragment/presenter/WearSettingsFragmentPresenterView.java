/*
 * View contract for the wear settings screen: one callback when devices are disconnected and one
 * when that fails.
 */
package ru.zenvino.app.view.wear.fragment.presenter;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

@StateStrategyType(AddToEndSingleStrategy.class)
public interface WearSettingsFragmentPresenterView extends MvpView {
    void onDisconnectDevices();
    void onDisconnectDevicesError(Throwable e);
}
