/*
 * Shows the response code for a challenge, taken from a serialized push payload or from challenge
 * and response string extras in the launching intent, and hands it to the embedded
 * ResponseFragment along with a wallet and amount when present. On start it may also run a
 * background server query asking whether the registration must be recycled, after the response is
 * already shown. A pair of static fields drops the same challenge arriving again within one
 * second, and finish refreshes that timestamp. The screen finishes itself when paused, when the
 * code is tapped (after copying it) or on a close request.
 */
package ru.zenvino.app.view.challenge;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import eu.branebex.labs.android.robotools.net.RTNetwork;

import ru.zenvino.App;
import ru.zenvino.R;
import ru.zenvino.app.view.EnumSecondaryScreenAbstractActivity;
import ru.zenvino.app.view.challenge.fragment.ResponseFragment;
import ru.zenvino.async.UIAsyncTask;
import com.zalvolia.my.components.appbar.AppBar;
import com.zalvolia.my.components.appbar.AppBarAction;
import ru.zenvino.soap.EnumServiceAdapter;
import ru.zenvino.soap.isrecycleneeded.IsRecycleNeededRequestEnvelope;
import ru.zenvino.util.EnumPushData;
import ru.zenvino.util.EnumUtils;

public class ResponseActivity extends EnumSecondaryScreenAbstractActivity implements ResponseFragment.ResponseFragmentListener {

	/**
	 * Static, so the duplicate window is shared by every instance of this activity in the process;
	 * finish also writes this time.
	 */
	private static long lastUsedRequestTime = 0;
	private static String lastUsedRequestString;

	public static final class Extras {
		public static final String Challenge = "challenge";
		public static final String Response = "response";
		public static final String ExitAppAfterResponse = "exitafter";
		public static final String WeAreFromWebsite = "fromweb";
		public static final String ExtraInformation = "extras";

		public static final String Purse = "purse";
		public static final String Amount = "amount";

		public static final String Silence = "silence";

		public static final String PushData = "push";
	}

	private ResponseFragment responseFragment;


	/**
	 * Returns true only when r equals the last accepted challenge ignoring case and fewer than
	 * 1000 ms have passed, e.g. "12345" at 0 ms then "12345" at 600 ms is a duplicate, at 1200 ms
	 * it is not. A non-duplicate becomes the new reference; on a duplicate this method leaves both
	 * fields untouched. Synchronized because the fields are static.
	 */
	private static synchronized boolean duplicatePacket(String r) {
		long now = System.currentTimeMillis();

		final boolean isDuplicate = (lastUsedRequestString != null) && (r != null) && r.equalsIgnoreCase(lastUsedRequestString) && (((now - lastUsedRequestTime) < 1000));
		if (!isDuplicate) {
			lastUsedRequestTime = now;
			lastUsedRequestString = r;
		}

		return isDuplicate;
	}

	@Override
	protected void onInflateUI() {
		// The fragment comes from the layout by id, so this must run before initActions and
		// processResponse use responseFragment.
		responseFragment = (ResponseFragment) getSupportFragmentManager().findFragmentById(R.id.activity_challenge_responsefragment);
		initActions();
	}

	@Override
	public void onAttachedToWindow() {
		// Lets the response appear over the lock screen, wake the display and keep it on.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
	}

	private void initActions()
	{
		responseFragment.setResponseFragmentListener(this);

        getAppBar().getAppBar().setHomeButton(R.drawable.wm_ic_back);
        addBaseMenuActions();

	}

	@Override
	protected void onBindBroadcastEventsAndServices() {
		// do nothing
	}

	@Override
	protected void onUnbindBroadcastEventsAndServices() {
		// do nothing
	}

	@Override
	protected void onReceiveResultFromActivity(int requestCode, int resultCode, Intent data) {
		// do nothing
	}

	@Override
	protected void onStartBusiness() {

        if (App.getSettings().isRecycleStateCheckRequired())
        {
            checkRecycleState();
        } else {
            processResponse();
        }

	}

    private void checkRecycleState() {

		// The response is shown first whatever the network state; the query only decides
		// afterwards whether to open SecretExpiredMessageDialogActivity or to mark the check
		// completed. Offline, nothing is marked, so the check repeats on the next start.
		processResponse();

        if (RTNetwork.INSTANCE.isConnected(true))
        {
            new UIAsyncTask(this) {

                boolean needRecycle = false;

                @Override
                protected void onUITaskPreExecute() {

                }

                @Override
                protected void onUITaskFinished() {
                    if (needRecycle)
                        forceRecycle();
                    else {
                        App.getSettings().markRecycleStateCheckCompleted();
                    }
                }

                @Override
                protected boolean onUITaskFailed(Throwable err) {
                    return true;
                }

                @Override
                protected void onUITaskCancelled() {
                    processResponse();

                }

                @Override
                protected void onUITaskBody() throws Exception {
                    EnumServiceAdapter api = EnumServiceAdapter.INSTANCE;

                    // Any nonzero needRecycle in the server result counts as true;
                    // onUITaskFinished reads the flag.
                    needRecycle = api.getRegistrationService().isRecycleNeeded(IsRecycleNeededRequestEnvelope.createEnvelope(App.getLoginManager().getEmail(), App.getLoginManager().getActivationCode())).getResult().getNeedRecycle() != 0;
                }
            }.displayProgress(false).execPool();
        }

	}

    private void forceRecycle()
    {
        // Launched from the application context, which needs FLAG_ACTIVITY_NEW_TASK to start an
        // activity.
        App.getContext().startActivity(new Intent(App.getContext(), SecretExpiredMessageDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

	private void processResponse()
	{
		// Only the presence of the extra matters, not its value.
		if (getIntent().hasExtra(Extras.ExitAppAfterResponse)) {
			quitAllButMe();
		}

		// A push payload takes precedence; when it is present the Challenge and Response extras
		// are ignored and the response is computed locally.
		if (getIntent().hasExtra(Extras.PushData)) {
			EnumPushData pushData = (EnumPushData) getIntent().getSerializableExtra(Extras.PushData);
			// A repeated challenge closes the screen without showing anything, and that finish
			// refreshes the duplicate timestamp.
			if (duplicatePacket(pushData.challenge)) {
				finish();
				return;
			}

			if (!TextUtils.isEmpty(pushData.wallet)) {
				String r = App.getLoginManager().computeResult(pushData.challenge, pushData.wallet,pushData.amount);
				responseFragment.setData(pushData.wallet, pushData.amount, pushData.challenge,r, false, pushData);

			} else {

				String r = App.getLoginManager().computeResult(pushData.challenge);
				responseFragment.setData(pushData.challenge, r, false, pushData);
			}

			notifyWearable(pushData);
		} else {
			// Both extras must be present; otherwise the fragment gets no data, though the title
			// and vibration steps below still run.
			if (getIntent().hasExtra(Extras.Challenge) && getIntent().hasExtra(Extras.Response)) {
				String c = getIntent().getStringExtra(Extras.Challenge);
				String r = getIntent().getStringExtra(Extras.Response);
				boolean fromWeb = getIntent().hasExtra(Extras.WeAreFromWebsite);
				EnumPushData extras = (EnumPushData) getIntent().getSerializableExtra(Extras.ExtraInformation);

				// A missing Purse becomes an empty string, which selects the authentication branch
				// below.
				String ward = getIntent().hasExtra(Extras.Purse) ? getIntent().getStringExtra(Extras.Purse) : "";

				if (duplicatePacket(c)) {
					finish();
					return;
				}

				// When extras is non-null this is the same object, so the challenge, amount and
				// wallet written here also reach the fragment through it; when null, the fragment
				// gets null and only the wearable gets the new object.
				EnumPushData extrasToUse = extras != null ? extras : new EnumPushData();
				extrasToUse.challenge = c;

				if (TextUtils.isEmpty(ward)) {
					responseFragment.setData(c, r, fromWeb, extras);
				} else {
					String amt = getIntent().getStringExtra(Extras.Amount);
					extrasToUse.amount = amt;
					extrasToUse.wallet = ward;
					responseFragment.setData(ward, amt, c, r, fromWeb, extras);
				}
				notifyWearable(extrasToUse);

			}

		}

		updateTitle();

		// Silence suppresses vibration by presence alone; otherwise the user setting decides.
		if (!getIntent().hasExtra(Extras.Silence)) {
			if (App.getSettings().shouldVibrateOnCode()) {
				App.vibrate(true);
			}
		}
	}

	private void notifyWearable(final EnumPushData pd) {
		// Sent only on developer devices, on a new thread so the call stays off the UI thread.
		if (EnumUtils.isDeveloperDevice()) {
			new Thread(new Runnable() {
				@Override
				public void run() {

					App.getWearable().sendChallenge(pd.toWearChallenge());
				}
			}).start();
		}
	}

	/**
	 * Follows the same branch choice as processResponse: payment when a wallet or Purse is
	 * present, otherwise authentication with a target URL and operation without. In the extras
	 * path a missing or null ExtraInformation falls back to the authentication title.
	 */
	private void updateTitle() {
		if (getIntent().hasExtra(Extras.PushData)) {
			EnumPushData pushData = (EnumPushData) getIntent().getSerializableExtra(Extras.PushData);
			if (!TextUtils.isEmpty(pushData.wallet)) {
				getAppBar().getAppBar().setTitle(R.string.enum_response_screen_title_payment);
			} else {
				if (TextUtils.isEmpty(pushData.targetUrl)) {
					getAppBar().getAppBar().setTitle(R.string.enum_response_screen_title_oper);
				} else {
					getAppBar().getAppBar().setTitle(R.string.enum_response_screen_title_auth);
				}
			}
		} else {
			if (getIntent().hasExtra(Extras.Challenge) && getIntent().hasExtra(Extras.Response)) {
				if (!getIntent().hasExtra(Extras.Purse)) {
					if (getIntent().hasExtra(Extras.ExtraInformation)) {
						EnumPushData extras = (EnumPushData) getIntent().getSerializableExtra(Extras.ExtraInformation);
						if (extras != null) {
							if (TextUtils.isEmpty(extras.targetUrl)) {
								getAppBar().getAppBar().setTitle(R.string.enum_response_screen_title_oper);
							} else {
								getAppBar().getAppBar().setTitle(R.string.enum_response_screen_title_auth);
							}
						} else {
							getAppBar().getAppBar().setTitle(R.string.enum_response_screen_title_auth);
						}
					} else {
						getAppBar().getAppBar().setTitle(R.string.enum_response_screen_title_auth);
					}
				} else {
					getAppBar().getAppBar().setTitle(R.string.enum_response_screen_title_payment);
				}
			}
		}
	}

	/**
	 * Leaving the screen closes it; an error while finishing is only logged.
	 */
	@Override
	protected void onPauseBusiness() {
		try {
			finish();
		} catch (Throwable err) {
			Log.e(getClass().getSimpleName(), err.getMessage(), err);
		}
	}

	@Override
	protected void onResumeBusiness() {
		// do nothing
	}

	@Override
	protected void onStopBusiness() {
		// do nothing

	}

	@Override
	public void finish() {
		// Refreshing the time here measures the one-second duplicate window from when the screen
		// closes as well.
		lastUsedRequestTime = System.currentTimeMillis();
		super.finish();
	}

	@Override
	protected boolean requiresAuthentication() {
		// The response screen opens without the app's authentication step.
		return false;
	}

	@Override
	public void onAction(AppBar bar, AppBarAction action) {
		processSystemAction(action);
	}

	@Override
	public void onHomeAction(AppBar bar) {
		finish();
	}

	@Override
	public void onTitleAction(AppBar bar) {
		// do nothing
	}

	@Override
	public void onPrepareAppbarMenu(AppBar bar) {
		// do nothing
	}

	@Override
	protected int getActivityLayoutResource() {
		return R.layout.activity_response;
	}

	@Override
	protected int getMenuDrawerToggleIconResource() {
		return 0;
	}

	@Override
	public void onResponseValueTap(String code) {
		copyToClipboard(code);
		finish();
	}

	@Override
	public void onResponseCloseRequest() {
		finish();
	}

}
