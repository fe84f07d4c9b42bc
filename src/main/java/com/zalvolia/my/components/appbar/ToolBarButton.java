/*
 * Wraps one toolbar button whose layout and inner view type are chosen by a ButtonStyle: Regular,
 * Critical and Minimal use a text Button, and IconOnly uses an ImageButton. The style must be
 * known before initUI runs, so only the style constructor can change it; the others keep Regular.
 * setAction puts the action on both this view and the inner button, and click listeners go to the
 * inner button, so handlers read the action from the view they receive.
 */
package com.zalvolia.my.components.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.view.View;

import ru.zenvino.R;

public class ToolBarButton extends FrameLayout
{

    public enum ButtonStyle
    {
        Regular, Critical, Minimal, IconOnly;
    }

    private ButtonStyle buttonStyle = ButtonStyle.Regular;

    private View defaultButton;
    private ImageButton iconOnlyButton;
    private Button button;

    public ToolBarButton(Context context)
    {
        super(context);
        initUI();
    }

    public ToolBarButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initUI();
    }

    public ToolBarButton(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initUI();
    }

    public ToolBarButton(Context context, ButtonStyle buttonStyle)
    {
        super(context);
        this.buttonStyle = buttonStyle;
        initUI();
    }

    private void initUI()
    {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(getButtonLayoutResource(), this, true);
        // Each style's layout must hold R.id.toolButton of the matching type, or the cast fails.
        // Of button and iconOnlyButton, the one not used by the style is set to null.
        switch (buttonStyle)
        {
            default:
            case Regular:
            case Critical:
            case Minimal:
                button = (Button) findViewById(R.id.toolButton);
                iconOnlyButton = null;
                defaultButton = button;
                break;

            case IconOnly:
                iconOnlyButton = (ImageButton) findViewById(R.id.toolButton);
                button = null;
                defaultButton = iconOnlyButton;
                break;
        }
    }

    private int getButtonLayoutResource()
    {
        switch (buttonStyle)
        {
            // The default label shares the Regular case, so any other value gets the regular
            // layout.
            default:
            case Regular:
                return R.layout.view_toolbar_button;

            case Critical:
                return R.layout.view_toolbar_button_critical;

            case Minimal:
                return R.layout.view_toolbar_button_minimal;

            case IconOnly:
                return R.layout.view_toolbar_button_icononly;
        }
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener)
    {
        // Attaching to the inner view, not this frame, means the view passed to the listener is
        // the one tagged in setAction.
        defaultButton.setOnClickListener(onClickListener);
    }

    public void setAction(AppBarAction action)
    {
        defaultButton.setTag(action);
        setTag(action);
        switch (buttonStyle)
        {
            default:
            case Regular:
            case Critical:
            case Minimal:
                button.setText(action.getText());
                // The icon goes on the left; the zeros leave the other three sides without a
                // drawable.
                button.setCompoundDrawablesWithIntrinsicBounds(action.getIcon(), 0, 0, 0);
                break;

            case IconOnly:
                iconOnlyButton.setImageResource(action.getIcon());
                break;
        }
    }
}
