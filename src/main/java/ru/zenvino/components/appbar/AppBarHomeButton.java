/*
 * A variant of the app bar button with its own layout and an extra overlay view. The overlay can
 * be shown or hidden without changing the button's size.
 */
package ru.zenvino.components.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import ru.zenvino.R;

public class AppBarHomeButton extends AppBarButton
  {
  /**
   * Has no initializer on purpose: an initializer would run after the superclass constructor and
   * overwrite the value set in inflateUI.
   */
  private View overlayMore;

  public AppBarHomeButton(Context context)
    {
    super(context);
    }

  public AppBarHomeButton(Context context, AttributeSet attrs)
    {
    super(context, attrs);
    }

  public AppBarHomeButton(Context context, AttributeSet attrs, int defStyle)
    {
    super(context, attrs, defStyle);
    }

  @Override
  protected int getButtonLayoutResource()
    {
    return R.layout.view_appbar_home_button;
    }

  @Override
  protected void inflateUI()
    {
    super.inflateUI();
    overlayMore = findViewById(R.id.view_appbar_overlay_more);
    // Hides the separators again after the base lookup.
    super.setSeparatorsVisible(false, false);
    }

  public void setMoreOverlayVisible(boolean visible)
    {
    // Uses INVISIBLE rather than GONE, so the overlay keeps its space in the layout when hidden.
    overlayMore.setVisibility(visible? View.VISIBLE : View.INVISIBLE);
    }
  }
