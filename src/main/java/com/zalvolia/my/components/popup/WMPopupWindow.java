package com.zalvolia.my.components.popup;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;

import ru.zenvino.App;
import ru.zenvino.R;

/**
 * Base class for creating a pop up window.
 */
public abstract class WMPopupWindow {

	/** The view the popup window is anchored to */
	protected final View anchor;

	/** The root view for the popup window */
	private View root;

	/** The popup window */
	private final PopupWindow window;

	/** Called when the popup window is created */
	protected abstract void onCreate();

	/** Called when the popup window is shown */
	protected abstract void onShow();

	/** The window manager */
	private final WindowManager windowManager;

	private Drawable background = null;

	/** Creates a new popup for the given anchor view */
	public WMPopupWindow(final View anchor) {
		this.anchor = anchor;

		// Built with the application context rather than the anchor's.
		window = new PopupWindow(App.getContext(), null, R.style.MyWM);

		// when a touch even happens outside of the window
		// make the window go away
		window.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(final View v, final MotionEvent event) {
				// ACTION_OUTSIDE arrives only because preShow sets outside touches enabled.
				// Returning true consumes the event.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					try {
						window.dismiss();
						return true;
					} catch (final Throwable e) {
						return false;
					}
				}
				return false;
			}
		});

		windowManager = (WindowManager) anchor.getContext().getSystemService(Context.WINDOW_SERVICE);

		// Called from the constructor, so subclass field initializers have not run yet when
		// onCreate executes.
		onCreate();
	}

	public void setBackgroundDrawable(final Drawable background) {
		this.background = background;
	}

	public void setContentView(final int layout) {
		final LayoutInflater inflater =
				(LayoutInflater) anchor.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		setContentView(inflater.inflate(layout, null));
	}

	public void setContentView(final View view) {
		root = view;

		// The anchor's width is 0 before layout; preShow sets it again at show time.
		root.setMinimumWidth(anchor.getWidth());

		window.setContentView(root);
	}

	public void setOnDismissListener(final PopupWindow.OnDismissListener listener) {
		window.setOnDismissListener(listener);
	}

	public void showLikePopDownMenu() {
		showLikePopDownMenu(0, 0);
	}

	/** Pop up a window like a menu popping down */
	public void showLikePopDownMenu(final int xOffset, final int yOffset) {

		preShow();

		window.setAnimationStyle(R.style.MyWM_ActionBar_Animations_PopDownMenu);

		// With RIGHT|TOP gravity, the offsets count from the right and top edges.
		window.showAtLocation(this.anchor, Gravity.RIGHT | Gravity.TOP, xOffset, yOffset);
	}

	/** Do some common things before it is show */
	private void preShow() {

		// setContentView must be called before any show method.
		if (root == null) {
			throw new IllegalStateException("setContentView was not called with a view to display.");
		}

		onShow();

		if (background == null) {
			// An empty BitmapDrawable ensures the window always has some background.
			window.setBackgroundDrawable(new BitmapDrawable());
		} else {
			window.setBackgroundDrawable(background);
		}

		window.setWidth(LayoutParams.WRAP_CONTENT);
		window.setHeight(LayoutParams.WRAP_CONTENT);
		window.setTouchable(true);
		window.setFocusable(true);
		window.setOutsideTouchable(true);

		if (anchor != null) {
			root.setMinimumWidth(anchor.getWidth());
		}
		window.setContentView(root);
	}

	public void showLikeQuickAction() {

		showLikeQuickAction(0, 0);
	}

	/**
	 * Pop up a window horizontally centered on screen, above the anchor (or below it if there is no room)
	 */
	public void showLikeQuickAction(final int xOffset, final int yOffset) {

		preShow();

		// set up the transition based on where the anchor appears
		window.setAnimationStyle(R.style.MyWM_ActionBar_Animations_GrowFromBottom);

		final int[] location = new int[2];

		anchor.getLocationOnScreen(location);

		// The anchor's bounds on screen.
		final Rect anchorRect =
				new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());

		// we need to know the width and height of the pop up window,
		// so go measure it
		root.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		// now find the height and width
		final int rootWidth = root.getMeasuredWidth();
		final int rootHeight = root.getMeasuredHeight();

		final int screenWidth = windowManager.getDefaultDisplay().getWidth();
		final int screenHeight = windowManager.getDefaultDisplay().getHeight();

		// Centred horizontally. A screen of 1080 with a root of 600 gives 240 + xOffset.
		final int xPos = (screenWidth - rootWidth) / 2 + xOffset;
		// Above the anchor: anchor top 900 and popup height 300 gives 600.
		int yPos = anchorRect.top - rootHeight;

		yPos += yOffset;

		// when the height of the pop up window is greater than the
		// position of the top of the anchor
		if (rootHeight > anchorRect.top) {
			// display it south of the anchor instead
			yPos = anchorRect.bottom + yOffset;
			// Replaces the grow-from-bottom animation set earlier.
			window.setAnimationStyle(R.style.MyWM_ActionBar_Animations_GrowFromTop);
		}

		window.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
	}

	/** Dismiss the pop up window */
	public void dismiss() {
		window.dismiss();
	}
}
