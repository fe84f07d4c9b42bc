/*
 * Bundles a MaterialEditText, a captcha image and a spinning refresh icon into one view that
 * implements Field for typed captcha answers. Every constructor inflates the layout and has
 * ButterKnife fill the bound view fields, then wires the editor action and text watcher, so all
 * later methods expect those views to be set. Refreshing is a round trip: a click on the bound
 * image root asks the CaptchaFieldListener for a new captcha, the caller shows progress with
 * startRefreshing, and it ends with stopRefreshing and the new bitmap. One FieldListener hears
 * both submits from the keyboard and each typed change.
 */
package com.zalvolia.my.v3.component.field;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.zalvolia.my.v3.component.field.validators.AbstractValidator;
import com.zalvolia.my.v3.component.field.validators.EmptyValidator;

import eu.branebex.labs.android.robotools.ui.RTKeyboard;

import ru.zenvino.R;

/**
 * Acts as its own TextWatcher. Only afterTextChanged does any work, and setValue detaches the
 * watcher while it writes text.
 */
public class CaptchaField extends FrameLayout implements Field, TextWatcher {
    /**
     * These views are assigned by ButterKnife.bind in configure through CaptchaField_ViewBinding,
     * so they stay package-private. Each one is null until then and again after unbind.
     */
    @BindView(R.id.saf_amount)
    MaterialEditText edittext;

    @BindView(R.id.saf_image)
    ImageView captchaImage;

    @BindView(R.id.saf_refresh_icon)
    ImageView refreshIcon;

    @BindView(R.id.view_captcha_stub)
    View loadingStub;

    @BindView(R.id.saf_root)
    ViewGroup root;

    /**
     * Only one FieldListener is held. addFieldListener replaces it, and removeFieldListener clears
     * it whatever argument is passed.
     */
    FieldListener fieldListener;
    /**
     * While this is null, refresh clicks are dropped.
     */
    CaptchaFieldListener captchaFieldListener;

    /**
     * Each of the four constructors ends in configure, so the layout and bindings exist right
     * after construction, whether the view is built in code or inflated from XML.
     */
    public CaptchaField(Context context) {
        super(context);
        configure();
    }

    public CaptchaField(Context context, AttributeSet attrs) {
        super(context, attrs);
        configure();
    }

    public CaptchaField(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configure();
    }

    public CaptchaField(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        configure();
    }

    public void setCaptchaFieldListener(CaptchaFieldListener captchaFieldListener) {
        this.captchaFieldListener = captchaFieldListener;
    }

    @Override
    public void setBottomHint(int labelResId) {
        // getString yields a String, so overload resolution picks the String version below, not
        // setBottomHint(CharSequence).
        setBottomHint(getContext().getString(labelResId));
    }

    /**
     * Wired to the click listener in CaptchaField_ViewBinding. It only asks for a new captcha; the
     * caller must still call startRefreshing to show progress.
     */
    @OnClick(R.id.saf_imagte_root)
    public void onRefreshClick(){
        if (captchaFieldListener != null){
            captchaFieldListener.onRefreshClick();
        }
    }

    /**
     * Swaps the image for the loading stub and spins the refresh icon around its own centre, one
     * turn every 500 ms.
     */
    public void startRefreshing(){
        captchaImage.setVisibility(GONE);
        loadingStub.setVisibility(VISIBLE);
        RotateAnimation rotate = new RotateAnimation(0, 359,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(500);
        // With INFINITE repeats the spin never ends on its own, so stopRefreshing must be called
        // to clear it.
        rotate.setRepeatCount(Animation.INFINITE);
        refreshIcon.startAnimation(rotate);
    }

    /**
     * A null bitmap keeps the last image set but still hides the stub and stops the spin.
     */
    public void stopRefreshing(Bitmap bitmap){
        if (bitmap != null){
            setCaptchaImage(bitmap);
        }
        captchaImage.setVisibility(VISIBLE);
        loadingStub.setVisibility(GONE);
        // Any throwable from clearAnimation is swallowed, and the visibility changes above have
        // already been applied.
        try {
            refreshIcon.clearAnimation();
        }catch (Throwable ignored){

        }

    }

    public void setCaptchaImage(Bitmap bitmap){
        captchaImage.setImageBitmap(bitmap);
    }



    /**
     * Not declared by Field, so only calls on a reference typed as CaptchaField reach it. It does
     * the same work as the CharSequence overload.
     */
    public void setBottomHint(String label) {
        edittext.setHelperText(label);
        edittext.setHelperTextAlwaysShown(true);
  }

    @Override
    public void addFieldListener(FieldListener listener) {
        fieldListener = listener;
    }

    @Override
    public void removeFieldListener(FieldListener listener) {
        fieldListener = null;
    }


    @Override
    public void setHint(int labelResId) {
        // The resource id sets the hint and its resolved string sets the floating label. The label
        // mode and always-shown flag stay as earlier calls left them.
        edittext.setHint(labelResId);
        edittext.setFloatingLabelText(getContext().getString(labelResId));
    }

    @Override
    public void setHint(Spanned labelResId) {
        edittext.setHint(labelResId);
        edittext.setFloatingLabelText(labelResId);
    }

    @Override
    public boolean isEmpty() {
        // Only zero length counts as empty, so a single space is content.
        return edittext.length() <= 0;
    }

    @Override
    public void setTitle(int stringResId) {
        setTitle(getContext().getString(stringResId));
    }

    @Override
    public void setTitle(String title) {
        // Switches to floating-label mode 2 with the label always shown. setHint(String) switches
        // back to mode 1 and turns that off, so whichever of the two runs last decides.
        edittext.setFloatingLabelText(title);
        edittext.setFloatingLabel(2);
        edittext.setFloatingLabelAlwaysShown(true);
    }

    @Override
    public void setHint(String labelResId) {
        edittext.setHint(labelResId);
        edittext.setFloatingLabelText(labelResId);
        edittext.setFloatingLabel(1);
        edittext.setFloatingLabelAlwaysShown(false);
    }

    /**
     * Writes the number as text, so 3 becomes "3.0". It then validates while no validators are
     * set, and leaves only a new EmptyValidator with the empty_captcha_error message. Validators
     * added earlier through addValidator are dropped here.
     */
    @Override
    public void setValue(double value) {
        setValue("" + value);
        edittext.clearValidators();
        edittext.validate();
        edittext.addValidator(new EmptyValidator(getContext().getString(R.string.empty_captcha_error)));
    }

    @Override
    public void setValue(String value) {
        // The watcher is removed while the text is set, so a programmatic value is not reported to
        // the FieldListener as interactive. The caret is then moved to the end of the new text.
        edittext.removeTextChangedListener(this);
        edittext.setText(value);
        edittext.setSelection(edittext.length());
        edittext.addTextChangedListener(this);
    }

    @Override
    public String getValue() {
        return edittext.getText().toString();
    }

    @Override
    public void activateUserInput() {
        RTKeyboard.showKeyboard(edittext);
    }

    @Override
    public void deactivateUserInput() {
        RTKeyboard.hideKeyboard(edittext);
    }

    @Override
    public boolean validate() {
        // Auto-validation is off (see configure), so validators run only on explicit calls like
        // this one, in setValue(double) and in the editor action.
        return edittext.validate();
    }

    @Override
    public void addValidator(AbstractValidator abstractValidator) {
        edittext.addValidator(abstractValidator);
    }

    @Override
    public void setBottomHint(Spanned text) {
        edittext.setHelperText(text);
        edittext.setHelperTextAlwaysShown(true);
    }

    @Override
    public void setBottomHint(CharSequence text) {
        edittext.setHelperText(text);
        edittext.setHelperTextAlwaysShown(true);
    }

    @Override
    public void setReadonly(boolean readonly) {
        // Read-only is the inverse of enabled, so isReadonly also reflects setEnabled calls made
        // anywhere else.
        edittext.setEnabled(!readonly);
    }

    @Override
    public boolean isReadonly() {
        return !edittext.isEnabled();
    }

    private void configure() {
        // Inflating with attachToRoot true makes the layout's views children of this FrameLayout,
        // which they must be before ButterKnife.bind searches for them.
        LayoutInflater.from(getContext()).inflate(R.layout.v3_view_field_captcha, this, true);
        ButterKnife.bind(this);

        edittext.setFocusFraction(0.7f);
        // With auto-validation off, the field validates only when the code asks it to, not on each
        // keystroke.
        edittext.setAutoValidate(false);
        // Starts with the empty_captcha_error string as both hint and floating label.
        setHint(R.string.empty_captcha_error);
        // When a listener is set, the action is consumed. Valid input hides the keyboard and
        // notifies the listener, while invalid input does neither. Without a listener it returns
        // false, so the default action handling runs.
        edittext.setOnEditorActionListener((v, actionId, event) -> {
            if (fieldListener != null) {
                if (validate()) {
                    deactivateUserInput();
                    fieldListener.onFieldEditorAction(CaptchaField.this);
                }
                return true;
            }
            return false;
        });
        // Registered last, once setup is done.
        edittext.addTextChangedListener(this);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Fires for each edit made by the user, but not for text written through setValue.
        if (fieldListener != null) {
            fieldListener.onFieldValueChangedInteractively(this);
        }
    }

    @Override
    public double getDoubleValue() {
        // Always 0, whatever text is entered.
        return 0;
    }

    @Override
    public int getIntegerValue() {
        // Parses the whole text as a decimal int. An empty string, "12a" and "3000000000" (beyond
        // int range) all yield 0, the same result as a typed "0".
        try {
            return Integer.parseInt(edittext.getText().toString());
        } catch (Throwable t) {
            return 0;
        }
    }

    @Override
    public String getSuffix() {
        return null;
    }

    @Override
    public void setSuffix(String suffix) {

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public boolean isFieldFocused() {
        return edittext.isFocused();
    }

    @Override
    public void forceShowKeyboard() {
        // Focus is taken first so the soft input is shown for this edit text, forced by
        // SHOW_FORCED.
        edittext.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edittext, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Exposes the ImageView directly, so callers can change it outside stopRefreshing.
     */
    public ImageView getCaptchaImage() {
        return captchaImage;
    }

    /**
     * Receives refresh requests. onRefreshClick is called from the click listener on the UI
     * thread.
     */
    public interface CaptchaFieldListener{
        void onRefreshClick();
    }
}
