/*
 * A dialog collects a number typed on a NumberPad, passes it to a NumpadDialogListener, and
 * closes. The setters store values in fields before the dialog is shown. onFragmentReady then
 * applies them to the app bar and pad, and falls back to string resources when a title or hint is
 * empty. A number is committed in one of three ways: the OK app bar action, setPadText, or
 * valueUpdated once maxNumbers characters are entered. Each way goes through commitAmount.
 * Pressing OK with an empty entry instead shakes the pad and tries a 150 ms vibration.
 */
package com.zalvolia.my.components.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.zalvolia.my.base.WMBaseDialogFragment;
import com.zalvolia.my.components.appbar.AppBar;
import com.zalvolia.my.components.appbar.AppBarAction;
import com.zalvolia.my.components.buttons.AmountPadEventsListener;
import com.zalvolia.my.components.buttons.NumberPad;
import com.zalvolia.my.util.WMDialogUtil;
import com.zalvolia.my.v3.component.button.WMActionButton;

import java.util.List;

import ru.zenvino.App;
import ru.zenvino.R;

public class WMNumberDialog extends WMBaseDialogFragment implements AmountPadEventsListener {

    private WMActionButton btnNext;
    private NumberPad amountPad;
    private int icon;
    private boolean showOkButton = true;

    private String title;
    private NumpadDialogListener numpadDialogListener;
    private String numpadTitle;
    private String numpadHint;
    /**
     * Zero turns auto-commit off. A positive value commits once the entered text reaches that
     * length.
     */
    private int maxNumbers = 0;
    private boolean showNextButton;

    /**
     * onFragmentReady applies the icon only when this is above zero, so zero means no right icon.
     */
    private int numPadRightIconResource = 0;
    private MaterialEditText.RightIconClickListener numPadRightIconIconClickListener;

    @Override
    protected int getFragmentLayoutResource() {
        return R.layout.view_dialog_phone;
    }

    @Override
    protected void inflateUI(View view) {
        amountPad = (NumberPad) view.findViewById(R.id.amount_pad);
        btnNext = (WMActionButton) view.findViewById(R.id.btnOk);
        amountPad.setAmountPadEventsListener(this);
        // showNextButton is read only here, so setShowNextButton must be called before the view is
        // inflated to have any effect.
        btnNext.setVisibility(showNextButton ? View.VISIBLE : View.GONE);
    }

    public static WMNumberDialog newInstance(String title, NumpadDialogListener listener) {
        WMNumberDialog fr = new WMNumberDialog();
        fr.setTitle(title);
        fr.setNumpadDialogListener(listener);
        return fr;
    }

    public void setNumpadDialogListener(NumpadDialogListener numpadDialogListener) {
        this.numpadDialogListener = numpadDialogListener;
    }

    public String getNumpadTitle() {
        return numpadTitle;
    }

    public void setNumpadTitle(String numpadTitle) {
        this.numpadTitle = numpadTitle;
    }

    public String getNumpadHint() {
        return numpadHint;
    }

    public void setNumpadHint(String numpadHint) {
        this.numpadHint = numpadHint;
    }

    @Override
    public int getMaxNumbers() {
        return maxNumbers;
    }

    public void setMaxNumbers(int maxNumbers) {
        this.maxNumbers = maxNumbers;
    }

    @Override
    protected void onFragmentInstanceReady() {

    }

    @Override
    protected void onFragmentReady() {
        // This calls super directly, so the fallback text is shown without being stored in the
        // title field by the overridden setTitle.
        super.setTitle(TextUtils.isEmpty(title) ? getString(R.string.phone_pad_dialog_title) : title);
        if (numPadRightIconResource > 0) {
            amountPad.setNumPadRightIcon(numPadRightIconResource, numPadRightIconIconClickListener);
        }
        amountPad.setTitle(TextUtils.isEmpty(numpadTitle) ? getString(R.string.numpad_title) : numpadTitle);
        amountPad.setHint(TextUtils.isEmpty(numpadHint) ? getString(R.string.numpad_hint) : numpadHint);

        // An icon of zero means none was set, so the close icon is used.
        getAppbar().setHomeButton(icon == 0 ? R.drawable.ic_close_white_24px : icon);
        if (showOkButton) {
            // The Action.OK tag is what lets onAction recognise this button. It is skipped if
            // setShowOkButton(false) was called before the dialog was ready.
            addAction(new AppBarAction(Action.OK, R.drawable.wm_ic_ok).wide());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Window sizing is reapplied on every resume, with a tablet layout or a phone window size.
        if (App.isTabletTab()) {
            WMDialogUtil.applyMaterialDialogForTablet(getDialog());
        } else {
            App.adjustDialogWindowSize(getDialog().getWindow());
        }
    }

    @Override
    public void valueUpdated(String value) {
        // Auto-commit once the configured number of digits has been entered
        if (maxNumbers > 0 && value.length() >= maxNumbers) {
            // With maxNumbers 4, typing the fourth character gives length 4 and commits it.
            commitAmount();
        }
    }

    @Override
    public void onSearchStatusChanged(AppBar.SearchState newState, String lastPhrase, List<Object> result) {

    }

    @Override
    protected void onFragmentAttached() {

    }

    @Override
    protected void onFragmentDetached() {

    }

    @Override
    public void onHomeAction(AppBar appBar) {
        dismiss();
    }

    @Override
    public void onAction(AppBar appBar, AppBarAction action) {
        // Actions without an Action tag are passed to the base class.
        if (action.getTag() instanceof Action) {
            switch ((Action) action.getTag()) {
                case OK:
                    // A null or empty pad value blocks the commit and gives shake and vibration
                    // feedback instead.
                    if (!TextUtils.isEmpty(amountPad.getPhone())) {
                        commitAmount();
                    } else {
                        // The animation is loaded with the dialog's own context.
                        Animation anim = AnimationUtils.loadAnimation(getDialog().getContext(), R.anim.shake);
                        amountPad.startAnimation(anim);
                        try {
                            ((Vibrator) App.getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(150);
                        } catch (Throwable ex) {
                            // vibration is optional feedback
                        }
                    }
                    break;
            }
        } else {
            super.onAction(appBar, action);
        }
    }

    private void commitAmount() {
        // The dialog is dismissed first, and the listener then reads the value still held by
        // amountPad.
        dismiss();
        if (numpadDialogListener != null) {
            numpadDialogListener.onNumberTyped(amountPad.getPhone());
        }
    }

    public void setShowNextButton(boolean showNextButton) {
        this.showNextButton = showNextButton;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    @Override
    protected void onRecoverSavedInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void setTitle(String title) {
        this.title = title;
        // Before the fragment is active, the title is only stored. onFragmentReady shows it later.
        if (isActive()) {
            super.setTitle(title);
        }
    }

    @Override
    public void setTitle(int titleResId) {
        // The resource is resolved to a string now, so onFragmentReady can treat it like a title
        // given as text.
        this.title = App.getContext().getString(titleResId);
        if (isActive()) {
            super.setTitle(titleResId);
        }
    }

    public void setShowOkButton(boolean showOkButton) {
        this.showOkButton = showOkButton;
    }

    public void setNumPadRightIcon(int numPadRightIconResource, MaterialEditText.RightIconClickListener listener) {
        this.numPadRightIconResource = numPadRightIconResource;
        numPadRightIconIconClickListener = listener;
    }

    @Override
    public void setPadText(String text) {
        // The text is committed at once, with no length or empty check, unlike the OK action.
        amountPad.setText(text);
        commitAmount();
    }

    /**
     * Used as the AppBarAction tag that onAction switches on.
     */
    public enum Action {OK}

    public static interface NumpadDialogListener {
        /**
         * Receives the pad's text as the number.
         */
        public void onNumberTyped(String number);
    }
}
