/*
 * Hosts a PIN pad and checks each entered PIN by trying to unlock the login manager's keychain.
 * When the fragment reports ready, it registers itself as both the pad's verifier and its events
 * listener. It relays approved, rejected and cancelled events to one optional outer listener,
 * which is set through setPinUnlockEventListener.
 */
package ru.zenvino.app.view.pinpad.fragment;

import android.os.Bundle;
import android.view.View;

import ru.zenvino.App;
import ru.zenvino.R;
import ru.zenvino.base.BaseFragment;
import com.zalvolia.my.components.buttons.PinEventsListener;
import com.zalvolia.my.components.buttons.PinPad;
import com.zalvolia.my.components.buttons.PinVerifier;

public class PinUnlockFragment extends BaseFragment implements PinVerifier, PinEventsListener
{
    private PinPad pinPad;
    private PinEventsListener pinUnlockEventListener;

    @Override
    protected void onRecoverSavedInstanceState(final Bundle savedInstanceState)
    {

    }

    @Override
    protected int getFragmentLayoutResource()
    {
        return R.layout.fragment_pinunlocker;
    }

    @Override
    protected void inflateUI(final View frameworkOnCreateView)
    {
        pinPad = (PinPad) frameworkOnCreateView.findViewById(R.id.fragment_pinunlocker_pinpad);
    }

    @Override
    protected void onFragmentReady()
    {
        pinPad.setPinPadEventsListener(this);
        pinPad.setPinVerifier(this);
    }

    @Override
    public boolean verifyPIN(final String pin)
    {
        // Any exception from the unlock, including a runtime error, is printed and turns into a
        // rejected PIN (false) instead of reaching the pad.
        boolean result = false;

        try
        {
            result = App.getLoginManager().unlockKeychain(pin);
        }
        catch (Throwable err)
        {
            err.printStackTrace();
        }

        return result;
    }

    @Override
    public void pinApproved()
    {
        // With no outer listener registered the event is dropped; the two methods below behave the
        // same way.
        if (pinUnlockEventListener != null) pinUnlockEventListener.pinApproved();
    }

    @Override
    public void pinRejected()
    {
        if (pinUnlockEventListener != null) pinUnlockEventListener.pinRejected();
    }

    @Override
    public void pinCancelled()
    {
        if (pinUnlockEventListener != null) pinUnlockEventListener.pinCancelled();
    }

    public void setPinUnlockEventListener(final PinEventsListener pinUnlockEventListener)
    {
        this.pinUnlockEventListener = pinUnlockEventListener;
    }
}
