/*
 * Puts a tappable handle over the activity's window content and reports taps to one listener. The
 * handle's right margin can be set as a fraction of a sidebar width, so it can follow a sidebar as
 * it opens.
 */
package ru.zenvino.components.appbar;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ru.zenvino.R;

public class MenuHandle implements View.OnClickListener
  {
  private View root;
  private View handle;
  private MenuHandleEventsListener handleEventsListener;

  public interface MenuHandleEventsListener
    {
    void onHandleTapped();
    }

  public MenuHandle(final Activity activity)
    {
    initUI(activity);
    }

  private void initUI(final Activity activity)
    {
    // Inflated with no parent, because the view is added straight to the window below.
    root = activity.getLayoutInflater().inflate(R.layout.overlay_menuhandle, null);
    // Adds the overlay on top of the existing content, sized from the window's layout attributes.
    activity.getWindow().addContentView(root, new ViewGroup.LayoutParams(activity.getWindow().getAttributes()));
    handle = root.findViewById(R.id.overlay_menuhandle);
    // Fires on ACTION_UP or ACTION_OUTSIDE. It returns false, so the touch is not consumed and the
    // view still handles it normally.
    handle.setOnTouchListener(new View.OnTouchListener()
    {
    @Override
    public boolean onTouch(View v, MotionEvent event)
      {
      if (handleEventsListener != null && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_OUTSIDE))
        {
        handleEventsListener.onHandleTapped();
        }
      return false;
      }
    });
    }

  @Override
  public void onClick(final View v)
    {
    if (handleEventsListener != null)
      {
      handleEventsListener.onHandleTapped();
      }
    }

  public void showHandle()
    {
    root.setVisibility(View.VISIBLE);
    }

  public void hideHandle()
    {
    root.setVisibility(View.GONE);
    }

  public void showUnreadStatusIndicator(boolean hasUnread)
    {
    }

  public MenuHandleEventsListener getHandleEventsListener()
    {
    return handleEventsListener;
    }

  public void setHandleEventsListener(final MenuHandleEventsListener eventsListener)
    {
    this.handleEventsListener = eventsListener;
    }

  /**
   * The formula reduces to sidebarWidth × percentOpen, so percentOpen is a 0–1 fraction: 0.5 with
   * a 300-pixel sidebar gives a 150 px margin. The cast to int drops any fraction. The handle must
   * sit in a FrameLayout, or the cast of its layout params fails.
   */
  public void setHandleRightMarginPercentage(float percentOpen, float sidebarWidth/*total width in pixels*/)
    {
    final double margin = sidebarWidth *
      (100.0 * percentOpen) / 100.0;
    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) handle.getLayoutParams();
    layoutParams.rightMargin = (int) margin;
    handle.setLayoutParams(layoutParams);
    }
  }
