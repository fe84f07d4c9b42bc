/*
 * A menu row that inflates its own layout and fills it from an AppBarAction: icon, title, badge
 * count and an optional info line. Clicks on the inner root view are passed to a single listener,
 * with the row itself as the clicked view. The bound action is kept in the view tag, so getAction
 * returns whatever was last given to setAction.
 */
package ru.zenvino.components.appbar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ru.zenvino.R;

public class AppBarMenuItem extends FrameLayout implements View.OnClickListener
  {
  private TextView badge;
  private ImageView icon;

  private OnClickListener onClickListener;

  private TextView title;
  private TextView info;
  private View itemRoot;

  public AppBarMenuItem(final Context context)
    {
    super(context);
    initUI();
    }

  public AppBarMenuItem(final Context context, final AttributeSet attrs)
    {
    super(context, attrs);
    initUI();
    }

  public AppBarMenuItem(final Context context, final AttributeSet attrs, final int defStyle)
    {
    super(context, attrs, defStyle);
    initUI();
    }

  private void initUI()
    {
    ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_appbar_menu_item, this, true);

    title = (TextView) findViewById(R.id.view_appbar_menu_item_title);
    info = (TextView) findViewById(R.id.view_appbar_menu_item_info);
    badge = (TextView) findViewById(R.id.view_appbar_menu_item_badge);
    icon = (ImageView) findViewById(R.id.view_appbar_menu_item_icon);
    itemRoot = findViewById(R.id.view_appbar_menu_item_root);
    itemRoot.setOnClickListener(this);
    // Every badge gets the same blue background when it is created.
    badge.setBackgroundResource(R.drawable.wm_bg_menubadge_blue);
    // Both text views start selected, a state that TextView uses to drive marquee scrolling.
    title.setSelected(true);
    info.setSelected(true);
    }

  /**
   * Stores the listener instead of registering it on the frame; taps arrive through itemRoot and
   * onClick.
   */
  @Override
  public void setOnClickListener(final OnClickListener l)
    {
    onClickListener = l;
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
   * An icon id of zero or less hides the icon with INVISIBLE, so its space stays and titles line
   * up. The badge text is always set but shown only when the count is above zero: 3 shows "3",
   * while 0 hides the badge. A null or empty info string hides the info line with GONE.
   */
  public void setAction(AppBarAction action)
    {
    setTag(action);
    icon.setImageResource(action.getIcon());
    icon.setVisibility(action.getIcon() > 0? View.VISIBLE : View.INVISIBLE);
    title.setText(action.getText());
    badge.setText(action.getBadgeCount() + "");
    badge.setVisibility(action.getBadgeCount() > 0? View.VISIBLE : View.GONE);

    if (TextUtils.isEmpty(action.getInfo()))
      {
      info.setVisibility(View.GONE);
      }
    else
      {
      info.setText(action.getInfo());
      info.setVisibility(View.VISIBLE);
      }
    }

  public AppBarAction getAction()
    {
    return (AppBarAction) getTag();
    }
  }
