/*
 * Base screen that, while resumed, listens for secondary challenge pushes and turns each one into
 * a yes/no prompt. Each payload first passes a PIN gate: a locked keychain must be unlocked with
 * the PIN, and paranoid mode asks for the PIN even when the keychain is open. The user is then
 * alerted by sound or vibration, as the settings allow, and asked to accept. Accepting computes a
 * response through the login manager and hands an intent to showSecondaryPushChallengeResponse,
 * which subclasses may override.
 */
package ru.zenvino.app.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;

import eu.branebex.labs.android.robotools.ui.RTDialogs;

import ru.beldelix.SoundPlayer;
import ru.zenvino.App;
import ru.zenvino.R;
import ru.zenvino.app.view.challenge.LockScreenPushMessageDialogActivity;
import ru.zenvino.app.view.challenge.ResponseActivity;
import com.zalvolia.my.components.dialogs.PinDialogs;
import ru.zenvino.base.WMBaseUserActivity;
import com.zalvolia.my.components.buttons.PinEventsListener;
import com.zalvolia.my.components.buttons.PinVerifier;
import ru.zenvino.util.EnumPushData;
import ru.zenvino.util.EnumUtils;

public abstract class EnumSecondaryScreenAbstractActivity extends WMBaseUserActivity
{

    /**
     * The payload arrives as a serialized EnumPushData under the "payload" extra.
     */
    private BroadcastReceiver pushDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            processPushData((EnumPushData) intent.getExtras().getSerializable("payload"));
        }
    };

    /**
     * Chooses whether a PIN is needed before the prompt. For example, with paranoid mode off and
     * the keychain unlocked, the payload goes straight through. A locked keychain takes the unlock
     * branch whatever the paranoid setting is.
     */
    private void processPushData(final EnumPushData data)
    {
        if (!App.getSettings().isParanoidModeEnabled() && !App.getLoginManager().isKeychainLocked())
        {
            processPushDataUnlocked(data);
        } else
        {
            // The handler is created on the calling thread, so the delayed runnables posted after
            // PIN approval run on that thread's looper.
            final Handler h = new Handler();
            if (App.getLoginManager().isKeychainLocked())
            {
                PinDialogs.showPinpadDialog(new PinVerifier() {
                    @Override
                    public boolean verifyPIN(String pin) {
                        try {
                            // Checks the PIN by trying to unlock the keychain. Any exception or
                            // error counts as a rejected PIN.
                            return App.getLoginManager().unlockKeychain(pin);
                        } catch (Throwable e) {
                            return false;
                        }
                    }
                }, new PinEventsListener() {
                    @Override
                    public void pinApproved() {
                        // Runs the prompt 150 ms later through the handler, not from inside the
                        // approval callback.
                        h.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                processPushDataUnlocked(data);
                            }
                        }, 150);
                    }

                    @Override
                    public void pinRejected()
                    {
                    }

                    @Override
                    public void pinCancelled() {
                        // Cancelling the PIN closes this screen and drops the payload.
                        finish();
                    }
                });
            } else
            {
                if (App.getSettings().isParanoidModeEnabled())
                {
                    PinDialogs.showPinpadDialog(new PinVerifier() {
                        @Override
                        public boolean verifyPIN(String pin) {
                            try {
                                // The keychain is already open here, so paranoid mode only checks
                                // the PIN and unlocks nothing.
                                return App.getLoginManager().verifyPin(pin);
                            } catch (Throwable e) {
                                return false;
                            }
                        }
                    }, new PinEventsListener() {
                        @Override
                        public void pinApproved() {
                            h.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    processPushDataUnlocked(data);
                                }
                            }, 150);
                        }

                        @Override
                        public void pinRejected() {
                        }

                        @Override
                        public void pinCancelled() {
                            finish();
                        }
                    });
                } else
                {
                    processPushDataUnlocked(data);
                }
            }
        }
    }

    /**
     * A null payload does nothing. An empty or null wallet marks a plain challenge. A non-empty
     * wallet marks a payment confirmation, whose response is computed from the challenge, the
     * wallet and the formatted amount.
     */
    private void processPushDataUnlocked(final EnumPushData data)
    {
        if (data != null)
        {
            if (TextUtils.isEmpty(data.wallet))
            {
                // Both alerts run before the question is shown, and each is gated by its own
                // setting.
                if (App.getSettings().shouldBeepOnPush())
                {
                    new SoundPlayer().playRawResource(R.raw.beep, false);
                }

                if (App.getSettings().shouldVibrateOnPush())
                {
                    App.vibrate(false);
                }

                showQuestion(
                        EnumUtils.buildIncomingPushDialogNotification(data),
                        new RTDialogs.RTYesNoDialogResultListener() {
                            @Override
                            public void onYes() {
                                // Accepting passes silent=true and websitelinkmode=false, so the
                                // intent gets "silence" but not "fromweb".
                                showResponseFor(data.challenge, true, false, data);
                            }

                            @Override
                            public void onNo() {
                                // Declining closes the screen only when it is the lock-screen
                                // dialog. Other subclasses stay open.
                                if (EnumSecondaryScreenAbstractActivity.this instanceof LockScreenPushMessageDialogActivity)
                                {
                                    finish();

                                }
                            }
                        }
                );
            } else
            {
                if (App.getSettings().shouldBeepOnPush())
                {
                    new SoundPlayer().playRawResource(R.raw.beep, false);
                }

                if (App.getSettings().shouldVibrateOnPush())
                {
                    App.vibrate(false);
                }

                showQuestion(
                        EnumUtils.buildIncomingPushDialogNotification(data),
                        new RTDialogs.RTYesNoDialogResultListener() {
                            @Override
                            public void onYes() {
                                // The amount is formatted once, and that same string is passed to
                                // computeResult and put into the intent.
                                showResponseFor(EnumUtils.formatTextAmount(data.amount), data.wallet, data.challenge, true, false,
                                        data);
                            }

                            @Override
                            public void onNo() {
                                if (EnumSecondaryScreenAbstractActivity.this instanceof LockScreenPushMessageDialogActivity)
                                {
                                    finish();
                                }
                            }
                        }
                );
            }
        }
    }

    /**
     * Computes the response for a plain challenge and forwards it in an intent. The optional flags
     * are added only when true, so a reader of the intent finds them absent rather than false.
     */
    private void showResponseFor(String challenge, boolean silent, boolean websitelinkmode, EnumPushData extras)
    {
        String result = App.getLoginManager().computeResult(challenge);

        Intent intent = new Intent(this, EnumSecondaryScreenAbstractActivity.class
        ).putExtra("challenge", challenge
        ).putExtra("response", result);

        if (silent)
        {
            intent.putExtra("silence", true);
        }

        if (websitelinkmode)
        {
            intent.putExtra("fromweb", true);
        }

        if (extras != null)
        {
            // The whole payload goes along as a Serializable extra.
            intent.putExtra("extras", extras);
        }

        showSecondaryPushChallengeResponse(intent);
    }

    /**
     * The default passes the intent to quit together with ResponseActivity. It is protected so
     * that subclasses can replace this step.
     */
    protected void showSecondaryPushChallengeResponse(final Intent intent)
    {
        quit(ResponseActivity.class, intent);
    }

    /**
     * Payment variant with the same flag and payload handling as the plain one, plus "purse" and
     * "amount" extras that hold the wallet and the formatted amount.
     */
    private void showResponseFor(String amount, String wallet, String challenge, boolean silent, boolean websitelinkmode,
            final EnumPushData extras
    )
    {
        String result = App.getLoginManager().computeResult(challenge, wallet, amount);

        Intent intent = new Intent(this, EnumSecondaryScreenAbstractActivity.class
        ).putExtra("challenge", challenge
        ).putExtra("response", result
        ).putExtra("purse", wallet
        ).putExtra("amount", amount);

        if (silent)
        {
            intent.putExtra("silence", true);
        }

        if (websitelinkmode)
        {
            intent.putExtra("fromweb", true);
        }

        if (extras != null)
        {
            intent.putExtra("extras", extras);
        }

        showSecondaryPushChallengeResponse(intent);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Paired with the unregister in onPause, so this screen reacts to pushes only while it is
        // resumed. The action string must match the broadcast that carries secondary pushes.
        App.registerPrivateBroadcastReceiver(pushDataReceiver, new IntentFilter("enum.challengepushsecondary"));
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        App.unregisterPrivateBroadcastReceiver(pushDataReceiver);
    }
}
