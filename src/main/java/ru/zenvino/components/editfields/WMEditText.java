/*
 * Extends EditText with a tappable icon at its right edge and a callback interface. With a custom
 * icon set, a tap there goes to the listener's onAction; without one, the tap clears the text into
 * undoBuffer, restores it, or pastes matching clipboard text. updateSidebarIcons then picks the
 * drawable for whichever action applies next, and a text watcher redraws it after every edit. An
 * extra input filter keeps the text unchanged while the field is read-only but selectable.
 */
package ru.zenvino.components.editfields;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.zenvino.R;

public class WMEditText extends EditText {

    /**
     * When non-null, this icon replaces the clear, undo, copy and read-only icons, and taps on it
     * go to onAction instead of editing the text.
     */
    protected Drawable customRightIcon = null;
    /**
     * Text removed by the last clear tap; an empty field with a non-empty buffer shows the undo
     * icon, and a tap restores it.
     */
    protected String undoBuffer;

    /**
     * True only when read-only was asked for with selection kept; the view then stays enabled, so
     * this flag, not isEnabled, blocks edits.
     */
    protected boolean readonlyWithSelectionSupport;

    protected WMEditTextActionListener editTextActionListener;

    /**
     * Optional pattern the clipboard text must contain a match of before the copy icon appears and
     * a tap pastes it; null accepts any clipboard text.
     */
    private Pattern clipboardButtonValidationregexp;


    /**
     * Built in code: view_wmedittext has the current WMAutocompleteEditText as its root, which is
     * no WMEditText of this package. Single line with the Done action, as that layout sets it.
     */
    public static WMEditText newInstance(Context ctx) {
        WMEditText field = new WMEditText(ctx, null);
        field.setSingleLine();
        field.setImeOptions(EditorInfo.IME_ACTION_DONE);
        return field;
    }


    public WMEditText(Context context) {
        // Only this constructor passes the MyWM_Field_EditText style; the attribute-based
        // constructors pass no style resource.
        super(context, null, 0, R.style.MyWM_Field_EditText);
        initUI(null);
    }

    public WMEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(attrs);
    }

    public WMEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUI(attrs);
    }


    public EditText getTextEditor() {
        return this;
    }


    public void setText(String text) {
        super.setText(text);

    }


    public void setCustomActionIcon(int iconResource) {
        setCustomActionIcon(getContext().getResources().getDrawable(iconResource));
    }


    public void setClipboardButtonValidationRegexp(Pattern p) {
        clipboardButtonValidationregexp = p;
        updateSidebarIcons();
    }

    public void setCustomActionIcon(Drawable icon) {
        this.customRightIcon = icon;
        updateSidebarIcons();
    }


    public void focusField() {
        requestFocus();
    }


    public void setEditTextActionListener(WMEditTextActionListener editTextActionListener) {
        this.editTextActionListener = editTextActionListener;
    }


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


    public void setReadonly(boolean readonly, boolean keepSelectionPossibility) {
        // Example: setReadonly(true, false) disables the view and shows the read-only icon;
        // setReadonly(true, true) keeps it enabled so text can be selected, while the flag and the
        // input filter stop edits.
        this.readonlyWithSelectionSupport = readonly && keepSelectionPossibility;
        setEnabled(!readonly || readonlyWithSelectionSupport);
        updateSidebarIcons();
    }


    public boolean isReadonly() {
        return !isEnabled() || readonlyWithSelectionSupport;
    }


    public void setReadonly(boolean readonly) {
        setReadonly(readonly, false);
    }


    protected void initUI(AttributeSet attrs) {
        TypedArray arr = null;
        if (attrs != null) {
            arr = getContext().obtainStyledAttributes(attrs, R.styleable.WMEditText);
        }

        if (arr != null) {
            // Styleable index 0 holds the custom icon drawable.
            if (arr.hasValue(0)){
                setCustomActionIcon(arr.getDrawable(0));
            }

            // Index 1 names the input type as a string, compared ignoring case; any other value
            // leaves the inherited input type unchanged.
            if (arr.hasValue(1)) {
                if ("text".equalsIgnoreCase(arr.getString(1))) {
                    setTextInputType();
                } else if ("phone".equalsIgnoreCase(arr.getString(1))) {
                    setNumericInputType();
                } else if ("email".equalsIgnoreCase(arr.getString(1))) {
                    setEmailInputType();
                } else if ("password".equalsIgnoreCase(arr.getString(1))) {
                    setPasswordInputType();
                }
            }

            arr.recycle();
        }

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean res = false;
                // The tap area is measured from the right edge: with a width of 400 px and an area
                // 48 px wide, only a press with x above 352 counts.
                if (event.getAction() == MotionEvent.ACTION_DOWN && event.getX() > getWidth() -
                        getContext().getResources().getDimension(R.dimen.wm_field_rightbuttontaparea_width)) {
                    if (customRightIcon != null) {
                        if (editTextActionListener != null) {
                            editTextActionListener.onAction(WMEditText.this);
                        }
                    } else if (!readonlyWithSelectionSupport) {
                        // Branches in order: an empty field with saved text is undone, an empty
                        // field with usable clipboard text gets it pasted, and anything else is
                        // cleared into the buffer. Emptying the buffer after a restore lets the
                        // copy icon show again later.
                        if (getText().length() == 0 && !TextUtils.isEmpty(undoBuffer)) {
                            setText(undoBuffer);
                            undoBuffer = "";
                        } else if (getText().length() == 0 && !isClipboardEmpty()) {
                            setText(extractClipboard());
                        } else {
                            // The buffer is saved before setText so the afterTextChanged redraw
                            // already sees it and shows the undo icon.
                            undoBuffer = getText().toString();
                            setText("");
                        }
                    }
                    requestFocus();
                    // Returning true consumes the press, so EditText's own touch handling does not
                    // run for taps on the icon.
                    res = true;
                } else {
                    // Presses elsewhere fall through to normal editing and are only reported to
                    // the listener.
                    res = false;
                    if (editTextActionListener != null) {
                        editTextActionListener.onEditFieldTouch(WMEditText.this);
                    }
                }

                return res;
            }
        });

        addTextChangedListener(new TextWatcher(){

            public void afterTextChanged(Editable s) {
                // A custom icon stays as set; only the built-in icons depend on the current text.
                if (customRightIcon == null) {
                    updateSidebarIcons();
                }
                if (editTextActionListener != null) {
                    editTextActionListener.onTextChanged(WMEditText.this);
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after){}
            public void onTextChanged(CharSequence s, int start, int before,
                    int count){
            }
        });


        setOnEditorActionListener(new OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean res = false;
                // The action counts as handled only when a listener exists; otherwise the default
                // editor action runs.
                if (editTextActionListener != null) {
                    editTextActionListener.onSubmit(WMEditText.this, actionId, event);
                    res = true;
                }

                return res;
            }
        });

        // Added to the filters already set, such as a layout's maximum length.
        final InputFilter[] filters = Arrays.copyOf(getFilters(), getFilters().length + 1);
        filters[filters.length - 1] =

            new InputFilter() {
                public CharSequence filter(CharSequence source, int start, int end,
                                           Spanned dest, int dstart, int dend) {
                        // dest is compared by identity with the field's own Editable, so only
                        // changes to the live text are blocked; returning the replaced range
                        // leaves it as it was.
                        if (readonlyWithSelectionSupport && dest == getText()) {
                            // readonly but selectable: edits of the shown text keep the old text; text set in code is accepted
                            return dest.subSequence(dstart, dend);
                        }
                        else {
                            return source;
                        }
                }
            };
        setFilters(filters);

        updateSidebarIcons();
    }


    /**
     * Reads the clipboard text and then empties the clipboard, so the same text is not offered
     * again; any failure, such as no clip text, yields an empty string.
     */
    private String extractClipboard() {
        String res = "";
        try {
            ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            res = clipboardManager.getText().toString();
            clipboardManager.setText("");
        } catch (Throwable thr) {
            res = "";
        }

        return res;
    }



    /**
     * Priority: the custom icon; when enabled and empty, copy if there is no undo text and usable
     * clipboard text, else undo or nothing; when enabled with text, clear; when disabled, the
     * read-only icon.
     */
    protected void updateSidebarIcons() {
        if (customRightIcon != null) {
            this.setCompoundDrawablesWithIntrinsicBounds(null, null, customRightIcon, null);
        } else if (isEnabled()) {
            if (getText().length() == 0) {
                if (TextUtils.isEmpty(undoBuffer) && !isClipboardEmpty()) {
                    setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.wm_ic_field_copy, 0);
                } else {
                    setCompoundDrawablesWithIntrinsicBounds(0, 0, TextUtils.isEmpty(undoBuffer) ? 0 : R.drawable.wm_ic_undo, 0);
                }
            } else {
                setCompoundDrawablesWithIntrinsicBounds(0, 0, getText().length() > 0 ? R.drawable.wm_ic_clear : 0, 0);
            }
        } else {
            setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.wm_ic_readonly, 0);
        }
    }


    /**
     * Empty means no clipboard text, or, with a pattern set, no match found; find accepts a match
     * in any part of the text.
     */
    private boolean isClipboardEmpty() {
        boolean res = true;
        ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        boolean hasText = clipboardManager.hasText();
        if (hasText && clipboardButtonValidationregexp != null) {
            Matcher matcher = clipboardButtonValidationregexp.matcher(clipboardManager.getText());
            res = !matcher.find();


        } else if (hasText) {
            res = false;
        }

        return res;
    }



    public interface WMEditTextActionListener {

        public void onEditFieldTouch(WMEditText field);

        public void onAction(WMEditText field);

        public void onSubmit(WMEditText field, int actionId, KeyEvent event);

        public void onTextChanged(WMEditText field);

    }

}
