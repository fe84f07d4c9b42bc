/*
 * A custom app bar button that inflates its own layout into itself and passes clicks on an inner
 * container to one listener, with itself as the clicked view. Each constructor runs initUI, which
 * inflates the layout from getButtonLayoutResource and then calls inflateUI to find the child
 * views. Subclasses can swap the layout and extend the lookup by overriding those two hooks. The
 * bound AppBarAction is stored in the view tag, so setAction and getAction share it with any other
 * code that calls setTag.
 */
package ru.zenvino.components.appbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ru.zenvino.R;
import ru.zenvino.components.image.WMImageView;

public class AppBarButton extends FrameLayout implements View.OnClickListener
  {
  private View btnRoot;
  private View btnSeparatorLeft;
  private View btnSeparatorRight;
  private WMImageView icon;
  private OnClickListener onClickListener;
  /**
   * Spacer views on each side of the icon. They are shown only in wide mode.
   */
  private View wideModeSpringRight;
  private View wideModeSpringLeft;

  public AppBarButton(final Context context)
    {
    super(context);
    initUI();
    }

  public AppBarButton(final Context context, final AttributeSet attrs)
    {
    super(context, attrs);
    initUI();
    }

  public AppBarButton(final Context context, final AttributeSet attrs, final int defStyle)
    {
    super(context, attrs, defStyle);
    initUI();
    }

  public void setSeparatorsVisible(final boolean left, final boolean right)
    {
    btnSeparatorLeft.setVisibility(left ? View.VISIBLE : View.GONE);
    btnSeparatorRight.setVisibility(right ? View.VISIBLE : View.GONE);
    }

  /**
   * Centers the image without scaling, so the resource is shown at its own size.
   */
  public void setIcon(final int icon)
    {
    this.icon.setScaleType(ImageView.ScaleType.CENTER);
    this.icon.setImageResource(icon);
    }

  public void setIcon(Bitmap icon)
    {
    this.icon.setScaleType(ImageView.ScaleType.CENTER);
    this.icon.setImageBitmap(icon);
    }

  /**
   * Both hooks are called from the constructor, before any subclass constructor body or field
   * initializer has run.
   */
  private void initUI()
    {
    ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(getButtonLayoutResource(), this, true);
    inflateUI();
    }

  /**
   * Overridable hook that chooses the layout; the ids looked up in inflateUI must exist in
   * whatever layout it returns.
   */
  protected int getButtonLayoutResource()
    {
    return R.layout.view_appbar_button;
    }

  protected void inflateUI()
    {
    btnRoot = findViewById(R.id.view_appbar_button_container);
    btnSeparatorLeft = findViewById(R.id.view_appbar_button_separator_left);
    btnSeparatorRight = findViewById(R.id.view_appbar_button_separator_right);
    wideModeSpringLeft = findViewById(R.id.view_appbar_button_widespring_left);
    wideModeSpringRight = findViewById(R.id.view_appbar_button_widespring_right);
    icon = (WMImageView) findViewById(R.id.view_appbar_button_icon);

    // The listener goes on the inner container, not on this frame, so taps reach onClick below.
    btnRoot.setOnClickListener(this);
    // Separators start hidden; callers turn them on per position.
    setSeparatorsVisible(false, false);
    }

  /**
   * Only stores the listener instead of registering it on the frame, so clicks arrive through the
   * inner container and onClick.
   */
  @Override
  public void setOnClickListener(final OnClickListener l)
    {
    onClickListener = l;
    }

  public void startButtonIconAnimation()
    {
    icon.startImageAnimation();
    }

  public void stopButtonIconAnimation()
    {
    icon.stopImageAnimation();
    }

  @Override
  public void onClick(final View v)
    {
    if (onClickListener != null)
      {
      onClickListener.onClick(this);
      }
    }

  /**
   * Also enables or disables the inner container, because that view is the one that receives taps.
   */
  @Override
  public void setEnabled(final boolean e)
    {
    super.setEnabled(e);
    btnRoot.setEnabled(e);
    }

  /**
   * Only the icon is taken from the action; its text, badge, info, visibility and wide flags are
   * not applied here.
   */
  public void setAction(AppBarAction action)
    {
    setTag(action);
    setIcon(action.getIcon());
    }

  public AppBarAction getAction()
    {
    return (AppBarAction) getTag();
    }

  /**
   * Shows or hides both spacers together and returns this for chaining.
   */
  public AppBarButton wideMode(boolean wm)
    {
    wideModeSpringLeft.setVisibility(wm? View.VISIBLE : View.GONE);
    wideModeSpringRight.setVisibility(wm? View.VISIBLE : View.GONE);
    return this;
    }
  }
