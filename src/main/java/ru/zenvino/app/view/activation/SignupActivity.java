/*
 * Sign-up screen built, like the activation screen, around a fragment. onStartBusiness passes the
 * Email extra to SignupFragment and listens for enum.sms.activation broadcasts until
 * onStopBusiness, and the app bar gets a wide OK action that submits the fragment's form.
 * onActivate runs getAppData in a UIAsyncTask, links the account on error code 0 and quits to
 * EMainActivity. Any failure goes to showActivationError, which either shows a transport-error
 * string or looks up the server's description for the code. onRecoverCode confirms with the user
 * before doRecoverLostCode asks the service to resend the code.
 */
package ru.zenvino.app.view.activation;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import eu.branebex.labs.android.robotools.net.RTNetwork;
import eu.branebex.labs.android.robotools.ui.RTDialogs;

import java.util.List;

import ru.zenvino.App;
import ru.zenvino.R;
import ru.zenvino.app.view.EMainActivity;
import ru.zenvino.app.view.activation.fragment.SignupFragment;
import ru.zenvino.async.UIAsyncTask;
import ru.zenvino.base.WMBaseUserActivity;
import com.zalvolia.my.components.appbar.AppBar;
import com.zalvolia.my.components.appbar.AppBarAction;
import ru.zenvino.soap.EnumServiceAdapter;
import ru.zenvino.soap.getappdata.GetAppDataRequestEnvelope;
import ru.zenvino.soap.getappdata.GetAppDataResponseEnvelope;
import ru.zenvino.soap.geterrdesc.GetErrDescRequestEnvelope;
import ru.zenvino.soap.regsendphonecode.RemindActivationCodeRequestEnvelope;

public class SignupActivity extends WMBaseUserActivity implements SignupFragment.SignupFragmentListener {

    /**
     * Extra keys read by this activity; onStartBusiness passes Email to the fragment.
     */
    public class Extra {
        public static final String Email = "email";

    }

    public static enum ActivationScreenActions {
        OK
    }

    private SignupFragment signupFragment;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setTheme has to run before super.onCreate to affect the created views; only non-tablets
        // get the MyWM style.
        if (!isTablet()) {
            this.setTheme(R.style.MyWM);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onInflateUI() {
        signupFragment = (SignupFragment)getSupportFragmentManager().findFragmentById(R.id.activity_activation_signupfragment);
        initActions();
    }

    private void initActions() {
        signupFragment.setSignupFragmentListener(this);
        getAppBar().getAppBar().setHomeButton(R.drawable.enum_ic_appbarlogo);
        getAppBar().getAppBar().setHomeButtonEnabled(false);
        // The OK action is tagged with ActivationScreenActions.OK, which onAction routes to the
        // fragment's submitForm.
        getAppBar().getAppBar().addAction(new AppBarAction(ActivationScreenActions.OK, R.drawable.wm_ic_ok, "").wide());
        addBaseMenuActions();
    }

    @Override
    protected void onBindBroadcastEventsAndServices() {

    }

    @Override
    protected void onUnbindBroadcastEventsAndServices() {

    }

    @Override
    protected void onReceiveResultFromActivity(int requestCode, int result, Intent data) {

    }

    @Override
    protected void onStartBusiness() {

        // Registered here and removed in onStopBusiness, so broadcasts are received only while the
        // screen is started.
        enablePrivateBroadcastsReceiver(new IntentFilter("enum.sms.activation"));
        signupFragment.start(getIntent().getStringExtra(SignupActivity.Extra.Email));
    }

    @Override
    protected void onPauseBusiness() {

    }

    @Override
    protected void onResumeBusiness() {

    }

    @Override
    protected void onStopBusiness() {
        disablePrivateBroadcastsReceiver();
    }

    @Override
    protected boolean requiresAuthentication() {
        return false;
    }

    @Override
    protected void onPrivateBroadcastReceived(Intent intent) {
        if ("enum.sms.activation".equals(intent.getAction())) {
            final String code = intent.getStringExtra("code");
        }
    }

    @Override
    public void onAction(AppBar palette, AppBarAction action) {

        // Only this screen's tagged OK action submits the form; every other action goes to
        // processSystemAction.
        if (action.getTag() instanceof ActivationScreenActions) {
            switch ((ActivationScreenActions) action.getTag()) {
                case OK:
                    signupFragment.submitForm();
                    break;
            }
        } else {
            processSystemAction(action);
        }

    }

    @Override
    public void onHomeAction(AppBar palette) {
        finish();
    }

    @Override
    public void onTitleAction(AppBar palette) {

    }

    @Override
    public void onPrepareAppbarMenu(AppBar palette) {

    }

    @Override
    protected int getActivityLayoutResource() {
        return R.layout.activity_activation;
    }

    @Override
    protected int getMenuDrawerToggleIconResource() {
        return 0;
    }


    public void onActivate(final String email, final String code) {

        // Connectivity is checked first, so an offline user gets the no-internet message and no
        // task is started.
        if (!RTNetwork.INSTANCE.isConnected(true)) {

            showError(R.string.activate_no_internet, null);

        } else {

            new UIAsyncTask(this) {

                // err keeps its default 0 until the server replies, so a request that throws
                // before replying reaches showActivationError with code 0.
                int err;
                Long[] seed = null;

                @Override
                protected void onUITaskPreExecute() {
                    signupFragment.stop();
                }

                @Override
                protected void onUITaskFinished() {
                    showEmailConfirmationWarning(email);
                }

                @Override
                protected boolean onUITaskFailed(final Throwable e) {
                    // Every failure comes here. Transport-like messages get the temporary-error
                    // string; others get the server description for err or, when err is 0, the
                    // exception's own message.
                    showActivationError(e, err);
                    return true;
                }

                @Override
                protected void onUITaskCancelled() {

                }

                @Override
                protected void onUITaskBody() throws Exception {
                    EnumServiceAdapter adapter = EnumServiceAdapter.INSTANCE;
                    GetAppDataResponseEnvelope.Result response = adapter.getRegistrationService().getAppData(GetAppDataRequestEnvelope.createEnvelope(email, code)).getResult();
                    // Code 0 means success. Example: code 7 throws "Err 7", and
                    // showActivationError then looks up 7 through getErrDesc.
                    err = response.getErrorCode();
                    if (err == 0) {
                        List<Long> x = response.toBinaryData();
                        // The returned list is converted to the Long[] form that linkAccount
                        // takes.
                        seed = x.toArray(new Long[x.size()]);
                        App.getLoginManager().linkAccount(email, code, seed);

                    } else {
                        throw new RuntimeException("Err " + err);
                    }

                }
            }.displayProgress(true).execPool();
        }

    }


    private void showEmailConfirmationWarning(String email) {
        // Finishes the flow by quitting to EMainActivity with an empty intent.
        quit(EMainActivity.class, new Intent());
    }

    private void showActivationError(final Throwable t, final int code) {


        // Messages mentioning ssl, org.apache.http or javax.net, compared in lower case, get the
        // temporary-error string without a server lookup.
        if (t != null && t.getMessage() != null &&
                (t.getMessage().toLowerCase().contains("ssl") ||
                        t.getMessage().toLowerCase().contains("org.apache.http") ||
                        t.getMessage().toLowerCase().contains("javax.net")
                )

   ) {
            showError(R.string.temp_internet_error, null);
        } else {

            new UIAsyncTask(this) {

                // Starts as the exception's message, or empty when none is passed; finish and
                // failure both show whatever it holds after the body.
                String message = t != null ? t.getMessage() : "";

                @Override
                protected void onUITaskPreExecute() {

                }

                @Override
                protected void onUITaskFinished() {
                    showError(message, null);
                }

                @Override
                protected boolean onUITaskFailed(Throwable e) {
                    showError(message, null);
                    return true;
                }

                @Override
                protected void onUITaskCancelled() {

                }

                @Override
                protected void onUITaskBody() throws Exception {
                    // Code 0 skips the lookup, so the exception's text, or the empty string, is
                    // what gets shown.
                    if (code != 0) {
                        EnumServiceAdapter adapter = EnumServiceAdapter.INSTANCE;
                        message = adapter.getRegistrationService().getErrDesc(GetErrDescRequestEnvelope.createEnvelope(code)).getResult().getErrorMessage();
                    }
                }
            }.displayProgress(true).execPool();

        }

    }

    public void onRecoverCode(final String email) {
        // A missing e-mail gets an error dialog whose close returns focus to the form, instead of
        // a resend request.
        if (TextUtils.isEmpty(email)) {
            showError(R.string.enum_activation_missedemail, new RTDialogs.RTModalDialogResultListener() {
                @Override
                public void onDialogClosed() {
                    signupFragment.focus();
                }
            });
        } else {
            showQuestion(R.string.enum_activation_confirmation, new RTDialogs.RTYesNoDialogResultListener() {
                @Override
                public void onYes() {
                    doRecoverLostCode(email);
                }

                @Override
                public void onNo() {

                }
            });

        }
    }

    private void doRecoverLostCode(final String email) {


        new UIAsyncTask(this) {
            // Holds 0 until the request returns a code.
            int err;

            @Override
            protected void onUITaskPreExecute() {

            }

            @Override
            protected void onUITaskFinished() {
                // Runs whenever the request completes without throwing, so the resent message
                // follows any returned code.
                showMessage(R.string.enum_activation_code_was_resent);
            }

            @Override
            protected boolean onUITaskFailed(Throwable e) {
                // Only a nonzero err is passed on for a described error; with err 0 the failure
                // ends without a message.
                if (err != 0) {
                    showActivationError(null, err);
                }
                return true;
            }

            @Override
            protected void onUITaskCancelled() {

            }

            @Override
            protected void onUITaskBody() throws Exception {
                err = EnumServiceAdapter.INSTANCE.getRegistrationService().remindActivationCode(RemindActivationCodeRequestEnvelope.createEnvelope(email)).getResult().getErrorCode();
            }
        }.displayProgress(true).execPool();
    }

    /**
     * Starts a new SignupActivity in a new task and finishes this instance.
     */
    public void onSignup() {
        startActivity(new Intent(this, SignupActivity.class)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        );

        finish();
    }
}
