/*
 * Dialog asking for one line of text, with its title, field title and hint passed through the
 * factory. OK returns the typed text through onInputReceived, while Cancel and back press lead to
 * onInputRejected. A default value can be given before or after the view exists. setDefaultValue
 * writes it to the field when the field is there and otherwise holds it until onCreateView applies
 * it.
 */
package ru.zenvino.components.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import ru.zenvino.App;
import ru.zenvino.R;
import ru.zenvino.components.editfields.WMEditText;

public class WMInputDialog extends DialogFragment {
    protected WMEditText field;
    protected TextView fieldTitle;
    protected TextView fieldHint;
    protected TextView title;
    protected View btnOk;
    protected View btnCancel;
    protected View root;
    /**
     * Default value waiting for the field to be created; cleared once applied.
     */
    private String pendingDefaultValue;
    protected WMInputDialogResultListener listener;
    protected String customTitle;
    protected String cutomFieldTitle;
    protected String customHint;

    public static WMInputDialog newInstance(final int title, final int fieldtitle, final int hint,
                                            @Nullable final WMInputDialogResultListener listener) {
        // Ids of 0 or below become empty strings, which onCreateView skips, leaving the layout
        // text in place.
        return newInstance(title > 0 ? App.getContext().getString(title) : "",
                fieldtitle > 0 ? App.getContext().getString(fieldtitle) : "",
                hint > 0 ? App.getContext().getString(hint) : "", listener);
    }

    public static WMInputDialog newInstance(final String title, final String fieldtitle, final String hint,
                                            @Nullable final WMInputDialogResultListener listener) {
        final WMInputDialog frag = new WMInputDialog();
        frag.customTitle = title;
        frag.cutomFieldTitle = fieldtitle;
        frag.customHint = hint;
        frag.setListener(listener);
        return frag;
    }

    public WMInputDialogResultListener getListener() {
        return listener;
    }

    public void setListener(final WMInputDialogResultListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        final View v = inflater.inflate(R.layout.view_dialog_input, container, false);

        title = (TextView) v.findViewById(R.id.view_dialog_input_title);
        field = (WMEditText) v.findViewById(R.id.view_form_field_edittext);
        fieldTitle = (TextView) v.findViewById(R.id.view_form_field_title);
        fieldHint = (TextView) v.findViewById(R.id.view_form_field_hint);
        btnOk = v.findViewById(R.id.view_dialog_input_btnok);
        btnCancel = v.findViewById(R.id.view_dialog_input_btncancel);
        root = v.findViewById(R.id.view_dialog_confirmation_root);

        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.wm_bg_dialog_info);
        // A touch outside does not cancel the dialog; a back press still does.
        getDialog().setCanceledOnTouchOutside(false);

        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                // Without a listener OK does nothing, not even dismiss. With one, the dialog is
                // dismissed first and then the text as typed, possibly empty, is delivered.
                if (listener != null) {
                    dismiss();
                    listener.onInputReceived(field.getText().toString());
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Same rule as OK: with no listener there is no dismissal and no callback.
                if (listener != null) {
                    dismiss();
                    listener.onInputRejected();
                }
            }
        });

        getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(final DialogInterface dialog) {
                if (listener != null) {
                    listener.onInputRejected();
                }
            }
        });

        if (!TextUtils.isEmpty(customTitle)) {
            title.setText(customTitle);
        }

        if (!TextUtils.isEmpty(cutomFieldTitle)) {
            fieldTitle.setText(cutomFieldTitle);
        }

        if (!TextUtils.isEmpty(customHint)) {
            fieldHint.setText(customHint);
        }

        // Applied only when non-empty; null or "" leaves the field as inflated.
        if (!TextUtils.isEmpty(pendingDefaultValue)) {
            field.setText(pendingDefaultValue);
            pendingDefaultValue = null;
        }

        return v;
    }

    /**
     * Before onCreateView the field is null, so the value is stored. setDefaultValue("abc") on a
     * new instance sets the pending value to abc, which onCreateView then puts into the field.
     * After creation, a non-null value goes straight to the field, while null only resets the
     * pending value and leaves the field text alone.
     */
    public void setDefaultValue(final String value) {
        if (field != null && value != null) {
            field.setText(value);
        } else {
            pendingDefaultValue = value;
        }
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        super.onCancel(dialog);
        // Notifies rejection after the base cancel handling.
        if (listener != null) {
            listener.onInputRejected();
        }
    }

    /**
     * onInputReceived carries the field text as it stood when OK was pressed; onInputRejected
     * carries no value.
     */
    public static interface WMInputDialogResultListener {
        public void onInputReceived(String value);

        public void onInputRejected();
    }
}
