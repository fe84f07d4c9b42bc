/*
 * Runs a subclass's background work while the activity shows a progress dialog, then reports the
 * outcome to subclass hooks. onPreExecute calls the pre-execute hook and shows the dialog at once
 * or schedules it on a Timer. onPostExecute, onError and onCanceled each stop the timer, then hide
 * the dialog and call the finished, failed or cancelled hook only while the activity is neither
 * finishing nor destroyed. The cancelled flag, set by onCancel or onCanceled, suppresses the
 * finished hook and error reporting.
 */
package ru.zenvino.async;

import android.content.DialogInterface;

import eu.branebex.labs.android.robotools.async.RTAsyncTaskNG;

import java.util.Timer;
import java.util.TimerTask;

import ru.zenvino.App;
import ru.zenvino.R;
import ru.zenvino.base.EnumBaseActivity;

public abstract class UIAsyncTask extends RTAsyncTaskNG implements DialogInterface.OnCancelListener
{

    private final String className = UIAsyncTask.class.getName();
    protected boolean cancelled;
    protected EnumBaseActivity activity;
    protected boolean keepDialog;
    /**
     * Resolved once when the task is constructed; subclasses may replace it before execution.
     */
    protected String message = App.getInstance().getString(R.string.please_wait);
    protected boolean cancelableDialog = false;
    protected boolean showDialogEnabled = true;
    private Timer timer;
    /**
     * With 100, a task ending within 100 ms never shows the dialog, because stopTimer cancels the
     * pending TimerTask first.
     */
    private int delayMillis = 100;

    public UIAsyncTask(EnumBaseActivity activity)
    {
        this.activity = activity;
    }

    protected abstract void onUITaskPreExecute();

    @Override
    protected void doInBackground() throws Throwable
    {
        onUITaskBody();
    }

    protected abstract void onUITaskBody() throws Exception;

    @Override
    protected void onPreExecute()
    {
        onUITaskPreExecute();
        // The progress dialog is shown only once the task has been running for delayMillis
        if (delayMillis > 0)
        {
            timer = new Timer();
            timer.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    // TimerTask runs on the Timer's own thread, so the show is posted to the UI
                    // thread, and it is skipped if the activity is going away.
                    if (UIAsyncTask.this.isAlive())
                        activity.runOnUiThread(() -> showDialogOnUi(UIAsyncTask.this));
                }

                private void showDialogOnUi(UIAsyncTask uiAsyncTask)
                {
                    // stopTimer nulls timer, so a show posted just before the task ended is
                    // dropped instead of leaving a dialog up.
                    if (uiAsyncTask.timer != null) uiAsyncTask.showDialog();
                }
            }, delayMillis);
        } else showDialog();
    }

    @Override
    protected void onPostExecute()
    {
        stopTimer();
        if (isAlive())
        {
            hideDialog();
            if (!cancelled)
            {
                onUITaskFinished();
            }
        }
    }

    @Override
    protected void onError(Throwable error)
    {
        stopTimer();
        if (isAlive())
        {
            hideDialog();
            if (!cancelled)
            {
                // An onUITaskFailed result of true means the subclass dealt with the error, so the
                // activity's generic error display is skipped.
                if (!onUITaskFailed(error)) activity.showError(error);
            }
        }
    }

    @Override
    protected void onCanceled()
    {
        stopTimer();
        // This is set before onUITaskCancelled, so a later onPostExecute or onError skips onUITaskFinished and
        // error reporting.
        cancelled = true;
        if (isAlive())
        {
            hideDialog();
            onUITaskCancelled();
        }
    }

    protected abstract boolean onUITaskFailed(Throwable error);

    protected abstract void onUITaskFinished();

    protected abstract void onUITaskCancelled();

    /**
     * Whether the progress dialog is shown while the task runs; the task is returned for chaining.
     */
    public UIAsyncTask displayProgress(boolean display)
    {
        showDialogEnabled = display;
        return this;
    }

    @Override
    public void onCancel(DialogInterface di)
    {
        // Set before cancel() so the completion hooks are already suppressed when the task winds
        // down.
        cancelled = true;
        cancel();
    }

    private void showDialog()
    {
        if (showDialogEnabled) {
            activity.setProgressCancelable(cancelableDialog);
            // The task itself is passed as the last argument, matching its OnCancelListener role.
            activity.showProgress(message, keepDialog, true, this);
        }
    }

    private void hideDialog()
    {
        if (showDialogEnabled) {
            activity.hideProgress();
        }
    }

    private boolean isAlive()
    {
        // Guards every dialog and hook call after the task ends, since the activity may be gone by
        // then.
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    private void stopTimer()
    {
        if (timer != null)
        {
            try
            {
                timer.cancel();
                timer = null;
            }
            catch (Throwable ex) {}
        }
    }
}
