/*
 * Base for form fields: an inflated frame with a title, a hint that a subclass may replace with
 * its own view, an editor slot and a divider. Construction inflates view_form_field and lets the
 * subclass build its components in createCustomFieldComponents. It then fetches and places the
 * custom hint and editor views, and only after that applies the XML title, hint, inline hint and
 * enabled attributes. Title and hint sizes follow the app font scale factor, and subclasses resize
 * their own views in onScaleFactorChanged.
 */
package com.zalvolia.my.components.form;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalvolia.my.base.ScaleChangeCapable;
import com.zalvolia.my.data.events.WMEventScaleFactorChanged;

import ru.zenvino.App;
import ru.zenvino.R;

/**
 * Это суперкласс для всех полей форм. Предоставляет типовое размещение для понятных полей
 */
public abstract class WMAbstractField extends FrameLayout implements WMFormField, ScaleChangeCapable {

    private HintClickListener hintClickListener;
    /**
     * Caller's request to show the hint; the hint appears only when this is true, the standard
     * hint is in use and its text is non-empty.
     */
    private boolean hintVisible = true;

    public interface WMFieldListener {
        /**
         * Subclasses report user actions through notifyFieldActionEvent, which reaches this
         * method.
         */
        public void onAction(WMFormField field);
    }

    protected FrameLayout customHintRoot;
    protected FrameLayout editorRoot;

    protected TextView title;
    protected TextView hint;
    protected View divider;
    protected WMFieldListener fieldListener;

    /**
     * Either the subclass's custom hint view or the standard hint TextView. The setHint methods
     * compare it by identity with hint to learn whether the standard hint is in use.
     */
    protected View customHintView;
    protected View editorView;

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

    public WMAbstractField(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initUI(attrs);
    }

    protected void initUI(AttributeSet attrs) {
        TypedArray attr = attrs != null ? getContext().obtainStyledAttributes(attrs, R.styleable.WMAbstractField) : null;

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_form_field, this, true);

        title = findViewById(R.id.view_form_field_title);
        hint = findViewById(R.id.view_form_field_hint);
        customHintRoot = findViewById(R.id.view_form_customhintroot);
        editorRoot = findViewById(R.id.view_form_editorroot);
        divider = findViewById(R.id.itemDivider);

        // Runs from the superclass constructor, before the subclass's field initializers and
        // constructor body. Views created here must exist before the getters below run, and the
        // subclass's field initializers would overwrite any fields assigned here.
        createCustomFieldComponents(attrs);

        if (supportsCustomHint()) {
            customHintView = getCustomHintComponent();
            hint.setVisibility(GONE);
            customHintRoot.setVisibility(VISIBLE);
            customHintRoot.addView(customHintView);
        } else {
            customHintView = hint;
            // In the layout editor the XML visibilities are left unchanged.
            if (!isInEditMode()) {
                hint.setVisibility(VISIBLE);
                customHintRoot.setVisibility(GONE);
            }
        }

        editorView = getEditorComponent();
        // The editor view is not added in the layout editor preview.
        if (!isInEditMode()) editorRoot.addView(editorView);

        // Reset first so title and hint stay hidden unless attributes set them.
        setTitle("");
        setHint("");
        hint.setLinksClickable(false);
        hint.setOnClickListener(v -> {
            if (hintClickListener != null) hintClickListener.onHintClick();
        });


        if (attr != null) {
            if (attr.hasValue(R.styleable.WMAbstractField_eaTitle)) setTitle(attr.getString(R.styleable.WMAbstractField_eaTitle));
            if (attr.hasValue(R.styleable.WMAbstractField_eaHint)) setHint(attr.getString(R.styleable.WMAbstractField_eaHint));
            if (attr.hasValue(R.styleable.WMAbstractField_eaInlineHint)) setInlineHint(attr.getString(R.styleable.WMAbstractField_eaInlineHint));

            if (attr.hasValue(R.styleable.WMAbstractField_eaEnabled)) {
                // eaEnabled is inverted: false makes the field readonly.
                setReadonly(!attr.getBoolean(R.styleable.WMAbstractField_eaEnabled, true));
            }

            attr.recycle();
        }
        // Allows up to 100 hint lines.
        setMultilineHint(true);
        applyScaleType();
    }

    @Override
    public void onApplyNewFontScaleFactor(WMEventScaleFactorChanged event) {
        applyScaleType();
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title.setText(title);
        this.title.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
    }

    public String getTitle() {
        return title.getText().toString();
    }

    private double currentScaleType = 1;

    public void applyScaleType() {
        if (!isInEditMode()) {
            // Acts only when the setting differs from the last applied factor, and starting at 1
            // keeps layout sizes at the default scale. Example: factor 1.2 sets the title to 19 ×
            // 1.2 = 22.8 dip and the hint to 18 dip.
            if (App.getSettings().getFontScaleFactor() != currentScaleType) {
                currentScaleType = App.getSettings().getFontScaleFactor();
                title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (19d * currentScaleType));
                hint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (15d * currentScaleType));
                // Lets subclasses rescale the views they own after the shared ones.
                onScaleFactorChanged(currentScaleType);
            }
        }
    }

    /**
     * Called during construction, before the custom hint and editor getters; subclasses create
     * their views here.
     */
    protected abstract void createCustomFieldComponents(AttributeSet attrs);

    protected abstract void onScaleFactorChanged(double newScaleFactor);

    @Override
    public void setHint(CharSequence hint) {
        // Does nothing in the layout editor preview.
        if (!isInEditMode()) {
            this.hint.setText(hint);
            this.hint.setVisibility(hintVisible && customHintView == this.hint && !TextUtils.isEmpty(hint) ? VISIBLE : GONE);
        }
    }

    @Override
    public void setHintVisible(boolean state) {
        this.hintVisible = state;
        hint.setVisibility(hintVisible && customHintView == hint && !TextUtils.isEmpty(hint.getText()) ? VISIBLE : GONE);
    }

    /**
     * Установка listener's'а для обратной связи
     *
     * @param fieldListener listener
     */
    public void setFieldListener(WMFieldListener fieldListener) {
        this.fieldListener = fieldListener;
    }


    /**
     * Возвращает обработчик тапов по хинту
     *
     * @return обработчик тапов по хинту
     */
    public HintClickListener getHintClickListener() {
        return hintClickListener;
    }

    /**
     * Устанавливает линк на обработку тапов по хинту
     *
     * @param hintClickListener обработчик тапов по хинту
     */
    public void setHintClickListener(HintClickListener hintClickListener) {
        this.hintClickListener = hintClickListener;
    }

    public interface HintClickListener {
        void onHintClick();
    }

    /**
     * Процедура уведомления листенера о том, что вызвано действие.
     */
    protected void notifyFieldActionEvent() {
        if (fieldListener != null) fieldListener.onAction(this);
    }

    /**
     * Включает\отключает отображение Divider'а под полем
     *
     * @param visibility включить\отключить
     */
    public void setDividerVisible(boolean visibility) {
        divider.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * Установлвиает линки в хинте
     *
     * @param hint хинт
     */
    public void setHint(Spanned hint) {
        // This overload is chosen at compile time for Spanned arguments. Unlike the CharSequence
        // overload it also runs in edit mode, adds web-URL links and sets the hint's text and link
        // colours.
        this.hint.setText(hint);
        this.hint.setVisibility(hintVisible && customHintView == this.hint && !TextUtils.isEmpty(hint) ? VISIBLE : GONE);
        // Runs after setText because Linkify adds link spans to the text already in the view.
        Linkify.addLinks(this.hint, Linkify.WEB_URLS);
        // LinkMovementMethod makes the link spans respond to taps.
        this.hint.setMovementMethod(new LinkMovementMethod());
        this.hint.setTextColor(getResources().getColor(R.color.wm_item_subtitle_n));
        this.hint.setLinkTextColor(getResources().getColor(R.color.wm_item_link_n));
    }

    /**
     * Включает или выключает мультилайновый режим
     * @param state true для мультилайнового режима
     */
    public void setMultilineHint(boolean state) {
        if (state){
            hint.setSingleLine(false);
            hint.setMaxLines(100);
        }
        else {
            // With no argument, setSingleLine turns single-line mode on.
            hint.setSingleLine();
        }
    }
}
