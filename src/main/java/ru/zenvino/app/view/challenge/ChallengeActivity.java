/*
 * Turns a challenge, alone or with a wallet and amount, into a response and passes it to
 * ResponseActivity. On start it reads the launching intent. A challenge extra goes straight to
 * computing the response. Without one, a mode extra sets up the embedded fragment's step flow, and
 * the fragment reports each step and each ready challenge back through the listener methods. The
 * activity keeps the app bar title and actions in line with the current step. A locked keychain
 * brings up a PIN pad first; an approved PIN re-enters the same handler, and a cancel closes the
 * screen.
 */
package ru.zenvino.app.view.challenge;

import android.content.Intent;

import ru.zenvino.App;
import ru.zenvino.R;
import ru.zenvino.app.view.EnumSecondaryScreenAbstractActivity;
import ru.zenvino.app.view.challenge.fragment.ChallengeFragment;
import com.zalvolia.my.components.dialogs.PinDialogs;
import com.zalvolia.my.components.appbar.AppBar;
import com.zalvolia.my.components.appbar.AppBarAction;
import com.zalvolia.my.components.buttons.PinEventsListener;
import com.zalvolia.my.components.buttons.PinVerifier;

public class ChallengeActivity extends EnumSecondaryScreenAbstractActivity implements ChallengeFragment.ChallengeFragmentListener
{

    /**
     * Tags for app bar actions handled by this screen; OK is added only when the amount step
     * becomes active.
     */
    public static enum ChallengeScreenActions
    {
        OK;
    }

    /**
     * Keys read from the launching intent; the silence, fromweb and extras keys have the same
     * strings as the keys written into the result intent.
     */
    public static final class Extras
    {

        public static final String Challenge = "challenge";

        public static final String Wallet = "wallet";

        public static final String Amount = "amount";

        public static final String Silence = "silence";

        public static final String WeAreFromWebsite = "fromweb";

        public static final String ExtraInformation = "extras";

        public static final String ChallengeMode = "mode";

    }

    /**
     * Looked up from the inflated layout in onInflateUI; every listener callback and app bar
     * handler here dereferences it, so it must be set before they run.
     */
    private ChallengeFragment challengeFragment;

    @Override
    protected void onInflateUI()
    {
        // The fragment must be found before initActions registers this activity as its listener.
        challengeFragment = (ChallengeFragment) getSupportFragmentManager().findFragmentById(R.id.activity_challenge_challengefragment);
        initActions();
    }

    private void initActions()
    {
        challengeFragment.setChallengeFragmentListener(this);
        getAppBar().getAppBar().setHomeButton(R.drawable.wm_ic_back);
        addBaseMenuActions();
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
            // Payment needs both wallet and amount: challenge + wallet + amount goes to
            // onPaymentChallengeReady, while challenge + wallet without amount is treated as an
            // authentication challenge.
            if (getIntent().hasExtra(Extras.Challenge))
            {
                if(getIntent().hasExtra(Extras.Wallet) && getIntent().hasExtra(Extras.Amount))
                    onPaymentChallengeReady(getIntent().getStringExtra(Extras.Challenge), getIntent().getStringExtra(Extras.Wallet), getIntent().getStringExtra(Extras.Amount));
                else
                    onAuthenticationChallengeReady(getIntent().getStringExtra(Extras.Challenge));
            } else if (getIntent().hasExtra(Extras.ChallengeMode))
            {
                // valueOf needs the exact constant name; any other string throws
                // IllegalArgumentException and a missing string value throws NullPointerException.
                ChallengeFragment.ChallengeResponseMode mode = ChallengeFragment.ChallengeResponseMode.valueOf(getIntent().getStringExtra(Extras.ChallengeMode));
                challengeFragment.setMode(mode);
                // The title is read after setMode so it reflects the first step of the chosen
                // mode.
                getAppBar().getAppBar().setTitle(challengeFragment.getCurrentStepTitle());
            }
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

    @Override
    public void onAction(AppBar bar, AppBarAction action)
    {
        // Any action whose tag is not one of this screen's constants is passed to
        // processSystemAction, which covers the base menu actions added in initActions.
        if (action.getTag() instanceof ChallengeScreenActions)
        {
            switch ((ChallengeScreenActions) action.getTag())
            {
                case OK:
                    challengeFragment.forceNextStep();
                    break;
            }
            }else
                processSystemAction(action);
    }

    @Override
    public void onHomeAction(AppBar bar)
    {
        // Home first steps back inside the fragment; the activity closes only when
        // forcePreviousStep returns false.
        if(!challengeFragment.forcePreviousStep())
        finish();
    }

    @Override
    public void onTitleAction(AppBar bar)
    {

    }

    @Override
    public void onPrepareAppbarMenu(AppBar bar)
    {

    }

    @Override
    protected int getActivityLayoutResource()
    {
        return R.layout.activity_challenge;
    }

    @Override
    protected int getMenuDrawerToggleIconResource()
    {
        return 0;
    }

    @Override
    public void onAuthenticationChallengeReady(final String challenge)
    {
        // While locked, nothing is computed; the verifier turns any Throwable from unlockKeychain
        // into a rejected PIN, and pinApproved calls this method again, which now reaches the
        // compute branch if the unlock took effect. pinRejected does nothing, so the pad's own
        // handling decides what follows.
        if(App.getLoginManager().isKeychainLocked())
        {
            PinDialogs.showPinpadDialog(new PinVerifier()
            {
                @Override
                public boolean verifyPIN(String pin)
                {
                    boolean result = false;
                    try
                    {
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
                    onAuthenticationChallengeReady(challenge);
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
        {
            // Silence and website flags are copied as true whenever the extra is present, whatever
            // its original value; the extras payload is passed on as the same serializable object.
            final String result = App.getLoginManager().computeResult(challenge);
            Intent intent = new Intent().putExtra(Extras.Challenge, challenge).putExtra("response", result);
            if(getIntent().hasExtra(Extras.Silence))
                intent.putExtra("silence", true);
            if(getIntent().hasExtra(Extras.WeAreFromWebsite))
                intent.putExtra("fromweb", true);
            if(getIntent().hasExtra(Extras.ExtraInformation))
                intent.putExtra("extras", getIntent().getSerializableExtra(Extras.ExtraInformation));
            quit(ResponseActivity.class, intent);
        }
    }

    @Override
    public void onPaymentChallengeReady(final String challenge, final String purse, final String amount)
    {
        // Same lock handling as the authentication path, but the retry after an approved PIN
        // carries challenge, purse and amount.
        if(App.getLoginManager().isKeychainLocked())
        {
            PinDialogs.showPinpadDialog(new PinVerifier()
            {
                @Override
                public boolean verifyPIN(String pin)
                {
                    boolean result = false;
                    try
                    {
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
                    onPaymentChallengeReady(challenge, purse, amount);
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
        {
            // The response depends on all three inputs, and purse and amount are also put into the
            // result so ResponseActivity gets them along with the response.
            final String result = App.getLoginManager().computeResult(challenge, purse, amount);
            Intent intent = new Intent()
                    .putExtra(Extras.Challenge, challenge)
                    .putExtra("response", result)
                    .putExtra("purse", purse)
                    .putExtra("amount", amount);
            if(getIntent().hasExtra(Extras.Silence))
                intent.putExtra("silence", true);
            if(getIntent().hasExtra(Extras.WeAreFromWebsite))
                intent.putExtra("fromweb", true);
            if(getIntent().hasExtra(Extras.ExtraInformation))
                intent.putExtra("extras", getIntent().getSerializableExtra(Extras.ExtraInformation));
            quit(ResponseActivity.class, intent);
        }
    }

    @Override
    public void onLoginStepActivated()
    {
        // The login, challenge and purse steps clear app bar actions, so an OK added on the amount
        // step disappears when the user moves back.
        getAppBar().getAppBar().clearActions();
        getAppBar().getAppBar().setTitle(challengeFragment.getCurrentStepTitle());
    }

    @Override
    public void onChallengeStepActivated()
    {
        getAppBar().getAppBar().clearActions();
        getAppBar().getAppBar().setTitle(challengeFragment.getCurrentStepTitle());
    }

    @Override
    public void onPurseStepActivated()
    {
        getAppBar().getAppBar().clearActions();
        getAppBar().getAppBar().setTitle(challengeFragment.getCurrentStepTitle());
    }

    @Override
    public void onAmountStepActivated()
    {
        // OK is wide and tagged with ChallengeScreenActions.OK, so onAction turns a tap into
        // forceNextStep.
        getAppBar().getAppBar().addAction(new AppBarAction(ChallengeScreenActions.OK, R.drawable.wm_ic_ok, 0).wide());
        getAppBar().getAppBar().setTitle(challengeFragment.getCurrentStepTitle());
    }
}
