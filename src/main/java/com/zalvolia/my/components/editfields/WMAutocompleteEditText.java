/*
 * Extends an autocomplete text field with a tappable zone at its right edge that either runs a
 * custom action or clears, restores or pastes the text. Each constructor calls initUI, which reads
 * the styled attributes and then installs a touch listener, a text watcher, an editor-action
 * listener and an input filter, all of which forward events to an optional
 * WMEditTextActionListener. undoBuffer holds the text removed by a clear tap, so that a later tap
 * on the empty field can restore it. updateSidebarIcons picks the right-hand icon from the same
 * state the touch handler tests. A read-only field is either disabled, or left enabled while the
 * filter rejects edits so that text can still be selected.
 */
package com.zalvolia.my.components.editfields;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import java.util.Arrays;

import androidx.core.content.res.ResourcesCompat;

import ru.zenvino.R;

public class WMAutocompleteEditText extends AutoCompleteTextView {
    protected Drawable customRightIcon = null;
    protected String undoBuffer;
    protected WMEditTextActionListener editTextActionListener;
    /**
     * True only when read-only was requested together with selection support; the field stays
     * enabled in that mode.
     */
    protected boolean readonlyWithSelectionSupport;

    public WMAutocompleteEditText(Context context) {
        super(context, null, 0, R.style.MyWM_Field_EditText);
        initUI(null);
    }

    public static WMAutocompleteEditText newInstance(Context context) {
        // The cast requires the inflated layout's root to be this class.
        return (WMAutocompleteEditText) LayoutInflater.from(context).inflate(R.layout.view_wmedittext, null);
    }

    public WMAutocompleteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(attrs);
    }

    public WMAutocompleteEditText(Context context, AttributeSet attrs,  int defStyle) {
        super(context, attrs, defStyle);
        initUI(attrs);
    }

    public void setText(String text) {
        super.setText(text);
    }

    /**
     * A non-null icon replaces the automatic clear, undo and paste icons and sends taps to
     * onAction; passing null brings the automatic icons back.
     */
    public void setCustomActionIcon(Drawable resId) {
        customRightIcon = resId;
        updateSidebarIcons();
    }

    public void focusField() {
        requestFocus();
    }


    public void setEditTextActionListener(WMEditTextActionListener listener) {
        editTextActionListener = listener;
    }

    /**
     * Uses the phone class, so the keyboard offers digits and phone symbols.
     */
    public void setNumericInputType() {
        setInputType(InputType.TYPE_CLASS_PHONE);
    }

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

    public void setReadonly(boolean isReadonly, boolean selectionSupport) {
        // (true, false) disables the field, (true, true) keeps it enabled but blocks edits through
        // the filter, and (false, any) makes it fully editable.
        readonlyWithSelectionSupport = isReadonly && selectionSupport;
        setEnabled(isReadonly ? selectionSupport : true);
        updateSidebarIcons();
    }

    public boolean isReadonly() {
        // Counts as read-only in either read-only form: disabled, or enabled with selection
        // support.
        return !isEnabled() || readonlyWithSelectionSupport;
    }

    public void setReadonly(boolean isReadonly) {
        setReadonly(isReadonly, false);
    }

    protected void initUI(AttributeSet attrs) {
        TypedArray args = null;
        if (attrs != null)
            args = getContext().obtainStyledAttributes(
                    attrs, R.styleable.WMEditText);

        if (args != null) {
            // index 0: custom action icon
            if (args.hasValue(0)) {
                // Only positive resource ids are loaded, and any error while loading the drawable
                // leaves the automatic icons.
                int id = args.getResourceId(0, -1);
                if (id > 0) {
                    try {
                        setCustomActionIcon(ResourcesCompat.getDrawable(getResources(), id, getContext().getTheme()));
                    } catch (Throwable e) { }
                }
            }

            // index 1: input type name
            if (args.hasValue(1)) {
                // The name is matched ignoring case; an unknown value leaves the input type set by
                // the layout or style.
                if ("text".equalsIgnoreCase(args.getString(1)))
                    setTextInputType();
                else if ("phone".equalsIgnoreCase(args.getString(1)))
                    setNumericInputType();
                else if ("email".equalsIgnoreCase(args.getString(1)))
                    setEmailInputType();
                else if ("password".equalsIgnoreCase(args.getString(1)))
                    setPasswordInputType();
            }

            // The TypedArray is released here and must not be read after this call.
            args.recycle();
        }

        // A tap on the right icon area runs the custom action, or restores, pastes or clears the text
        this.setOnTouchListener((view, motionEvent) -> {
            // The tap zone is the rightmost wm_field_rightbuttontaparea_width pixels; for example,
            // a 400 px field with a 60 px zone reacts when x > 340.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN
                    && motionEvent.getX() > getWidth()  - getContext().getResources().getDimension(R.dimen.wm_field_rightbuttontaparea_width)) {
                if (customRightIcon != null) {
                    if (editTextActionListener != null)
                        editTextActionListener.onAction(WMAutocompleteEditText.this);
                } else if (!readonlyWithSelectionSupport) {
                    // Order of cases: an empty field with saved text restores it; an empty field
                    // with clipboard text pastes it; otherwise the text is saved and cleared. For
                    // example, "abc" is cleared with undoBuffer "abc", and the next tap restores
                    // "abc" and empties the buffer.
                    if (getText().length() == 0 && !TextUtils.isEmpty(undoBuffer)) {
                        setText(undoBuffer);
                        undoBuffer = "";
                    } else if (getText().length() == 0 && !isClipboardEmpty()) {
                        // extractClipboard also empties the clipboard, so a paste can happen only
                        // once.
                        setText(extractClipboard());
                    } else {
                        undoBuffer = getText().toString();
                        setText("");
                    }
                }
                requestFocus();
                // Returning true consumes the press, so the tap does not go on to the normal text
                // handling.
                return true;
            }
            // Touches outside the zone, and every event other than a press, are reported to the
            // listener and then handled normally.
            if (editTextActionListener != null)
                editTextActionListener.onEditFieldTouch(this);
            return false;
        });

        this.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Icons are recomputed only in automatic mode; a custom icon stays fixed.
                if (customRightIcon == null)
                    updateSidebarIcons();
                if (editTextActionListener != null) {
                    editTextActionListener.onTextChanged(WMAutocompleteEditText.this);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
        });

        this.setOnEditorActionListener((textView, i, keyEvent) -> {
            // With a listener set, every editor action is consumed, so the keyboard's default
            // action is skipped.
            if (editTextActionListener != null) {
                editTextActionListener.onSubmit(WMAutocompleteEditText.this, i, keyEvent);
                return true;
            }
            return false;
        });

        // In read-only mode with selection support, edits are rejected and the existing text is kept.
        // The filter is added to those already set, such as a layout's maximum length.
        final InputFilter[] filters = Arrays.copyOf(getFilters(), getFilters().length + 1);
        filters[filters.length - 1] = (source, start, end, dest, dstart, dend) -> {
            // Returning the replaced range keeps the text for a deletion or an insertion typed by
            // the user; text set in code is accepted.
            if (readonlyWithSelectionSupport && dest == getText()) {
                return dest.subSequence(dstart, dend);
            }
            return source;
        };
        this.setFilters(filters);

        updateSidebarIcons();
    }

    /**
     * Reads the clipboard text and then clears the clipboard; any failure, such as the clipboard
     * holding no text, yields "".
     */
    private String extractClipboard() {
        try {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            String result = clipboard.getText().toString();
            clipboard.setText("");
            return result;
        } catch (Throwable e) {}

        return "";
    }

    protected void updateSidebarIcons() {
        if (customRightIcon != null) {
            this.setCompoundDrawablesWithIntrinsicBounds(null, null, customRightIcon, null);
        } else {
            // A field that is read-only with selection support stays enabled, so it does not get
            // the read-only icon.
            if (!isEnabled()) {
                this.setCompoundDrawablesWithIntrinsicBounds(0, 0 , R.drawable.wm_ic_readonly, 0);
            } else {
                if (this.getText().length() == 0) {
                    // For an empty field, saved text shows the undo icon; otherwise clipboard text
                    // shows the copy icon; with neither, no icon is shown.
                    if (!TextUtils.isEmpty(undoBuffer) || isClipboardEmpty()) {
                        this.setCompoundDrawablesWithIntrinsicBounds(0, 0 , TextUtils.isEmpty(undoBuffer)?0:R.drawable.wm_ic_undo, 0);
                    } else {
                        this.setCompoundDrawablesWithIntrinsicBounds(0, 0 , R.drawable.wm_ic_field_copy, 0);
                    }
                } else {
                    this.setCompoundDrawablesWithIntrinsicBounds(0, 0 , this.getText().length() > 0 ? R.drawable.wm_ic_clear : 0, 0);
                }
            }
        }
    }

    /**
     * Returns false on any error, so a clipboard that cannot be read is treated as holding text.
     */
    private boolean isClipboardEmpty() {
        try {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            return !clipboard.hasText();
        } catch (Throwable e) {}
        return false;
    }

    public EditText getTextEditor() {
        return this;
    }

    /**
     * Returning null means no action mode is started through this one-argument overload.
     */
    public ActionMode startActionMode(ActionMode.Callback callback) { return null; }

    /**
     * onAction reports a tap on the custom icon, onTextChanged runs after every change,
     * onEditFieldTouch gets the touches outside the zone, and onSubmit gets the editor action id
     * and key event.
     */
    public interface WMEditTextActionListener {
        void onAction(WMAutocompleteEditText field);
        void onTextChanged(WMAutocompleteEditText field);
        void onEditFieldTouch(WMAutocompleteEditText editText);
        void onSubmit(WMAutocompleteEditText wmEditText, int i, KeyEvent keyEvent);
    }
}
