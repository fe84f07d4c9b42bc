/*
 * Drives the settings flows that set, change or remove a PIN of a chosen PinType by chaining
 * pinpad dialogs and reporting the outcome through Callback. selectPinType shows a type picker,
 * and the choice starts one of three paths: remove (verify the current PIN, then removePin),
 * change (verify the current PIN, enter the new one, confirm it) or new (enter, confirm). The
 * newPin field carries the entry from the first new-PIN screen to the confirm screen and to
 * doAssignNewPin, which installs it. Text PINs skip the confirm screen. Subclasses decide how the
 * picker and toasts are shown.
 */
package ru.zenvino.components.dialogs;

import android.content.Context;
import android.os.Handler;
import androidx.fragment.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;

import eu.branebex.labs.android.robotools.ui.RTKeyboard;

import ru.zenvino.App;
import ru.zenvino.R;
import com.zalvolia.my.components.dialogs.PinDialogFactory;
import com.zalvolia.my.components.dialogs.PinDialogs;
import com.zalvolia.my.components.dialogs.PinType;
import com.zalvolia.my.components.dialogs.WMDialogOption;
import com.zalvolia.my.components.dialogs.WMOptionsDialog;
import com.zalvolia.my.components.buttons.PinEventsListener;
import com.zalvolia.my.components.buttons.PinVerifier;
import ru.zenvino.data.EnumLoginManager;

/**
 * Holds one flow's entry at a time in newPin, so opening another entry screen on the same instance
 * discards the earlier entry.
 */
public abstract class PinSetUtilsBase
{

	/**
	 * onPinSet and onPinRemoved follow a stored change, while onPinRejected and onPinCancelled
	 * come only from the new-PIN screens, never from the change or remove screens.
	 */
	public interface Callback
	{

		public void onPinSet();

		public void onPinRemoved();

		public void onPinRejected();

		public void onPinCancelled();

	}

	/**
	 * Fired only when the type picker is dismissed without a choice.
	 */
	public interface CancelCallback
	{

		public void onCancelled();

	}

	/**
	 * Milliseconds to wait before opening the next pinpad, so it is posted on transitionDelayView
	 * rather than opened inside the approved dialog's callback.
	 */
	final static long		SWITCH_DIALOG_DELAY	= 50;

	final Context			context;
	final Callback			callback;
	/**
	 * Optional; when null, each next screen opens at once instead of after SWITCH_DIALOG_DELAY.
	 */
	final View				transitionDelayView;

	/**
	 * PIN typed on the first new-PIN screen; confirm screens compare against it, and
	 * doAssignNewPin stores it and then resets it to null.
	 */
	private String			newPin;

	public PinSetUtilsBase(Context context, View transitionDelayView, Callback parentCallback)
	{
		this.context = context;
		this.transitionDelayView = transitionDelayView;
		this.callback = parentCallback;
	}

	/**
	 * Subclass hook that puts the type picker on screen; pinpad dialogs go through PinDialogs
	 * instead.
	 */
	public abstract void showDialog(DialogFragment f);

	public abstract void showToast(final String s);

	/**
	 * Lists None, Numeric, LockPattern and Text in that order, with None only when showNoneOptions
	 * is true, and marks current as selected. With setOnlyIfTypeChanged true, picking the current
	 * type does nothing.
	 */
	public void selectPinType(final PinType current, final boolean setOnlyIfTypeChanged,
			final CancelCallback cancelCallback, boolean showNoneOptions)
	{
		final WMOptionsDialog dialog = WMOptionsDialog.newInstance(R.string.settings_item_security_select_pin_type,
				new WMOptionsDialog.WMOptionsDialogResultListener() {

					@Override
					public void onOptionSelected(WMOptionsDialog optionsDialog, WMDialogOption option)
					{

						PinType type = (PinType) option.getTag();
						if (!setOnlyIfTypeChanged || type != current)
						{


							// Example: with a Numeric PIN installed, picking None starts removal
							// and picking LockPattern starts the change flow; with no PIN
							// installed, picking None does nothing and any other type starts the
							// new-PIN flow.
							if (App.getLoginManager().isPinInstalled())
							{
								if (PinType.None == type)
								{
									doShowRemovePinAuthScreen(current);
								}
								else
								{
									doShowChangePinFirstScreen(type);
								}
							}
							else
							{
								if (PinType.None != type)
								{
									doShowNewPinFirstScreen(type);
								}
							}
						}

					}

					@Override
					public void onOptionSelectionCancelled()
					{
						if (cancelCallback != null)
						{
							cancelCallback.onCancelled();
						}
					}
				});


		for (PinType type : new PinType[] { PinType.None, PinType.Numeric, PinType.LockPattern, PinType.Text })
		{
			if (showNoneOptions || type != PinType.None)
			{

				WMDialogOption option = new WMDialogOption(0, PinType.getName(context, type)).tag(type)
						.icon(PinType.getIcon(type));

				// current may be null, and then no option is preselected.
				if (current != null)
				{
					if (current == type)
					{
						option.selected(true);
					}
				}

				dialog.addOption(option);
			}

		}

		showDialog(dialog);

	}

	/**
	 * Asks for the current PIN of curPinType. Only approval removes it; rejection and cancel leave
	 * both the PIN and the callback untouched.
	 */
	private void doShowRemovePinAuthScreen(final PinType curPinType)
	{

		PinDialogs.showPinpadDialog(R.drawable.wm_ic_close, true, PinDialogs.getEnterPinTitle(curPinType),
				new PinVerifier() {

					@Override
					public boolean verifyPIN(String pin)
					{
						return App.getLoginManager().verifyPin(pin);
					}
				}, new PinEventsListener() {

					@Override
					public void pinApproved()
					{
						doRemovePin(curPinType);
					}

					@Override
					public void pinRejected()
					{

					}

					@Override
					public void pinCancelled()
					{

					}
				}, null, PinDialogFactory.ShowMode.EnterPin);
	}

	/**
	 * Removes the installed PIN, shows a toast with the removed type's lowercase name, then
	 * reports onPinRemoved.
	 */
	private void doRemovePin(final PinType pinType)
	{
		App.getLoginManager().removePin();

		showToast(context.getString(R.string.settings_pin_was_removed1, PinType.getNameLow(context, pinType)));

		if (callback != null)
		{
			callback.onPinRemoved();
		}
	}

	/**
	 * First screen of the new-PIN flow. The verifier accepts any entry and only records it in
	 * newPin. Text PINs are stored right away; other types go to the confirm screen.
	 */
	void doShowNewPinFirstScreen(final PinType pinType)
	{


		newPin = null;
		final String pinTypeNameLow = PinType.getNameLow(context, pinType);

		PinDialogs.showPinpadDialog(context.getString(R.string.settings_select_new_pin_title1) + " " + pinTypeNameLow,
				new PinVerifier() {

					@Override
					public boolean verifyPIN(String pincode)
					{

						newPin = pincode;

						return true;
					}
				}, new PinEventsListener() {

					@Override
					public void pinApproved()
					{
						// The null check keeps a null type on the confirm path rather than the
						// direct store.
						if (pinType != null && PinType.Text == pinType)
						{
							doAssignNewPin(pinType);
						}
						else
						{
							if (transitionDelayView != null)
							{
								transitionDelayView.postDelayed(new Runnable() {

									@Override
									public void run()
									{
										doShowNewPinSecondScreen(pinType);
									}
								}, SWITCH_DIALOG_DELAY);
							}
							else
							{
								doShowNewPinSecondScreen(pinType);
							}
						}
					}

					@Override
					public void pinRejected()
					{

						if (pinType != null && PinType.Text == pinType)
						{
							showToast(context.getString(R.string.settings_pin_did_not_match1, pinTypeNameLow));
						}
						else
						{
							if (callback != null)
							{
								callback.onPinRejected();
							}
						}
					}

					@Override
					public void pinCancelled()
					{
						if (callback != null)
						{
							callback.onPinCancelled();
						}
					}
				}, pinType, PinDialogFactory.ShowMode.NewPin);

	}

	/**
	 * Confirm screen of the change flow. It matches the entry against newPin like
	 * doShowNewPinSecondScreen, but a mismatch only shows a toast and cancel reports nothing.
	 */
	private void doShowChangePinThirdScreen(final PinType pinType)
	{
		final String pinTypeNameLow = PinType.getNameLow(context, pinType);
		PinDialogs.showPinpadDialog(R.drawable.wm_ic_close, true, context.getString(
				R.string.settings_confirm_new_pin_title1, pinTypeNameLow), new PinVerifier() {

			@Override
			public boolean verifyPIN(String pincode)
			{
				// Relies on newPin still holding the entry recorded by
				// doShowChangePinSecondScreen.
				return newPin.equals(pincode);
			}
		}, new PinEventsListener() {

			@Override
			public void pinApproved()
			{
				doAssignNewPin(pinType);
			}

			@Override
			public void pinRejected()
			{
				showToast(context.getString(R.string.settings_pin_did_not_match1, pinTypeNameLow));
			}

			@Override
			public void pinCancelled()
			{

			}
		}, pinType, PinDialogFactory.ShowMode.ChangePin);
	}

	/**
	 * Confirm screen of the new-PIN flow: an entry is accepted only when it equals newPin. A
	 * mismatch shows a toast and reports onPinRejected; cancel reports onPinCancelled.
	 */
	private void doShowNewPinSecondScreen(final PinType pinType)
	{
		final String pinTypeNameLow = PinType.getNameLow(context, pinType);
		PinDialogs.showPinpadDialog(R.drawable.wm_ic_close, true, context.getString(
				R.string.settings_confirm_new_pin_title1, pinTypeNameLow), new PinVerifier() {

			@Override
			public boolean verifyPIN(String pincode)
			{
				return newPin.equals(pincode);
			}
		}, new PinEventsListener() {

			@Override
			public void pinApproved()
			{
				doAssignNewPin(pinType);
			}

			@Override
			public void pinRejected()
			{
				showToast(context.getString(R.string.settings_pin_did_not_match1, pinTypeNameLow));
				if (callback != null)
				{
					callback.onPinRejected();
				}
			}

			@Override
			public void pinCancelled()
			{
				if (callback != null)
				{
					callback.onPinCancelled();
				}
			}
		}, pinType, PinDialogFactory.ShowMode.NewPin);
	}

	/**
	 * Stores newPin under newPinType, or under the login manager's current type when newPinType is
	 * null. An empty or null newPin makes the whole method a no-op, with no toast and no callback.
	 */
	void doAssignNewPin(PinType newPinType)
	{
		if (!TextUtils.isEmpty(newPin))
		{
			EnumLoginManager loginManager = App.getLoginManager();
			PinType type;
			if (newPinType != null)
			{
				type = newPinType;
			}
			else
			{
				type = loginManager.getPinType();
			}
			loginManager.checkPin(type, newPin);

			// An existing PIN is removed before installPin so the new one replaces it, whatever
			// its type.
			if (loginManager.isPinInstalled())
				loginManager.removePin();

			loginManager.installPin(type, newPin);
			// Cleared so a later confirm or assign cannot reuse this entry.
			newPin = null;

			closeKeyboard();

			showToast(context.getString(R.string.settings_pin_set1, PinType.getNameLow(context, newPinType)));

			if (callback != null)
			{
				callback.onPinSet();
			}
		}

	}

	/**
	 * Hides the soft keyboard 200 ms later against App.getDialogContext(). new Handler() binds to
	 * the calling thread's Looper, so this must be called on a thread that has one, such as the
	 * main thread.
	 */
	protected void closeKeyboard()
	{
		Handler h = new Handler();
		h.postDelayed(new Runnable() {

			@Override
			public void run()
			{
				RTKeyboard.hideSoftKeyboardFor(App.getDialogContext(), null);
			}
		}, 200);
	}

	/**
	 * Second screen of the change flow, shown after the current PIN passes. It records the new
	 * entry in newPin, stores Text PINs at once and sends other types to
	 * doShowChangePinThirdScreen. A rejection shows a toast only for Text, and cancel reports
	 * nothing.
	 */
	private void doShowChangePinSecondScreen(final PinType pinType)
	{


		newPin = null;
		final String pinTypeNameLow = PinType.getNameLow(context, pinType);

		PinDialogs.showPinpadDialog(R.drawable.wm_ic_close, true,
				context.getString(R.string.settings_select_new_pin_title1) + " " + pinTypeNameLow, new PinVerifier() {

					@Override
					public boolean verifyPIN(String pincode)
					{

						newPin = pincode;

						return true;
					}
				}, new PinEventsListener() {

					@Override
					public void pinApproved()
					{
						if (pinType != null && PinType.Text == pinType)
						{
							doAssignNewPin(pinType);
						}
						else
						{
							if (transitionDelayView != null)
							{
								transitionDelayView.postDelayed(new Runnable() {

									@Override
									public void run()
									{
										doShowChangePinThirdScreen(pinType);
									}
								}, SWITCH_DIALOG_DELAY);
							}
							else
							{
								doShowChangePinThirdScreen(pinType);
							}
						}
					}

					@Override
					public void pinRejected()
					{

						if (pinType != null && PinType.Text == pinType)
						{
							showToast(context.getString(R.string.settings_pin_did_not_match1, pinTypeNameLow));
						}

					}

					@Override
					public void pinCancelled()
					{

					}
				}, pinType, PinDialogFactory.ShowMode.ChangePin);

	}

	/**
	 * Entry point of the change flow. It verifies the PIN of the installed type, then opens the
	 * second screen for the target pinType. The title names the installed type, not the target.
	 */
	public void doShowChangePinFirstScreen(final PinType pinType)
	{

		PinDialogs.showPinpadDialog(PinDialogs.getEnterPinTitle(App.getLoginManager().getPinType()), new PinVerifier() {

			@Override
			public boolean verifyPIN(String pincode)
			{
				return App.getLoginManager().verifyPin(pincode);
			}
		}, new PinEventsListener() {

			@Override
			public void pinApproved()
			{
				if (transitionDelayView != null)
				{
					transitionDelayView.postDelayed(new Runnable() {

						@Override
						public void run()
						{
							doShowChangePinSecondScreen(pinType);
						}
					}, SWITCH_DIALOG_DELAY);
				}
				else
				{
					doShowChangePinSecondScreen(pinType);
				}
			}

			@Override
			public void pinRejected()
			{

			}

			@Override
			public void pinCancelled()
			{
			}
		}, null, PinDialogFactory.ShowMode.EnterPinWhenChange);
	}
}
