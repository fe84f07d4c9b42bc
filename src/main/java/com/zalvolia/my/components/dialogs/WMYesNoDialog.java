/*
 * Shows a yes/no confirmation in one of two ways, both filled from the same fields that the static
 * factories and setters set. In the fragment path, onCreateView inflates a layout, wires its two
 * buttons and fills in the message. In the other path, showDialog builds a MaterialDialog from the
 * same message, title and button labels. Both paths report the answer through the listener: onYes
 * for yes, and onNo for no or cancel.
 */
package com.zalvolia.my.components.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zalvolia.my.util.WMDialogUtil;
import com.zalvolia.my.util.WMTextUtils;

import ru.zenvino.App;
import ru.zenvino.R;

public class WMYesNoDialog extends DialogFragment implements CustomDialogDisplayer {
    public interface WMYesNoDialogResultListener {
        void onYes();
        void onNo();
    }

    protected WMYesNoDialogResultListener listener;
    protected String customMessage;
    protected TextView message;
    protected int backgroundResId;
    protected View root;
    private Spannable customMessageSpannable;
    private Button btnYes;
    private Button btnNo;
    private String positiveBtnText;
    private String negativeBtnText;
    private String customTitle;

    public static WMYesNoDialog newInstance(int messageResId, WMYesNoDialogResultListener listener) {
        // A resource id of zero or below gives an empty message, so onCreateView leaves the
        // layout's own text and showDialog passes "" on.
        String customMessage = messageResId > 0 ? App.getContext().getString(messageResId) : "";
        return newInstance(customMessage, listener, 0);
    }

    public static WMYesNoDialog newInstance(String customMessage, WMYesNoDialogResultListener listener, int backgroundResId) {
        WMYesNoDialog f = new WMYesNoDialog();
        f.customMessage = customMessage;
        f.setListener(listener);
        // Zero selects the info background; any other id is used as given.
        f.backgroundResId = backgroundResId == 0 ? R.drawable.wm_bg_dialog_info : backgroundResId;
        return f;
    }

    /**
     * customMessage stays null here, so onCreateView falls through to the spannable branch and
     * keeps its spans.
     */
    public static WMYesNoDialog newInstance(Spannable customMessage, WMYesNoDialogResultListener listener) {
        WMYesNoDialog f = new WMYesNoDialog();
        f.customMessageSpannable = customMessage;
        f.setListener(listener);
        f.backgroundResId = R.drawable.wm_bg_dialog_info;
        return f;
    }

    public static WMYesNoDialog newInstance(String title, String customMessage, WMYesNoDialogResultListener listener, int backgroundResId) {
        WMYesNoDialog f = new WMYesNoDialog();
        f.customMessage = customMessage;
        f.customTitle = title;
        f.setListener(listener);
        f.backgroundResId = backgroundResId == 0 ? R.drawable.wm_bg_dialog_info : backgroundResId;
        return f;
    }


    public static WMYesNoDialog newInstance(String title, String customMessage, WMYesNoDialogResultListener listener) {
        WMYesNoDialog f = new WMYesNoDialog();
        f.customMessage = customMessage;
        f.customTitle = title;
        f.setListener(listener);
        f.backgroundResId = R.drawable.wm_bg_dialog_info;
        return f;
    }

    public static WMYesNoDialog newInstance(String customMessage, WMYesNoDialogResultListener listener) {
        return newInstance(customMessage, listener, 0);
    }

    public WMYesNoDialogResultListener getListener() {
        return listener;
    }

    public void setListener(WMYesNoDialogResultListener listener) {
        this.listener = listener;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View layout = inflater.inflate(R.layout.view_dialog_yesno, container, false);
        message = (TextView) layout.findViewById(R.id.view_dialog_yesno_text);
        btnYes = (Button) layout.findViewById(R.id.view_dialog_yesno_btnyes);
        btnNo = (Button) layout.findViewById(R.id.view_dialog_yesno_btnno);

        root = layout.findViewById(R.id.view_dialog_confirmation_root);
        // Only labels stored by setButtons before the view is inflated reach these buttons;
        // otherwise the layout's own labels stay.
        if (!TextUtils.isEmpty(positiveBtnText))
            btnYes.setText(positiveBtnText);
        if (!TextUtils.isEmpty(negativeBtnText))
            btnNo.setText(negativeBtnText);
        // If the background id cannot be applied, the error is swallowed and the window keeps its
        // default background.
        try {
            getDialog().getWindow().setBackgroundDrawableResource(backgroundResId);
        } catch (Throwable e) { }

        // With no listener a click does nothing and the dialog stays open; with one, the dialog is
        // dismissed before onYes runs.
        btnYes.setOnClickListener(v -> {
            if (listener != null) {
                dismiss();
                listener.onYes();
            }
        });
        btnNo.setOnClickListener(v -> {
            if (listener != null) {
                dismiss();
                listener.onNo();
            }
        });
        message.setLinkTextColor(Color.WHITE);
        // A plain message takes precedence over the spannable and has its "<br />" and "<br/>"
        // markers turned into newlines.
        if (!TextUtils.isEmpty(customMessage)) {
            message.setText(preprocessMessageText(customMessage));
        } else if (customMessageSpannable != null) {
            message.setText(customMessageSpannable);
        }

        return layout;
    }

    /**
     * Resolves both ids to strings at once; it must run before onCreateView or showDialog for the
     * labels to be used.
     */
    public void setButtons(int positiveText, int notTextButton) {
        positiveBtnText = App.getContext().getString(positiveText);
        negativeBtnText = App.getContext().getString(notTextButton);
    }

    /**
     * A null message is returned unchanged; for example, "a<br/>b" becomes "a", a newline, then
     * "b".
     */
    private String preprocessMessageText(String msg) {
        return msg != null ? msg.replaceAll("<br />", "\n").replaceAll("<br/>", "\n") : msg;
    }

    /**
     * In the fragment path, a back press or an outside tap counts as a No answer.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (listener != null)
            listener.onNo();
    }

    @Override
    public void showDialog(final Activity activity) {
        // Defaults fill only empty labels and are stored, so any labels set earlier through
        // setButtons are kept.
        if (TextUtils.isEmpty(positiveBtnText))
            positiveBtnText = activity.getString(R.string.fs_dialog_yesno_yes);
        if (TextUtils.isEmpty(negativeBtnText))
            negativeBtnText = activity.getString(R.string.fs_dialog_yesno_no);
        MaterialDialog.Builder d = WMDialogUtil.createMaterialDialogBuilder(activity);
        // If no builder is available, nothing is shown and the listener is never called.
        if (d == null) return;
        // Here the spannable takes precedence over the plain message, the reverse of onCreateView,
        // and a missing title falls back to the attention string.
        d.title(TextUtils.isEmpty(customTitle) ? activity.getString(R.string.attention) : customTitle)
                .content(customMessageSpannable != null ? customMessageSpannable : WMTextUtils.prepareDialogText(customMessage))
                .titleColorRes(R.color.wm_item_dialog_title_n)
                .contentColorRes(R.color.wm_item_title_n)
                .positiveText(positiveBtnText)
                .positiveColorRes(R.color.wm_brand)
                .negativeText(negativeBtnText)
                .negativeColorRes(R.color.wm_brand)
                .onPositive((ds, w) -> {
                    // Unlike the fragment buttons, this path does not dismiss explicitly before
                    // calling the listener.
                    if (listener != null)
                        listener.onYes();
                })
                // No cancels the dialog, so it reaches the listener through the cancel listener.
                .cancelListener(ds -> {
                    if (listener != null)
                        listener.onNo();
                })
                .show();
    }

    /**
     * Only showDialog shows a title; the inflated layout has no title view.
     */
    public void setTitle(String title) {
        customTitle = title;
    }
}
