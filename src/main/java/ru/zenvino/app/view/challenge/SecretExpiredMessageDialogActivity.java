/*
 * Shows a non-cancelable message dialog, even over the lock screen, whose only button starts
 * account unlinking. The dialog is built on resume and dismissed on destroy. Pressing OK runs a
 * background task that unlinks the account and clears settings. On success and on error alike, it
 * then finishes and hands control to the activation screen with the email that was read before the
 * unlink.
 */
package ru.zenvino.app.view.challenge;

import android.os.Bundle;
import android.util.Log;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zalvolia.my.util.WMDialogUtil;

import eu.branebex.labs.android.robotools.async.RTAsyncTaskNG;

import in.workarounds.bundler.Bundler;

import ru.zenvino.App;
import ru.zenvino.R;
import ru.zenvino.base.EnumActivity;
import ru.zenvino.data.UnlinkAccountKt;
import ru.beldelix.ActivityUtils;

public class SecretExpiredMessageDialogActivity extends EnumActivity
{
	private MaterialDialog messageDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps a showing dialog from outliving its activity window.
		if (null != messageDialog && messageDialog.isShowing()) {
			messageDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onAttachedToWindow() {
		// Attaching to the window is the point where the show-when-locked flag is applied, so the
		// dialog can appear over the keyguard.
		unlockScreen();
	}

	private void unlockScreen() {
		ActivityUtils.setShowWhenLocked(
				SecretExpiredMessageDialogActivity.this,
				true
		);
	}

	@Override
	protected int getActivityLayoutResource() {
		return R.layout.activity_recyclescreen_transparent;
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume; the dialog is built only when it is not already showing.
		processPushDialog();
	}

	private void processPushDialog() {
		// Stops a second dialog from stacking on the first when the activity resumes again.
		if (null != messageDialog && messageDialog.isShowing()) {
			return;
		}

		try {
			// A null builder means no dialog is shown; any exception while building is swallowed
			// below.
			final MaterialDialog.Builder dlg = WMDialogUtil.createMaterialDialogBuilder(this);
			if (null != dlg)
			{
				messageDialog = dlg.content(R.string.recycle_required)
						.cancelable(false)
						.positiveText(R.string.dialog_button_ok)
						.onPositive((dialog, which) -> {
							unlinkAccount();
						})
						.show();
			}
		} catch (Throwable e) {
		}
	}


    private void unlinkAccount()
    {
        new RTAsyncTaskNG() {

			// The email is read when the task object is built, before doInBackground clears
			// settings, so reActivate still has it afterwards.
			final String email = App.getLoginManager().getEmail();

			@Override
			protected void onPreExecute() {

			}

			@Override
			protected void doInBackground() throws Throwable {
				UnlinkAccountKt.unlinkAccount(false, null);
				App.getSettings().clear();
			}

			@Override
			protected void onPostExecute() {
				finish();
				reActivate(email);
			}

			@Override
			protected void onError(Throwable error) {
				// The error path ends the same way as success, so the user always moves on to
				// activation even if unlinking failed.
				if (null != error)
				{
					Log.e(this.getClass().getSimpleName(), error.getMessage(), error);
				}
				finish();
				reActivate(email);
			}
		}.execPool();

    }
    
    void reActivate(String email) {
    	quit(Bundler.enumActivationActivity().email(email).intent(this));
	}
}
