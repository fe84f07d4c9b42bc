/*
 * Records calls made on the dashboard view and delivers them to the attached views, keeping a
 * queue so views attached later can be brought up to date. Each method wraps its argument in a
 * command, hands it to viewCommands.beforeApply, then forwards the call to every attached view and
 * calls afterApply. The commands are built with AddToEndSingleStrategy, so the queue holds only
 * the latest command of each tag, and apply replays it onto a view.
 */
package com.zalvolia.my.v3.screen.settings.presenter;

import com.zalvolia.my.wearcommons.WearDevice;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class SettingsDashboardFragmentPresenterView$$State extends MvpViewState<com.zalvolia.my.v3.screen.settings.presenter.SettingsDashboardFragmentPresenterView> implements com.zalvolia.my.v3.screen.settings.presenter.SettingsDashboardFragmentPresenterView {

    @Override
    public void onGetWearDevices(List<WearDevice> list) {
        SettingsDashboardFragmentPresenterView$$State.OnGetWearDevicesCommand onGetWearDevicesCommand
                = new SettingsDashboardFragmentPresenterView$$State.OnGetWearDevicesCommand(list);
        // beforeApply runs before the view check so the command is queued even when no view is
        // attached; that is how a view attached later still receives the device list.
        viewCommands.beforeApply(onGetWearDevicesCommand);

        if (hasNotView()) return;

        for (SettingsDashboardFragmentPresenterView view : views) {
            view.onGetWearDevices(list);
        }

        // afterApply lets the strategy adjust the queue once the call has been delivered.
        viewCommands.afterApply(onGetWearDevicesCommand);
    }

    @Override
    public void onGetWearDevicesError(Throwable err) {
        OnGetWearDevicesErrorCommand onGetWearDevicesErrorCommand
                = new SettingsDashboardFragmentPresenterView$$State.OnGetWearDevicesErrorCommand(err);
        viewCommands.beforeApply(onGetWearDevicesErrorCommand);

        if (hasNotView()) return;

        for (SettingsDashboardFragmentPresenterView view : views) {
            view.onGetWearDevicesError(err);
        }

        viewCommands.afterApply(onGetWearDevicesErrorCommand);
    }

    /**
     * Holds the list reference given at call time, without copying it, for replay.
     */
    public class OnGetWearDevicesCommand extends ViewCommand<SettingsDashboardFragmentPresenterView> {
        public final List<WearDevice> devices;

        OnGetWearDevicesCommand(List<WearDevice> devices) {
            // The tag and strategy make a new device list replace any queued earlier one, so only
            // the latest list is replayed.
            super("onGetWearDevices", AddToEndSingleStrategy.class);
            this.devices = devices;
        }

        @Override
        public void apply(SettingsDashboardFragmentPresenterView mvpView) {
            mvpView.onGetWearDevices(devices);
        }
    }

    public class OnGetWearDevicesErrorCommand extends ViewCommand<SettingsDashboardFragmentPresenterView> {
        public final Throwable err;

        OnGetWearDevicesErrorCommand(Throwable err) {
            // Its tag differs from the list command's, so a device list and an error can both stay
            // queued at the same time.
            super("onGetWearDevicesError", AddToEndSingleStrategy.class);
            this.err = err;
        }

        @Override
        public void apply(SettingsDashboardFragmentPresenterView mvpView) {
            mvpView.onGetWearDevicesError(err);
        }
    }

}
