/*
 * Forwards pushback result callbacks to attached views through the inherited command queue, using
 * SkipStrategy for every command. That strategy stores nothing, so a call made while no view is
 * attached is dropped. A view attached afterwards never receives it. Each method still builds a
 * command and calls beforeApply and afterApply around a loop that invokes the same method on every
 * view in views.
 */
package com.zalvolia.my.v3.presenter.enm;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.SkipStrategy;

public class EnumPushbackPresenterView$$State extends MvpViewState<EnumPushbackPresenterView> implements EnumPushbackPresenterView {


    /**
     * If hasNotView is true the completion notice is lost for good, because the skip strategy left
     * nothing queued to replay.
     */
    @Override
    public void onEnumPushbackCompleted() {
        OnEnumPushbackCompletedCommand command = new OnEnumPushbackCompletedCommand();
        this.viewCommands.beforeApply(command);

        if(hasNotView())
            return;

        for (EnumPushbackPresenterView view : this.views) {
            view.onEnumPushbackCompleted();
        }

        this.viewCommands.afterApply(command);
    }

    public class OnEnumPushbackCompletedCommand extends ViewCommand<EnumPushbackPresenterView> {

        OnEnumPushbackCompletedCommand() {
            super("onEnumPushbackCompleted", SkipStrategy.class);
        }

        @Override
        public void apply(EnumPushbackPresenterView view) {
            view.onEnumPushbackCompleted();
        }
    }

    /**
     * code and message go straight to each live view. The command copy exists only for the
     * duration of this call.
     */
    @Override
    public void onEnumPushbackFailed(int code, String message) {
        OnEnumPushbackFailedCommand command = new OnEnumPushbackFailedCommand(code, message);
        this.viewCommands.beforeApply(command);

        if(hasNotView())
            return;

        for (EnumPushbackPresenterView view : this.views) {
            view.onEnumPushbackFailed(code, message);
        }

        this.viewCommands.afterApply(command);
    }

    /**
     * These public fields are set once and never read by this class except in apply.
     */
    public class OnEnumPushbackFailedCommand extends ViewCommand<EnumPushbackPresenterView> {
        public final int code;
        public final String message;

        OnEnumPushbackFailedCommand(int code, String message) {
            super("onEnumPushbackFailed", SkipStrategy.class);
            this.code = code;
            this.message = message;
        }

        @Override
        public void apply(EnumPushbackPresenterView view) {
            view.onEnumPushbackFailed(code, message);
        }
    }

    @Override
    public void onEnumPushbackFailed() {
        OnEnumPushbackFailed1Command command = new OnEnumPushbackFailed1Command();
        this.viewCommands.beforeApply(command);

        if(hasNotView())
            return;

        for (EnumPushbackPresenterView view : this.views) {
            view.onEnumPushbackFailed();
        }

        this.viewCommands.afterApply(command);
    }

    /**
     * All three failure commands share the tag onEnumPushbackFailed and differ only in their
     * arguments. Under SkipStrategy none is queued, so the tag never causes one to replace
     * another.
     */
    public class OnEnumPushbackFailed1Command extends ViewCommand<EnumPushbackPresenterView> {

        OnEnumPushbackFailed1Command() {
            super("onEnumPushbackFailed", SkipStrategy.class);
        }

        @Override
        public void apply(EnumPushbackPresenterView view) {
            view.onEnumPushbackFailed();
        }
    }

    /**
     * A null Throwable is passed through to each view unchanged.
     */
    @Override
    public void onEnumPushbackFailed(Throwable t) {
        OnEnumPushbackFailed2Command command = new OnEnumPushbackFailed2Command(t);
        this.viewCommands.beforeApply(command);

        if(hasNotView())
            return;

        for (EnumPushbackPresenterView view : this.views) {
            view.onEnumPushbackFailed(t);
        }

        this.viewCommands.afterApply(command);
    }

    /**
     * apply only matters if a stored command is replayed, and SkipStrategy stores none. Delivery
     * depends on the loop in onEnumPushbackFailed(Throwable).
     */
    public class OnEnumPushbackFailed2Command extends ViewCommand<EnumPushbackPresenterView> {
        public final Throwable t;

        OnEnumPushbackFailed2Command(Throwable t) {
            super("onEnumPushbackFailed", SkipStrategy.class);
            this.t = t;
        }

        @Override
        public void apply(EnumPushbackPresenterView view) {
            view.onEnumPushbackFailed(t);
        }
    }

}
