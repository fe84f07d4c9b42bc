/*
 * Wraps an ImageButton in a frame so it can act as one segment of a group. Selection state and
 * clicks are taken from the inner button. Clicks are passed to one listener, with this frame as
 * the clicked view.
 */
package ru.zenvino.components.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import ru.zenvino.R;

public class SegmentedButton extends FrameLayout implements View.OnClickListener
  {
  private ImageButton button;

  private OnClickListener onClickListener;

  public SegmentedButton(final Context context)
    {
    super(context);
    // Passes null because no attributes are available here; initUI does not read them in any case.
    initUI(null);
    }

  public SegmentedButton(final Context context, final AttributeSet attrs)
    {
    super(context, attrs);
    initUI(attrs);
    }

  public SegmentedButton(final Context context, final AttributeSet attrs, final int defStyle)
    {
    super(context, attrs, defStyle);
    initUI(attrs);
    }

  public void setIcon(int icon)
    {
    button.setImageResource(icon);
    }

  /**
   * Selection is stored on the inner button, not on the frame, so isSelected below reads it from
   * there too.
   */
  @Override
  public void setSelected(boolean selected)
    {
    button.setSelected(selected);
    }

  @Override
  public boolean isSelected()
    {
    return button.isSelected();
    }

  private void initUI(final AttributeSet attrs)
    {
    ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_button_segmented, this, true);

    button = (ImageButton) findViewById(R.id.view_button_segmented);
    button.setOnClickListener(this);
    }

  /**
   * Only stores the listener; clicks arrive through the inner button and onClick.
   */
  @Override
  public void setOnClickListener(final OnClickListener l)
    {
    onClickListener = l;
    }

  /**
   * Reports this frame rather than the inner button, so callers can compare it against their own
   * segment references.
   */
  @Override
  public void onClick(final View v)
    {
    if (onClickListener != null)
      {
      onClickListener.onClick(this);
      }
    }
  }
