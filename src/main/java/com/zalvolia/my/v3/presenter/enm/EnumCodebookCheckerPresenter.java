/*
 * Asks the server on a background pool whether the local codebook must be recycled, and reports
 * the outcome through the view state. The server is contacted only when the settings flag a
 * pending check; otherwise completion is reported at once. In silent mode, completion is signalled
 * before the request and no progress or error is shown. Otherwise progress wraps the request, and
 * completion or failure follows it.
 */
package com.zalvolia.my.v3.presenter.enm;

import com.zalvolia.my.net.WMConnectivityManager;

import eu.branebex.labs.android.robotools.async.RTAsyncTaskNG;

import moxy.MvpPresenter;

import ru.zenvino.App;
import ru.zenvino.soap.EnumServiceAdapter;
import ru.zenvino.soap.isrecycleneeded.IsRecycleNeededRequestEnvelope;

public class EnumCodebookCheckerPresenter extends MvpPresenter<EnumCodebookCheckerPresenterView> {

	public void checkCodebookStatus(final boolean silent) {
		if (App.getSettings().isRecycleStateCheckRequired()) {
			// Silent callers are released immediately, yet the network result can still trigger
			// onNeedForceRecycle later.
			if (silent) {
				getViewState().onCodebookCheckCompleted();
			}
			runStatusCheck(silent);
		} else {
			getViewState().onCodebookCheckCompleted();
		}
	}

	private void runStatusCheck(final boolean silent) {
		if (!silent) {
			getViewState().showStatusCheckProgress();
		}
		new RTAsyncTaskNG() {

			private boolean needRecycle;

			@Override
			protected void doInBackground() throws Throwable {

				if (App.getSettings().isApiHostsRevolvingCheckNeededOnNextSession()) {
					WMConnectivityManager.INSTANCE.revolve();
				}

				// Any nonzero needRecycle value in the response counts as true.
				needRecycle = EnumServiceAdapter.INSTANCE.getRegistrationService().isRecycleNeeded(IsRecycleNeededRequestEnvelope.createEnvelope(App.getLoginManager().getEmail(), App.getLoginManager().getActivationCode())).getResult().getNeedRecycle() != 0;
			}

			@Override
			protected void onPostExecute() {
				// The settings flag is cleared only when no recycle is needed, so a pending
				// recycle or a failed call leaves the check to run again next time.
				if (needRecycle) {
					getViewState().onNeedForceRecycle();
				} else {
					App.getSettings().markRecycleStateCheckCompleted();
				}
				if (!silent) {
					getViewState().hideStatusCheckProgress();
					getViewState().onCodebookCheckCompleted();
				}
			}

			@Override
			protected void onError(Throwable error) {
				if (!silent) {
					getViewState().hideStatusCheckProgress();
					getViewState().onCodebookCheckFailed(error);
				}
			}
		}.execPool();
	}
}
