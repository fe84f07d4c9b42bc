/*
 * Records and forwards the activation screen's view callbacks. Each interface method wraps its
 * arguments in a command object, passes it to the inherited viewCommands queue, and then calls the
 * same method on every view in views. Under AddToEndSingleStrategy the queue keeps the command. A
 * view attached later therefore has the call replayed through that command's apply method. The
 * queued history in viewCommands is shared by all methods here, while views holds only the views
 * attached at that moment.
 */
package com.zalvolia.my.v3.presenter.enm;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class EnumComplexActivationPresenterView$$State extends MvpViewState<EnumComplexActivationPresenterView> implements EnumComplexActivationPresenterView {


    /**
     * beforeApply runs before the no-view check, so the call is stored even when nothing is
     * attached. Returning early leaves it queued for replay on the next attach, and afterApply is
     * reached only when at least one view exists.
     */
    @Override
    public void onActivationCodeReminderSent() {
        OnActivationCodeReminderSentCommand command = new OnActivationCodeReminderSentCommand();
        this.viewCommands.beforeApply(command);

        if(hasNotView())
            return;

        // Live views get the call directly here, not through the command's apply, so a view that
        // is already attached receives it exactly once.
        for (EnumComplexActivationPresenterView view : this.views) {
            view.onActivationCodeReminderSent();
        }

        this.viewCommands.afterApply(command);
    }

    /**
     * Replayed to newly attached views. The tag passed to super is the method name, and the
     * strategy class decides how the queue treats the command. It holds no arguments, so a replay
     * only repeats the notification.
     */
    public class OnActivationCodeReminderSentCommand extends ViewCommand<EnumComplexActivationPresenterView> {

        OnActivationCodeReminderSentCommand() {
            super("onActivationCodeReminderSent", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(EnumComplexActivationPresenterView view) {
            view.onActivationCodeReminderSent();
        }
    }

    /**
     * The Throwable is kept by reference in the command, so live views now and views replayed
     * later get the same object.
     */
    @Override
    public void onActivationCodeReminderFailed(Throwable t) {
        OnActivationCodeReminderFailedCommand command = new OnActivationCodeReminderFailedCommand(t);
        this.viewCommands.beforeApply(command);

        if(hasNotView())
            return;

        for (EnumComplexActivationPresenterView view : this.views) {
            view.onActivationCodeReminderFailed(t);
        }

        this.viewCommands.afterApply(command);
    }

    /**
     * Shares its tag with OnActivationCodeReminderFailed1Command. AddToEndSingleStrategy drops an
     * earlier queued command of the same class, so one Throwable failure and one code/message
     * failure can both stay queued.
     */
    public class OnActivationCodeReminderFailedCommand extends ViewCommand<EnumComplexActivationPresenterView> {
        public final Throwable t;

        OnActivationCodeReminderFailedCommand(Throwable t) {
            super("onActivationCodeReminderFailed", AddToEndSingleStrategy.class);
            this.t = t;
        }

        @Override
        public void apply(EnumComplexActivationPresenterView view) {
            view.onActivationCodeReminderFailed(t);
        }
    }

    @Override
    public void onActivationCodeReminderFailed(int code, String message) {
        OnActivationCodeReminderFailed1Command command = new OnActivationCodeReminderFailed1Command(code, message);
        this.viewCommands.beforeApply(command);

        if(hasNotView())
            return;

        for (EnumComplexActivationPresenterView view : this.views) {
            view.onActivationCodeReminderFailed(code, message);
        }

        this.viewCommands.afterApply(command);
    }

    /**
     * The int arrives as code but is stored as error, and apply hands it back unchanged. For
     * example, 404 with "Not found" replays as onActivationCodeReminderFailed(404, "Not found").
     */
    public class OnActivationCodeReminderFailed1Command extends ViewCommand<EnumComplexActivationPresenterView> {
        public final int error;
        public final String message;

        OnActivationCodeReminderFailed1Command(int error, String message) {
            super("onActivationCodeReminderFailed", AddToEndSingleStrategy.class);
            this.error = error;
            this.message = message;
        }

        @Override
        public void apply(EnumComplexActivationPresenterView view) {
            view.onActivationCodeReminderFailed(error, message);
        }
    }

    @Override
    public void onActivationCodeReminderUnknownError() {
        OnActivationCodeReminderUnknownErrorCommand command = new OnActivationCodeReminderUnknownErrorCommand();
        this.viewCommands.beforeApply(command);

        if(hasNotView())
            return;

        for (EnumComplexActivationPresenterView view : this.views) {
            view.onActivationCodeReminderUnknownError();
        }

        this.viewCommands.afterApply(command);
    }

    /**
     * Carries no data, so after replay a view cannot tell how many unknown errors occurred, only
     * that one did.
     */
    public class OnActivationCodeReminderUnknownErrorCommand extends ViewCommand<EnumComplexActivationPresenterView> {

        OnActivationCodeReminderUnknownErrorCommand() {
            super("onActivationCodeReminderUnknownError", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(EnumComplexActivationPresenterView view) {
            view.onActivationCodeReminderUnknownError();
        }
    }

    @Override
    public void onChallengeActivationDataFailed(Throwable t) {
        OnChallengeActivationDataFailedCommand command = new OnChallengeActivationDataFailedCommand(t);
        this.viewCommands.beforeApply(command);

        if(hasNotView())
            return;

        for (EnumComplexActivationPresenterView view : this.views) {
            view.onChallengeActivationDataFailed(t);
        }

        this.viewCommands.afterApply(command);
    }

    /**
     * Stores the Throwable reference as given, including null, and passes it on unchecked.
     */
    public class OnChallengeActivationDataFailedCommand extends ViewCommand<EnumComplexActivationPresenterView> {
        public final Throwable t;

        OnChallengeActivationDataFailedCommand(Throwable t) {
            super("onChallengeActivationDataFailed", AddToEndSingleStrategy.class);
            this.t = t;
        }

        @Override
        public void apply(EnumComplexActivationPresenterView view) {
            view.onChallengeActivationDataFailed(t);
        }
    }

    /**
     * The context argument is stored in the command's data field and replayed as-is.
     */
    @Override
    public void onChallengeActivationDataLoaded(String email, Object context) {
        OnChallengeActivationDataLoadedCommand command = new OnChallengeActivationDataLoadedCommand(email, context);
        this.viewCommands.beforeApply(command);

        if(hasNotView())
            return;

        for (EnumComplexActivationPresenterView view : this.views) {
            view.onChallengeActivationDataLoaded(email, context);
        }

        this.viewCommands.afterApply(command);
    }

    /**
     * Only the reference to data is kept, so if the caller changes that object after the call, a
     * view attached later sees the changed state on replay.
     */
    public class OnChallengeActivationDataLoadedCommand extends ViewCommand<EnumComplexActivationPresenterView> {
        public final String email;
        public final Object data;

        OnChallengeActivationDataLoadedCommand(String email, Object data) {
            super("onChallengeActivationDataLoaded", AddToEndSingleStrategy.class);
            this.email = email;
            this.data = data;
        }

        @Override
        public void apply(EnumComplexActivationPresenterView view) {
            view.onChallengeActivationDataLoaded(email, data);
        }
    }

    @Override
    public void onActivationCodeSubmit() {
        OnActivationCodeSubmitCommand command = new OnActivationCodeSubmitCommand();
        this.viewCommands.beforeApply(command);

        if(hasNotView())
            return;

        for (EnumComplexActivationPresenterView view : this.views) {
            view.onActivationCodeSubmit();
        }

        this.viewCommands.afterApply(command);
    }

    /**
     * Marks a submission with no arguments. Each new submit replaces the previously queued one
     * rather than piling up.
     */
    public class OnActivationCodeSubmitCommand extends ViewCommand<EnumComplexActivationPresenterView> {

        OnActivationCodeSubmitCommand() {
            super("onActivationCodeSubmit", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(EnumComplexActivationPresenterView view) {
            view.onActivationCodeSubmit();
        }
    }

    @Override
    public void onActivationCodeActivationDataFailed(Throwable t) {
        OnActivationCodeActivationDataFailedCommand command = new OnActivationCodeActivationDataFailedCommand(t);
        this.viewCommands.beforeApply(command);

        if(hasNotView())
            return;

        for (EnumComplexActivationPresenterView view : this.views) {
            view.onActivationCodeActivationDataFailed(t);
        }

        this.viewCommands.afterApply(command);
    }

    /**
     * Follows the same pattern as the reminder failure commands, but for the activation step. Its
     * class differs from OnActivationCodeActivationDataFailed1Command, so both failure forms may
     * be replayed together.
     */
    public class OnActivationCodeActivationDataFailedCommand extends ViewCommand<EnumComplexActivationPresenterView> {
        public final Throwable t;

        OnActivationCodeActivationDataFailedCommand(Throwable t) {
            super("onActivationCodeActivationDataFailed", AddToEndSingleStrategy.class);
            this.t = t;
        }

        @Override
        public void apply(EnumComplexActivationPresenterView view) {
            view.onActivationCodeActivationDataFailed(t);
        }
    }

    @Override
    public void onActivationCodeActivationDataFailed(int code, String message) {
        OnActivationCodeActivationDataFailed1Command command = new OnActivationCodeActivationDataFailed1Command(code, message);
        this.viewCommands.beforeApply(command);

        if(hasNotView())
            return;

        for (EnumComplexActivationPresenterView view : this.views) {
            view.onActivationCodeActivationDataFailed(code, message);
        }

        this.viewCommands.afterApply(command);
    }

    /**
     * The field error holds what the view method calls code. apply passes error and message back
     * in the same order they were given.
     */
    public class OnActivationCodeActivationDataFailed1Command extends ViewCommand<EnumComplexActivationPresenterView> {
        public final int error;
        public final String message;

        OnActivationCodeActivationDataFailed1Command(int error, String message) {
            super("onActivationCodeActivationDataFailed", AddToEndSingleStrategy.class);
            this.error = error;
            this.message = message;
        }

        @Override
        public void apply(EnumComplexActivationPresenterView view) {
            view.onActivationCodeActivationDataFailed(error, message);
        }
    }

    @Override
    public void onActivationCodeActivationUnknownError() {
        OnActivationCodeActivationUnknownErrorCommand command = new OnActivationCodeActivationUnknownErrorCommand();
        this.viewCommands.beforeApply(command);

        if(hasNotView())
            return;

        for (EnumComplexActivationPresenterView view : this.views) {
            view.onActivationCodeActivationUnknownError();
        }

        this.viewCommands.afterApply(command);
    }

    /**
     * The last activation-step command. Like the others, it is replaced, not duplicated, when the
     * same call is made again before a view attaches.
     */
    public class OnActivationCodeActivationUnknownErrorCommand extends ViewCommand<EnumComplexActivationPresenterView> {

        OnActivationCodeActivationUnknownErrorCommand() {
            super("onActivationCodeActivationUnknownError", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(EnumComplexActivationPresenterView view) {
            view.onActivationCodeActivationUnknownError();
        }
    }

}
