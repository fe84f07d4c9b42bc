/*
 * Stands between a presenter and its views: each view call becomes a command that Moxy's command
 * queue keeps, and the call is then passed on to every attached view. Views that attach later get
 * the queued commands replayed through each command's apply method. The AddToEndSingleStrategy
 * keeps a single entry per command tag in the queue, at its end.
 */
package ru.zenvino.app.view.wear.fragment.presenter;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class WearSettingsFragmentPresenterView$$State extends MvpViewState<ru.zenvino.app.view.wear.fragment.presenter.WearSettingsFragmentPresenterView> implements ru.zenvino.app.view.wear.fragment.presenter.WearSettingsFragmentPresenterView {

    @Override
    public void onDisconnectDevices() {
        OnDisconnectDevicesCommand onDisconnectDevicesCommand = new OnDisconnectDevicesCommand();
        // The command is queued before delivery, so it is kept even when no view is attached yet.
        viewCommands.beforeApply(onDisconnectDevicesCommand);

        // With no view attached the call stops here; the queued command is replayed once a view
        // attaches, and afterApply is skipped.
        if (hasNotView()) return;

        for (WearSettingsFragmentPresenterView view : views) {
            view.onDisconnectDevices();
        }

        // Lets the strategy act on the queue after every attached view has received the call.
        viewCommands.afterApply(onDisconnectDevicesCommand);
    }

    public class OnDisconnectDevicesCommand extends ViewCommand<ru.zenvino.app.view.wear.fragment.presenter.WearSettingsFragmentPresenterView> {
        OnDisconnectDevicesCommand() {
            // The tag names the command within the queue, and the strategy class sets how it is
            // queued.
            super("onDisconnectDevices", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(WearSettingsFragmentPresenterView mvpView) {
            mvpView.onDisconnectDevices();
        }
    }

    @Override
    public void onDisconnectDevicesError(Throwable e) {
        OnDisconnectDevicesErrorCommand onDisconnectDevicesErrorCommand = new OnDisconnectDevicesErrorCommand(e);
        viewCommands.beforeApply(onDisconnectDevicesErrorCommand);

        if (hasNotView()) return;

        for (WearSettingsFragmentPresenterView view : views) {
            view.onDisconnectDevicesError(e);
        }

        viewCommands.afterApply(onDisconnectDevicesErrorCommand);
    }

    public class OnDisconnectDevicesErrorCommand extends ViewCommand<ru.zenvino.app.view.wear.fragment.presenter.WearSettingsFragmentPresenterView> {
        /**
         * Holds the error so a replay to a view that attaches later passes the same Throwable.
         */
        public final Throwable err;
        OnDisconnectDevicesErrorCommand(Throwable err) {
            super("onDisconnectDevicesError", AddToEndSingleStrategy.class);
            this.err = err;
        }

        @Override
        public void apply(WearSettingsFragmentPresenterView mvpView) {
            mvpView.onDisconnectDevicesError(err);
        }
    }
}
