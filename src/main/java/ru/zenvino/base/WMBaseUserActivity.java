package ru.zenvino.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.zalvolia.my.components.appbar.AppBar;
import com.zalvolia.my.components.appbar.AppBarAction;

import eu.branebex.labs.android.robotools.ui.RTDialogs;

import java.util.concurrent.atomic.AtomicBoolean;

import in.workarounds.bundler.Bundler;
import ru.zenvino.App;
import ru.zenvino.BroadcastActionsRegistry;
import ru.zenvino.R;
import ru.zenvino.app.view.EMainActivity;
import ru.zenvino.app.view.actionbar.ActionBarFragment;

/**
 * Base of the older user screens (activation, sign-up, challenge, response, settings, PIN
 * unlock). The screen's life runs through template methods: after the layout is set, the app bar
 * fragment of the layout (wm_id_appbar, if any) reports to this screen and onInflateUI runs; start
 * binds broadcasts and services and starts the business, stop undoes both in reverse; resume and
 * pause reach the business too. Results of started screens go to onReceiveResultFromActivity, and
 * the private broadcasts enabled with enablePrivateBroadcastsReceiver to onPrivateBroadcastReceived.
 */
public abstract class WMBaseUserActivity extends WMBaseActivity
{
    private ActionBarFragment actionBarFragment;

    private boolean activityActive;

    private final BroadcastReceiver privateBroadcastsReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            onPrivateBroadcastReceived(intent);
        }
    };

    protected abstract void onInflateUI();

    protected abstract int getMenuDrawerToggleIconResource();

    /**
     * 0: the screen has no menu drawer.
     */
    protected int getMenuDrawerLayoutId()
    {
        return 0;
    }

    protected abstract boolean requiresAuthentication();

    protected abstract void onBindBroadcastEventsAndServices();

    protected abstract void onUnbindBroadcastEventsAndServices();

    protected abstract void onReceiveResultFromActivity(int requestCode, int resultCode, Intent data);

    protected abstract void onStartBusiness();

    protected abstract void onPauseBusiness();

    protected abstract void onResumeBusiness();

    protected abstract void onStopBusiness();

    public abstract void onPrepareAppbarMenu(AppBar appBar);

    protected void onPrivateBroadcastReceived(Intent intent)
    {
    }

    /**
     * These screens have no tabs in their app bar.
     */
    @Override
    public void onTabSelected(AppBar appBar, AppBarAction tab)
    {
    }

    @Override
    public void onTabLongTapped(AppBar appBar, AppBarAction tab)
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        actionBarFragment = (ActionBarFragment) getSupportFragmentManager().findFragmentById(R.id.wm_id_appbar);
        if (actionBarFragment != null)
        {
            actionBarFragment.setAppBarEventsListener(this);
        }
        onInflateUI();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        onBindBroadcastEventsAndServices();
        onStartBusiness();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        activityActive = true;
        onResumeBusiness();
    }

    @Override
    protected void onPause()
    {
        activityActive = false;
        onPauseBusiness();
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        onStopBusiness();
        onUnbindBroadcastEventsAndServices();
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        onReceiveResultFromActivity(requestCode, resultCode, data);
    }

    /**
     * Null when the layout has no wm_id_appbar fragment.
     */
    public ActionBarFragment getAppBar()
    {
        return actionBarFragment;
    }

    public void hideAppBar()
    {
        if (actionBarFragment != null && actionBarFragment.getView() != null)
        {
            actionBarFragment.getView().setVisibility(View.GONE);
        }
    }

    /**
     * The actions every user screen offers in its app bar menu: the settings. They come back
     * through processSystemAction.
     */
    protected void addBaseMenuActions()
    {
        getAppBar().getAppBar().addMenu(new AppBarAction(EMainActivity.ScreenAction.Settings, R.drawable.wm_ic_settings, getString(R.string.app_settings)));
    }

    protected void processSystemAction(AppBarAction action)
    {
        if (action.getTag() == EMainActivity.ScreenAction.Settings)
        {
            startActivity(Bundler.settingsActivity().intent(this));
        }
    }

    public boolean isTablet()
    {
        return App.isTablet();
    }

    /**
     * True between onResume and onPause.
     */
    public boolean isActivityActive()
    {
        return activityActive;
    }

    public void enablePrivateBroadcastsReceiver(IntentFilter filter)
    {
        App.registerPrivateBroadcastReceiver(privateBroadcastsReceiver, filter);
    }

    public void disablePrivateBroadcastsReceiver()
    {
        App.unregisterPrivateBroadcastReceiver(privateBroadcastsReceiver);
    }

    /**
     * Leaves this screen for the screen of the given class, started with the intent's extras.
     */
    public void quit(Class<?> screen, Intent intent)
    {
        quit(intent.setClass(this, screen));
    }

    /**
     * Closes every other screen of the app; this one stays.
     */
    public void quitAllButMe()
    {
        BroadcastActionsRegistry.QuitAllScreens.broadcast(this);
    }

    /**
     * Back to the dashboard (the launcher, which routes to activation when no account is linked),
     * closing the screens above it.
     */
    public void quitToDashboard()
    {
        quit(EMainActivity.class, new Intent().addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    /**
     * A question that counts as answered No when it is left unanswered for timeoutSec seconds;
     * each question reaches the listener once.
     */
    public void showQuestion(int timeoutSec, String question, final RTDialogs.RTYesNoDialogResultListener listener)
    {
        final AtomicBoolean answered = new AtomicBoolean();
        final RTDialogs.RTYesNoDialogResultListener once = new RTDialogs.RTYesNoDialogResultListener()
        {
            @Override
            public void onYes()
            {
                if (answered.compareAndSet(false, true)) listener.onYes();
            }

            @Override
            public void onNo()
            {
                if (answered.compareAndSet(false, true)) listener.onNo();
            }
        };
        showQuestion(question, once);
        new Handler(Looper.getMainLooper()).postDelayed(once::onNo, timeoutSec * 1000L);
    }

    public void copyToClipboard(String text)
    {
        App.copyToClipboard(text, getString(R.string.default_clipboardcopy_toast));
    }
}
