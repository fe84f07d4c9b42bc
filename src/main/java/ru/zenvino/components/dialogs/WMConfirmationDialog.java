/*
 * Message dialog whose icon and background follow a WMDialogStyle, reporting the user's answer to
 * a WMConfirmationDialogResultListener. It can be shown as a fragment, where onCreateView inflates
 * the layout and fills in the title, message and style. It can also be shown through showDialog,
 * which builds a light-themed MaterialDialog with the message and an OK button instead. Every
 * factory overload ends in the four-argument one, turning resource ids above zero into text and
 * any other id into an empty string. On tablets, onResume sets the fragment window width to a
 * fraction of the screen width.
 */
package ru.zenvino.components.dialogs;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import eu.branebex.labs.android.robotools.compat.v1.device.RTDevice;

import ru.zenvino.App;
import ru.zenvino.R;
import ru.zenvino.util.WMTextUtils;

public class WMConfirmationDialog extends DialogFragment implements CustomDialogDisplayer {

    protected ImageView icon;
    protected TextView title;
    protected TextView message;
    protected View btnOk;
    protected View root;
    /**
     * May be null; every callback site checks it before calling.
     */
    protected WMConfirmationDialogResultListener listener;
    /**
     * Info unless a factory passes another style.
     */
    protected WMDialogStyle dialogStyle = WMDialogStyle.Info;
    protected String customTitle;
    protected String customMessage;
    /**
     * Label for the showDialog OK button; when empty, the ok string is used.
     */
    protected String customCloseBtnText;

    public static WMConfirmationDialog newInstance(final WMDialogStyle dialogStyle, final int message,
                                                   @Nullable final WMConfirmationDialogResultListener listener) {
        // A message id of 0 gives an empty message, so the layout's own text stays, since
        // onCreateView skips empty strings.
        return newInstance(dialogStyle, message > 0 ? App.getContext().getString(message) : "", listener);
    }

    public static WMConfirmationDialog newInstance(final WMDialogStyle dialogStyle, final String message,
                                                   @Nullable final WMConfirmationDialogResultListener listener) {
        // A null title leaves the layout's title text in place.
        return newInstance(dialogStyle, null, message, listener);
    }


    public static WMConfirmationDialog newInstance(final WMDialogStyle dialogStyle, final int title, final int message,
                                                   @Nullable final WMConfirmationDialogResultListener listener) {
        return newInstance(dialogStyle, title > 0 ? App.getContext().getString(title) : "",
                message > 0 ? App.getContext().getString(message) : "", listener);
    }

    public static WMConfirmationDialog newInstance(final WMDialogStyle dialogStyle, final String title, final String message,
                                                   @Nullable final WMConfirmationDialogResultListener listener) {
        // Fields are set directly, not through arguments, so the instance is retained: a
        // recreated activity shows it again with its text, style and listener.
        final WMConfirmationDialog frag = new WMConfirmationDialog();
        frag.setRetainInstance(true);
        frag.customTitle = title;
        frag.customMessage = message;
        frag.dialogStyle = dialogStyle;
        frag.setListener(listener);
        return frag;
    }


    @Override
    public void onResume() {
        super.onResume();
        // для табов выставить размеры прямо в коде
        if (App.isTablet(getActivity())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                correctWindowSize();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void correctWindowSize() {
        int w;
        if (Build.VERSION.SDK_INT > 12) {
            // screenWidthDp is converted back to pixels; older levels read the pixel width of the
            // default display instead.
            w = RTDevice.dp2px(App.getContext(), App.getContext().getResources().getConfiguration().screenWidthDp);
        } else {

            DisplayMetrics r = new DisplayMetrics();
            Display d = getDialog().getWindow().getWindowManager().getDefaultDisplay();
            d.getMetrics(r);
            w = r.widthPixels;
        }

        // Width is the screen width divided by 1.3 and truncated, and the height wraps the
        // content. An 800 px screen gives 615 px (800 / 1.3 = 615.38).
        getDialog().getWindow().setLayout((int) (w / 1.3), ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    public WMConfirmationDialogResultListener getListener() {
        return listener;
    }


    public void setListener(final WMConfirmationDialogResultListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        final View v = inflater.inflate(R.layout.view_dialog_confirmation, container, false);

        icon = (ImageView) v.findViewById(R.id.view_dialog_confirmation_icon);
        title = (TextView) v.findViewById(R.id.view_dialog_confirmation_title);
        message = (TextView) v.findViewById(R.id.view_dialog_confirmation_text);
        btnOk = v.findViewById(R.id.view_dialog_confirmation_btnok);
        root = v.findViewById(R.id.view_dialog_confirmation_root);

        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                // The dialog is always dismissed. With a listener, dismissal happens before onOk.
                dismiss();
                if (listener != null) {
                    listener.onOk();
                }
            }
        });

        // A back press cancels the dialog, but a touch outside it does not.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(true);
        getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(final DialogInterface dialog) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        // Title and message replace the layout text only when non-empty, so null or "" keeps the
        // layout defaults.
        if (!TextUtils.isEmpty(customTitle)) {
            title.setText(customTitle);
        }

        if (!TextUtils.isEmpty(customMessage)) {
            message.setText(customMessage);
        }

        // Question uses its own icon with the info background. NoTitle matches no case, so it
        // keeps the layout icon and the default window background.
        switch (dialogStyle) {
            case Info:
                icon.setImageResource(R.drawable.wm_ic_dialog_info);
                getDialog().getWindow().setBackgroundDrawableResource(R.drawable.wm_bg_dialog_info);
                break;
            case Error:
                icon.setImageResource(R.drawable.wm_ic_dialog_error);
                getDialog().getWindow().setBackgroundDrawableResource(R.drawable.wm_bg_dialog_error);
                break;
            case Warning:
                icon.setImageResource(R.drawable.wm_ic_dialog_warning);
                getDialog().getWindow().setBackgroundDrawableResource(R.drawable.wm_bg_dialog_warning);
                break;
            case Success:
                icon.setImageResource(R.drawable.wm_ic_dialog_success);
                getDialog().getWindow().setBackgroundDrawableResource(R.drawable.wm_bg_dialog_success);
                break;
            case Question:
                icon.setImageResource(R.drawable.wm_ic_dialog_question);
                getDialog().getWindow().setBackgroundDrawableResource(R.drawable.wm_bg_dialog_info);
                break;
        }

        return v;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        // Runs the base cancel handling first, then notifies the listener.
        super.onCancel(dialog);
        if (listener != null) {
            listener.onCancel();
        }
    }


    @Override
    public void showDialog(final Activity ctx) {
        // Builds a separate MaterialDialog instead of using the fragment layout. On this path no
        // style icon, background or title is applied, and no cancel callback is set.
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(ctx)
                .theme(Theme.LIGHT);

        if (dialogStyle != WMDialogStyle.NoTitle) {
        }

        // The second positiveText call replaces the first: it shows the custom close label when
        // one is set, otherwise the ok string.
        builder.content(WMTextUtils.prepareDialogText(customMessage))
                .contentColorRes(R.color.wm_item_title_n)
                .positiveText(R.string.ok)
                .positiveColorRes(R.color.wm_button_dashboardbutton_badge_contour)
                .positiveText(TextUtils.isEmpty(customCloseBtnText) ? ctx.getString(R.string.ok) : customCloseBtnText)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        // Pressing the positive button reports onOk.
                        if (listener != null) {
                            listener.onOk();
                        }
                    }
                })
                .show();
    }

    /**
     * A non-empty custom title wins. Otherwise the style picks the caption: Question and Warning
     * share the attention text, NoTitle gives an empty caption, and Success or any unlisted style
     * uses the app name.
     */
    private String buildTitleFromStyle(Context ctx) {
        String caption;
        if (TextUtils.isEmpty(customTitle)) {
            switch (dialogStyle) {
                case Info:
                    caption = ctx.getString(R.string.information);
                    break;
                case Error:
                    caption = ctx.getString(R.string.error);
                    break;
                case Question:
                    caption = ctx.getString(R.string.attention);
                    break;
                case Success:
                    caption = ctx.getString(R.string.app_name);
                    break;
                case Warning:
                    caption = ctx.getString(R.string.attention);
                    break;
                case NoTitle:
                    caption = "";
                    break;
                default:
                    caption = ctx.getString(R.string.app_name);
            }
        } else {
            caption = customTitle;
        }
        return caption;
    }


    /**
     * onOk follows the OK button on either display path; onCancel follows a cancel of the fragment
     * dialog.
     */
    public static interface WMConfirmationDialogResultListener {
        public void onOk();

        public void onCancel();
    }
}
