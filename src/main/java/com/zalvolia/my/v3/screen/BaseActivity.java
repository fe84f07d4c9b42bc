/*
 * Base screen for the app's activities. On creation it styles the theme and the recents entry,
 * sets up the status bar, registers itself with App as the top activity and allows free rotation
 * on tablets. It then offers shared helpers for fragments, progress and error dialogs, questions,
 * messages and toasts. The Throwable-based showError sorts a failure into offline, airplane mode,
 * HTTP status, timeout, silent abort or generic, and routes it to the string-based showError
 * overloads, which keep at most one error dialog open through errorDialog. Every dialog passes
 * through showDialog, which clears keyboard and focus first.
 */
package com.zalvolia.my.v3.screen;

import android.app.ActivityManager;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zalvolia.my.components.dialogs.CustomDialogDisplayer;
import com.zalvolia.my.components.dialogs.WMConfirmationDialog;
import com.zalvolia.my.components.dialogs.WMDialogStyle;
import com.zalvolia.my.components.dialogs.WMOptionsDialog;
import com.zalvolia.my.components.dialogs.WMYesNoDialog;
import com.zalvolia.my.util.WMDialogUtil;

import eu.branebex.labs.android.robotools.net.RTNetwork;
import eu.branebex.labs.android.robotools.ui.RTDialogs;
import eu.branebex.labs.android.robotools.ui.RTKeyboard;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

import moxy.MvpAppCompatActivity;

import net.yslibrary.android.keyboardvisibilityevent.util.UIUtil;

import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.zenvino.App;
import ru.zenvino.R;
import ru.zenvino.ReportException;
import ru.beldelix.ActivityUtils;

public abstract class BaseActivity extends MvpAppCompatActivity {

    /**
     * Returned by getTag; a subclass can override getTag to give its own tag instead.
     */
    private static final Object DEFAULT_ACTIVITY_TAG = "DefaultActivityTag";
    /**
     * Read once when the activity object is constructed. It decides the phone style in onCreate
     * and full-sensor rotation in setOrientation.
     */
    protected boolean isTabletTab = App.isTabletTab();
    /**
     * Guards creation of progressDialog in showProgressDialog; hideProgressDialog synchronizes on
     * the activity itself instead.
     */
    private final Object progressOverlayLock = new Object();
    /**
     * The one progress dialog of this activity, or null when none is up. showProgressDialog sets
     * it, and hideProgressDialog and onDestroy clear it.
     */
    private MaterialDialog progressDialog;
    /**
     * Night bits of uiMode as last recorded; onConfigurationChanged compares new values against it
     * to detect a switch.
     */
    private int currentNightMode;
    /**
     * Night flag from resources at creation. It is never updated afterwards, so
     * onConfigurationChanged always compares the fresh resource value with the creation-time one.
     */
    private boolean isNight;
    /**
     * Non-null while an error dialog is open. The string showError overloads return early while it
     * is set, so a second error is dropped rather than stacked.
     */
    private WMConfirmationDialog errorDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The phone style is applied with force set to true, so its attributes override the same
        // attributes in the current theme; tablets keep the base theme.
        final Resources.Theme theme = getTheme();
        if (!isTabletTab) {
            theme.applyStyle(R.style.ActivityPhone, true);
        }

        // Only the night bits are kept, so a uiMode change that leaves them alone is not later
        // taken for a night switch.
        currentNightMode = getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;

        isNight = getResources().getBoolean(R.bool.night_mode); // returns true if activity is NIGHT
        // The recents entry gets the app name, the logo bitmap and a color picked by isNight. Any
        // failure here is swallowed, so creation carries on with the default entry.
        try {
            String title = getString(R.string.app_name);

            Resources res = getResources();
            final int colorRes = isNight ? R.color.actionbar_bg : R.color.primary;
            final int color = ContextCompat.getColor(this, colorRes);
            final Bitmap icon = BitmapFactory.decodeResource(res, R.drawable.enum_ic_appbarlogo);

            ActivityManager.TaskDescription tDesc = new ActivityManager.TaskDescription(title, icon, color);
            setTaskDescription(tDesc);
        } catch (Throwable ex) {
            // do nothing here.
        }

        // onResume registers the activity again, so App keeps pointing at whichever activity came
        // to the front last.
        StatusbarKt.initStatusBar(this);
        App.registerTopActivity(this);
        setOrientation();
    }

    /**
     * Only tablets request full-sensor orientation, allowing all four rotations; phones are left
     * untouched. Errors from the request are ignored.
     */
    public void setOrientation() {
        try {
            // Change the screen orientation for tabs
            if (isTabletTab) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            }
        } catch (Throwable ex) {
            // Do nothing here.
        }
    }

    public void hideKeyboard() {
        UIUtil.hideKeyboard(this);
    }

    @Override
    protected void onDestroy() {
        // If dismiss throws, the error is ignored and the field stays set.
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
                progressDialog = null;
            } catch (Throwable ex) {
                // Do nothing here.
            }
        }

        // App's fingerprint state is disposed whenever any BaseActivity is destroyed.
        App.disposeFingerPrint();

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.registerTopActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void setContentView(int layoutResID) {
        // An id of 0 skips inflation and ButterKnife binding, but status bar indents are still
        // applied. Binding has to follow super.setContentView, because the views must exist before
        // they can be bound.
        if (layoutResID != 0) {
            super.setContentView(layoutResID);
            ButterKnife.bind(this);
        }

        StatusbarKt.setStatusBarIndents(this);
    }

    /**
     * On a fresh start, places the fragment in the content area, tagged with its canonical class
     * name, with no back stack entry and allowing state loss. After recreation the passed instance
     * only supplies its class name: the restored fragment with that tag is returned, or null if
     * there is none. This uses the framework fragment manager, while showDialog uses the support
     * one.
     */
    public <F extends Fragment> F setFragment(Bundle savedInstanceState, F fragment) {
        if (savedInstanceState == null) {
            getFragmentManager()
                    .beginTransaction()
                    .replace(android.R.id.content, fragment, fragment.getClass().getCanonicalName())
                    .disallowAddToBackStack()
                    .commitAllowingStateLoss();
            return fragment;
        } else {
            return (F) getFragmentManager().findFragmentByTag(fragment.getClass().getCanonicalName());
        }
    }

    /**
     * Returns whichever framework fragment now fills the content area, as placed by setFragment.
     */
    protected Fragment getFragment() {
        return getFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * Example: showProgressDialog(true) passes caption 0, which maps to
     * R.string.progress_serverwait, with an indeterminate spinner and no cancel listener.
     */
    public void showProgressDialog(final boolean allowCancellation) {
        showProgressDialog(0, allowCancellation, true, null);
    }

    public void showProgressDialog(int caption, final boolean allowCancellation,
                                   final boolean showSpinning, DialogInterface.OnCancelListener onDialogCancelListener) {
        // Any caption id of 0 or below selects the default server-wait text.
        showProgressDialog(getString(caption <= 0 ? R.string.progress_serverwait : caption),
                allowCancellation, showSpinning, onDialogCancelListener);
    }

    public void showProgressDialog(String caption, final boolean allowCancellation,
                                   final boolean showSpinning, DialogInterface.OnCancelListener onDialogCancelListener) {
        // The keyboard is hidden even when no new dialog ends up being created.
        hideKeyboardGlobally();

        // Double-checked creation. When a dialog already exists, the outer check skips everything,
        // so a new caption is not applied. The inner else runs only if another caller created the
        // dialog between the two checks.
        if (progressDialog == null) {
            synchronized (progressOverlayLock) {
                if (progressDialog == null) {
                    MaterialDialog.Builder builder = WMDialogUtil.createMaterialDialogBuilder(this);
                    // If WMDialogUtil gives no builder, the call returns without showing anything
                    // and progressDialog stays null.
                    if (builder == null) {
                        return;
                    }

                    builder.content(caption)
                            .cancelable(allowCancellation);

                    if (showSpinning) {
                        builder.progress(true, 100, false);
                    }

                    if (onDialogCancelListener != null) {
                        builder.cancelListener(onDialogCancelListener);
                    }
                    progressDialog = builder.show();
                } else {
                    progressDialog.setContent(caption);
                }
            }
        }
    }

    private void hideKeyboardGlobally() {
        UIUtil.hideKeyboard(this);
    }

    /**
     * Clears the field so the next showProgressDialog builds a fresh dialog; does nothing when
     * none is shown.
     */
    public synchronized void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void showError(Throwable error) {
        showError(error, (String) null, null);
    }

    public void showError(Throwable error, RTDialogs.RTModalDialogResultListener listener) {
        showError(error, (String) null, listener);
    }

    /**
     * Checks run in this order. A null error shows defaultError if one is given, or nothing.
     * Network-access errors become offline notices, airplane mode first and then no connection.
     * Retrofit HTTP errors show the status line. Retrofit network errors become airplane, timeout
     * or generic offline messages. Anything left is matched by its message text.
     */
    public void showError(final Throwable error, final String defaultError, final RTDialogs.RTModalDialogResultListener listener) {

        if (error == null) {
            if (defaultError != null) {
                showError(defaultError, listener);
            }
            return;
        }

        // A network-access exception while the device is connected and not in airplane mode falls
        // through to the checks below.
        if (RTNetwork.INSTANCE.isNetworkAccessException(error)) {
            if (RTNetwork.INSTANCE.getCurrentStatus().getAirplaneMode()) {
                showError(getString(R.string.wm_gen_offline_title), getString(R.string.wm_gen_offline_airmode), listener);
                return;
            } else if (!RTNetwork.INSTANCE.isConnected(false)) {
                showError(getString(R.string.wm_network_error_title), getString(R.string.wm_core_offline_notice), listener);
                return;
            }
        }

        if (error instanceof RetrofitError) {
            final RetrofitError rerr = (RetrofitError) error;
            if (rerr.getKind() == RetrofitError.Kind.HTTP) {
                Response response = rerr.getResponse();
                String reason = response.getReason();
                // Example: status 503 with reason "Service Unavailable" gives "HTTP 503. Service
                // Unavailable"; an empty reason leaves just "HTTP 503".
                String errorMessage = "HTTP " + response.getStatus();

                if (!TextUtils.isEmpty(reason)) {
                    errorMessage += ". " + reason;
                }

                App.copyToClipboard(getErrorDebugString(error), null);
                showError(getString(R.string.wm_network_error_title), errorMessage, listener);
                return;
            } else if (rerr.getKind() == RetrofitError.Kind.NETWORK) {

                final Throwable cause = rerr.getCause();


                // The cause is checked only for airplane mode. Otherwise the outer message chooses
                // between the timeout text and the generic offline text, with the raw message
                // appended on its own line.
                if (cause != null && RTNetwork.INSTANCE.isNetworkAccessException(cause) && RTNetwork.INSTANCE.getCurrentStatus().getAirplaneMode()) {
                    showError(getString(R.string.wm_gen_offline_title), getString(R.string.wm_gen_offline_airmode), listener);
                    return;
                } else {
                    final String msg = error.getMessage();
                    // Example: "Read timed out" contains "timed out" and shows
                    // err_network_timeout; "Connection refused" gets the generic offline text
                    // followed by that message.
                    if (msg != null && (msg.contains("timeout") || msg.contains("timed out"))) {
                        App.copyToClipboard(getErrorDebugString(error), null);
                        showError(R.string.err_network_timeout, listener);
                    } else {
                        App.copyToClipboard(getErrorDebugString(error), null);
                        showError(getString(R.string.wm_network_error_title), getString(R.string.wm_gen_offline_generic) + "\n" + msg, listener);
                    }
                    return;
                }
            }
        }

        String errorStr = error.getMessage();
        // Aborted requests close silently: the listener is told the dialog closed, yet no dialog
        // is shown. "request aborted" and "nohttpresponseexception" match in any case; "socket
        // exception" matches only as written.
        if (errorStr != null && (errorStr.toLowerCase().contains("request aborted") || errorStr.contains("socket exception") || errorStr.toLowerCase().contains("nohttpresponseexception"))) {
            if (listener != null) {
                listener.onDialogClosed();
            }
        } else if (errorStr != null && (errorStr.toLowerCase().contains("timed out") || errorStr.contains("timeout"))) {
            App.copyToClipboard(getErrorDebugString(error), null);
            showError(R.string.err_network_timeout, listener);
        } else {
            App.copyToClipboard(getErrorDebugString(error), null);

            // Only this fallback path reports the exception through ReportException. A null or
            // empty defaultError falls back to the generic error text.
            String message = TextUtils.isEmpty(defaultError) ? getString(R.string.generic_error) : defaultError;

            ReportException.recordException(this, error);
            showError(message, listener);
        }

    }

    /**
     * With a null listener both answers are ignored.
     */
    public void showQuestion(String question, final RTDialogs.RTYesNoDialogResultListener listener) {
        WMYesNoDialog dialog = WMYesNoDialog.newInstance(question, new WMYesNoDialog.WMYesNoDialogResultListener() {
            @Override
            public void onYes() {
                if (listener != null) {
                    listener.onYes();
                }
            }

            @Override
            public void onNo() {
                if (listener != null) {
                    listener.onNo();
                }
            }
        });

        showDialog(dialog);
    }

    /**
     * Hides the keyboard for this activity and for the last activity registered with App, clears
     * focus, and flushes pending support transactions so the dialog is added after earlier
     * fragment work. Custom displayers and native-mode option dialogs show themselves; any other
     * dialog is added under the tag "fstdialog", allowing state loss. A failure is logged and the
     * dialog is not shown.
     */
    public void showDialog(DialogFragment dialog) {
        try {
            RTKeyboard.hideKeyboard(this);
            RTKeyboard.hideSoftKeyboardFor(App.getLastRegisteredActivity(), null);

            final View currentFocus = getCurrentFocus();
            if (currentFocus != null) {
                currentFocus.clearFocus();
            }

            try {
                getSupportFragmentManager().executePendingTransactions();
            } catch (Throwable ignored) {
                ignored.printStackTrace();
            }
            RTKeyboard.hideKeyboard(this);

            if (dialog instanceof CustomDialogDisplayer) {
                ((CustomDialogDisplayer) dialog).showDialog(this);
            } else if (dialog instanceof WMOptionsDialog && ((WMOptionsDialog) dialog).isNativeMode()) {
                ((WMOptionsDialog) dialog).showAsNativeChooser(this);
            } else {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.add(dialog, "fstdialog");
                ft.commitAllowingStateLoss();
            }
        } catch (Throwable err) {
            Log.e("Err", err.getMessage(), err);
        }
    }

    /**
     * Synchronized, together with the errorDialog check, so two concurrent errors cannot both
     * create a dialog. An empty message shows nothing and never calls the listener. OK clears the
     * field and notifies the listener; cancel only clears the field, so the listener is not told.
     */
    public synchronized void showError(String title, String message, final RTDialogs.RTModalDialogResultListener listener) {
        if (errorDialog != null) return;
        if (!TextUtils.isEmpty(message)) {
            errorDialog = WMConfirmationDialog.newInstance(WMDialogStyle.Error, title, message, new WMConfirmationDialog.WMConfirmationDialogResultListener() {
                @Override
                public void onOk() {
                    errorDialog = null;
                    if (listener != null) {
                        listener.onDialogClosed();
                    }
                }

                @Override
                public void onCancel() {
                    errorDialog = null;
                }
            });

            showDialog(errorDialog);
        }
    }

    /**
     * Same single-dialog rule as the titled overload, but no title is passed to the dialog.
     */
    public synchronized void showError(String message, final RTDialogs.RTModalDialogResultListener listener) {
        if (errorDialog != null) return;
        if (!TextUtils.isEmpty(message)) {
            errorDialog = WMConfirmationDialog.newInstance(WMDialogStyle.Error, message, new WMConfirmationDialog.WMConfirmationDialogResultListener() {
                @Override
                public void onOk() {
                    errorDialog = null;
                    if (listener != null) {
                        listener.onDialogClosed();
                    }
                }

                @Override
                public void onCancel() {
                    errorDialog = null;
                }
            });

            showDialog(errorDialog);
        }
    }

    /**
     * Turns the id into text, then follows the single-dialog rule of showError(String, listener).
     */
    public void showError(int resourceid, RTDialogs.RTModalDialogResultListener listener) {
        showError(getString(resourceid), listener);
    }

    public void showMessage(String message) {
        showMessage(message, null);
    }

    /**
     * Info dialogs are not tracked, so several can stack up. OK and cancel both report closure to
     * a non-null listener.
     */
    public void showMessage(String message, final RTDialogs.RTModalDialogResultListener listener) {
        showDialog(WMConfirmationDialog.newInstance(WMDialogStyle.Info, message, new WMConfirmationDialog.WMConfirmationDialogResultListener() {
            @Override
            public void onOk() {
                if (listener != null) {
                    listener.onDialogClosed();
                }
            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onDialogClosed();
                }
            }
        }));

    }

    public void showMessage(int messageId) {
        showMessage(getString(messageId), null);
    }

    public void showMessage(int messageId, final RTDialogs.RTModalDialogResultListener listener) {
        showMessage(getString(messageId), listener);
    }

    public void showQuestion(int resourceid, final RTDialogs.RTYesNoDialogResultListener listener) {
        showQuestion(getString(resourceid), listener);
    }

    public void showQuestion(Spannable spn, final RTDialogs.RTYesNoDialogResultListener listener) {
        WMYesNoDialog dialog = WMYesNoDialog.newInstance(spn, new WMYesNoDialog.WMYesNoDialogResultListener() {
            @Override
            public void onYes() {
                if (listener != null) {
                    listener.onYes();
                }
            }

            @Override
            public void onNo() {
                if (listener != null) {
                    listener.onNo();
                }
            }
        });

        showDialog(dialog);
    }

    /**
     * Titled variant; answers are forwarded the same way as in showQuestion(String, listener).
     */
    public void showQuestion(String title, String text, final RTDialogs.RTYesNoDialogResultListener listener) {
        WMYesNoDialog dialog = WMYesNoDialog.newInstance(title, text, new WMYesNoDialog.WMYesNoDialogResultListener() {
            @Override
            public void onYes() {
                if (listener != null) {
                    listener.onYes();
                }
            }

            @Override
            public void onNo() {
                if (listener != null) {
                    listener.onNo();
                }
            }
        });

        showDialog(dialog);
    }

    public void showToast(int id, boolean longToast) {
        showToast(getString(id), longToast);
    }

    /**
     * The text goes to App.showToast; longToast is not passed on.
     */
    public void showToast(String toastText, boolean longToast) {
        App.showToast(toastText);
    }

    public void hideProgress() {
        hideProgressDialog();
    }

    /**
     * Default tag shared by every activity that doesn't override this method.
     */
    public Object getTag() {
        return DEFAULT_ACTIVITY_TAG;
    }

    /**
     * Builds the clipboard report: the current time, the error message, a blank line, then the
     * full stack trace, laid out as "Exception timestamp: <date>\n<message>\n\n<trace>".
     */
    public static String getErrorDebugString(Throwable error) {
        StringWriter writer = new StringWriter();
        error.printStackTrace(new PrintWriter(writer));
        return "Exception timestamp: " + (new Date()).toString() + "\n" + error.getMessage() + "\n\n" + writer.toString();
    }

    /**
     * ActivityUtils.restartApplication is called only when all three hold: the night bits changed,
     * getTheme(1) on the system settings returns -1, and the night_mode resource now differs from
     * the value at creation. Otherwise the new night bits are stored, so the next change is
     * compared against them.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int newNightMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (newNightMode != currentNightMode
                && App.getSettings().getSystemSettings().getTheme(1) == -1
                && getResources().getBoolean(R.bool.night_mode) != isNight) {
            ActivityUtils.restartApplication(this);
        } else {
            currentNightMode = newNightMode;
        }
    }
}
