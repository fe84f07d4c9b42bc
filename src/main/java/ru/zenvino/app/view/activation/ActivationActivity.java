/*
 * Drives account activation by e-mail and code. onStartBusiness hands the Email extra to the
 * fragment, listens for private enum.sms.activation broadcasts until onStopBusiness, and asks for
 * RECEIVE_SMS when it is missing; a code from a broadcast is written into the form and submitted
 * at once. onActivate calls the registration service's getAppData in a UIAsyncTask, and on error
 * code 0 links the account before quitting to EMainActivity. Failures go through
 * showActivationError, which either shows a transport-error string or fetches the server's
 * description for the code. onRecoverCode confirms with the user, then doRecoverLostCode asks the
 * service to resend the code and reports its outcome.
 */
package ru.zenvino.app.view.activation;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;

import eu.branebex.labs.android.robotools.net.RTNetwork;
import eu.branebex.labs.android.robotools.ui.RTDialogs;

import java.util.List;

import ru.zenvino.App;
import ru.zenvino.R;
import ru.zenvino.app.view.EMainActivity;
import ru.zenvino.app.view.activation.fragment.ActivationFragment;
import ru.zenvino.async.UIAsyncTask;
import ru.zenvino.base.WMBaseUserActivity;
import com.zalvolia.my.components.appbar.AppBar;
import com.zalvolia.my.components.appbar.AppBarAction;
import ru.zenvino.soap.EnumServiceAdapter;
import ru.zenvino.soap.getappdata.GetAppDataRequestEnvelope;
import ru.zenvino.soap.getappdata.GetAppDataResponseEnvelope;
import ru.zenvino.soap.geterrdesc.GetErrDescRequestEnvelope;
import ru.zenvino.soap.regsendphonecode.RemindActivationCodeRequestEnvelope;

public class ActivationActivity extends WMBaseUserActivity implements ActivationFragment.ActivationFragmentListener {

    /**
     * Intent extra keys read by this activity; onStartBusiness passes Email to the fragment.
     */
    public class Extra {
        public static final String Email = "email";

    }

    /**
     * Tag type that onAction uses to separate this screen's app-bar actions from system ones.
     */
    public static enum ActivationScreenActions {
        OK
    }

    private ActivationFragment activationFragment;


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
        // The fragment is declared in the layout, so it is looked up by id rather than created;
        // initActions then registers this activity as its listener.
        activationFragment = (ActivationFragment)getSupportFragmentManager().findFragmentById(R.id.activity_activation_activationfragment);
        initActions();
    }

    private void initActions() {
        activationFragment.setActivationFragmentListener(this);
        getAppBar().getAppBar().setHomeButton(R.drawable.enum_ic_appbarlogo);
        getAppBar().getAppBar().setHomeButtonEnabled(false);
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

        // Registered here and removed in onStopBusiness, so SMS codes are handled only while the
        // screen is started.
        enablePrivateBroadcastsReceiver(new IntentFilter("enum.sms.activation"));
        activationFragment.start(getIntent().getStringExtra(Extra.Email));
        // Runs on every start; it asks only when RECEIVE_SMS is not yet granted on API 23 or
        // later.
        checkSmsReceivePermission();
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
            // The code comes from the broadcast's code extra; it is shown in the form and
            // activation starts immediately with the e-mail currently in the fragment, without
            // waiting for OK.
            final String code = intent.getStringExtra("code");
            activationFragment.setCode(code);
            onActivate(activationFragment.getEmail(), code);
        }
    }

    @Override
    public void onAction(AppBar palette, AppBarAction action) {

        // Actions tagged with ActivationScreenActions belong to this screen, and OK submits the
        // fragment's form; any other tag goes to processSystemAction.
        if (action.getTag() instanceof ActivationScreenActions) {
            switch ((ActivationScreenActions) action.getTag()) {
                case OK:
                    activationFragment.submitForm();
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
        return R.layout.activity_signup;
    }

    @Override
    protected int getMenuDrawerToggleIconResource() {
        return 0;
    }


    @Override
    public void onActivate(final String email, final String code) {

        // Connectivity is checked first, so an offline user gets the no-internet message and no
        // task is started.
        if (!RTNetwork.INSTANCE.isConnected(true)) {

            showError(R.string.activate_no_internet, null);

        } else {

            new UIAsyncTask(this) {

                // err stays -1 until the server replies, which lets onUITaskFailed tell a request
                // that never answered apart from a returned error code.
                int err = -1;
                Long[] seed = null;

                @Override
                protected void onUITaskPreExecute() {
                    activationFragment.stop();
                }

                @Override
                protected void onUITaskFinished() {
                    // Reached only when the body did not throw, that is error code 0 and
                    // linkAccount returned.
                    showEmailConfirmationWarning(email);
                }

                @Override
                protected boolean onUITaskFailed(final Throwable e) {
                    // While err is still -1 no response code was read, and the no-internet message
                    // is shown; once a code was read, the exception and code go to
                    // showActivationError for a described error.
                    if (err == -1) {
                        if (err > 0) {
                            showActivationError(null, err);
                        } else {
                            showError(R.string.activate_no_internet, null);
                        }
                    } else {
                        showActivationError(e, err);
                    }
                    return true;
                }

                @Override
                protected void onUITaskCancelled() {

                }

                @Override
                protected void onUITaskBody() throws Exception {
                    EnumServiceAdapter adapter = EnumServiceAdapter.INSTANCE;
                    GetAppDataResponseEnvelope.Result response = adapter.getRegistrationService().getAppData(GetAppDataRequestEnvelope.createEnvelope(email, code)).getResult();
                    // Code 0 means success. Example: with code 5 the body throws "Err 5",
                    // onUITaskFailed sees err 5, and showActivationError fetches the server's
                    // description for 5.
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


    /**
     * Finishes the flow by quitting to EMainActivity with an empty intent.
     */
    private void showEmailConfirmationWarning(String email) {
        quit(EMainActivity.class, new Intent());
    }

    private void showActivationError(final Throwable t, final int code) {


        // Messages that mention ssl, org.apache.http or javax.net, compared in lower case, count
        // as transport failures and get the temporary-error string without a server lookup.
        if (t != null && t.getMessage() != null &&
                (t.getMessage().toLowerCase().contains("ssl") ||
                        t.getMessage().toLowerCase().contains("org.apache.http") ||
                        t.getMessage().toLowerCase().contains("javax.net")
                )
                ) {
            showError(R.string.temp_internet_error, null);
        } else {

            new UIAsyncTask(this) {

                // Starts as the exception's message, or empty when no exception is passed; the
                // body replaces it with the server's description when code isn't 0, and both
                // finish and failure show whatever it then holds.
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
                    if (code != 0) {
                        EnumServiceAdapter adapter = EnumServiceAdapter.INSTANCE;
                        message = adapter.getRegistrationService().getErrDesc(GetErrDescRequestEnvelope.createEnvelope(code)).getResult().getErrorMessage();
                    }
                }
            }.displayProgress(true).execPool();

        }

    }

    @Override
    public void onRecoverCode(final String email) {
        // A missing e-mail gets an error dialog whose close returns focus to the form, instead of
        // a resend request.
        if (TextUtils.isEmpty(email)) {
            showError(R.string.enum_activation_missedemail, new RTDialogs.RTModalDialogResultListener() {
                @Override
                public void onDialogClosed() {
                    activationFragment.focus();
                }
            });
        } else {
            // The resend request is sent only after the user answers yes.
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

            // err stays -1 if the request throws; errText is fetched only for positive codes.
            int err = -1;
            String errText;

            @Override
            protected void onUITaskPreExecute() {

            }

            @Override
            protected void onUITaskFinished() {
                // Positive codes are errors: 88 has its own string, others use the server text or
                // "Unknown error: <code>" when that text is empty. Zero or a negative code counts
                // as a successful resend.
                if (err > 0) {
                    if (err == 88) {
                        showError(R.string.err_88, null);
                    } else {
                        showError(TextUtils.isEmpty(errText) ? String.format("Unknown error: %s", err) : errText, null);
                    }
                } else {
                    showMessage(R.string.enum_activation_code_was_resent);
                }
            }

            @Override
            protected boolean onUITaskFailed(Throwable e) {
                // A failure with a positive err means the description lookup threw after the code
                // arrived, so showActivationError tries that lookup again; a failure before any
                // code shows the no-internet message.
                if (err > 0) {
                    showActivationError(null, err);
                } else {
                    showError(R.string.activate_no_internet, null);
                }
                return true;
            }

            @Override
            protected void onUITaskCancelled() {

            }

            @Override
            protected void onUITaskBody() throws Exception {
                err = EnumServiceAdapter.INSTANCE.getRegistrationService().remindActivationCode(RemindActivationCodeRequestEnvelope.createEnvelope(email)).getResult().getErrorCode();
                if (err > 0) {
                    errText = EnumServiceAdapter.INSTANCE.getRegistrationService().getErrDesc(GetErrDescRequestEnvelope.createEnvelope(err)).getResult().getErrorMessage();
                }
            }
        }.displayProgress(true).execPool();
    }


    /**
     * Request code passed with the RECEIVE_SMS permission request.
     */
    private static final int MY_PERMISSIONS_REQUEST_RECEIVESMS_REQUESTCODE = 1;

    public void checkSmsReceivePermission() {
        // Runtime permission prompts exist from API 23; below that the permission is granted at
        // install, so nothing is asked.
        if (Build.VERSION.SDK_INT >= 23
                && ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECEIVE_SMS}, MY_PERMISSIONS_REQUEST_RECEIVESMS_REQUESTCODE);
        }
    }

    @Override
    public void onSignup() {
        // Clears stored sign-up settings before opening SignupActivity in a new task and closing
        // this screen.
        App.getInstance().getSignupSettings().clear();

        startActivity(new Intent(this, SignupActivity.class)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        );

        finish();
    }
}
