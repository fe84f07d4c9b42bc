package ru.zenvino.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.zalvolia.my.v3.screen.BaseActivity;

/**
 * Base of the app's own screens (EnumActivity, WMBaseActivity and everything built on them). A
 * subclass names its layout in getActivityLayoutResource(); 0 means the subclass sets its content
 * itself (fragments through setFragment, or setContentView later, as the scanner and the response
 * screen do). The layout is set in onCreate, so after super.onCreate() the subclass can already
 * look up its views and the fragments the layout declares.
 */
public abstract class EnumBaseActivity extends BaseActivity
{
    /**
     * Taken by the next showProgress call: whether the user may cancel the progress dialog.
     */
    private boolean progressCancelable = false;

    /**
     * The layout set in onCreate, or 0 for none.
     */
    protected abstract int getActivityLayoutResource();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        final int layout = getActivityLayoutResource();
        if (layout != 0)
        {
            setContentView(layout);
        }
    }

    /**
     * Leaves this screen for the one the intent names: the next screen is started, then this one
     * finishes, so Back does not return here.
     */
    public void quit(Intent intent)
    {
        startActivity(intent);
        finish();
    }

    public void setProgressCancelable(boolean cancelable)
    {
        this.progressCancelable = cancelable;
    }

    /**
     * Shows the progress dialog with this message; its cancelability is the one last given to
     * setProgressCancelable. With keep true a dialog that is already showing stays as it is; with
     * keep false it is replaced by a new one carrying this message.
     */
    public void showProgress(String message, boolean keep, boolean showSpinning, DialogInterface.OnCancelListener onCancelListener)
    {
        if (!keep)
        {
            hideProgressDialog();
        }
        showProgressDialog(message, progressCancelable, showSpinning, onCancelListener);
    }
}
