/*
 * Shows a lock-pattern dialog that turns the drawn pattern into a password string and checks it
 * with the inherited verifier. The pattern view reports its events back to this class. A pattern
 * shorter than the minimum is only marked wrong, while a long enough one is mapped through the
 * seed alphabet and verified. Success and failure each start a background task, and the failure
 * task is given this dialog as its clear-pin callback; clearPin resets the view after a delay
 * through one shared runnable. Layout choice, haptic feedback and stealth mode are set up in
 * onCreateView before the inherited dialog and app bar setup run.
 */
package ru.zenvino.components.dialogs;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.haibison.android.lockpattern.widget.LockPatternUtils;
import com.haibison.android.lockpattern.widget.LockPatternView;

import java.util.List;

import ru.zenvino.App;
import ru.zenvino.R;
import com.zalvolia.my.components.appbar.AppBar;
import ru.zenvino.components.buttons.PinEventsListener;
import ru.zenvino.components.buttons.PinFailfailAuthTask;
import ru.zenvino.components.buttons.PinSuccessAuthTask;
import ru.zenvino.components.buttons.PinVerifier;
import ru.zenvino.util.EnumUtils;

public class LockPatternPinDialog extends PinDialog implements AppBar.AppBarEventsListener, LockPatternView.OnPatternListener, PinFailfailAuthTask.IClearPin {

    private String alphabet;
    /**
     * Fewest cells a pattern needs before it is converted and verified. Shorter patterns are
     * flagged wrong and the verifier is not called. Defaults to 4 and can be changed with
     * setMinWiredDots.
     */
    private int minWiredDots = 4;
    LockPatternView lockPatternView;
    private View failAnimateView;
    protected boolean stealthMode;

    /**
     * Fills the fragment's fields directly rather than through arguments; stealthMode is read
     * later, in onCreateView.
     */
    static LockPatternPinDialog newInstance(String title, String devID
            , boolean stealthMode
            , PinVerifier verifier, PinEventsListener listener, PinDialogFactory.ShowMode showMode) {
        LockPatternPinDialog frag = new LockPatternPinDialog();
        frag.customTitle = title;
        frag.listener = listener;
        frag.stealthMode = stealthMode;
        frag.verifier = verifier;
        frag.showMode = showMode;
        return frag;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
            EnumUtils.adjustDialogWindowSize(getDialog().getWindow());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        int layout;
        boolean isTablet = App.isTablet(getActivity());
        if(isTablet) layout = R.layout.view_dialog_lock_pattern_tablet;
        else layout = R.layout.view_dialog_lock_pattern;
        View root = inflater.inflate(layout, container, false);

        failAnimateView = root.findViewById(R.id.form_body);
        lockPatternView = (LockPatternView) root.findViewById(R.id.view_lock_pattern);
        boolean hapticFeedbackEnabled;
        // Reads the system haptic setting with 0 as the default, so a missing value or any thrown
        // error leaves tactile feedback off.
        try {
            hapticFeedbackEnabled = Settings.System.getInt(getActivity().getContentResolver(),
                    Settings.System.HAPTIC_FEEDBACK_ENABLED, 0) != 0;
        }catch (Throwable e) { hapticFeedbackEnabled = false; }
        lockPatternView.setTactileFeedbackEnabled(hapticFeedbackEnabled);
        lockPatternView.setInStealthMode(stealthMode);
        lockPatternView.setOnPatternListener(this);

        appBar = (AppBar) root.findViewById(R.id.dialog_appbar);
        // appBar must be assigned before initAppBar runs, because initAppBar does nothing when it
        // is null.
        initDialog();
        initAppBar();

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Depends on the base onViewCreated having bound fingerprintBtnPassword first, so the
        // super call must stay above this line.
        fingerprintBtnPassword.setText(R.string.fp_authentication_reverttogesture);
    }

    /**
     * One shared runnable, so removeCallbacks can cancel a reset that clearPin posted before it
     * runs.
     */
    private final Runnable mLockPatternViewReloader = new Runnable() {
        public void run() {
            lockPatternView.clearPattern();
            onPatternCleared();
        }
    };

    @Override
    public void onPatternStart() {
        // Cancels any pending delayed reset so that a pattern the user has just started is not
        // wiped partway through.
        lockPatternView.removeCallbacks(mLockPatternViewReloader);
        lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
    }

    @Override
    public void onPatternCleared() {
        lockPatternView.removeCallbacks(mLockPatternViewReloader);
        lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        // With the default minimum of 4, a three-cell pattern only turns the view to the wrong
        // state and nothing is verified.
        if (pattern.size() < minWiredDots) {
            lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        }
        else {
            String pwd = getPassword(pattern);
            // With no verifier, a pattern of valid length leads to no result at all.
            if(verifier!=null)
                if(verifier.verifyPIN(pwd)) successAuth();
                else failAuth();
        }
    }

    private void successAuth() {
        new PinSuccessAuthTask(this).execPool();
    }

    private void failAuth() {
        lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        // Passes this dialog as the clear-pin callback, through which clearPin later schedules the
        // pattern reset.
        new PinFailfailAuthTask(getActivity(), this, this, failAnimateView).execPool();
    }

    private String getPassword(List<LockPatternView.Cell> pattern) {
        // Converts the cells to the library's string form, then hands the characters to the
        // overload that maps them through the seed alphabet.
        return getPassword(LockPatternUtils.patternToString(pattern).toCharArray());
    }

    // Maps each cell of the 3x3 grid to a character of the seed alphabet
    private String getPassword(char[] pattern) {
        // The seed is reloaded on every call, so a change in the login manager applies to the next
        // pattern. It must hold at least 9 characters for the lookup below.
        alphabet = App.getLoginManager().getLockPatternSeed();
        List<LockPatternView.Cell> cells = LockPatternUtils.stringToPattern(new String(pattern));
        if (cells == null) return null;
        StringBuilder sb = new StringBuilder(cells.size());
        int index;
        for (LockPatternView.Cell cell : cells) {
            // Row-major index from 0 to 8: row 1, column 2 gives 1*3+2 = 5, so that cell adds
            // alphabet.charAt(5). The result has one character per cell, in drawing order.
            index = cell.getRow() * 3 + cell.getColumn();
            if (index < 9) sb.append(alphabet.charAt(index));
        }
        return sb.toString();
    }

    @Override
    public boolean expandFullScreen() { return true; }

    public void setMinWiredDots(int minWiredDots) {
        this.minWiredDots = minWiredDots;
    }

    public void setStealthMode(boolean stealthMode) {
        this.stealthMode = stealthMode;
    }

    @Override
    public void clearPin() {
        lockPatternView.removeCallbacks(mLockPatternViewReloader);
        // Drops any earlier pending reset first, so exactly one reset runs, 2000 ms after the
        // latest call.
        lockPatternView.postDelayed(mLockPatternViewReloader, 2000L);
    }
}
