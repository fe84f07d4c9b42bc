/*
 * Base FrameLayout for form fields: it inflates a shared layout with a title, a hint, a
 * custom-hint slot and an editor slot, then lets a subclass build its editor and place it in the
 * editor slot. Every constructor runs initUI, which calls createCustomFieldComponents before it
 * asks for getEditorComponent or getCustomHintComponent, so subclasses must create their views in
 * that hook. XML attributes are applied last, through setters the subclass implements. Submit-like
 * events reach the registered WMFieldListener as onAction through notifyFieldActionEvent, and taps
 * on the hint text reach it as onHintClick.
 */
package ru.zenvino.components.form;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import eu.branebex.labs.android.robotools.ui.RTKeyboard;

import ru.zenvino.App;
import ru.zenvino.R;

public abstract class WMAbstractField extends FrameLayout implements WMFormField {

    protected TextView title;
    protected TextView hint;
    protected View editorView;
    protected FrameLayout customHintRoot;
    protected View customHintView;
    protected FrameLayout editorRoot;
    /**
     * Read when each event fires, so it may be set or replaced after construction; while it is
     * null, events are dropped.
     */
    protected WMFieldListener fieldListener;

    public WMAbstractField(Context context) {
        super(context);
        initUI(null);
    }

    public WMAbstractField(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(attrs);
    }

    public WMAbstractField(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUI(attrs);
    }

    public void setFieldListener(final WMFieldListener fieldListener) {
        this.fieldListener = fieldListener;
    }

    protected void initUI(final AttributeSet attrs) {

        TypedArray a = null;
        if (attrs != null) {
            a = getContext().obtainStyledAttributes(attrs, R.styleable.WMAbstractField);
        }

        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.view_form_field, this, true);

        title = (TextView) findViewById(R.id.view_form_field_title);
        hint = (TextView) findViewById(R.id.view_form_field_hint);
        customHintRoot = (FrameLayout) findViewById(R.id.view_form_customhintroot);
        editorRoot = (FrameLayout) findViewById(R.id.view_form_editorroot);

        // Runs first because the editor and custom hint views requested below are the ones it
        // creates. It runs inside this constructor, before subclass field initializers, so a
        // subclass field assigned here must have no initializer or it would be reset afterwards.
        createCustomFieldComponents(attrs);

        // In custom-hint mode the plain hint TextView is hidden and the subclass view fills
        // customHintRoot; otherwise customHintView just points at the hint TextView.
        if (supportsCustomHint()) {
            customHintView = getCustomHintComponent();
            hint.setVisibility(View.GONE);
            customHintRoot.setVisibility(View.VISIBLE);
            customHintRoot.addView(customHintView);
        } else {
            customHintView = hint;
            hint.setVisibility(View.VISIBLE);
            customHintRoot.setVisibility(View.GONE);
        }

        editorView = getEditorComponent();
        editorRoot.addView(editorView);

        // Empty strings hide both TextViews, so a field with no title or hint attributes shows
        // neither.
        setTitle("");
        setHint("");

        if (a != null) {

            // The styleable is shared with the current fields, which keep its attributes in the
            // order eaEnabled, eaHint, eaInlineHint, eaTitle, so they are read by name.
            if (a.hasValue(R.styleable.WMAbstractField_eaTitle)) {
                setTitle(a.getString(R.styleable.WMAbstractField_eaTitle));
            }

            if (a.hasValue(R.styleable.WMAbstractField_eaHint)) {
                // getText keeps any styling from the resource and selects the CharSequence
                // overload of setHint.
                setHint(a.getText(R.styleable.WMAbstractField_eaHint));
            }

            if (a.hasValue(R.styleable.WMAbstractField_eaInlineHint)) {
                setInlineHint(a.getString(R.styleable.WMAbstractField_eaInlineHint));
            }

            if (a.hasValue(R.styleable.WMAbstractField_eaEnabled)) {
                // The attribute states enabled but the field stores read-only, so the flag is
                // inverted: eaEnabled=false calls setReadonly(true).
                setReadonly(!a.getBoolean(R.styleable.WMAbstractField_eaEnabled, true));
            }

            // Recycled only when it was obtained; a is null for fields built in code.
            a.recycle();
        }

        // Listens on the plain hint TextView only; a custom hint view gets no click forwarding
        // from here.
        hint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (fieldListener != null) {
                    fieldListener.onHintClick(WMAbstractField.this);
                }
            }
        });

    }

    protected void notifyFieldActionEvent() {
        if (fieldListener != null) {
            fieldListener.onAction(this);
        }
    }

    @Override
    public void setTitle(final String title) {
        this.title.setText(title);
        this.title.setVisibility(TextUtils.isEmpty(title)?GONE:VISIBLE);
    }

    @Override
    public void setHint(final String hint) {
        this.hint.setText(hint);
        this.hint.setVisibility(TextUtils.isEmpty(hint)?GONE:VISIBLE);
    }

    @Override
    public void closeKeyboard() {
        RTKeyboard.hideSoftKeyboardFor(App.getDialogContext(), getEditorComponent());
    }

    public void setHint(final CharSequence hint) {
        this.hint.setText(hint);
        this.hint.setVisibility(TextUtils.isEmpty(hint)?GONE:VISIBLE);
    }

    /**
     * Multi-line mode allows up to 10 lines; turning it off restores single-line text capped at
     * one line.
     */
    public void setMultiLineHint(final boolean multiline) {
        this.hint.setSingleLine(!multiline);
        this.hint.setMaxLines(multiline?10:1);
    }

    protected abstract void createCustomFieldComponents(final AttributeSet attrs);

    public interface WMFieldListener {
        public void onAction(final WMFormField field);
        public void onHintClick(final WMFormField field);
    }

}
