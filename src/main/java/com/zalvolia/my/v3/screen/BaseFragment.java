/*
 * Base fragment that binds ButterKnife views once the view exists and unbinds them when the view
 * is destroyed. It inflates layouts at a fixed dialog-like size on tablets. It forwards progress,
 * error, question, message and dialog calls to the hosting BaseActivity. Each forwarder looks up
 * the host and does nothing when the fragment is not attached, while the plain toast helpers go
 * straight to App and need no host.
 */
package com.zalvolia.my.v3.screen;

import android.os.Bundle;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalvolia.my.components.dialogs.WMOptionsDialog;

import eu.branebex.labs.android.robotools.ui.RTDialogs;

import moxy.MvpFragment;

import ru.zenvino.App;
import ru.zenvino.R;

public class BaseFragment extends MvpFragment {

    /**
     * Set in onViewCreated and released in onDestroyView, so the bindings live only as long as the
     * view.
     */
    private Unbinder unbinder;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        unbinder = ButterKnife.bind(this, view);
    }

    /**
     * Inflates the content view from a layout resource
     *
     * @param layoutFileId
     * @param inflater
     * @param container
     * @param attachDirectlyToRoot
     * @return content view
     */
    protected View inflate(int layoutFileId, LayoutInflater inflater, ViewGroup container, boolean attachDirectlyToRoot) {
        View result;
        // On tablets the inflated root gets new layout params, with width and height from the
        // sw600 dimens, replacing the ones from the layout file; phones keep the layout's own
        // params. The view is never attached to container here, so the caller must add it.
        if (App.isTabletTab()) {
            result = inflater.inflate(layoutFileId, container, false);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.width = (int) getResources().getDimension(R.dimen.width_dialog_activity_view_sw600);
            params.height = (int) getResources().getDimension(R.dimen.height_dialog_activity_view_sw600);
            result.setLayoutParams(params);
        } else {
            result = inflater.inflate(layoutFileId, container, false);
        }

        // Status bar indents are applied to the returned root on both phones and tablets.
        StatusbarKt.setStatusBarIndents(result);
        return result;
    }

    /**
     * Inflates the content view from a layout resource
     *
     * @param layoutFileId
     * @param inflater
     * @param container
     * @param attachDirectlyToRoot
     * @param matchContainer
     * @return content view
     */
    protected View inflate(int layoutFileId, LayoutInflater inflater, ViewGroup container,
                           boolean attachDirectlyToRoot, boolean matchContainer) {
        View result;
        if (App.isTabletTab()) {
            result = inflater.inflate(layoutFileId, container, false);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // With matchContainer true, tablets keep MATCH_PARENT in both directions, so the view
            // fills the container instead of taking the fixed dialog size.
            if (!matchContainer) {
                params.width = (int) getResources().getDimension(R.dimen.width_dialog_activity_view_sw600);
                params.height = (int) getResources().getDimension(R.dimen.height_dialog_activity_view_sw600);
            }
            result.setLayoutParams(params);
        } else {
            result = inflater.inflate(layoutFileId, container, false);
        }

        StatusbarKt.setStatusBarIndents(result);
        return result;
    }

    @Override
    public void onDestroyView() {
        // Guarded because unbinder is set only once onViewCreated has run.
        if (unbinder != null) unbinder.unbind();
        super.onDestroyView();
    }

    /**
     * Finishes the whole hosting activity, not just this fragment; does nothing when detached.
     */
    public void finish()
    {
        BaseActivity b = getWMActivity();
        if (b != null)
            b.finish();
    }

    /**
     * The host must be a BaseActivity, or the cast throws ClassCastException; returns null when
     * the fragment is not attached.
     */
    public BaseActivity getWMActivity()
    {
        return (BaseActivity) getActivity();
    }

    public void showProgressDialog(final boolean allowCancellation)
    {
        BaseActivity b = getWMActivity();
        if (b != null)
            b.showProgressDialog(allowCancellation);
    }

    public synchronized void hideProgressDialog()
    {
        BaseActivity b = getWMActivity();
        if (b != null)
            b.hideProgressDialog();
    }

    public void showError(Throwable error)
    {
        BaseActivity b = getWMActivity();
        // The null here resolves to the activity's showError(Throwable, listener) overload, which
        // runs the full error routing with no listener.
        if (b != null)
            b.showError(error, null);
    }

    public void showError(Throwable error, RTDialogs.RTModalDialogResultListener listener)
    {
        BaseActivity b = getWMActivity();
        if (b != null)
            b.showError(error,listener);
    }

    public void showQuestion(String question, final RTDialogs.RTYesNoDialogResultListener listener)
    {
            BaseActivity b = getWMActivity();
            if (b != null)
                b.showQuestion(question,listener);
    }

    public void showDialog(DialogFragment dlg)
    {
        BaseActivity b = getWMActivity();
        if (b != null)
            b.showDialog(dlg);
    }

    /**
     * Lets WMOptionsDialog callers reach BaseActivity.showDialog, where a native-mode options
     * dialog is shown as a native chooser.
     */
    public void showDialog(WMOptionsDialog dlg)
    {
        BaseActivity b = getWMActivity();
        if (b != null)
            b.showDialog(dlg);
    }

    public void showError(String title, String message, final RTDialogs.RTModalDialogResultListener listener)
    {
        BaseActivity b = getWMActivity();
        if (b != null)
            b.showError(title, message,listener);
    }

    public void showError(String message, final RTDialogs.RTModalDialogResultListener listener)
    {
        BaseActivity b = getWMActivity();
        if (b != null)
            b.showError(message,listener);
    }

    public void showError(int resourceid, RTDialogs.RTModalDialogResultListener listener)
    {
        BaseActivity b = getWMActivity();
        if (b != null)
            b.showError(resourceid,listener);
    }

    public void showMessage(String message)
    {
        BaseActivity b = getWMActivity();
        if (b != null)
            b.showMessage(message);
    }

    public void showMessage(String message, final RTDialogs.RTModalDialogResultListener listener)
    {
        BaseActivity b = getWMActivity();
        if (b != null)
            b.showMessage(message,listener);
    }

    public void showMessage(int messageId)
    {
        BaseActivity b = getWMActivity();
        if (b != null)
            b.showMessage(messageId);
    }

    public void showMessage(int messageId, final RTDialogs.RTModalDialogResultListener listener)
    {
        BaseActivity b = getWMActivity();
        if (b != null)
            b.showMessage(messageId,listener);
    }

    public void showQuestion(int resourceid, final RTDialogs.RTYesNoDialogResultListener listener)
    {
        BaseActivity b = getWMActivity();
        if (b != null)
            b.showQuestion(resourceid,listener);
    }

    public void showQuestion(Spannable spn, final RTDialogs.RTYesNoDialogResultListener listener)
    {
        BaseActivity b = getWMActivity();
        if (b != null)
            b.showQuestion(spn,listener);
    }

    public void showQuestion(String title, String text, final RTDialogs.RTYesNoDialogResultListener listener)
    {
        BaseActivity b = getWMActivity();
        if (b != null)
            b.showQuestion(title, text,listener);
    }

    public void showToast(int id, boolean longToast)
    {
        BaseActivity b = getWMActivity();
        if (b != null)
            b.showToast(id,longToast);
    }

    public void showToast(int messageId)
    {
        // The text is resolved through the application context, so this works even when the
        // fragment is detached.
        App.showToast(App.getContext().getString(messageId));
    }

    public void showToast(String toastText, boolean longToast)
    {
        // Goes straight to App, with no host lookup; longToast is not passed on.
        App.showToast(toastText);
    }

    public void showToast(String toastText)
    {
        App.showToast(toastText);
    }
}
