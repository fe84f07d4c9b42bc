/*
 * Wraps a MaterialEditText in a FrameLayout and adds a bottom hint area of three flow-layout rows
 * that hold static text and clickable value links. configure inflates the layout, binds the views,
 * and wires the editor-action, focus, text-change and validation listeners. The validation
 * listener recolors the untagged texts in the first row, while tagged links write their tag into
 * the editor through setValue. setValue detaches this class's own text watcher, so the
 * FieldListener hears of changes only from typing and link clicks. setTextFieldType picks the
 * input type and key listener, and for Amount it also adds a watcher that normalizes the decimal
 * text.
 */
package com.zalvolia.my.v3.component.field;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.METValidator;
import com.zalvolia.my.components.layouts.FlowLayout;
import com.zalvolia.my.util.NumberUtils;
import com.zalvolia.my.v3.component.field.validators.AbstractValidator;

import eu.branebex.labs.android.robotools.ui.RTKeyboard;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import ru.zenvino.R;
import ru.zenvino.util.WMTextUtils;

public class TextField extends FrameLayout implements Field, TextWatcher
{
    public enum TextFieldType
    {
        Normal, Amount, Count
    }

    @BindView(R.id.saf_text)
    MaterialEditText edittext;
    @BindView(R.id.saf_hint_layout)
    View linksLayout;
    @BindView(R.id.saf_hint)
    FlowLayout linksRoot;
    @BindView(R.id.saf_progress)
    ImageView progress;
    @BindView(R.id.saf_hint1)
    FlowLayout linksRoot1;
    @BindView(R.id.saf_hint2)
    FlowLayout linksRoot2;
    /**
     * Only one listener is held: addFieldListener replaces it, and removeFieldListener clears it
     * whatever argument is passed.
     */
    FieldListener fieldListener;
    /**
     * When true, an empty editor gets the normal hint color even if validation fails;
     * setCustomHintAmounts switches this flag.
     */
    private boolean isEmptyValid = true;

    public TextField(Context context) {
        super(context);
        configure(null);
    }

    public TextField(Context context, AttributeSet attrs) {
        super(context, attrs);
        configure(attrs);
    }

    public TextField(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configure(attrs);
    }

    public TextField(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        configure(attrs);
    }

    /**
     * Called from every constructor. The inflate with attachToRoot true must run before
     * ButterKnife.bind so that the ids resolve inside this view.
     */
    protected void configure(AttributeSet attrs) {
        LayoutInflater
                .from(getContext())
                .inflate(R.layout.v3_view_field_text, this, true);
        ButterKnife.bind(this);

        edittext.setFocusFraction(0.7f);
        edittext.setAutoValidate(true);

        // Returns true, consuming the action, only when a listener is set; otherwise the default
        // IME handling runs. setOnEditorActionListener further down replaces this handler
        // entirely.
        edittext.setOnEditorActionListener((v, actionId, event) -> {
            if (fieldListener != null) {
                fieldListener.onFieldEditorAction(this);
                return true;
            }
            return false;
        });

        // Forces the soft keyboard open when the editor gains focus and hides it when focus is
        // lost.
        edittext.setOnFocusChangeListener((v, hasFocus) -> {
            if (v == edittext) {
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(edittext, InputMethodManager.SHOW_FORCED);
                }
                else {
                    ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(edittext.getWindowToken(), 0);
                }
            }
        });
        edittext.addTextChangedListener(this);

        // Recolors only the untagged TextViews in the first row, which are the static texts; links
        // carry a tag, so they keep their own colors.
        edittext.setValidationListener(isValid -> {

            for (int i = 0; i < linksRoot.getChildCount(); i++) {
                final View child = linksRoot.getChildAt(i);

                if (child instanceof TextView && (child.getTag() == null)) {
                    // With isEmptyValid, empty text gets the normal color even when invalid;
                    // otherwise isValid alone decides. The normal color is the helper color, or,
                    // when that is -1, the base color with its alpha forced to 0x44, e.g. base
                    // 0xFF212121 gives 0x44212121.
                    if (isEmptyValid) {
                        ((TextView) child).setTextColor((isValid || TextUtils.isEmpty(edittext.getText())) ? (edittext.getHelperTextColor() != -1 ? edittext.getHelperTextColor() : (edittext.getBaseColor() & 0x00FFFFFF) | 0x44000000) : edittext.getErrorColor());
                    }
                    else {
                        ((TextView) child).setTextColor(!isValid ? edittext.getErrorColor() : (edittext.getHelperTextColor() != -1 ? edittext.getHelperTextColor() : (edittext.getBaseColor() & 0x00FFFFFF) | 0x44000000));
                    }
                }
            }

        });

        // Indices 3, 1 and 0 of the styleable array feed the hint, the bottom hint and read-only.
        // The boolean at 0 is inverted, so true, which is also the default, leaves the field
        // editable.
        TypedArray a = null;
        if (attrs != null) {
            a = getContext().obtainStyledAttributes(attrs, R.styleable.WMAbstractField);
        }
        if (a != null) {
            if (a.hasValue(3)) {
                setHint(a.getString(3));
            }
            if (a.hasValue(1)) {
                setBottomHint(a.getString(1));
            }
            if (a.hasValue(0)) {
                setReadonly(!a.getBoolean(0, true));
            }
            a.recycle();
        }

    }

    @Override
    public boolean isFieldFocused() {
        return edittext.isFocused();
    }

    public void setSearchMode() {
        edittext.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    }

    @Override
    public void setTitle(int titleRes) {
        setTitle(getContext().getString(titleRes));
    }

    @Override
    public void setTitle(String title) {
        edittext.setFloatingLabelText(title);
        edittext.setFloatingLabel(MaterialEditText.FLOATING_LABEL_HIGHLIGHT);
        edittext.setFloatingLabelAlwaysShown(true);
    }

    public void setFilters(InputFilter[] filters) {
        edittext.setFilters(filters);
    }

    public View getCustomHintComponent() {
        return linksRoot;
    }

    public boolean validateWith(METValidator validator) {
        return edittext.validateWith(validator);
    }

    @Override
    public void addFieldListener(FieldListener fieldListener) {
        this.fieldListener = fieldListener;
    }

    @Override
    public void removeFieldListener(FieldListener fieldListener) {
        this.fieldListener = null;
    }

    /**
     * Sets the same text as both the hint and the floating label.
     */
    @Override
    public void setHint(int hint) {
        edittext.setHint(hint);
        edittext.setFloatingLabelText(getContext().getString(hint));
    }

    @Override
    public void setHint(String hint) {
        edittext.setHint(hint);
        edittext.setFloatingLabelText(hint);
    }

    @Override
    public void setHint(Spanned hint) {
        edittext.setHint(hint);
        edittext.setFloatingLabelText(hint);
    }

    @Override
    public boolean isEmpty() {
        return edittext.length() <= 0;
    }

    @Override
    public double getDoubleValue() {
        return NumberUtils.parseDouble(edittext.getText().toString());
    }

    @Override
    public int getIntegerValue() {
        // Any parse failure returns 0, e.g. empty text, "12.5" or a value beyond int range.
        try {
            return Integer.parseInt(edittext.getText().toString());
        }
        catch (Throwable x) {
            return 0;
        }
    }

    @Override
    public void setBottomHint(Spanned hint) {
        // Empty hint only hides the area and leaves the old rows in place. Otherwise all three
        // rows are cleared and the hint goes into the first row, parsed as HTML.
        if (TextUtils.isEmpty(hint)) {
            linksLayout.setVisibility(GONE);
        }
        else {

            clearBottomHint();

            addStaticText(hint);

            linksLayout.setVisibility(VISIBLE);
        }
    }

    @Override
    public void setBottomHint(int hint) {
        // Resource id 0 and a failed lookup both end as an empty hint, which hides the area.
        try {
            setBottomHint(hint != 0 ? getContext().getString(hint) : "");
        }
        catch (Throwable t) {
            setBottomHint("");
        }
    }

    @Override
    public void setBottomHint(CharSequence hint) {
        if (TextUtils.isEmpty(hint)) {
            linksLayout.setVisibility(GONE);
        }
        else {
            clearBottomHint();

            addStaticText(hint);

            linksLayout.setVisibility(VISIBLE);
        }
    }

    public void setBottomHintVisible(boolean visible) {
        linksLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setBottomHint1Visible(boolean visible) {
        linksRoot1.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setBottomHint2Visible(boolean visible) {
        linksRoot2.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setupDefaultProgressImages() {

    }

    @Override
    public void setValue(double value) {
        // String concatenation uses Double.toString, e.g. 1500 gives "1500.0". The validators are
        // removed for this validate call and added back after it.
        setValue("" + value);

        // A copy is taken before clearValidators, so the same validators can be added back
        // afterward in their original order.
        final List<METValidator> validators = edittext.getValidators() == null
                ? null : new ArrayList<>(edittext.getValidators());
        edittext.clearValidators();
        edittext.validate();
        if (validators != null) {
            for (METValidator validator : validators) {
                edittext.addValidator(validator);
            }
        }
    }

    /**
     * Detaches this class's watcher while setting the text, so the FieldListener is not notified;
     * other watchers, such as the Amount one, still run. The cursor is then moved to the end and
     * the text validated.
     */
    @Override
    public void setValue(String value) {
        edittext.removeTextChangedListener(this);
        edittext.setText(value);
        edittext.setSelection(edittext.length());
        edittext.validate();
        edittext.addTextChangedListener(this);
    }

    @Override
    public String getValue() {
        return edittext.getText().toString();
    }

    public void setText(CharSequence text) {
        edittext.setText(text);
    }

    @Override
    public void setFocusable(boolean f) {
        this.edittext.setFocusable(f);
        this.edittext.setFocusableInTouchMode(f);
        this.edittext.setCursorVisible(f);
    }

    @Override
    public void activateUserInput() {
        edittext.requestFocusFromTouch();
        RTKeyboard.showKeyboard(edittext);
    }

    @Override
    public void deactivateUserInput() {
        RTKeyboard.hideKeyboard(edittext);
    }

    public void setEditTextFocus(boolean f) {
        edittext.setCursorVisible(f);
        edittext.setFocusable(f);
        edittext.setFocusableInTouchMode(f);
        if(f) edittext.requestFocus();
    }

    @Override
    public boolean validate() {
        return edittext.validate();
    }

    @Override
    public void addValidator(AbstractValidator validator) {
        edittext.addValidator(validator);
    }

    public void clearValidators() {
        edittext.clearValidators();
    }

    @Override
    public void setReadonly(boolean f) {
        edittext.setEnabled(!f);
    }

    @Override
    public boolean isReadonly() {
        return !edittext.isEnabled();
    }

    @Override
    public void setSuffix(String suffix) {
        edittext.setSuffixText(suffix);
    }

    @Override
    public String getSuffix() {
        return null;
    }

    public void setIconLeft(@DrawableRes int drawRes) {
        setIconLeft(ContextCompat.getDrawable(getContext(), drawRes));
    }

    public void setIconLeft(Drawable drawable) {
        edittext.setIconLeft(drawable);
    }

    public void setIconLeftError(@DrawableRes int drawRes) {
        setIconLeftError(ContextCompat.getDrawable(getContext(), drawRes));
    }

    public void setIconLeftError(Drawable drawable) {
        edittext.setIconLeftError(drawable);
    }

    public void setIconLeftComplete(@DrawableRes int drawRes) {
        setIconLeftComplete(ContextCompat.getDrawable(getContext(), drawRes));
    }

    public void setIconLeftComplete(Drawable drawable) {
        edittext.setIconLeftComplete(drawable);
    }

    public void addValidator(METValidator validator) {
        edittext.addValidator(validator);
    }

    public void setAutoValidate(boolean autoValidate) {
        edittext.setAutoValidate(autoValidate);
    }

    public View getEditorComponent() {
        return edittext;
    }

    public void setLines(int lines) {
        edittext.setLines(lines);
    }

    public void setInputType(int type) {
        edittext.setInputType(type);
    }

    public void addStaticText(CharSequence text) {
        addStaticText(text, linksRoot);
    }

    /**
     * color is a color resource id, resolved through getResources in addStaticText.
     */
    public void addStaticText(CharSequence text, int color) {
        addStaticText(text, linksRoot, color);
    }

    public void addStaticText1(CharSequence text) {
        addStaticText(text, linksRoot1);
    }

    public void addStaticText2(CharSequence text) {
        addStaticText(text, linksRoot2);
    }

    /**
     * Unlike addStaticText, this uses the default size and color, sets the text as is without HTML
     * parsing, and returns the view for the caller to style.
     */
    public TextView addStaticText1Direct(CharSequence text) {
        final TextView tv = new TextView(getContext());
        tv.setText(text);
        linksRoot1.addView(tv);
        return tv;
    }

    public void addStaticText(CharSequence text, FlowLayout root) {
        addStaticText(text, root, R.color.material_header_bg_color);
    }

    public void addStaticText(CharSequence text, FlowLayout root, int colorId) {
        final TextView tv = new TextView(getContext());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tv.setTextColor(getResources().getColor(colorId));
        // The text is parsed as HTML, so '<' and '&' in it are markup. The trailing &nbsp; keeps
        // adjacent entries apart inside the flow layout.
        tv.setText(WMTextUtils.fromHtml(String.format("%s&nbsp;", text)));
        root.addView(tv);
    }

    public void clearBottomHint() {
        linksRoot.removeAllViews();
        linksRoot1.removeAllViews();
        linksRoot2.removeAllViews();
    }

    @Override
    public void forceShowKeyboard() {
        edittext.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edittext, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Adds a clickable label whose tag is the value it inserts. The ", " spacer appears only when
     * the previous child is also a link, so none is added after a static text, as in the from/to
     * hints. Every child of the first row is cast to TextView.
     */
    public void addLink(String text, String value) {

        TextView last = linksRoot.getChildCount() > 0 ? ((TextView) linksRoot.getChildAt(linksRoot.getChildCount() - 1)) : null;
        String spacer = (last != null && last.getTag() != null) ? ", " : "";

        final TextView tv = new TextView(getContext());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tv.setText(WMTextUtils.fromHtml(String.format("%s<a href=\"#\">%s</a>&nbsp;", spacer, text)));
        tv.setTag(value);
        tv.setTextColor(getResources().getColor(R.color.wm_item_bottomhint_n));
        tv.setLinkTextColor(getResources().getColor(R.color.wm_item_link_n));
        linksRoot.addView(tv);

        // Because setValue keeps afterTextChanged from notifying, the click notifies the listener
        // itself, after focusing the field, showing the keyboard and moving the cursor to the end.
        tv.setOnClickListener(v -> {

            TextField.this.setValue("" + v.getTag());
            TextField.this.requestFocus();
            RTKeyboard.showKeyboard(edittext);
            edittext.setSelection(edittext.getText().length());
            if (fieldListener != null) {
                fieldListener.onFieldValueChangedInteractively(TextField.this);
            }
        });

    }

    public void setCompleteColor(int completeColor) {
        this.edittext.setCompleteColor(completeColor);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Fires on every text change while attached; setValue avoids it by detaching this watcher.
     */
    @Override
    public void afterTextChanged(Editable s) {

        if (fieldListener != null) {
            fieldListener.onFieldValueChangedInteractively(TextField.this);
        }

    }

    public void setIconRight(int resId) {
        setIconRight(ContextCompat.getDrawable(getContext(), resId));
    }

    public void setIconRightFirst(int resId) {
        edittext.setIconRightFirst(ContextCompat.getDrawable(getContext(), resId));
    }

    public void setHintTextColor(int c) {
        edittext.setHintTextColor(c);
    }

    public void setMaterialBackground(int resId) {
        setMaterialBackground(ContextCompat.getDrawable(getContext(), resId));
    }

    public void setMaterialBackground(Drawable resId) {
        edittext.setMaterialBackgroundDrawable(resId);
    }

    public void setMaterialCorrectBackground(int resId) {
        setMaterialCorrectBackground(ContextCompat.getDrawable(getContext(), resId));
    }

    public void setMaterialCorrectBackground(Drawable resId) {
        edittext.setMaterialFilledCorrectlyBackgroundDrawable(resId);
    }

    public void setMaterialIncorrectBackground(int resId) {
        setMaterialIncorrectBackground(ContextCompat.getDrawable(getContext(), resId));
    }

    public void setMaterialIncorrectBackground(Drawable resId) {
        edittext.setMaterialFilledIncorrectlyBackgroundDrawable(resId);
    }

    public void setRightIconClickListener(MaterialEditText.RightIconClickListener listener) {
        edittext.setRightIconClickListener(listener);
    }

    public void setIconRight(Drawable drawable) {
        edittext.setIconRight(drawable);
    }

    public void setIconRightFirst(Drawable drawable) {
        edittext.setIconRightFirst(drawable);
    }

    public void setIconRightSecond(Drawable drawable) {
        edittext.setIconRightSecond(drawable);
    }

    public void setKeyListener(DigitsKeyListener listener) {
        edittext.setKeyListener(listener);
    }

    /**
     * Replaces all existing validators with this one.
     */
    public void setValidator(METValidator validator) {
        edittext.clearValidators();
        edittext.addValidator(validator);

    }

    public void setEnterMode(int imeOptions) {
        edittext.setImeOptions(imeOptions);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        edittext.addTextChangedListener(watcher);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener actionListener) {
        edittext.setOnEditorActionListener(actionListener);
    }

    public void setError(CharSequence error) {
        edittext.setError(error);
    }

    private TextFieldType textFieldType;

    public TextFieldType getTextFieldType() {
        return textFieldType;
    }

    /**
     * Defaults to two fraction digits.
     */
    public void setTextFieldType(TextFieldType textFieldType) {
        setTextFieldType(textFieldType, 2);
    }

    public CharSequence getError() {
        return edittext.getError();
    }

    /**
     * Each call with Amount adds another normalizing watcher to the editor.
     */
    public void setTextFieldType(TextFieldType textFieldType, int precision) {
        this.textFieldType = textFieldType;

        if (this.textFieldType == TextFieldType.Normal) {
            setInputType(InputType.TYPE_CLASS_TEXT);
        }
        else if (this.textFieldType == TextFieldType.Amount) {
            setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            // When the manufacturer name contains the matched string, a flag-based listener
            // (unsigned, decimal) is used instead of the explicit set of digits, '.' and ','.
            if (Build.MANUFACTURER.toLowerCase().contains("samsung")) {
                setKeyListener(DigitsKeyListener.getInstance(false, true));
            }
            else {
                setKeyListener(DigitsKeyListener.getInstance("0123456789.,"));
            }
            // Normalizes the decimal separator to '.', drops a second separator
            // and cuts the last char when the fraction exceeds the precision
            edittext.addTextChangedListener(new TextWatcher() {
                // Guards against re-entry, since s.replace below fires afterTextChanged again on
                // this watcher.
                boolean isEdiging;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (isEdiging) {
                        return;
                    }
                    isEdiging = true;

                    String text = s.toString().replace(',', '.');
                    // A separator typed when one is already present is dropped, e.g. "1.2,"
                    // becomes "1.2." and then "1.2".
                    if (text.length() > 1 && text.charAt(text.length() - 1) == '.' && text.substring(0, text.length() - 1).indexOf('.') >= 0) {
                        text = text.substring(0, text.length() - 1);
                    }

                    final int t = text.indexOf('.');
                    // Only one char is cut per pass. With precision 2, "12.345" has 4 chars from
                    // the dot on, which is more than 3, so it becomes "12.34".
                    final String newText = (t >= 0 && (text.length() - t > precision + 1)) ? text.substring(0, text.length() - 1) : text;

                    s.replace(0, s.length(), newText);
                    isEdiging = false;
                }
            });
        }
        else if (this.textFieldType == TextFieldType.Count) {
            setInputType(InputType.TYPE_CLASS_NUMBER);
            // Same manufacturer split as Amount, but without the decimal flag or separators.
            if (Build.MANUFACTURER.toLowerCase().contains("samsung")) {
                setKeyListener(DigitsKeyListener.getInstance(false, false));
            }
            else {
                setKeyListener(DigitsKeyListener.getInstance("0123456789"));
            }
        }
    }

    public boolean supportsCustomHint() {
        return true;
    }

    public void setCustomHintAmounts(double from, double to, int currencyString) {
        setCustomHintAmounts(from, to, currencyString > 0 ? getContext().getString(currencyString) : "");
    }

    /**
     * When to > from, the range hint is shown with two fraction digits and the currency string is
     * not passed on. Otherwise only the currency string is shown, in the negative color, and empty
     * text stops counting as valid.
     */
    public void setCustomHintAmounts(double from, double to, String currencyString) {

        if (to > from) {
            isEmptyValid = true;
            setCustomHintAmounts(from, to, "", 2);
        }
        else {
            isEmptyValid = false;
            clearBottomHint();
            linksLayout.setVisibility(VISIBLE);
            addStaticText(currencyString, R.color.wm_item_rightinfo_negative_n);
        }
    }

    /**
     * Precision 0 or less gives two fraction digits, and precision 3 builds "###,###,##0.000". The
     * label uses grouping and the inserted value does not: from 1500.5 with precision 2 shows
     * "1,500.50" and inserts "1500.50", using the default locale's separators.
     */
    public void setCustomHintAmounts(final double from, final double to, String currencyString, int precision) {
        String pat = precision <= 0 ? "###,###,##0.00" : "###,###,##0.";
        String pattern = precision <= 0 ? "########0.00" : "########0.";

        if (precision > 0) {
            for (int i = 0; i < precision; i++) {
                pat += "0";
                pattern += "0";
            }
        }

        DecimalFormat formatter = new DecimalFormat(pat);
        DecimalFormat formatter2 = new DecimalFormat(pattern);

        clearBottomHint();

        addStaticText(getContext().getString(R.string.from));
        addLink(formatter.format(from), formatter2.format(from));

        addStaticText(getContext().getString(R.string.to));
        addLink(formatter.format(to), formatter2.format(to));

        if (!TextUtils.isEmpty(currencyString)) {
            addStaticText(currencyString);
        }

        linksLayout.setVisibility(VISIBLE);
    }

    public String getCustomHintAmounts(final double from, final double to, String currencyString) {
        return "";
    }

    public String getCustomHintAmounts(final double from, final double to) {
        return getCustomHintAmounts(from, to, "");
    }

    private static DecimalFormat indxCountFormatter = null;

    /**
     * Created on the first call and then shared by all instances and callers.
     */
    public static DecimalFormat getIndxCountFormatter() {
        if (indxCountFormatter == null) {
            indxCountFormatter = new DecimalFormat("###,###,###");
        }
        return indxCountFormatter;
    }

    public void setCustomHintCounts(final int from, final int to) {
        setCustomHintCounts(from, to, "");
    }

    public void setCustomHintCounts(final int from, final int to, String currencyString) {
        clearBottomHint();

        addStaticText(getContext().getString(R.string.from));
        // 0 is forced to "0" whatever the pattern gives. Other values are grouped in the label and
        // inserted ungrouped, e.g. 1500 shows as "1,500" (locale separator) and inserts "1500".
        addLink(from == 0 ? "0" : getIndxCountFormatter().format(from), String.valueOf(from));

        addStaticText(getContext().getString(R.string.to));
        addLink(to == 0 ? "0" : getIndxCountFormatter().format(to), String.valueOf(to));

        if (!TextUtils.isEmpty(currencyString)) {
            addStaticText(currencyString);
        }

        linksLayout.setVisibility(VISIBLE);
    }

    public void setCustomHintFromCount(int count) {
        setCustomHintFromCount(count, "");
    }

    /**
     * Shows only a lower-bound link, with an optional trailing text.
     */
    public void setCustomHintFromCount(final int count, String customTag) {
        clearBottomHint();

        addStaticText(getContext().getString(R.string.from));
        addLink(count == 0 ? "0" : getIndxCountFormatter().format(count), String.valueOf(count));

        if (!TextUtils.isEmpty(customTag)) {
            addStaticText(customTag);
        }

        linksLayout.setVisibility(VISIBLE);
    }

    public String getCustomHintCounts(final int from, final int to, String currencyString) {
        return "";
    }

    public String getCustomHintCounts(final int from, final int to) {
        return getCustomHintCounts(from, to, "");
    }

    public void setComment(String comment) {
        edittext.setCommentText(comment);
    }

    /**
     * Sets only the input type; any key listener set earlier stays in place.
     */
    public void setNumericModeOnly() {
        edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
    }
}
