/*
 * Shows a confirmation or message dialog whose icon, background and default title follow a
 * WMDialogStyle, and reports the outcome to a WMConfirmationDialogResultListener. The newInstance
 * overloads turn resource ids into strings, and an id of 0 or less becomes an empty string. All
 * but the close-label overload lead into the title-and-message variant. As a fragment,
 * onCreateView fills the inflated layout and onCancel forwards cancellation. showDialog copies the
 * same fields into a MaterialDialog and shows it on the given activity. In the fragment path an
 * empty title or message keeps the layout's own text.
 */
package com.zalvolia.my.components.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zalvolia.my.util.WMDialogUtil;
import com.zalvolia.my.util.WMTextUtils;

import ru.zenvino.App;
import ru.zenvino.R;

/**
 * Can be shown two ways. As a fragment it uses its own layout. showDialog builds a MaterialDialog
 * instead. The two paths handle the OK button differently.
 */
public class WMConfirmationDialog extends DialogFragment implements CustomDialogDisplayer {
    /**
     * onOk follows the OK button; onCancel follows cancellation by back press or an outside tap.
     */
    public static interface WMConfirmationDialogResultListener{
        void onOk();
    void onCancel();
    }

    protected View root;
    protected ImageView icon;
    protected TextView title;
    protected TextView message;
    protected View btnOk;
    protected String customMessage;
    protected String customTitle;
    protected String customCloseBtnText;
    /**
     * Info unless a factory passes another style.
     */
    protected WMDialogStyle dialogStyle=WMDialogStyle.Info;

    protected WMConfirmationDialogResultListener listener;


    public static WMConfirmationDialog newInstance(WMDialogStyle dialogStyle, int customMessageResId, WMConfirmationDialogResultListener listener){
        // A resource id of 0 or less gives an empty message.
        return newInstance(dialogStyle, (customMessageResId>0)?App.getContext().getString(customMessageResId):"",listener);
    }


    public static WMConfirmationDialog newInstance(WMDialogStyle dialogStyle, String customMessage, WMConfirmationDialogResultListener listener){
      return newInstance(dialogStyle,null, customMessage, listener);
    }

    public static WMConfirmationDialog newInstance(WMDialogStyle dialogStyle, int customTitleResId, int customMessageResId, WMConfirmationDialogResultListener listener){
        return newInstance(dialogStyle,(customTitleResId>0)?App.getContext().getString(customTitleResId):"", (customMessageResId>0)?App.getContext().getString(customMessageResId):"",  listener);
    }


    /**
     * The only factory that sets the close-button label; it leaves the title empty and the
     * listener null. Only showDialog uses the label, and getString throws if the id does not
     * exist.
     */
    public static WMConfirmationDialog newInstance(WMDialogStyle dialogStyle, String customMessage, int customCloseBtnText){
        WMConfirmationDialog res=new WMConfirmationDialog();
        res.customMessage=customMessage;
        res.customCloseBtnText= App.getContext().getResources().getString(customCloseBtnText);
        res.dialogStyle=dialogStyle;
        res.setListener(null);
        return res;
    }

    public static WMConfirmationDialog newInstance(WMDialogStyle dialogStyle, String customTitle, String customMessage, WMConfirmationDialogResultListener listener){
        WMConfirmationDialog res=new WMConfirmationDialog();
        res.customTitle=customTitle;
        res.customMessage=customMessage;
        res.dialogStyle=dialogStyle;
        res.setListener(listener);
        return res;
    }

    public WMConfirmationDialogResultListener getListener() {
        return listener;
    }

    public void setListener(WMConfirmationDialogResultListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        final View v = inflater.inflate(R.layout.view_dialog_confirmation, container, false);
        icon= v.findViewById(R.id.view_dialog_confirmation_icon);
        title= v.findViewById(R.id.view_dialog_confirmation_title);
        message= v.findViewById(R.id.view_dialog_confirmation_text);
        btnOk= v.findViewById(R.id.view_dialog_confirmation_btnok);
        root= v.findViewById(R.id.view_dialog_confirmation_root);
        // The dialog is dismissed, then a listener's onOk runs.
        btnOk.setOnClickListener(v1 -> {
            WMConfirmationDialog.this.dismiss();
            if (listener!=null){
                listener.onOk();
            }
        });
        // Back press and outside taps cancel the dialog, which reaches onCancel below.
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().setCancelable(true);
        if(!TextUtils.isEmpty(customTitle))
            title.setText(customTitle);
        if(!TextUtils.isEmpty(customMessage))
            message.setText(preprocessMessageText(customMessage));
        // NoTitle has no case, so it keeps the layout's icon and the window's existing background;
        // Question shares the info background.
        switch (dialogStyle){
            case Info:
                icon.setImageResource(R.drawable.wm_ic_dialog_info);
                getDialog().getWindow().setBackgroundDrawableResource(R.drawable.wm_bg_dialog_info);
                break;
            case Error:
                icon.setImageResource(R.drawable.wm_ic_dialog_error);
                getDialog().getWindow().setBackgroundDrawableResource(R.drawable.wm_bg_dialog_error);
                break;
            case Question:
                icon.setImageResource(R.drawable.wm_ic_dialog_question);
                getDialog().getWindow().setBackgroundDrawableResource(R.drawable.wm_bg_dialog_info);
                break;
            case Success:
                icon.setImageResource(R.drawable.wm_ic_dialog_success);
                getDialog().getWindow().setBackgroundDrawableResource(R.drawable.wm_bg_dialog_success);
                break;
            case Warning:
                icon.setImageResource(R.drawable.wm_ic_dialog_warning);
                getDialog().getWindow().setBackgroundDrawableResource(R.drawable.wm_bg_dialog_warning);
                break;
        }
        return v;

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (listener!=null){
            listener.onCancel();
        }
    }

    /**
     * Turns both spellings "<br />" and "<br/>" into line breaks, so "a<br/>b" shows as two lines;
     * other tags stay as typed and null passes through.
     */
    private String preprocessMessageText(String text){
        return (text!=null)?text.replaceAll("<br />","\n").replaceAll("<br/>","\n"):text;
    }

    @Override
    public void showDialog(Activity activity) {
        // When the helper returns no builder, nothing is shown and no listener is called.
        final MaterialDialog.Builder dialogBuilder=WMDialogUtil.createMaterialDialogBuilder(activity);
        if (dialogBuilder==null)
            return;
        // NoTitle leaves the title out entirely instead of showing an empty one.
        if (dialogStyle!=WMDialogStyle.NoTitle){
            dialogBuilder.title(buildTitleFromStyle(activity)).titleColorRes(R.color.wm_item_dialog_title_n);
        }
        // Here the message goes through WMTextUtils, not preprocessMessageText. positiveText is
        // set twice and the second call decides the label: customCloseBtnText when non-empty,
        // otherwise the OK string.
        dialogBuilder.content(WMTextUtils.prepareDialogText(customMessage))
                .contentColorRes(R.color.wm_item_title_n)
                .positiveText(R.string.ok)
                .positiveColorRes(R.color.wm_brand)
                .positiveText(android.text.TextUtils.isEmpty(customCloseBtnText)?activity.getString(R.string.ok):customCloseBtnText)
                .onPositive((dialog, which) -> {
            if (listener!=null){
                listener.onOk();
            }
        });
        dialogBuilder.cancelListener(dialog -> {
            if (listener!=null){
                listener.onCancel();
            }
        }).show();
    }

    /**
     * A custom title wins. Otherwise the style picks the string: Question and Warning both use
     * attention, and Success and the default branch use the app name. NoTitle's empty string is
     * never reached from showDialog, which skips the title for that style.
     */
    private String buildTitleFromStyle(final Context context){
        if (TextUtils.isEmpty(customTitle)){
            switch (dialogStyle){
                case Info:
                    return context.getString(R.string.information);
                case Error:
                   return context.getString(R.string.error);
                case Question:
                    return context.getString(R.string.attention);
                case Success:
                    return context.getString(R.string.app_name);
                case Warning:
                    return  context.getString(R.string.attention);
                case NoTitle:
                    return "";
                default:
                    return context.getString(R.string.app_name);

            }
        }else{
            return customTitle;
        }

    }
}
