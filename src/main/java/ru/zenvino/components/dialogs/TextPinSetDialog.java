/*
 * Dialog for setting a new password: the user types it twice, and a matching pair goes to the
 * verifier. The OK button and form completion from the navigation controller both lead to
 * onSubmit. onSubmit checks the fields in order and either refocuses or rejects on empty or
 * mismatched input. On a match it starts a success or fail task, depending on the verifier's
 * answer. Cancel dismisses the dialog and reports pinCancelled. Title, listener, show mode and
 * verifier are inherited PinDialog fields, filled by newInstance before the view exists.
 */
package ru.zenvino.components.dialogs;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import eu.branebex.labs.android.robotools.ui.RTKeyboard;

import ru.zenvino.R;
import com.zalvolia.my.components.appbar.AppBar;
import com.zalvolia.my.components.appbar.AppBarAction;
import com.zalvolia.my.components.buttons.IClearPin;
import com.zalvolia.my.components.buttons.PinEventsListener;
import com.zalvolia.my.components.buttons.PinFailfailAuthTask;
import com.zalvolia.my.components.buttons.PinSuccessAuthTask;
import com.zalvolia.my.components.buttons.PinVerifier;
import com.zalvolia.my.components.dialogs.PinDialog;
import com.zalvolia.my.components.dialogs.PinDialogFactory;
import ru.zenvino.components.form.WMFormField;
import ru.zenvino.components.form.WMPAsswordFormField;
import ru.zenvino.components.form.nav.FormFieldsNavigationController;
import ru.zenvino.components.form.nav.NavigationProcessor;

public class TextPinSetDialog extends PinDialog implements AppBar.AppBarEventsListener, IClearPin, View.OnClickListener {

    /**
     * Links the two password fields in entry order; its processor sends form completion to
     * onSubmit.
     */
    private FormFieldsNavigationController navigationController = new FormFieldsNavigationController();
    WMPAsswordFormField pwdText1;
    private WMPAsswordFormField pwdText2;
    /**
     * The form body view, handed to the fail task when the verifier rejects the password.
     */
    private View failAnimateView;


    /**
     * Fills the inherited PinDialog fields directly on a new instance; the views are not built
     * until onCreateView.
     */
    static TextPinSetDialog newInstance(final String title, final String message, final PinVerifier verifier, final PinEventsListener listener,
                                    final PinDialogFactory.ShowMode pinShowMode) {
        final TextPinSetDialog frag = new TextPinSetDialog();
        frag.customTitle = title;
        frag.listener = listener;
        frag.showMode = pinShowMode;
        frag.verifier = verifier;
        return frag;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        final View root = inflater.inflate(R.layout.view_dialog_text_pin_change, container, false);
        failAnimateView = root.findViewById(R.id.form_body);
        final Button buttonOk = (Button) root.findViewById(android.R.id.button1);
        buttonOk.setOnClickListener(this);
        // OK stays disabled until the first field holds enough text; see the watcher below.
        buttonOk.setEnabled(false);

        final Button buttonCancel = (Button) root.findViewById(R.id.btnCancel);
        buttonCancel.setOnClickListener(this);
        buttonCancel.setEnabled(true);

        pwdText1 = (WMPAsswordFormField) root.findViewById(R.id.pwd);
        pwdText1.setTitle(getString(R.string.enter_new_password));

        pwdText2 = (WMPAsswordFormField) root.findViewById(R.id.pwd2);
        pwdText2.setTitle(getString(R.string.confirm_password));

        pwdText1.getTextEditor().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                // Only the first field is watched. With "a" typed OK stays off, and with "ab" it
                // turns on. Deleting back to one character turns it off again. The confirmation
                // field's content never changes the button.
                buttonOk.setEnabled((s.length() >= 2));
            }

            @Override
            public void afterTextChanged(final Editable s) {
            }
        });

        // The inherited appBar field is assigned before initDialog and initAppBar are called.
        appBar = (AppBar) root.findViewById(R.id.dialog_appbar);

        initDialog();
        initAppBar();

        // Fields are added in the order the user fills them: new password, then confirmation.
        navigationController.addField(pwdText1);
        navigationController.addField(pwdText2);
        navigationController.setProcessor(new NavigationProcessor() {
            @Override
            public boolean validateFieldsOnNavigation() {
                return false;
            }

            @Override
            public boolean validateFieldsOnSubmit() {
                return false;
            }

            @Override
            public void validateField(WMFormField field, FormFieldsNavigationController controller) {

            }

            @Override
            public WMFormField getNextFieldForNavigation(WMFormField currentField, FormFieldsNavigationController controller) {
                return null;
            }

            @Override
            public void onFormCompleted(FormFieldsNavigationController controller) {
                // Completing the form runs the same checks as pressing OK.
                TextPinSetDialog.this.onSubmit();
            }

            @Override
            public void onFormFieldHintClick(WMFormField field) {

            }
        });
        // Started only after both fields and the processor are in place.
        navigationController.start();

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The keyboard request is posted to the first field and runs 200 ms after the view is
        // created, not within this call.
        pwdText1.postDelayed(new Runnable() {
            @Override
            public void run() {
                RTKeyboard.showSoftKeyboardFor(pwdText1.getContext(), pwdText1.getTextEditor());
            }
        }, 200);
    }

    private void successAuth() {
        new PinSuccessAuthTask(this).execPool();
    }

    private void failAuth() {
        // Runs when the verifier rejects a matching pair; the activity, this dialog and the form
        // body view are handed to the task.
        new PinFailfailAuthTask(getActivity(), this, this, failAnimateView).execPool();
    }

    /**
     * очистка пин кодов
     */
    @Override
    public void clearPin() {
        // Empties both the new-password and the confirmation field.
        pwdText1.setValue("");
        pwdText2.setValue("");
    }

    /**
     * Checks run in order and stop at the first failure. An empty field is focused first if it
     * lacks focus. Only a submit while that empty field already has focus reports pinRejected. For
     * example, submitting with the first field empty and the cursor in the second moves focus to
     * the first, and submitting again rejects.
     */
    private void onSubmit() {
        if (pwdText1.isEmpty()) {
            if (!pwdText1.getTextEditor().isFocused()) {
                pwdText1.focusField();
            } else if (listener != null) {
                listener.pinRejected();
            }
        } else if (pwdText2.isEmpty()) {
            if (!pwdText2.getTextEditor().isFocused()) {
                pwdText2.focusField();
            } else if (listener != null) {
                listener.pinRejected();
            }
        } else {
            String pwd1 = pwdText1.getTextValue();
            String pwd2 = pwdText2.getTextValue();

            int len = pwd1.length();
            // Lengths are compared first, so the regionMatches over len characters below compares
            // the whole strings. "1234" and "12345" fail here. "1234" and "1243" pass here but
            // fail the comparison.
            if (len != pwd2.length()) {
                // fail path
                if (listener != null) {
                    listener.pinRejected();
                }
            } else if (!pwd1.regionMatches(0, pwd2, 0, len)) {
                // fail path
                if (listener != null) {
                    listener.pinRejected();
                }
            } else {

                // With no verifier, a matching password starts neither task, but the keyboards are
                // still hidden below.
                if (verifier != null) {
                    if (verifier.verifyPIN(pwd1)) successAuth();
                    else failAuth();
                }
                // Keyboards are hidden after the verifier call, whatever result it gave.
                RTKeyboard.hideKeyboard(pwdText2.getTextEditor());
                RTKeyboard.hideKeyboard(pwdText1.getTextEditor());
            }
        }
    }

    @Override
    public void onClick(final View v) {
        // Only OK and Cancel are registered with this listener; any other id falls through the
        // switch.
        switch (v.getId()) {
            case android.R.id.button1:
                onSubmit();
                break;
            case R.id.btnCancel:
                onCancelClick();
                break;
        }
    }

    private void onCancelClick() {
        RTKeyboard.hideKeyboard(pwdText2.getTextEditor());
        RTKeyboard.hideKeyboard(pwdText1.getTextEditor());
        // Keyboards are hidden before dismissal, and the listener hears pinCancelled after it.
        getDialog().dismiss();

        if (listener != null) {
            listener.pinCancelled();
        }
    }

    /**
     * App bar events are received but cause no action in this dialog.
     */
    @Override
    public void onTabSelected(AppBar bar, AppBarAction action) {

    }

    @Override
    public void onTabLongTapped(AppBar bar, AppBarAction sender) {

    }

    @Override
    public void onSearchAutocompleteObjectSubmitted(Object object) {

    }

    /**
     * False asked the older PinDialog for width-only window sizing. The current PinDialog picks
     * the sizing by device type and does not call this.
     */
    public boolean expandFullScreen() {
        return false;
    }
}
