/*
 * Shows a text label inside a frame whose background and text colours follow one of three styles.
 * configure inflates the label layout and paints only the Ok background. setStyle repaints both
 * colours, and setEnabled calls it again because the Delete background depends on the enabled
 * state. Every setTitle overload ends in the String-and-drawable form, which writes the text, puts
 * the drawable in the label's right-hand slot and records it in preBiometryIcon.
 */
package com.zalvolia.my.v3.component.button;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.RequiresApi;
import androidx.annotation.StringRes;

import ru.zenvino.R;

public class WMActionButton extends FrameLayout {

    public enum Style {
        Ok,
        Cancel,
        Delete
    }

    TextView title;
    /**
     * Current style, starting as Ok to match the background configure paints; setEnabled reuses it
     * to repaint.
     */
    Style style = Style.Ok;

    /**
     * Last drawable passed to setTitle or setIcon, where 0 means no drawable; setLeftIcon does not
     * update it.
     */
    int preBiometryIcon;

    public WMActionButton(Context context) {
        super(context);
        configure(null);
    }

    public WMActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        configure(attrs);
    }

    public WMActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configure(attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public WMActionButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        configure(attrs);
    }

    /**
     * Inflating with attach set to true makes the label a child of this frame; the label keeps the
     * layout's own text colour until setStyle runs.
     */
    private void configure(AttributeSet attrs) {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.v3_view_actionbutton, this, true);
        title = (TextView) view.findViewById(R.id.v3_comp_actionbutton_text);

        setBackgroundColor(getContext().getResources().getColor(R.color.wm_ok_button_bg));
    }

    public void setTitle(@StringRes int resid){
        setTitle(resid, 0);
    }
    public void setTitle(String title){
        setTitle(title, 0);
    }
    public void setTitle(@StringRes int resid, @DrawableRes int resLeftBiometricIcon){
        setTitle(getContext().getString(resid), resLeftBiometricIcon);
    }
    public void setTitle(String title, @DrawableRes int resLeftBiometricIcon){
        this.title.setText(title);
        // All four slots are replaced, so an icon placed on the left by setLeftIcon is removed,
        // and passing 0 leaves no drawable at all.
        this.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, resLeftBiometricIcon, 0);
        this.preBiometryIcon = resLeftBiometricIcon;
    }

    public void setIcon(@DrawableRes int resLeftBiometricIcon){
        this.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, resLeftBiometricIcon, 0);
        this.preBiometryIcon = resLeftBiometricIcon;
    }

    /**
     * Replaces all four slots, so a right-hand icon from setTitle or setIcon is removed.
     */
    public void setLeftIcon(@DrawableRes int resLeftBiometricIcon){
        this.title.setCompoundDrawablesWithIntrinsicBounds(resLeftBiometricIcon, 0, 0, 0);
    }

    public Style getStyle() {
        return style;
    }

    public void setStyle(Style style) {
        this.style = style;

        switch (style){
            case Ok:
            {
                setBackgroundColor(getContext().getResources().getColor(R.color.wm_ok_button_bg));
                title.setTextColor(getContext().getResources().getColor(R.color.wm_ok_button_fg));
            }
            break;
            case Cancel:
            {
                setBackgroundColor(getContext().getResources().getColor(R.color.wm_cancel_button_bg));
                title.setTextColor(getContext().getResources().getColor(R.color.wm_cancel_button_fg));
            }
            break;
            case Delete:
            {
                setBackgroundColor(getContext().getResources().getColor(isEnabled() ? R.color.wm_delete_button_bg : R.color.wm_delete_disabled_button_bg));
                title.setTextColor(getContext().getResources().getColor(R.color.wm_delete_button_fg));
            }
            break;
        }
    }

    @Override
    public void setEnabled(boolean state){
        // Restyles only on a real change, and calls super first so setStyle sees the new isEnabled
        // value; for example, disabling a Delete button switches it to the disabled Delete
        // background.
        if(isEnabled() != state){
            super.setEnabled(state);
            setStyle(style);
        }
    }
}
