/*
 * Base activity that can be closed from anywhere in the app through a private broadcast. Each
 * instance gets a random id in onCreate and a receiver that finishes the activity unless the
 * broadcast excludes that id. The receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package ru.zenvino.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import java.util.UUID;

import ru.zenvino.App;
import ru.zenvino.BroadcastActionsRegistry;

public abstract class EnumActivity extends EnumBaseActivity
{
    private String activityId = null;

    public String getActivityId() {
        return activityId;
    }

    private final BroadcastReceiver quitAllButMeBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing exclude extra means every listening activity finishes.
            String exclude = intent.getStringExtra("exclude");
            // The id match ignores case; only the activity whose id matches stays open.
            if (exclude != null && exclude.equalsIgnoreCase(getActivityId()))
                return;
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // A new id on every onCreate, so a recreated activity does not keep its old id.
        activityId = UUID.randomUUID().toString();
        App.registerPrivateBroadcastReceiver(quitAllButMeBroadcastReceiver,new IntentFilter("enum.closeallscreens"));
    }
    @Override
    protected void onDestroy()
    {
        App.unregisterPrivateBroadcastReceiver(quitAllButMeBroadcastReceiver);
        super.onDestroy();
    }

    public void quitFromApplication()
    {
        // On this one model the process is ended directly; if exit throws, the code falls through
        // to the broadcast below.
        if (Build.MODEL.equals("SM-G950F"))
        {
            try {
                Runtime.getRuntime().exit(0);
                return;
            }
            catch (Throwable e)
            {

            }
        }
        BroadcastActionsRegistry.QuitAllScreens.broadcast();
    }
}
