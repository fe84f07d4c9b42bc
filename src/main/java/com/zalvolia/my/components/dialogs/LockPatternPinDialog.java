/*
 * Shows a 3 by 3 lock-pattern dialog that turns each drawn pattern into a PIN string and checks it
 * with the verifier inherited from PinDialog. The static factory fills the shared fields,
 * onCreateView inflates the layout and wires the pattern view and app bar, and the pattern
 * listener callbacks drive verification. A pattern of fewer than four dots is marked wrong and
 * cleared after a delay. For a longer pattern, each dot's grid index picks one character from the
 * login manager's lock-pattern seed. Success and failure go to pool tasks, and clearPin schedules
 * a delayed clear that onStarted cancels when a new stroke begins.
 */
package com.zalvolia.my.components.dialogs;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.zalvolia.my.components.appbar.AppBar;
import com.zalvolia.my.components.appbar.AppBarAction;
import com.zalvolia.my.components.buttons.IClearPin;
import com.zalvolia.my.components.buttons.PinEventsListener;
import com.zalvolia.my.components.buttons.PinFailfailAuthTask;
import com.zalvolia.my.components.buttons.PinSuccessAuthTask;
import com.zalvolia.my.components.buttons.PinVerifier;

import java.util.List;

import ru.zenvino.App;
import ru.zenvino.R;

public class LockPatternPinDialog extends PinDialog implements AppBar.AppBarEventsListener, PatternLockViewListener, IClearPin {
    /**
     * Dot indices run from 0 to 8 on the grid, and getPassword drops any index at or above this
     * value.
     */
    public static final int MATRIX_SIZE = 3*3;
    public static final int MATRIX_WIDTH = 3;

    protected boolean stealthMode;
    private View failAnimateView;
    PatternLockView lockPatternView;

    /**
     * Called by PinDialogFactory, which passes its message as the title and an empty message. The
     * fields are set directly on the new instance, not through fragment arguments.
     */
    static LockPatternPinDialog newInstance(String title, String message, boolean stealthMode, PinVerifier verifier, PinEventsListener listener, PinDialogFactory.ShowMode showMode) {
        LockPatternPinDialog dialog = new LockPatternPinDialog();
        dialog.customTitle = title;
        dialog.customMessage = message;
        dialog.listener = listener;
        dialog.verifier = verifier;
        dialog.stealthMode = stealthMode;
        dialog.showMode = showMode;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The no-title feature must be requested before the dialog content is set, so it is done
        // here while the view is being built.
        Window dialogWindow = getDialog().getWindow();
        dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);

        View view = inflater.inflate(isTablet() ? R.layout.view_dialog_lock_pattern_tablet : R.layout.view_dialog_lock_pattern, container, false);
        failAnimateView = view.findViewById(R.id.form_body);

        lockPatternView = (PatternLockView)view.findViewById(R.id.view_lock_pattern);
        boolean hapticFeedbackEnabled = false;
        // Reads the system haptic setting. Any throw, such as from a missing activity, leaves
        // tactile feedback off.
        try {
            hapticFeedbackEnabled = 
                    Settings.System.getInt(getActivity().getContentResolver(),
                    Settings.System.HAPTIC_FEEDBACK_ENABLED, 0) != 0;
        } catch (Throwable ignored) {}
        lockPatternView.setTactileFeedbackEnabled(hapticFeedbackEnabled);
        lockPatternView.setInStealthMode(stealthMode);
        lockPatternView.addPatternLockListener(this);

        // appBar must be assigned before initAppBar runs, because initAppBar and the fingerprint
        // path dereference it.
        appBar = view.findViewById(R.id.wm_id_appbar);
        appBar.setAppBarEventsListener(this);

        initDialog();
        initAppBar();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Re-applies the window size after a rotation or other configuration change, but only
            // while the dialog exists.
            App.adjustDialogWindowSize(dialog.getWindow());
        }
    }

    @Override
    public void onStarted() {
        // A new stroke cancels any pending delayed clear, so a clear scheduled for an earlier
        // wrong pattern cannot wipe the pattern now being drawn.
        lockPatternView.removeCallbacks(clearPatternTask);
    }

    @Override
    public void onProgress(List<PatternLockView.Dot> progressPattern) {

    }

    private void successAuth() {
        new PinSuccessAuthTask(this).execPool();
    }

    private void failAuth() {
        // Passes the activity, this dialog twice (the second time in its IClearPin role), and the
        // form body view held in failAnimateView.
        new PinFailfailAuthTask(getActivity(), this, this, failAnimateView).execPool();
    }

    @Override
    public void onComplete(List<PatternLockView.Dot> pattern) {
        // Short patterns are rejected without calling the verifier. For example, a three-dot L
        // shape shows WRONG and is cleared 900 ms later.
        if(pattern.size() < 4) {
            lockPatternView.setViewMode(PatternLockView.PatternViewMode.WRONG);
            clearPin();
            return;
        }
        String pin = getPassword(pattern);
        // With no verifier, a pattern of valid length leaves the view mode unchanged and nothing
        // more happens.
        if(verifier != null) {
            if (verifier.verifyPIN(pin)) {
                lockPatternView.setViewMode(PatternLockView.PatternViewMode.CORRECT);
                successAuth();
            } else {
                lockPatternView.setViewMode(PatternLockView.PatternViewMode.WRONG);
                failAuth();
            }
        }
    }
    @Override
    public void onCleared() {

    }


    /**
     * Maps each dot to row*3+column and appends the seed character at that index, so the PIN has
     * one character per dot, in drawing order. For example, row 1 column 2 gives index 5. Null or
     * empty input yields null, but only after the seed has been read.
     */
    private String getPassword(List<PatternLockView.Dot> pattern) {
        String _lockPattern = App.getLoginManager().getLockPatternSeed();
        if(pattern == null || pattern.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder(pattern.size());
        for (PatternLockView.Dot point : pattern) {
            int index = point.getRow() * MATRIX_WIDTH + point.getColumn();
            // A dot whose index is outside the grid is skipped instead of causing an out-of-range
            // charAt.
            if(index < MATRIX_SIZE) {
                char symbol = _lockPattern.charAt(index);
                sb.append(symbol);
            }
        }
        return sb.toString();
    }

    @Override
    public void clearPin() {
        // Leaves the WRONG pattern visible for 900 ms before it is cleared. If the user starts
        // drawing first, onStarted removes this callback.
        lockPatternView.postDelayed(clearPatternTask, 900);
    }

    /**
     * A single Runnable instance is kept so that removeCallbacks in onStarted matches the one
     * passed to postDelayed.
     */
    private final Runnable clearPatternTask = () -> lockPatternView.clearPattern();

    @Override
    public void onSearchAutocompleteObjectSubmitted(Object object) {

    }

    @Override
    public void onTabSelected(AppBar bar, AppBarAction action) {

    }

    @Override
    public void onTabLongTapped(AppBar bar, AppBarAction action) {

    }
}
