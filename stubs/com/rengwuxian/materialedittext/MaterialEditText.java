// Stand-in for com.rengwuxian.materialedittext.MaterialEditText in the customised fork the project
// uses (the served 2.1.4 is built on the old support library and lacks the fork's members). An
// androidx AppCompatEditText with a floating label above the text, a bottom line (error, helper
// text or comment, and a character counter), a suffix after the text, validators, left and right
// icons as compound drawables (taps on the right ones are reported), and backgrounds for the
// plain, filled-correctly and filled-incorrectly states.
package com.rengwuxian.materialedittext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.rengwuxian.materialedittext.validation.METValidator;

import java.util.ArrayList;
import java.util.List;

public class MaterialEditText extends AppCompatEditText {

    /** No floating label. */
    public static final int FLOATING_LABEL_NONE = 0;
    /** A floating label in the base color. */
    public static final int FLOATING_LABEL_NORMAL = 1;
    /** A floating label in the highlight color while the field has focus. */
    public static final int FLOATING_LABEL_HIGHLIGHT = 2;

    /**
     * Taps on the right-hand icons.
     */
    public interface RightIconClickListener {
        void onIconRightFirstClicked();

        void onIconRightSecondClicked();
    }

    /**
     * Told the result of every validate and validateWith.
     */
    public interface ValidationListener {
        void onValidationResult(boolean isValid);
    }

    private static final int DEFAULT_ERROR_COLOR = 0xFFE7492E;

    private static final int STATE_NONE = 0;
    private static final int STATE_CORRECT = 1;
    private static final int STATE_INCORRECT = 2;

    private static final int RIGHT_ICON_NONE = 0;
    private static final int RIGHT_ICON_FIRST = 1;
    private static final int RIGHT_ICON_SECOND = 2;

    private int baseColor;
    private int primaryColor;
    private int errorColor = DEFAULT_ERROR_COLOR;
    private int helperTextColor = -1;
    private int completeColor = -1;

    private int floatingLabel = FLOATING_LABEL_NONE;
    private CharSequence floatingLabelText;
    private boolean floatingLabelAlwaysShown;
    private float focusFraction;

    private CharSequence helperText;
    private boolean helperTextAlwaysShown;
    private CharSequence commentText;
    private CharSequence errorText;
    private String suffixText;
    private int maxCharacters;

    private boolean autoValidate;
    private final List<METValidator> validators = new ArrayList<>();
    private ValidationListener validationListener;
    private int validationState = STATE_NONE;

    private Drawable iconLeft;
    private Drawable iconLeftError;
    private Drawable iconLeftComplete;
    private Drawable iconRightFirst;
    private Drawable iconRightSecond;
    private RightIconClickListener rightIconClickListener;
    private int pressedRightIcon = RIGHT_ICON_NONE;

    private Drawable materialBackground;
    private Drawable materialCorrectBackground;
    private Drawable materialIncorrectBackground;

    private TextPaint smallPaint;
    private int spacing;
    /** Room kept above the text for the floating label, below it for the bottom line, after it for the suffix. */
    private int topExtra;
    private int bottomExtra;
    private int suffixExtra;

    public MaterialEditText(Context context) {
        super(context);
        init();
    }

    public MaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaterialEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        smallPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        smallPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());

        baseColor = getCurrentTextColor();
        TypedValue value = new TypedValue();
        if (getContext().getTheme().resolveAttribute(android.R.attr.colorPrimary, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            primaryColor = value.data;
        } else {
            primaryColor = baseColor;
        }

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (autoValidate) {
                    validate();
                } else {
                    // An edit clears the result of the last validation.
                    setError(null);
                    setValidationState(STATE_NONE);
                }
                invalidate();
            }
        });
    }

    // ---- colors

    public int getBaseColor() {
        return baseColor;
    }

    public int getErrorColor() {
        return errorColor;
    }

    /**
     * -1 while no helper text color was set: the helper text then uses the base color, faded.
     */
    public int getHelperTextColor() {
        return helperTextColor;
    }

    /**
     * Color of the bottom line while the field is filled correctly.
     */
    public void setCompleteColor(int completeColor) {
        this.completeColor = completeColor;
        invalidate();
    }

    // ---- floating label

    public void setFloatingLabel(int mode) {
        floatingLabel = mode;
        updateExtras();
    }

    public void setFloatingLabelText(CharSequence text) {
        floatingLabelText = text;
        invalidate();
    }

    public CharSequence getFloatingLabelText() {
        return floatingLabelText;
    }

    /**
     * When false, the label shows only once there is text.
     */
    public void setFloatingLabelAlwaysShown(boolean floatingLabelAlwaysShown) {
        this.floatingLabelAlwaysShown = floatingLabelAlwaysShown;
        invalidate();
    }

    /**
     * Progress of the label's focus highlight, 0 to 1.
     */
    public void setFocusFraction(float focusFraction) {
        this.focusFraction = focusFraction;
        invalidate();
    }

    // ---- bottom line and suffix

    public void setHelperText(CharSequence helperText) {
        this.helperText = helperText;
        updateExtras();
    }

    /**
     * When false, the helper text shows only while the field has focus.
     */
    public void setHelperTextAlwaysShown(boolean helperTextAlwaysShown) {
        this.helperTextAlwaysShown = helperTextAlwaysShown;
        updateExtras();
    }

    /**
     * A comment under the field, shown while there is no error or helper text to show.
     */
    public void setCommentText(String commentText) {
        this.commentText = commentText;
        updateExtras();
    }

    /**
     * Text shown after the field's text, for example a unit.
     */
    public void setSuffixText(String suffixText) {
        this.suffixText = suffixText;
        updateExtras();
    }

    /**
     * Adds a counter of typed against allowed characters; more than that shows as an error.
     * 0 removes it.
     */
    public void setMaxCharacters(int maxCharacters) {
        this.maxCharacters = maxCharacters;
        updateExtras();
    }

    public int getMaxCharacters() {
        return maxCharacters;
    }

    /**
     * The error is shown in the bottom line, in place of the helper text; null removes it.
     */
    @Override
    public void setError(CharSequence errorText) {
        this.errorText = errorText;
        updateExtras();
    }

    @Override
    public CharSequence getError() {
        return errorText;
    }

    // ---- validation

    /**
     * When true, the text is validated now and on every change.
     */
    public void setAutoValidate(boolean autoValidate) {
        this.autoValidate = autoValidate;
        if (autoValidate) {
            validate();
        }
    }

    public void addValidator(METValidator validator) {
        validators.add(validator);
    }

    public void clearValidators() {
        validators.clear();
    }

    public List<METValidator> getValidators() {
        return validators;
    }

    public void setValidationListener(ValidationListener validationListener) {
        this.validationListener = validationListener;
    }

    /**
     * Runs the validators in order until one fails and shows its message as the error. With no
     * validators the text is valid.
     */
    public boolean validate() {
        CharSequence text = getText();
        if (text == null) {
            text = "";
        }
        boolean isEmpty = text.length() == 0;
        boolean isValid = true;
        for (METValidator validator : validators) {
            isValid = validator.isValid(text, isEmpty);
            if (!isValid) {
                setError(validator.getErrorMessage());
                break;
            }
        }
        if (isValid) {
            setError(null);
        }
        onValidated(isValid);
        return isValid;
    }

    /**
     * Checks the text with one validator only, showing its message when it fails.
     */
    public boolean validateWith(METValidator validator) {
        CharSequence text = getText();
        if (text == null) {
            text = "";
        }
        boolean isValid = validator.isValid(text, text.length() == 0);
        if (!isValid) {
            setError(validator.getErrorMessage());
        }
        onValidated(isValid);
        return isValid;
    }

    private void onValidated(boolean isValid) {
        setValidationState(!isValid ? STATE_INCORRECT : (length() > 0 ? STATE_CORRECT : STATE_NONE));
        if (validationListener != null) {
            validationListener.onValidationResult(isValid);
        }
        invalidate();
    }

    private void setValidationState(int state) {
        if (validationState != state) {
            validationState = state;
            updateIcons();
            updateBackground();
        }
    }

    // ---- icons

    public void setIconLeft(Drawable drawable) {
        iconLeft = drawable;
        updateIcons();
    }

    /**
     * The left icon while the text fails validation.
     */
    public void setIconLeftError(Drawable drawable) {
        iconLeftError = drawable;
        updateIcons();
    }

    /**
     * The left icon while the field is filled correctly.
     */
    public void setIconLeftComplete(Drawable drawable) {
        iconLeftComplete = drawable;
        updateIcons();
    }

    /**
     * Same as {@link #setIconRightFirst(Drawable)}.
     */
    public void setIconRight(Drawable drawable) {
        setIconRightFirst(drawable);
    }

    /**
     * The outermost icon on the right.
     */
    public void setIconRightFirst(Drawable drawable) {
        iconRightFirst = drawable;
        updateIcons();
    }

    /**
     * The icon on the right next to the first one, towards the text.
     */
    public void setIconRightSecond(Drawable drawable) {
        iconRightSecond = drawable;
        updateIcons();
    }

    public void setRightIconClickListener(RightIconClickListener rightIconClickListener) {
        this.rightIconClickListener = rightIconClickListener;
    }

    /**
     * Sets the left and right compound drawables from the icons. A side without icons keeps the
     * compound drawable it has.
     */
    private void updateIcons() {
        if (iconLeft == null && iconLeftError == null && iconLeftComplete == null
                && iconRightFirst == null && iconRightSecond == null) {
            return;
        }
        Drawable[] current = getCompoundDrawables();
        Drawable left = current[0];
        Drawable right = current[2];

        if (iconLeft != null || iconLeftError != null || iconLeftComplete != null) {
            left = iconLeft;
            if (validationState == STATE_INCORRECT && iconLeftError != null) {
                left = iconLeftError;
            } else if (validationState == STATE_CORRECT && iconLeftComplete != null) {
                left = iconLeftComplete;
            }
        }

        if (iconRightFirst != null && iconRightSecond != null) {
            int firstWidth = iconRightFirst.getIntrinsicWidth();
            int secondWidth = iconRightSecond.getIntrinsicWidth();
            LayerDrawable both = new LayerDrawable(new Drawable[]{iconRightSecond, iconRightFirst});
            both.setLayerInset(0, 0, 0, firstWidth + getCompoundDrawablePadding(), 0);
            both.setLayerInset(1, secondWidth + getCompoundDrawablePadding(), 0, 0, 0);
            right = both;
        } else if (iconRightFirst != null) {
            right = iconRightFirst;
        } else if (iconRightSecond != null) {
            right = iconRightSecond;
        }

        setCompoundDrawablesWithIntrinsicBounds(left, current[1], right, current[3]);
    }

    /**
     * Which right icon is under x, from the right edge inwards: the first icon, then the second.
     */
    private int rightIconAt(float x) {
        int right = getWidth() - getPaddingRight();
        int firstWidth = iconRightFirst != null ? iconRightFirst.getIntrinsicWidth() : 0;
        int secondWidth = iconRightSecond != null ? iconRightSecond.getIntrinsicWidth() : 0;
        if (iconRightFirst != null && x >= right - firstWidth && x <= right) {
            return RIGHT_ICON_FIRST;
        }
        if (iconRightSecond != null) {
            int secondRight = iconRightFirst != null ? right - firstWidth - getCompoundDrawablePadding() : right;
            if (x >= secondRight - secondWidth && x <= secondRight) {
                return RIGHT_ICON_SECOND;
            }
        }
        return RIGHT_ICON_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (rightIconClickListener != null && (iconRightFirst != null || iconRightSecond != null)) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    pressedRightIcon = rightIconAt(event.getX());
                    if (pressedRightIcon != RIGHT_ICON_NONE) {
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (pressedRightIcon != RIGHT_ICON_NONE) {
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (pressedRightIcon != RIGHT_ICON_NONE) {
                        int pressed = pressedRightIcon;
                        pressedRightIcon = RIGHT_ICON_NONE;
                        if (rightIconAt(event.getX()) == pressed) {
                            if (pressed == RIGHT_ICON_FIRST) {
                                rightIconClickListener.onIconRightFirstClicked();
                            } else {
                                rightIconClickListener.onIconRightSecondClicked();
                            }
                        }
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (pressedRightIcon != RIGHT_ICON_NONE) {
                        pressedRightIcon = RIGHT_ICON_NONE;
                        return true;
                    }
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    // ---- backgrounds

    public void setMaterialBackgroundDrawable(Drawable drawable) {
        materialBackground = drawable;
        updateBackground();
    }

    public void setMaterialFilledCorrectlyBackgroundDrawable(Drawable drawable) {
        materialCorrectBackground = drawable;
        updateBackground();
    }

    public void setMaterialFilledIncorrectlyBackgroundDrawable(Drawable drawable) {
        materialIncorrectBackground = drawable;
        updateBackground();
    }

    /**
     * Shows the background of the validation state, or the plain one when that state has none.
     * The padding stays as it is.
     */
    private void updateBackground() {
        if (materialBackground == null && materialCorrectBackground == null && materialIncorrectBackground == null) {
            return;
        }
        Drawable background = materialBackground;
        if (validationState == STATE_CORRECT && materialCorrectBackground != null) {
            background = materialCorrectBackground;
        } else if (validationState == STATE_INCORRECT && materialIncorrectBackground != null) {
            background = materialIncorrectBackground;
        }
        if (background != getBackground()) {
            int left = getPaddingLeft();
            int top = getPaddingTop();
            int right = getPaddingRight();
            int bottom = getPaddingBottom();
            setBackground(background);
            setPadding(left, top, right, bottom);
        }
    }

    // ---- layout and drawing of the label, bottom line and suffix

    @Override
    public int getCompoundPaddingTop() {
        return super.getCompoundPaddingTop() + topExtra;
    }

    @Override
    public int getCompoundPaddingBottom() {
        return super.getCompoundPaddingBottom() + bottomExtra;
    }

    @Override
    public int getCompoundPaddingRight() {
        return super.getCompoundPaddingRight() + suffixExtra;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // The helper text may show only while focused.
        updateExtras();
    }

    private CharSequence getBottomText() {
        if (!TextUtils.isEmpty(errorText)) {
            return errorText;
        }
        if (!TextUtils.isEmpty(helperText) && (helperTextAlwaysShown || hasFocus())) {
            return helperText;
        }
        if (!TextUtils.isEmpty(commentText)) {
            return commentText;
        }
        return null;
    }

    private String getCounterText() {
        return maxCharacters > 0 ? length() + " / " + maxCharacters : null;
    }

    private int getBottomTextWidth(int viewWidth) {
        String counter = getCounterText();
        int width = viewWidth - super.getCompoundPaddingLeft() - super.getCompoundPaddingRight();
        if (counter != null) {
            width -= (int) smallPaint.measureText(counter) + spacing;
        }
        return Math.max(width, 1);
    }

    private StaticLayout makeBottomLayout(CharSequence text, int width) {
        return StaticLayout.Builder.obtain(text, 0, text.length(), smallPaint, width)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .build();
    }

    /**
     * Recomputes the room around the text, then lays out again when it changed.
     */
    private void updateExtras() {
        if (smallPaint == null) {
            return;
        }
        int oldTop = topExtra;
        int oldBottom = bottomExtra;
        int oldSuffix = suffixExtra;
        measureExtras(getWidth());
        if (oldTop != topExtra || oldBottom != bottomExtra || oldSuffix != suffixExtra) {
            requestLayout();
        }
        invalidate();
    }

    private void measureExtras(int viewWidth) {
        Paint.FontMetricsInt fm = smallPaint.getFontMetricsInt();
        int lineHeight = fm.descent - fm.ascent;

        topExtra = floatingLabel != FLOATING_LABEL_NONE ? lineHeight + spacing : 0;

        CharSequence bottomText = getBottomText();
        int lines = 0;
        if (bottomText != null) {
            lines = viewWidth > 0 ? makeBottomLayout(bottomText, getBottomTextWidth(viewWidth)).getLineCount() : 1;
        } else if (maxCharacters > 0) {
            lines = 1;
        }
        bottomExtra = lines > 0 ? lines * lineHeight + spacing : 0;

        suffixExtra = !TextUtils.isEmpty(suffixText) ? (int) getPaint().measureText(suffixText) + spacing : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (smallPaint != null && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            measureExtras(MeasureSpec.getSize(widthMeasureSpec));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int scrollX = getScrollX();
        int scrollY = getScrollY();
        int textLeft = scrollX + super.getCompoundPaddingLeft();
        int textRight = scrollX + getWidth() - super.getCompoundPaddingRight();

        // floating label, above the text
        if (floatingLabel != FLOATING_LABEL_NONE && !TextUtils.isEmpty(floatingLabelText)
                && (floatingLabelAlwaysShown || length() > 0)) {
            boolean highlight = floatingLabel == FLOATING_LABEL_HIGHLIGHT && hasFocus();
            smallPaint.setColor(highlight ? primaryColor : fade(baseColor));
            Paint.FontMetricsInt fm = smallPaint.getFontMetricsInt();
            CharSequence label = TextUtils.ellipsize(floatingLabelText, smallPaint, textRight - textLeft, TextUtils.TruncateAt.END);
            canvas.drawText(label, 0, label.length(), textLeft, scrollY + super.getCompoundPaddingTop() - fm.ascent, smallPaint);
        }

        // suffix, after the text on the first line
        if (!TextUtils.isEmpty(suffixText)) {
            TextPaint paint = getPaint();
            paint.setColor(length() > 0 ? getCurrentTextColor() : getCurrentHintTextColor());
            canvas.drawText(suffixText, textRight - paint.measureText(suffixText), scrollY + getBaseline(), paint);
        }

        // bottom line: error, helper text or comment, and the counter at the right
        int bottomTop = scrollY + getHeight() - super.getCompoundPaddingBottom() - bottomExtra + spacing;
        CharSequence bottomText = getBottomText();
        if (bottomText != null) {
            int color;
            if (!TextUtils.isEmpty(errorText)) {
                color = errorColor;
            } else if (validationState == STATE_CORRECT && completeColor != -1) {
                color = completeColor;
            } else {
                color = helperTextColor != -1 ? helperTextColor : fade(baseColor);
            }
            smallPaint.setColor(color);
            StaticLayout layout = makeBottomLayout(bottomText, getBottomTextWidth(getWidth()));
            canvas.save();
            canvas.translate(textLeft, bottomTop);
            layout.draw(canvas);
            canvas.restore();
        }
        String counter = getCounterText();
        if (counter != null) {
            smallPaint.setColor(length() > maxCharacters ? errorColor : fade(baseColor));
            Paint.FontMetricsInt fm = smallPaint.getFontMetricsInt();
            canvas.drawText(counter, textRight - smallPaint.measureText(counter), bottomTop - fm.ascent, smallPaint);
        }
    }

    /**
     * The color at the helper text's alpha, for example 0xFF212121 gives 0x44212121.
     */
    private static int fade(int color) {
        return (color & 0x00FFFFFF) | 0x44000000;
    }
}
