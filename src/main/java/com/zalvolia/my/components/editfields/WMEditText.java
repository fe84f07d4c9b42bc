/*
 * Edit field that shows a state-dependent icon at its right edge and turns taps there into Clear,
 * Undo or Paste, or into listener callbacks when custom icons are set. initUI wires the touch,
 * text, editor-action and focus listeners and an input filter. Changes of focus, text, readonly
 * state, custom icons and clipboard mode are routed into updateSidebarIcons, so the drawable
 * matches what the next tap does. undoBuffer is shared between that icon choice and the tap
 * handler. The clipboard helper or the numeric-only flag decides whether clipboard text counts as
 * pasteable.
 */
package com.zalvolia.my.components.editfields;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.EditText;

import java.util.Arrays;

import androidx.core.content.res.ResourcesCompat;

import com.zalvolia.my.base.ScaleChangeCapable;
import com.zalvolia.my.data.events.WMEventScaleFactorChanged;

import eu.branebex.labs.android.robotools.ui.RTKeyboard;

import ru.zenvino.App;
import ru.zenvino.R;

public class WMEditText extends EditText implements ScaleChangeCapable {
    /**
     * Last font scale factor applied. Because it starts at 1, a setting of 1 leaves the style's
     * text size untouched, and any other value replaces it with 15 dip times the factor.
     */
    private double currentScaleFactor = 1;

    /**
     * Listener для обработки взаимодействий пользователя со WMEditText
     */
    public interface WMEditTextActionListener {
        /**
         * Called on a touch-down in the right tap strip while a custom right icon is set.
         */
        void onAction(WMEditText editText);

        /**
         * Receives each editor action from the keyboard; while a listener is set the action counts
         * as handled.
         */
        void onSubmit(WMEditText editText, int actionId, KeyEvent keyEvent);

        /**
         * Called for every non-down touch event and for downs between the two strips; the event
         * then continues to normal EditText handling.
         */
        void onEditFieldTouch(WMEditText editText);

        /**
         * Called after each text change, including those made by Clear, Undo, Paste and setText.
         */
        void onTextChanged(WMEditText editText);

        /**
         * Called on a touch-down in the left strip, and only while a custom prefix icon is set.
         */
        void onPrefixTapped(WMEditText editText);
    }

    public interface ClipboardContentHelper {
        /**
         * Maps clipboard text just before it is pasted; returning null pastes the raw text.
         */
        String preprocessClipboardDataBeforePatse(String textFromClipboard);

        /**
         * Decides whether non-empty clipboard text is pasteable, which drives both the Paste icon
         * and the paste on tap; while a helper is set it replaces the numeric-only check.
         */
        boolean isClipboardDataAcceptableForPaste(WMEditText wmEditText, String src);
    }

    /**
     * Inflation path; it passes no default style resource, so styling comes from the XML
     * attributes and the theme.
     */
    public WMEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(attrs);
    }

    /**
     * The layout's root must be a WMEditText or the cast throws; with a null parent the root's
     * layout_ attributes produce no layout params.
     */
    public static WMEditText newInstance(Context context) {
        return (WMEditText) LayoutInflater.from(context).inflate(R.layout.view_wmedittext, null);
    }

    /**
     * Code path: applies the MyWM_Field_EditText style resource and reads no XML attributes.
     */
    public WMEditText(Context context) {
        super(context, null, 0, R.style.MyWM_Field_EditText);
        initUI(null);
    }

    public WMEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUI(attrs);
    }


    /**
     * Устанавливает текст в поле
     *
     * @param text текст для устанвоки
     */
    public void setText(String text) {
        // Goes through TextView.setText, so the TextWatcher fires: icons refresh and onTextChanged
        // reaches the listener.
        super.setText(text);
    }

    /**
     * A non-null custom icon overrides the whole standard icon set, including the readonly icon,
     * and sends right-strip taps to onAction instead of Clear, Undo or Paste.
     */
    protected Drawable customRightIcon = null;
    protected Drawable customLeftIcon = null;

    public void setCustomActionIcon(Drawable icon) {
        this.customRightIcon = icon;
        updateSidebarIcons();
    }

    /**
     * Убирает все иконки поля
     */
    public void hideReadonlyIcon() {
        // The drawables stay removed only until the next focus change, text change or other
        // updateSidebarIcons call draws them again.
        setCompoundDrawables(null, null, null, null);
    }

    /**
     * Устанавливаем многострочный режим
     *
     * @param state true если нужно включить режим
     */
    public void setMultiline(boolean state) {
        setSingleLine(!state);
    }

    public void setCustomPrefixIcon(Drawable icon) {
        this.customLeftIcon = icon;
        updateSidebarIcons();
    }

    /**
     * Used only when no clipboard helper is set: true makes only digit-only clipboard text count
     * as pasteable.
     */
    protected boolean numericOnlyClipboardIndicator = false;

    protected void updateSidebarIcons() {
        // The order of checks mirrors the tap handler in initUI. Example: focused, empty text,
        // empty undoBuffer, clipboard holding text gives Paste; after Clear on "abc", undoBuffer
        // is "abc" and the icon is Undo.
        if (customRightIcon == null && customLeftIcon == null) {
            if (isEnabled()) {
                if (isFocused()) {
                    if (getText().length() == 0) {
                        //текста нет
                        if (TextUtils.isEmpty(undoBuffer) && !isClipboardEmpty()) {
                            //ундо'шного текста нет, но есть текст в клипбоарде - показываем кнопку Paste
                            setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.wm_ic_field_copy, 0);
                        } else {
                            //есть ундо'шный текст - показываем кнопку Undo, иначе ничего
                            setCompoundDrawablesWithIntrinsicBounds(0, 0, TextUtils.isEmpty(undoBuffer) ? 0 : R.drawable.wm_ic_undo, 0);
                        }
                    } else {
                        //есть текст - показываем Clear
                        setCompoundDrawablesWithIntrinsicBounds(0, 0, getText().length() > 0 ? R.drawable.wm_ic_clear : 0, 0);
                    }
                } else {
                    // Unfocused fields show no icon, matching the tap handler, which acts only on
                    // a focused field.
                    setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            } else {
                //поле в readonly
                setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.wm_ic_readonly, 0);
            }

        } else {
            //используется кастомная иконка
            setCompoundDrawablesWithIntrinsicBounds(customLeftIcon, null, customRightIcon, null);
        }
    }

    /**
     * Returns true when there is nothing to paste. With a helper, that means empty or rejected
     * text; without one, no text, or non-digit text in numeric-only mode. Any thrown error returns
     * false, which counts as pasteable.
     */
    private boolean isClipboardEmpty() {
        try {
            ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboardContentHelper != null) {
                CharSequence txt = cm.hasText() ? cm.getText() : "";

                return TextUtils.isEmpty(txt) || !clipboardContentHelper.isClipboardDataAcceptableForPaste(this, txt.toString());
            } else {

                if (numericOnlyClipboardIndicator)
                    return !(cm.hasText() && TextUtils.isDigitsOnly(cm.getText()));
                else
                    return !cm.hasText();
            }

        } catch (Throwable err) {
            return false;
        }
    }

    public ClipboardContentHelper getClipboardContentHelper() {
        return clipboardContentHelper;
    }

    public void setClipboardContentHelper(ClipboardContentHelper clipboardContentHelper) {
        this.clipboardContentHelper = clipboardContentHelper;
    }

    /**
     * When set, it takes over both the paste-acceptance check and the preprocessing of pasted
     * text.
     */
    protected ClipboardContentHelper clipboardContentHelper;

    public boolean isNumericOnlyClipboardIndicator() {
        return numericOnlyClipboardIndicator;
    }

    public void setNumericOnlyClipboardIndicator(boolean numericOnlyClipboardIndicator) {
        this.numericOnlyClipboardIndicator = numericOnlyClipboardIndicator;
        updateSidebarIcons();
    }

    /**
     * Принудительно делаем фокус
     */
    public void focusField() {
        // Focus and keyboard are requested 100 ms later through a Handler on the calling thread's
        // looper, so they run after the current event has finished dispatching.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                requestFocus();
                RTKeyboard.showSoftKeyboardFor(getContext(), WMEditText.this);
            }
        }, 100);
    }

    protected WMEditTextActionListener editTextActionListener;

    public void setEditTextActionListener(WMEditTextActionListener editTextActionListener) {
        this.editTextActionListener = editTextActionListener;
    }


    /**
     * Цифровой ввод (телефонная клавиатура)
     */
    public void setNumericInputType() {
        setInputType(InputType.TYPE_CLASS_PHONE);
    }

    /**
     * Дробные числа
     */
    public void setDecimalInputType() {
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // The key listener accepts digits and a decimal point but no sign, so typed text is
        // limited even when the keyboard offers more.
        setKeyListener(DigitsKeyListener.getInstance(false, true));
    }

    /**
     * Просто текст
     */
    public void setTextInputType() {
        setInputType(InputType.TYPE_CLASS_TEXT);
    }

    public void setEmailInputType() {
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }

    public void setNameInputType() {
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
    }

    public void setPasswordInputType() {
        setTransformationMethod(PasswordTransformationMethod.getInstance());
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    /**
     * True while readonly but still enabled, so text stays selectable; the input filter and the
     * tap handler check it to block edits.
     */
    protected boolean readonlyWithSelectionSupport;

    /**
     * Определяет, имеет ли возможность быть редактированным
     *
     * @return true если поле только для чтения
     */
    public boolean isReadonly() {
        // Covers both readonly modes: fully disabled, or enabled with selection support.
        return !isEnabled() || readonlyWithSelectionSupport;
    }

    public void setReadonly(boolean readonly) {
        setReadonly(readonly, false);
    }

    /**
     * Переводит поле в режим "только для чтения" с возможностью включения суппорта селекта текста
     *
     * @param readonly               true для рид-онли
     * @param isWithSelectionSupport true если нужно сохранить селект текста
     */
    public void setReadonly(boolean readonly, boolean isWithSelectionSupport) {
        // Cases: (true, false) gives flag false and a disabled field. (true, true) gives flag true
        // and the field stays enabled for selection while the filter blocks edits. (false, any)
        // gives flag false and an enabled field.
        readonlyWithSelectionSupport = readonly && isWithSelectionSupport;
        setEnabled(!(readonly && !readonlyWithSelectionSupport));
        updateSidebarIcons();
    }

    /**
     * Text removed by the last Clear tap; an Undo tap on an empty field restores it and then
     * resets it to empty.
     */
    protected String undoBuffer;

    protected void initUI(AttributeSet attrs) {
        // attrs is null for the code-created constructor, so no XML attributes are read.
        TypedArray attr = attrs != null ? getContext().obtainStyledAttributes(attrs, R.styleable.WMEditText) : null;
        if (attr != null) {
            if (attr.hasValue(R.styleable.WMEditText_eaIcon)) {
                int res_id = attr.getResourceId(R.styleable.WMEditText_eaIcon, -1);

                // The -1 fallback and the > 0 check skip a missing reference; drawable loading
                // errors are ignored and the standard icons stay.
                if (res_id > 0) {
                    try {
                        setCustomActionIcon(ResourcesCompat.getDrawable(getResources(), res_id, getContext().getTheme()));
                    } catch (Throwable err) {
                    }
                }
            }

            if (attr.hasValue(R.styleable.WMEditText_eaInputType)) {
                // Matching ignores case, and only these four values are recognised; any other
                // value keeps the input type from XML or style.
                if ("text".equalsIgnoreCase(attr.getString(R.styleable.WMEditText_eaInputType))) {
                    setTextInputType();
                } else if ("phone".equalsIgnoreCase(attr.getString(R.styleable.WMEditText_eaInputType))) {
                    setNumericInputType();
                } else if ("email".equalsIgnoreCase(attr.getString(R.styleable.WMEditText_eaInputType))) {
                    setEmailInputType();
                } else if ("password".equalsIgnoreCase(attr.getString(R.styleable.WMEditText_eaInputType))) {
                    setPasswordInputType();
                }
            }

            attr.recycle();
        }

        setOnTouchListener((view, motionEvent) -> {
            // The right strip is any touch-down within the tap-area width of the right edge. The
            // event is consumed and focusField is called even when nothing else happens.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && motionEvent.getX() > getWidth() - getContext().getResources().getDimension(R.dimen.wm_field_rightbuttontaparea_width)) {
                if (customRightIcon != null) {
                    //используется кастомная иконка - вот ей и воспользуемся
                    if (editTextActionListener != null) editTextActionListener.onAction(WMEditText.this);
                } else {

                    //используется стандартная иконка
                    if (isFocused() && !readonlyWithSelectionSupport) {

                        // Same priority as updateSidebarIcons: Undo beats Paste on an empty field,
                        // and Clear applies otherwise. Trace: "abc", tap, text "" and undoBuffer
                        // "abc", tap, text "abc" and undoBuffer "".
                        if (getText().length() == 0 && !TextUtils.isEmpty(undoBuffer)) {
                            setText(undoBuffer);
                            undoBuffer = "";
                        } else if (getText().length() == 0 && !isClipboardEmpty()) {
                            // extractClipboard also empties the clipboard, so the same content is
                            // not offered again.
                            setText(extractClipboard());
                        } else {
                            undoBuffer = getText().toString();
                            setText("");
                        }
                    }
                }

                focusField();
                return true;
            } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && motionEvent.getX() <= getContext().getResources().getDimension(R.dimen.wm_field_rightbuttontaparea_width)) {
                // The left strip uses the right strip's width, measured from the left edge. A down
                // there without both a prefix icon and a listener falls through unconsumed and
                // sends no onEditFieldTouch.
                if (customLeftIcon != null && editTextActionListener != null) {
                    //обработал префикс
                    editTextActionListener.onPrefixTapped(WMEditText.this);
                    return true;
                }
            } else {

                // Returning false afterwards lets EditText handle the touch as usual.
                if (editTextActionListener != null) editTextActionListener.onEditFieldTouch(WMEditText.this);
            }
            return false;
        });

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A custom right icon does not depend on the text, so no refresh is needed.
                if (customRightIcon == null) updateSidebarIcons();
                if (editTextActionListener != null) editTextActionListener.onTextChanged(WMEditText.this);
            }
        });

        setOnEditorActionListener((textView, i, keyEvent) -> {
            if (editTextActionListener != null) {
                editTextActionListener.onSubmit(WMEditText.this, i, keyEvent);
                // Returning true marks the action handled, so TextView's default handling is
                // skipped while a listener is set.
                return true;
            }

            return false;

        });

        // Icons depend on focus, so each gain or loss of focus recomputes them.
        setOnFocusChangeListener((view, b) -> updateSidebarIcons());
        // setFilters replaces the whole filter array, so the existing filters are kept and this
        // one is appended.
        final InputFilter[] filters = Arrays.copyOf(getFilters(), getFilters().length + 1);
        filters[filters.length - 1] = (source, start, end, dest, dstart, dend) -> {
            // dest is compared by identity with the field's own Editable to pick out edits made in
            // place.
            if (readonlyWithSelectionSupport && dest == getText()) {
                // Returning the replaced span keeps the text for any deletion, insertion or
                // replacement typed by the user; text set in code is accepted.
                return dest.subSequence(dstart, dend);
            }

            return source;
        };
        setFilters(filters);

        // Initial icon state, computed after the custom icon and input type have been applied from
        // attributes.
        updateSidebarIcons();
        applyScaleFactor();
    }

    public void applyScaleFactor() {
        // Skipped in the layout editor preview, so App settings are not read there.
        if (!isInEditMode()) {
            if (App.getSettings().getFontScaleFactor() != currentScaleFactor) {
                currentScaleFactor = App.getSettings().getFontScaleFactor();
                // Example: factor 1.2 gives 15 × 1.2 = 18 dip.
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (15d * currentScaleFactor));
            }
        }
    }

    private String extractClipboard() {
        try {
            ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            String clipboard = cm.getText().toString();
            // The text is read before the clipboard is cleared, so a paste consumes it; any thrown
            // error returns an empty string.
            cm.setText("");
            if (clipboardContentHelper != null) {
                String result = clipboardContentHelper.preprocessClipboardDataBeforePatse(clipboard);
                // A null result from the helper falls back to the raw clipboard text.
                if (result != null) return result;
            }

            return clipboard;
        } catch (Throwable err) {
            return "";
        }
    }

    @Override
    public void onApplyNewFontScaleFactor(WMEventScaleFactorChanged event) {
        // Does nothing unless the current setting differs from the stored factor.
        applyScaleFactor();
    }

    public EditText getTextEditor() {
        // Returns the field itself for callers that need a plain EditText.
        return this;
    }
}
