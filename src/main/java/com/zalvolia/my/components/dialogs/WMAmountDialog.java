/*
 * Shows a dialog with an amount pad, an app bar with a close button and an OK action, and reports
 * a parsed amount. Callers set it up with newInstance and the chained setters before it is shown,
 * because onCreateView reads the stored title, hint, pad text and icons once. Pressing OK, or
 * typing a second decimal digit while autoconfirm is on, runs commitAmount. That method parses the
 * pad text, checks it against the bounds, records it and calls the listener, and only a successful
 * commit dismisses the dialog. The close button dismisses without reporting anything.
 */
package com.zalvolia.my.components.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.zalvolia.my.components.appbar.AppBar;
import com.zalvolia.my.components.appbar.AppBarAction;
import com.zalvolia.my.components.buttons.AmountPad;
import com.zalvolia.my.components.buttons.AmountPadEventsListener;
import com.zalvolia.my.util.NumberUtils;

import java.util.List;

import ru.zenvino.App;
import ru.zenvino.R;

public class WMAmountDialog extends DialogFragment implements AmountPadEventsListener, AppBar.AppBarEventsListener {

    /**
     * Values go into fields, not fragment arguments; a minValue or maxValue of 0 switches that
     * bound off in commitAmount.
     */
    public static WMAmountDialog newInstance(final String title, final String dialogText, final String hint, double minValue, double maxValue, final AmountDialogListener onSuccess) {
        final WMAmountDialog amountDialog = new WMAmountDialog();
        amountDialog.defaultTitle = title;
        amountDialog.amountTitle = dialogText;
        amountDialog.defaultHint = hint;
        amountDialog.minValue = minValue;
        amountDialog.maxValue = maxValue;
        amountDialog.amountDialogListener = onSuccess;
        return amountDialog;
    }

    private AmountPad amountPad = null;
    /**
     * Stays 0 until a commit succeeds; onCreateView sets it back to 0 each time the view is
     * created.
     */
    private double enteredAmount = 0;
    private String defaultTitle;
    private String amountTitle;
    private String defaultHint;
    private double minValue = 0;
    private double maxValue = 0;
    private double defaultAmount = 0;
    private boolean autoconfirm = false;
    private int numPadRightIconResource = 0;
    private MaterialEditText.RightIconClickListener numPadRightIconIconClickListener = null;
    private int icon;

    @Override
    public void onResume() {
        super.onResume();
        // On tablets the window takes the sw600 dialog dimensions minus 10 px in each direction
        // and a rounded-corner background; elsewhere App sizes it.
        if (App.isTabletTab()) {
            Window window = getDialog().getWindow();
            window.setLayout((int) App.getContext().getResources().getDimension(R.dimen.width_dialog_activity_view_sw600) - 10, (int) App.getContext().getResources().getDimension(R.dimen.height_dialog_activity_view_sw600) - 10);
            window.setBackgroundDrawable(ContextCompat.getDrawable(App.getContext(), R.drawable.tablet_round_corners));
        } else {
            App.adjustDialogWindowSize(getDialog().getWindow());
        }
    }

    private float pxFromDp(final float dp) {
        return dp * App.getContext().getResources().getDisplayMetrics().density;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature must be requested before the dialog window gets its content, which
        // DialogFragment sets only after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(null);
        final View v = inflater.inflate(R.layout.view_dialog_amount, container, false);
        amountPad = v.findViewById(R.id.amount_pad);
        amountPad.setAmountPadEventsListener(this);

        final AppBar appBar = v.findViewById(R.id.dialog_appbar);
        appBar.setReturnModeHomeButton();
        appBar.setTitle(defaultTitle);

        appBar.setAppBarEventsListener(this);

        int closeIcon = R.drawable.ic_close_white_24px;
        appBar.setHomeButton(closeIcon);

        if (!TextUtils.isEmpty(amountTitle)) {
            amountPad.setTitle(amountTitle);
        }
        // The right icon is applied only if setNumPadRightIcon ran before this view was created; a
        // resource id of 0 means none.
        if (numPadRightIconResource > 0) {
            amountPad.setNumPadRightIcon(numPadRightIconResource, numPadRightIconIconClickListener);

        }
        if (!TextUtils.isEmpty(defaultHint)) {
            amountPad.setHint(defaultHint);
        }
        if (defaultAmount > 0) {
            amountPad.setAmount(defaultAmount);
        }

        appBar.addAction(new AppBarAction(Action.OK, R.drawable.wm_ic_ok).wide());

        enteredAmount = 0;

        // The home button first gets the close icon, then any icon set through icon(int) replaces
        // it; 0 keeps the close icon.
        closeIcon = icon != 0 ? icon : closeIcon;
        appBar.setHomeButton(closeIcon);

        getDialog().setCanceledOnTouchOutside(true);
        getDialog().setCancelable(true);

        // Full width and content height here; on tablets onResume runs later and overrides them
        // with fixed dimensions.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();

        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);

        return v;
    }

    @Override
    public void setPadText(final String input) {
        amountPad.setAmount(input);
    }

    @Override
    public void valueUpdated(final String newValue) {
        // Fires once the text has exactly two digits after the point: for "12.50" the substring
        // from the dot is ".50", length 3, so it commits, while "12.5" gives ".5" and waits. An
        // out-of-range value shakes instead of closing.
        if (autoconfirm && newValue.contains(".") && newValue.substring(newValue.indexOf('.')).length() == 3) {
            if (commitAmount(false)) {
                dismiss();
            }
        }
    }

    @Override
    public void onHomeAction(final AppBar bar) {
        dismiss();
    }

    @Override
    public void onTabSelected(final AppBar bar, AppBarAction actionItem) {

    }

    @Override
    public void onTabLongTapped(final AppBar bar, AppBarAction actionItem) {

    }

    @Override
    public void onTitleAction(final AppBar bar) {

    }

    @Override
    public void onAction(final AppBar bar, final AppBarAction action) {
        // Only actions tagged with Action are handled; OK closes the dialog only if the amount is
        // accepted.
        if (action.getTag() instanceof Action) {
            switch ((Action) action.getTag()) {

                case OK:
                    if (commitAmount(false)) {
                        dismiss();
                    }
                    break;
            }
        }
    }

    @Override
    public void onSearchAutocompleteObjectSubmitted(Object obj) {

    }

    @Override
    public void onSearchStatusChanged(AppBar.SearchState state, String query, List<Object> objects) {

    }

    /**
     * Returns true after recording and reporting the amount. A parse failure always shows the
     * error; silent hides only the out-of-range error. With min 10 and max 100, 5 and 150 are
     * rejected and 50 is accepted; with both at 0 any parsed value passes.
     */
    private boolean commitAmount(boolean silent) {
        final double val;
        try {
            val = NumberUtils.parseDouble(amountPad.getAmount());
        } catch (Throwable ex) {
            visualizeError();
            return false;
        }
        if ((minValue > 0 && val < minValue) || (maxValue > 0 && val > maxValue)) {
            if (!silent) {
                visualizeError();
            }
        } else {
            enteredAmount = val;
            // The listener runs before the caller dismisses the dialog.
            if (amountDialogListener != null) {
                amountDialogListener.onAmountEntered(val);
            }

            return true;

        }

        return false;
    }

    private void visualizeError() {
        final Animation shake = AnimationUtils.loadAnimation(App.getContext(), R.anim.shake);
        amountPad.startAnimation(shake);
        // Vibration is best effort: any failure getting the service or vibrating for 200 ms is
        // swallowed, leaving only the shake.
        try {
            Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(200);
        } catch (Throwable ignore) {

        }
    }

    @Override
    public int getMaxNumbers() {
        return 0;
    }

    /**
     * Last accepted amount, or 0 if nothing was committed.
     */
    public double getAmount() {
        return enteredAmount;
    }

    /**
     * Builder-style setters return this so they can be chained after newInstance.
     */
    public WMAmountDialog autoconfirm(boolean val) {
        autoconfirm = val;
        return this;
    }

    public WMAmountDialog icon(int res) {
        icon = res;

        return this;
    }


    /**
     * Stores the pad's right icon and its click listener; takes effect only if called before the
     * view is created.
     */
    public void setNumPadRightIcon(final int iconRes, MaterialEditText.RightIconClickListener clickListener) {
        numPadRightIconResource = iconRes;
        numPadRightIconIconClickListener = clickListener;
    }

    /**
     * Tag of the OK app bar action, matched in onAction.
     */
    public enum Action {
        OK,
    }

    private AmountDialogListener amountDialogListener;

    /**
     * Receives the parsed value of each accepted commit.
     */
    public interface AmountDialogListener {
        void onAmountEntered(double amount);
    }
}
