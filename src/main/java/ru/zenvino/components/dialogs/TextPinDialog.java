/*
 * Text-password variant of PinDialog. It inflates a compact form with one password field plus OK
 * and Cancel, and sends the typed text to the verifier on OK, on the keyboard's Done action or on
 * form completion. A pass hides the keyboard and runs PinSuccessAuthTask. A fail runs
 * PinFailfailAuthTask on the form body, passing this dialog as IClearPin so the field can be
 * emptied. Cancel hides the keyboard, dismisses the dialog and reports pinCancelled.
 */
package ru.zenvino.components.dialogs;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import eu.branebex.labs.android.robotools.ui.RTKeyboard;

import ru.zenvino.R;
import com.zalvolia.my.components.appbar.AppBar;
import ru.zenvino.components.buttons.PinEventsListener;
import ru.zenvino.components.buttons.PinFailfailAuthTask;
import ru.zenvino.components.buttons.PinSuccessAuthTask;
import ru.zenvino.components.buttons.PinVerifier;
import ru.zenvino.components.form.WMFormField;
import ru.zenvino.components.form.WMPAsswordFormField;
import ru.zenvino.components.form.nav.FormFieldsNavigationController;
import ru.zenvino.components.form.nav.NavigationProcessor;
import ru.beldelix.KeyboardHelper;

public class TextPinDialog extends PinDialog implements PinFailfailAuthTask.IClearPin, TextView.OnEditorActionListener,
		View.OnClickListener
{

	private FormFieldsNavigationController navigationController = new FormFieldsNavigationController();
	WMPAsswordFormField pwdText;

	static TextPinDialog newInstance(String title, String message, PinVerifier verifier, PinEventsListener listener,
			PinDialogFactory.ShowMode showMode)
	{
		TextPinDialog frag = new TextPinDialog();
		frag.customTitle = title;
		frag.listener = listener;
		frag.showMode = showMode;
		frag.verifier = verifier;
		frag.showMode = showMode;
		return frag;
	}

	protected PinDialogFactory.ShowMode	showMode;
	private View			failAnimateView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// requestFeature must run before the window's content is set, so it comes first; the title
		// bar is dropped in favour of the layout's AppBar.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		int layout = R.layout.view_dialog_text_pin_compact;

		View root = inflater.inflate(layout, container, false);

		// The form body is the view handed to the failure task.
		failAnimateView = root.findViewById(R.id.form_body);

		Button buttonOk = (Button) root.findViewById(android.R.id.button1);
		buttonOk.setOnClickListener(this);

		Button buttonCancel = (Button) root.findViewById(R.id.btnCancel);
		buttonCancel.setOnClickListener(this);

		pwdText = (WMPAsswordFormField) root.findViewById(R.id.text);
		EditText pwdEdit = pwdText.getTextEditor();
		pwdEdit.setOnEditorActionListener(this);

		appBar = (AppBar) root.findViewById(R.id.dialog_appbar);

		initDialog();

		initAppBar();

		navigationController.addField(pwdText);

		// Validation and field navigation are all switched off, so the processor's only job is to
		// submit the field's value when the form completes.
		navigationController.setProcessor(new NavigationProcessor() {

			@Override
			public void validateField(WMFormField field, FormFieldsNavigationController controller)
			{

			}

			@Override
			public boolean validateFieldsOnSubmit()
			{
				return false;
			}

			@Override
			public boolean validateFieldsOnNavigation()
			{
				return false;
			}

			@Override
			public WMFormField getNextFieldForNavigation(WMFormField currentField,
					FormFieldsNavigationController controller)
			{
				return null;
			}

			@Override
			public void onFormCompleted(FormFieldsNavigationController controller)
			{

				submitPassword(pwdText.getTextValue());

			}

			@Override
			public void onFormFieldHintClick(WMFormField field)
			{
			}
		});

		navigationController.start();

		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// Posted on the field so it runs after the view is attached, opening the keyboard on the
		// password editor 200 ms later.
		pwdText.postDelayed(new Runnable() {

			@Override
			public void run()
			{
				RTKeyboard.showSoftKeyboardFor(pwdText.getContext(), pwdText.getTextEditor());
			}
		}, 200);

		// Relabels the inherited fingerprint button with the revert-to-password text.
		fingerprintBtnPassword.setText(R.string.fp_authentication_reverttopassword);

	}

	@Override
	public boolean expandFullScreen()
	{
		return false;
	}

	private void successAuth()
	{
		PinSuccessAuthTask task =
				new PinSuccessAuthTask(this);
		task.execPool();
	}

	private void failAuth()
	{
		PinFailfailAuthTask task =
				new PinFailfailAuthTask(getActivity(), this, this, failAnimateView);
		task.execPool();
	}

	@Override
	public void clearPin()
	{
		pwdText.setValue("");
	}

	/**
	 * A null verifier makes submission a no-op, and the dialog stays open. On success the keyboard
	 * is hidden before the success task starts.
	 */
	private void submitPassword(String pwd)
	{
		if (verifier != null)
		{
			if (verifier.verifyPIN(pwd))
			{

				RTKeyboard.hideKeyboard(pwdText.getTextEditor());
				successAuth();
			}
			else
			{
				failAuth();
			}
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{

		boolean handled = false;

		// Only an action that KeyboardHelper judges as Done submits and is consumed; other actions
		// return false and keep their default handling.
		if (KeyboardHelper.checkDoneKeyEvent(actionId, event))
		{

			String text = "" + v.getText().toString();

			submitPassword(text);

			handled = true;
		}

		return handled;
	}

	@Override
	public void onClick(View v)
	{
		// OK submits the field's current value; Cancel goes through onCancel.
		switch (v.getId())
		{
			case android.R.id.button1:
				submitPassword(pwdText.getTextValue());
				break;
			case R.id.btnCancel:
				onCancel();
			default:
				break;
		}
	}

	/**
	 * Hides the keyboard and dismisses the dialog before notifying, so the listener runs with the
	 * dialog already closed.
	 */
	private void onCancel()
	{

		RTKeyboard.hideKeyboard(pwdText.getTextEditor());

		getDialog().dismiss();

		if (listener != null)
		{
			listener.pinCancelled();
		}

	}
}
