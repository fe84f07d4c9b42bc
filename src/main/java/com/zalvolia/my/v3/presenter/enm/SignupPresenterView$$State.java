/*
 * Records and forwards every SignupPresenterView callback through Moxy's view state. Each
 * interface method wraps its arguments in a matching ViewCommand and gives it to the inherited
 * viewCommands queue, where AddToEndSingleStrategy decides whether it is kept. It then calls the
 * same method on each view currently in the inherited views collection. The command is queued
 * before the attached-view check, so a call made while no view is attached is not lost: when a
 * view attaches later, the stored commands are replayed through each command's apply. Overloaded
 * callbacks get separate command classes that share one tag string.
 */
package com.zalvolia.my.v3.presenter.enm;

import com.zalvolia.my.data.model.WMCountry;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

import ru.zenvino.data.SMSStatus;
import ru.zenvino.soap.regenterdata.RegGetCaptchaResponseEnvelope;

/**
 * Holds no state of its own; the views it delivers to and the command queue both come from
 * MvpViewState, and every method follows the same queue, check, deliver, afterApply order.
 */
public class SignupPresenterView$$State extends MvpViewState<SignupPresenterView> implements SignupPresenterView {

    /**
     * Carries no data, so the queued OnGetTokenCommand only records that the call happened; a view
     * that attaches later receives one onGetToken no matter how many times it was called.
     */
    @Override
    public void onGetToken() {

        OnGetTokenCommand command = new OnGetTokenCommand();
        // Queueing comes first so the call is kept even with no view attached.
        // AddToEndSingleStrategy removes an earlier queued command of the same class and appends
        // this one at the end, so at most one OnGetTokenCommand is queued.
        viewCommands.beforeApply(command);

        // With no view attached the method returns here, skipping both delivery and afterApply;
        // the command already queued waits for the next view to attach.
        if (hasNotView())
            return;

        // Attached views get the call directly; the queued copy exists only so that views
        // attaching later see it too.
        for (SignupPresenterView view : views) {
            view.onGetToken();
        }

        // Gives the strategy a chance to change the queue after delivery; AddToEndSingleStrategy
        // leaves the command in place, so it is replayed on the next attach.
        viewCommands.afterApply(command);
    }

    /**
     * Throwable form of the token error. The same Throwable reference stays in the queued command
     * until a newer OnGetTokenErrorCommand replaces it.
     */
    @Override
    public void onGetTokenError(Throwable err) {

        OnGetTokenErrorCommand command = new OnGetTokenErrorCommand(err);
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (SignupPresenterView view : views) {
            view.onGetTokenError(err);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void onGetCaptchaError(Throwable err) {

        // Only the newest captcha failure stays queued, because the strategy replaces by command
        // class.
        OnGetCaptchaErrorCommand command = new OnGetCaptchaErrorCommand(err);
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (SignupPresenterView view : views) {
            view.onGetCaptchaError(err);
        }

        viewCommands.afterApply(command);
    }

    /**
     * Throwable overload. Its command class differs from the one built by onVerifySmsError(int,
     * String), so the queue can hold one command of each at the same time even though both carry
     * the tag onVerifySmsError.
     */
    @Override
    public void onVerifySmsError(Throwable throwable) {

        OnVerifySmsErrorCommand command = new OnVerifySmsErrorCommand(throwable);
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (SignupPresenterView view : views) {
            view.onVerifySmsError(throwable);
        }

        viewCommands.afterApply(command);
    }

    /**
     * The SMSStatus is kept in the command exactly as passed. A view attaching later therefore
     * receives the latest status object, not a snapshot taken when it was queued.
     */
    @Override
    public void onCheckSmsStatus(SMSStatus status) {

        OnCheckSmsStatusCommand command = new OnCheckSmsStatusCommand(status);
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (SignupPresenterView view : views) {
            view.onCheckSmsStatus(status);
        }

        viewCommands.afterApply(command);
    }

    /**
     * Uses the same SMSStatus type as onCheckSmsStatus but its own command class, so a queued
     * resend result and a queued status check do not replace each other.
     */
    @Override
    public void onResendSms(SMSStatus status) {

        OnResendSmsCommand command = new OnResendSmsCommand(status);
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (SignupPresenterView view : views) {
            view.onResendSms(status);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void onCheckSmsStatusError(Throwable throwable) {

        // A status-check failure and a successful status check use different command classes.
        // After both have happened, both stay queued and are replayed in queue order.
        OnCheckSmsStatusErrorCommand command = new OnCheckSmsStatusErrorCommand(throwable);
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (SignupPresenterView view : views) {
            view.onCheckSmsStatusError(throwable);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void onResendSmsError(Throwable throwable) {

        OnResendSmsErrorCommand command = new OnResendSmsErrorCommand(throwable);
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (SignupPresenterView view : views) {
            view.onResendSmsError(throwable);
        }

        viewCommands.afterApply(command);
    }

    /**
     * Code-and-message overload. OnVerifySmsError1Command carries the suffix 1 to stay distinct
     * from OnVerifySmsErrorCommand while sharing its tag.
     */
    @Override
    public void onVerifySmsError(int code, String message) {

        OnVerifySmsError1Command command = new OnVerifySmsError1Command(code, message);
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (SignupPresenterView view : views) {
            view.onVerifySmsError(code, message);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void onVerifySmsSuccess() {

        // Queuing a success does not remove earlier verify-SMS error commands, because they are
        // different classes. A newly attached view can receive both, in the order they sit in the
        // queue.
        OnVerifySmsSuccessCommand command = new OnVerifySmsSuccessCommand();
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (SignupPresenterView view : views) {
            view.onVerifySmsSuccess();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void onVerifyEmailError(Throwable throwable) {

        OnVerifyEmailErrorCommand command = new OnVerifyEmailErrorCommand(throwable);
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (SignupPresenterView view : views) {
            view.onVerifyEmailError(throwable);
        }

        viewCommands.afterApply(command);
    }

    /**
     * The third argument, named smsstatus here, is stored in the command field smsErrorCode and
     * passed back in the same position on replay.
     */
    @Override
    public void onVerifyEmailError(int code, int smsstatus, String message) {

        OnVerifyEmailError1Command command = new OnVerifyEmailError1Command(code, smsstatus, message);
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (SignupPresenterView view : views) {
            view.onVerifyEmailError(code, smsstatus, message);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void onEnterDataError(int code, String message) {

        // Paired with onEnterDataError(Throwable): the two overloads queue separate classes,
        // OnEnterDataErrorCommand here and OnEnterDataError1Command there.
        OnEnterDataErrorCommand command = new OnEnterDataErrorCommand(code, message);
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (SignupPresenterView view : views) {
            view.onEnterDataError(code, message);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void onEnterDataError(Throwable throwable) {

        OnEnterDataError1Command command = new OnEnterDataError1Command(throwable);
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (SignupPresenterView view : views) {
            view.onEnterDataError(throwable);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void onEnterDataSuccess() {

        OnEnterDataSuccessCommand command = new OnEnterDataSuccessCommand();
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (SignupPresenterView view : views) {
            view.onEnterDataSuccess();
        }

        viewCommands.afterApply(command);
    }

    /**
     * The level argument is stored in the command field named code. For example, level 2 with
     * message m replays as onOperationSendEmailCodeError(2, m).
     */
    @Override
    public void onOperationSendEmailCodeError(int level, String message) {

        OnOperationSendEmailCodeErrorCommand command = new OnOperationSendEmailCodeErrorCommand(level, message);
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (SignupPresenterView view : views) {
            view.onOperationSendEmailCodeError(level, message);
        }

        viewCommands.afterApply(command);
    }

    /**
     * The three arguments fill the fields code, smsErrorCode and message in that order, so level
     * lands in code and code lands in smsErrorCode. On replay they are read back in the same
     * order.
     */
    @Override
    public void onOnOperationSendPhoneCodeError(int level, int code, String message) {

        OnOnOperationSendPhoneCodeErrorCommand command = new OnOnOperationSendPhoneCodeErrorCommand(level, code, message);
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (SignupPresenterView view : views) {
            view.onOnOperationSendPhoneCodeError(level, code, message);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void onVerifyEmailSuccess() {

        OnVerifyEmailSuccessCommand command = new OnVerifyEmailSuccessCommand();
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (SignupPresenterView view : views) {
            view.onVerifyEmailSuccess();
        }

        viewCommands.afterApply(command);
    }

    /**
     * The captcha result object is kept as given. Each newer captcha replaces the queued one, so a
     * view attaching later only sees the latest result.
     */
    @Override
    public void onGetCaptcha(RegGetCaptchaResponseEnvelope.Result result) {
        OnGetCaptchaCommand command = new OnGetCaptchaCommand(result);
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (SignupPresenterView view : views) {
            view.onGetCaptcha(result);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void onCheckCaptchaError(int errorCode, String errorMessage) {
        // The arguments errorCode and errorMessage are stored in the fields error and
        // errorMessage.
        OnCheckCaptchaErrorCommand command = new OnCheckCaptchaErrorCommand(errorCode, errorMessage);
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (SignupPresenterView view : views) {
            view.onCheckCaptchaError(errorCode, errorMessage);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void onGetTokenError(int code, String message) {
        // Code-and-message overload of the token error, queued as OnGetTokenError1Command beside
        // the Throwable form.
        OnGetTokenError1Command command = new OnGetTokenError1Command(code, message);
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (SignupPresenterView view : views) {
            view.onGetTokenError(code, message);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void onGetTokenUnknownError() {
        // Takes no arguments, so the queue keeps a single marker that this error occurred.
        OnGetTokenUnknownErrorCommand command = new OnGetTokenUnknownErrorCommand();
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (SignupPresenterView view : views) {
            view.onGetTokenUnknownError();
        }

        viewCommands.afterApply(command);
    }

    /**
     * The list reference is kept in the command, so a view attaching later receives the same list
     * instance.
     */
    @Override
    public void onPhoneCountriesLoaded(List<WMCountry> result) {

        OnPhoneCountriesLoadedCommand command = new OnPhoneCountriesLoadedCommand(result);
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (SignupPresenterView view : views) {
            view.onPhoneCountriesLoaded(result);
        }

        viewCommands.afterApply(command);
    }

    /**
     * The tag passed to super names the callback, and the strategy class tells the queue how to
     * treat this command.
     */
    public class OnGetTokenCommand extends ViewCommand<SignupPresenterView> {
        OnGetTokenCommand() {
            super("onGetToken", AddToEndSingleStrategy.class);
        }

        /**
         * Moxy calls apply when it replays the queue to a view that attaches after the original
         * call.
         */
        @Override
        public void apply(SignupPresenterView mvpView) {
            mvpView.onGetToken();
        }
    }

    /**
     * Holds the Throwable in a public final field so the replay can pass it back.
     */
    public class OnGetTokenErrorCommand extends ViewCommand<SignupPresenterView> {
        public final Throwable t;

        OnGetTokenErrorCommand(Throwable t) {
            super("onGetTokenError", AddToEndSingleStrategy.class);
            this.t = t;
        }

        @Override
        public void apply(SignupPresenterView mvpView) {
            mvpView.onGetTokenError(t);
        }
    }

    public class OnGetCaptchaErrorCommand extends ViewCommand<SignupPresenterView> {
        public final Throwable t;

        OnGetCaptchaErrorCommand(Throwable t) {
            super("onGetCaptchaError", AddToEndSingleStrategy.class);
            this.t = t;
        }

        @Override
        public void apply(SignupPresenterView mvpView) {
            mvpView.onGetCaptchaError(t);
        }
    }

    /**
     * The tag matches that of OnVerifySmsError1Command, but replacement in the queue works by
     * class, so the two do not evict each other.
     */
    public class OnVerifySmsErrorCommand extends ViewCommand<SignupPresenterView> {
        public final Throwable t;

        OnVerifySmsErrorCommand(Throwable t) {
            super("onVerifySmsError", AddToEndSingleStrategy.class);
            this.t = t;
        }

        @Override
        public void apply(SignupPresenterView mvpView) {
            mvpView.onVerifySmsError(t);
        }
    }

    public class OnCheckSmsStatusCommand extends ViewCommand<SignupPresenterView> {
        public final SMSStatus status;

        OnCheckSmsStatusCommand(SMSStatus status) {
            super("onCheckSmsStatus", AddToEndSingleStrategy.class);
            this.status = status;
        }

        @Override
        public void apply(SignupPresenterView mvpView) {
            mvpView.onCheckSmsStatus(status);
        }
    }

    public class OnResendSmsCommand extends ViewCommand<SignupPresenterView> {
        public final SMSStatus status;

        OnResendSmsCommand(SMSStatus status) {
            super("onResendSms", AddToEndSingleStrategy.class);
            this.status = status;
        }

        @Override
        public void apply(SignupPresenterView mvpView) {
            mvpView.onResendSms(status);
        }
    }

    public class OnCheckSmsStatusErrorCommand extends ViewCommand<SignupPresenterView> {
        public final Throwable t;

        OnCheckSmsStatusErrorCommand(Throwable t) {
            super("onCheckSmsStatusError", AddToEndSingleStrategy.class);
            this.t = t;
        }

        @Override
        public void apply(SignupPresenterView mvpView) {
            mvpView.onCheckSmsStatusError(t);
        }
    }

    public class OnResendSmsErrorCommand extends ViewCommand<SignupPresenterView> {
        public final Throwable t;

        OnResendSmsErrorCommand(Throwable t) {
            super("onResendSmsError", AddToEndSingleStrategy.class);
            this.t = t;
        }

        @Override
        public void apply(SignupPresenterView mvpView) {
            mvpView.onResendSmsError(t);
        }
    }

    /**
     * Stores the code and message passed to the two-argument onVerifySmsError.
     */
    public class OnVerifySmsError1Command extends ViewCommand<SignupPresenterView> {
        public final int code;
        public final String message;

        OnVerifySmsError1Command(int code, String message) {
            super("onVerifySmsError", AddToEndSingleStrategy.class);
            this.code = code;
            this.message = message;
        }

        @Override
        public void apply(SignupPresenterView mvpView) {
            mvpView.onVerifySmsError(code, message);
        }
    }

    public class OnVerifySmsSuccessCommand extends ViewCommand<SignupPresenterView> {
        OnVerifySmsSuccessCommand() {
            super("onVerifySmsSuccess", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SignupPresenterView mvpView) {
            mvpView.onVerifySmsSuccess();
        }
    }

    public class OnVerifyEmailErrorCommand extends ViewCommand<SignupPresenterView> {
        public final Throwable t;

        OnVerifyEmailErrorCommand(Throwable t) {
            super("onVerifyEmailError", AddToEndSingleStrategy.class);
            this.t = t;
        }

        @Override
        public void apply(SignupPresenterView mvpView) {
            mvpView.onVerifyEmailError(t);
        }
    }

    /**
     * The field smsErrorCode holds the second int argument of onVerifyEmailError.
     */
    public class OnVerifyEmailError1Command extends ViewCommand<SignupPresenterView> {
        public final int code;
        public final int smsErrorCode;
        public final String message;

        OnVerifyEmailError1Command(int code, int smsErrorCode, String message) {
            super("onVerifyEmailError", AddToEndSingleStrategy.class);
            this.code = code;
            this.smsErrorCode = smsErrorCode;
            this.message = message;
        }

        @Override
        public void apply(SignupPresenterView mvpView) {
            // Passes the fields back in constructor order, so the arguments reach the view in the
            // same positions they were given.
            mvpView.onVerifyEmailError(code, smsErrorCode, message);
        }
    }

    public class OnEnterDataErrorCommand extends ViewCommand<SignupPresenterView> {
        public final int code;
        public final String message;

        OnEnterDataErrorCommand(int code, String message) {
            super("onEnterDataError", AddToEndSingleStrategy.class);
            this.code = code;
            this.message = message;
        }

        @Override
        public void apply(SignupPresenterView mvpView) {
            mvpView.onEnterDataError(code, message);
        }
    }

    public class OnEnterDataError1Command extends ViewCommand<SignupPresenterView> {
        public final Throwable t;

        OnEnterDataError1Command(Throwable t) {
            super("onEnterDataError", AddToEndSingleStrategy.class);
            this.t = t;
        }

        @Override
        public void apply(SignupPresenterView mvpView) {
            mvpView.onEnterDataError(t);
        }
    }

    public class OnEnterDataSuccessCommand extends ViewCommand<SignupPresenterView> {
        OnEnterDataSuccessCommand() {
            super("onEnterDataSuccess", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SignupPresenterView mvpView) {
            mvpView.onEnterDataSuccess();
        }
    }

    /**
     * The field code holds the value that the view method receives as level.
     */
    public class OnOperationSendEmailCodeErrorCommand extends ViewCommand<SignupPresenterView> {
        public final int code;
        public final String message;

        OnOperationSendEmailCodeErrorCommand(int code, String message) {
            super("onOperationSendEmailCodeError", AddToEndSingleStrategy.class);
            this.code = code;
            this.message = message;
        }

        @Override
        public void apply(SignupPresenterView mvpView) {
            mvpView.onOperationSendEmailCodeError(code, message);
        }
    }

    /**
     * The tag keeps the doubled On prefix of the callback's name.
     */
    public class OnOnOperationSendPhoneCodeErrorCommand extends ViewCommand<SignupPresenterView> {
        public final int code;
        public final int smsErrorCode;
        public final String message;

        OnOnOperationSendPhoneCodeErrorCommand(int code, int smsErrorCode, String message) {
            super("onOnOperationSendPhoneCodeError", AddToEndSingleStrategy.class);
            this.code = code;
            this.smsErrorCode = smsErrorCode;
            this.message = message;
        }

        @Override
        public void apply(SignupPresenterView mvpView) {
            // Argument order matches the interface method: code goes in the level position and
            // smsErrorCode in the code position.
            mvpView.onOnOperationSendPhoneCodeError(code, smsErrorCode, message);
        }
    }

    public class OnVerifyEmailSuccessCommand extends ViewCommand<SignupPresenterView> {
        OnVerifyEmailSuccessCommand() {
            super("onVerifyEmailSuccess", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SignupPresenterView mvpView) {
            mvpView.onVerifyEmailSuccess();
        }
    }

    public class OnGetCaptchaCommand extends ViewCommand<SignupPresenterView> {
        public final RegGetCaptchaResponseEnvelope.Result result;

        OnGetCaptchaCommand(RegGetCaptchaResponseEnvelope.Result result) {
            super("onGetCaptcha", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(SignupPresenterView mvpView) {
            mvpView.onGetCaptcha(result);
        }
    }

    /**
     * The field error holds the errorCode argument of onCheckCaptchaError.
     */
    public class OnCheckCaptchaErrorCommand extends ViewCommand<SignupPresenterView> {
        public final int error;
        public final String errorMessage;

        OnCheckCaptchaErrorCommand(int error, String errorMessage) {
            super("onCheckCaptchaError", AddToEndSingleStrategy.class);
            this.error = error;
            this.errorMessage = errorMessage;
        }

        @Override
        public void apply(SignupPresenterView mvpView) {
            mvpView.onCheckCaptchaError(error, errorMessage);
        }
    }

    /**
     * Same tag as OnGetTokenErrorCommand but a separate class, so the Throwable and
     * code-and-message token errors can both stay queued.
     */
    public class OnGetTokenError1Command extends ViewCommand<SignupPresenterView> {
        public final int error;
        public final String errorMessage;

        OnGetTokenError1Command(int error, String errorMessage) {
            super("onGetTokenError", AddToEndSingleStrategy.class);
            this.error = error;
            this.errorMessage = errorMessage;
        }

        @Override
        public void apply(SignupPresenterView mvpView) {
            mvpView.onGetTokenError(error, errorMessage);
        }
    }

    public class OnGetTokenUnknownErrorCommand extends ViewCommand<SignupPresenterView> {
        OnGetTokenUnknownErrorCommand() {
            super("onGetTokenUnknownError", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SignupPresenterView mvpView) {
            mvpView.onGetTokenUnknownError();
        }
    }

    /**
     * The field countries holds the result list given to onPhoneCountriesLoaded and hands it to
     * the view on replay.
     */
    public class OnPhoneCountriesLoadedCommand extends ViewCommand<SignupPresenterView> {
        public final List<WMCountry> countries;

        OnPhoneCountriesLoadedCommand(List<WMCountry> countries) {
            super("onPhoneCountriesLoaded", AddToEndSingleStrategy.class);
            this.countries = countries;
        }

        @Override
        public void apply(SignupPresenterView mvpView) {
            mvpView.onPhoneCountriesLoaded(countries);
        }
    }
}
