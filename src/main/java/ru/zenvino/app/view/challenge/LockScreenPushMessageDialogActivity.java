/*
 * Shows a challenge that arrived by push over the lock screen, asks the user to accept it, checks
 * the PIN when needed and then shows or forwards the response. Window flags set in onCreate and
 * again on attach let it appear over the keyguard and turn the screen on. The first onResume reads
 * the push data, beeps or vibrates as settings say, and opens a timed yes/no question. A yes runs
 * processPushData, which repeats through PIN checks until uiAuthDone holds, then forwardPushData.
 * The response is shown at once, possibly followed by a background check, or sent to the main
 * activity when routeToMainApp is set.
 */
package ru.zenvino.app.view.challenge;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.WindowManager;

import eu.branebex.labs.android.robotools.net.RTNetwork;
import eu.branebex.labs.android.robotools.ui.RTDialogs;

import ru.beldelix.SoundPlayer;
import ru.zenvino.App;
import ru.zenvino.R;
import ru.zenvino.app.view.EMainActivity;
import ru.zenvino.app.view.EnumSecondaryScreenAbstractActivity;
import ru.zenvino.app.view.challenge.fragment.ResponseFragment;
import com.zalvolia.my.components.dialogs.PinDialogs;
import ru.zenvino.async.UIAsyncTask;
import com.zalvolia.my.components.appbar.AppBar;
import com.zalvolia.my.components.appbar.AppBarAction;
import com.zalvolia.my.components.buttons.PinEventsListener;
import com.zalvolia.my.components.buttons.PinVerifier;
import ru.zenvino.soap.EnumServiceAdapter;
import ru.zenvino.soap.isrecycleneeded.IsRecycleNeededRequestEnvelope;
import ru.zenvino.util.EnumPushData;
import ru.zenvino.util.EnumUtils;

public class LockScreenPushMessageDialogActivity extends EnumSecondaryScreenAbstractActivity
{

    public static final class Extras
    {
        public static final String ChallengePushData_serializable = "push";

        public static final String RouteToMainApp = "appRoute";
    }

    /**
     * Stays null until the first onResume reads it, which keeps later resumes from replaying the
     * sound and dialog.
     */
    private EnumPushData pushData;

    private boolean routeToMainApp;

    /**
     * Set from PIN callbacks and read in processPushData; it only means the user passed
     * authentication in this screen.
     */
    private volatile boolean uiAuthDone = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        // The screen has no app bar; all interaction happens in dialogs.
        hideAppBar();
    }

    @Override
    public void onAttachedToWindow()
    {
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if(pushData == null)
        {
            // Without push data there is nothing to show, so the activity finishes and the else
            // branch skips all processing.
            if(!getIntent().hasExtra(Extras.ChallengePushData_serializable)) finish();
            else
            {
                pushData = (EnumPushData) getIntent().getSerializableExtra(Extras.ChallengePushData_serializable);
                if(getIntent().hasExtra(Extras.RouteToMainApp)) routeToMainApp = true;
                quitAllButMe();
                if(App.getSettings().shouldBeepOnPush()) new SoundPlayer().playRawResource(R.raw.beep, false);
                if(App.getSettings().shouldVibrateOnPush()) App.vibrate(false);
                processPushDialog();
            }
        }
    }

    @Override
    protected void onInflateUI()
    {

    }

    @Override
    protected void onBindBroadcastEventsAndServices()
    {

    }

    @Override
    protected void onUnbindBroadcastEventsAndServices()
    {

    }

    @Override
    protected void onReceiveResultFromActivity(int requestCode, int resultCode, Intent data)
    {

    }

    @Override
    protected void onStartBusiness()
    {

    }

    @Override
    protected void onPauseBusiness()
    {

    }

    @Override
    protected void onResumeBusiness()
    {

    }

    @Override
    protected void onStopBusiness()
    {

    }

    @Override
    protected boolean requiresAuthentication()
    {
        return false;
    }

    private void processPushDialog()
    {
        // Both branches show the same question with the same notification text and listener: yes
        // continues to processPushData and no finishes.
        if(TextUtils.isEmpty(pushData.wallet))
        {

            showQuestion(getResources().getInteger(R.integer.wm_lockscreen_dialog_timeout_sec), EnumUtils.buildIncomingPushDialogNotification(pushData),
                    new RTDialogs.RTYesNoDialogResultListener()
                    {
                        @Override
                        public void onYes()
                        {
                            processPushData();
                        }

                        @Override
                        public void onNo()
                        {
                            finish();
                        }
                    });
        }else
        {
            showQuestion(getResources().getInteger(R.integer.wm_lockscreen_dialog_timeout_sec), EnumUtils.buildIncomingPushDialogNotification(pushData),
                    new RTDialogs.RTYesNoDialogResultListener()
                    {
                        @Override
                        public void onYes()
                        {
                            processPushData();
                        }

                        @Override
                        public void onNo()
                        {
                            finish();
                        }
                    });

        }
    }


    private void processPushData()
    {
        // A past success counts only while the keychain is still unlocked. On the first call false
        // && anything gives false, and if the keychain was locked again since the PIN was accepted
        // the flag is dropped and the PIN is asked again.
        uiAuthDone = uiAuthDone && !App.getLoginManager().isKeychainLocked();

       // When routing to the main app, all PIN checks here are skipped.
       if(routeToMainApp) uiAuthDone = true;

        if(uiAuthDone)
        {
            forwardPushData();
        }else
        {
            // Created on the thread running this method so the retry after an approved PIN is
            // posted back to it.
            final Handler h = new Handler();

            if(App.getLoginManager().isKeychainLocked())
            {
                // keychain ещё не разлочен, потому зовем экран разлочки
                PinDialogs.showPinpadDialog(new PinVerifier()
                {
                    @Override
                    public boolean verifyPIN(String pin)
                    {
                        boolean result = false;
                        try
                        {
                            // Any Throwable from the unlock attempt counts as a wrong PIN.
                            result = App.getLoginManager().unlockKeychain(pin);
                        }catch (Throwable ignored)
                        {
                        }
                        return result;
                    }
                }, new PinEventsListener()
                {
                    @Override
                    public void pinApproved()
                    {
                        uiAuthDone = true;

                        // повторная обработка с небольшой задержкой
                        h.postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                processPushData();
                            }
                        }, 150);
                    }

                    @Override
                    public void pinRejected()
                    {

                    }

                    @Override
                    public void pinCancelled()
                    {
                        finish();
                    }
                });
            }else if(App.getSettings().isParanoidModeEnabled())
            {
                // если стоит блокировка параноик мод, то проверяем пинкод всегда
                PinDialogs.showPinpadDialog(new PinVerifier()
                {
                    @Override
                    public boolean verifyPIN(String pin)
                    {
                        boolean result = false;
                        try
                        {
                            // The keychain is already unlocked here, so the PIN is only checked,
                            // not used to unlock.
                            result = App.getLoginManager().verifyPin(pin);
                        }catch (Throwable ignored)
                        {
                        }
                        return result;
                    }
                }, new PinEventsListener()
                {
                    @Override
                    public void pinApproved()
                    {
                        uiAuthDone = true;

                        // повторная обработка с небольшой задержкой
                        h.postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                processPushData();
                            }
                        }, 150);
                    }

                    @Override
                    public void pinRejected()
                    {

                    }

                    @Override
                    public void pinCancelled()
                    {
                       finish();
                    }
                });
            }else
              // нам не нужно вызывать экран авторизации, потому продолжаем обработку
            {
                // One recursive call: with the keychain unlocked the flag stays true on re-entry,
                // so the second pass goes straight to forwardPushData.
                uiAuthDone = true;
                processPushData();
            }
        }
    }

    private void forwardPushData()
    {
        // The background check runs only while settings still require it; after a completed check
        // this goes straight to the response.
        if(App.getSettings().isRecycleStateCheckRequired()) checkRecycleState();
        else processResponse();
    }

    private void checkRecycleState()
    {
        // хак: показать код на экране как можно раньше!
        processResponse();
        // Without a connection no check runs and the completion flag stays unset, so the check is
        // tried again on a later push.
        if(RTNetwork.INSTANCE.isConnected(true))
        new UIAsyncTask(LockScreenPushMessageDialogActivity.this)
        {
            boolean needRecycle = false;

            @Override
            protected void onUITaskPreExecute()
            {
            }

            @Override
            protected void onUITaskBody() throws Exception
            {
                final EnumServiceAdapter adapter = EnumServiceAdapter.INSTANCE;
                // Any non-zero value from the service counts as needing a recycle.
                needRecycle = adapter.getRegistrationService().isRecycleNeeded(IsRecycleNeededRequestEnvelope
                        .createEnvelope(App.getLoginManager().getEmail(), App.getLoginManager().getActivationCode())).getResult().getNeedRecycle() != 0;
            }

            @Override
            protected void onUITaskFinished()
            {
                // A completed check that needs nothing is recorded in settings so later pushes
                // skip it; otherwise SecretExpiredMessageDialogActivity is opened.
                if (needRecycle) forceRecycle();
                else App.getSettings().markRecycleStateCheckCompleted();
            }

            @Override
            protected boolean onUITaskFailed(Throwable error)
            {
                // A failure reaches neither branch of onUITaskFinished, so the completion flag
                // stays unset.
                return true;
            }

            @Override
            protected void onUITaskCancelled()
            {
                // Cancellation calls processResponse again, on top of the call made before the
                // task started.
                processResponse();
            }
        }.displayProgress(false).execPool();
    }

    private void forceRecycle()
    {
        Intent intent = new Intent(App.getContext(), SecretExpiredMessageDialogActivity.class);
        // The context comes from App rather than this activity, and Android needs
        // FLAG_ACTIVITY_NEW_TASK to start an activity from a non-activity context.
        App.getContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private void processResponse()
    {
        final Intent intent = new Intent();
        // The main activity receives the push data marked noninteractive and does its own
        // handling.
        if(routeToMainApp)
        {
            intent.putExtra("push", pushData);
            intent.putExtra("noninteractive", true);
            quit(EMainActivity.class, intent);
        }else
        {
            // Silence, fromweb and exitafter are always set to true for pushes, using the same
            // keys ChallengeActivity writes into its result intent.
            intent.putExtra("push", pushData);
            intent.putExtra("silence", true);
            intent.putExtra("fromweb", true);
            intent.putExtra("exitafter", true);

            // Tablets show the response as a dialog fragment over this screen; other devices go to
            // ResponseActivity with the prepared intent.
            if(isTablet())
            {
                final ResponseFragment dialog = new ResponseFragment();

                // An empty wallet means a challenge-only response; otherwise challenge, wallet and
                // amount all feed the computation, as in ChallengeActivity.
                if(TextUtils.isEmpty(pushData.wallet))
                {
                    final String result = App.getLoginManager().computeResult(pushData.challenge);
                    dialog.setData(pushData.challenge, result, true, pushData);
                }else
                {
                    final String result = App.getLoginManager().computeResult(pushData.challenge, pushData.wallet, pushData.amount);
                    dialog.setData(pushData.wallet, pushData.amount, pushData.challenge, result, true, pushData);
                }

                dialog.setResponseFragmentListener(new ResponseFragment.ResponseFragmentListener()
                {
                    @Override
                    public void onResponseValueTap(String response)
                    {

                    }

                    @Override
                    public void onResponseCloseRequest()
                    {
                        // Closing the response dialog also leaves the whole application, not just
                        // this screen.
                        dialog.dismiss();
                        quitFromApplication();
                    }
                });

                showDialog(dialog);
            }else
            quit(ResponseActivity.class, intent);
        }
    }

    @Override
    protected int getActivityLayoutResource()
    {
        return R.layout.activity_lockscreen_pushmessage;
    }

    @Override
    protected int getMenuDrawerToggleIconResource()
    {
        return 0;
    }

    @Override
    public void onAction(AppBar bar, AppBarAction action)
    {

    }

    @Override
    public void onHomeAction(AppBar bar)
    {

    }

    @Override
    public void onTitleAction(AppBar bar)
    {

    }

    @Override
    public void onPrepareAppbarMenu(AppBar bar)
    {

    }

}
