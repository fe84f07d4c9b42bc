/*
 * Wraps an EditText inflated from view_wmpadedittext inside a FrameLayout and forwards text, hint,
 * focus, input-type and read-only calls to it. Construction reads the same input-type attribute as
 * WMEditText, and editor actions from the inner field reach the listener's onSubmit with this
 * wrapper as the source. Unlike WMEditText it adds no side icons, touch handling or input filters.
 */
package ru.zenvino.components.editfields;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import ru.zenvino.R;

public class WMPadEditText extends FrameLayout {

    /**
     * Set once in initUI from the inflated layout; every forwarding method needs it, so none may
     * run before inflation.
     */
    protected EditText textEditor;
    protected WMPadEditTextActionListener editTextActionListener;


    public WMPadEditText(Context context) {
        super(context);
        initUI(null);
    }

    public WMPadEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(attrs);
    }

    public WMPadEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUI(attrs);
    }


    public EditText getTextEditor() {
        return textEditor;
    }


    public void setText(String text) {
        textEditor.setText(text);
    }


    /**
     * Returns an empty string rather than null when the editor has no text.
     */
    public String getText() {
        return textEditor.getText() == null ? "" : textEditor.getText().toString();
    }


    public void focusField() {
        textEditor.requestFocus();
    }


    public void setEditTextActionListener(WMPadEditTextActionListener editTextActionListener) {
        this.editTextActionListener = editTextActionListener;
    }


    /**
     * All input-type setters below go through this to the inner editor.
     */
    public void setInputType(int typesMask) {
        textEditor.setInputType(typesMask);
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
        textEditor.setTransformationMethod(PasswordTransformationMethod.getInstance());
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }


    /**
     * Read-only here just disables the inner editor, with no selection-keeping mode.
     */
    public void setReadonly(boolean readonly) {
        textEditor.setEnabled(!readonly);
    }


    public boolean isReadonly() {
        return !textEditor.isEnabled();
    }


    public void setHint(String hint) {
        textEditor.setHint(hint);
    }


    protected void initUI(AttributeSet attrs) {
        TypedArray arr = null;
        if (attrs != null) {
            // Attributes are read before inflating but applied only after, since the input-type
            // setters need textEditor.
            arr = getContext().obtainStyledAttributes(attrs, R.styleable.WMEditText);
        }

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_wmpadedittext, this, true);
        // The layout must contain an EditText with id view_edittext_field.
        textEditor = (EditText) findViewById(R.id.view_edittext_field);

        // Only styleable index 1, the input-type name, is used; unmatched names keep the layout's
        // input type, and index 0 is ignored.
        if(arr != null && arr.hasValue(1)) {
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
        if (arr != null) {
            arr.recycle();
        }

        textEditor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean res = false;
                // Returning true marks the action handled only when a listener is set, so without
                // one the editor's default action runs.
                if (editTextActionListener != null) {
                    editTextActionListener.onSubmit(WMPadEditText.this, actionId, event);
                    res = true;
                }

                return res;
            }
        });
    }




    public interface WMPadEditTextActionListener {

        public void onSubmit(WMPadEditText field, int actionId, KeyEvent event);

        public void onTextChanged(WMPadEditText field);
    }

}
