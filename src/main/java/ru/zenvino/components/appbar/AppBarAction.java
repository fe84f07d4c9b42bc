/*
 * Holds the data for one app bar action: an identifying tag, an icon resource id, a label, an
 * optional info line, a badge count, and visibility and wide flags. The constructor overloads
 * chain into the three- and four-argument forms and then set the extra field, so anything not
 * passed keeps its default: visible true, wide false, badge 0 and info null. Equality and hash
 * code use the tag alone, so two actions with the same tag match in collections even when their
 * icon or text differ.
 */
package ru.zenvino.components.appbar;

import ru.zenvino.App;

public class AppBarAction
  {
  /**
   * Starts true, so only the overloads taking a boolean can create a hidden action.
   */
  private boolean visible = true;
  private boolean wide = false;
  private Object tag;
  private int icon;
  private String text;
  private int badgeCount;
  private String info;

  public AppBarAction(final Object tag, final int icon, final String text)
    {
    super();
    this.tag = tag;
    this.icon = icon;
    this.text = text;
    }

  /**
   * Sets the badge directly instead of chaining, because the three-argument form has no badge to
   * fill in.
   */
  public AppBarAction(final Object tag, final int icon, final String text, final int badgeCount)
    {
    super();
    this.tag = tag;
    this.icon = icon;
    this.text = text;
    this.badgeCount = badgeCount;
    }

  public AppBarAction(final Object tag, final int icon, final String text, final String info)
    {
    this(tag, icon, text);
    this.info = info;
    }

  public AppBarAction(final Object tag, final int icon, final String text, final String info, final int badgeCount)
    {
    this(tag, icon, text, badgeCount);
    this.info = info;
    }

  public AppBarAction(final Object tag, final int icon, final String text, final boolean visible)
    {
    this(tag, icon, text);
    this.visible = visible;
    }

  public AppBarAction(final Object tag, final int icon, final String text, final String info, final boolean visible)
    {
    this(tag, icon, text, info);
    this.visible = visible;
    }

  public AppBarAction(final Object tag, final int icon, final String text, final int badgeCount, final boolean visible)
    {
    this(tag, icon, text, badgeCount);
    this.visible = visible;
    }

  public AppBarAction(final Object tag, final int icon, final String text, final String info, final int badgeCount, final boolean visible)
    {
    this(tag, icon, text, info, badgeCount);
    this.visible = visible;
    }

  /**
   * A resource id of zero or less means no label and gives an empty string. Otherwise the label is
   * looked up through App.getContext(), so that context must exist before this runs.
   */
  public AppBarAction(final Object tag, final int icon, int text)
    {
    this(tag, icon, (text <= 0 ? "" : App.getContext().getString(text)));
    }

  public AppBarAction(final Object tag, final int icon, int text, final boolean visible)
    {
    this(tag, icon, (text <= 0 ? "" : App.getContext().getString(text)), visible);
    }

  public int getBadgeCount()
    {
    return badgeCount;
    }

  public void setBadgeCount(final int badgeCount)
    {
    this.badgeCount = badgeCount;
    }

  public Object getTag()
    {
    return tag;
    }

  public int getIcon()
    {
    return icon;
    }

  public String getText()
    {
    return text;
    }

  public boolean isVisible()
    {
    return visible;
    }

  public void setVisible(final boolean visible)
    {
    this.visible = visible;
    }

  public void setTag(Object tag)
    {
    this.tag = tag;
    }

  public String getInfo()
    {
    return info;
    }

  public void setIcon(final int icon)
    {
    this.icon = icon;
    }

  public void setText(final String text)
    {
    this.text = text;
    }

  public void setInfo(final String info)
    {
    this.info = info;
    }

  /**
   * Returns this so it can be chained after construction, as in new AppBarAction(tag, icon,
   * text).wide().
   */
  public AppBarAction wide(boolean wide)
    {
    this.wide = wide;
    return this;
    }

  public AppBarAction wide()
    {
    this.wide = true;
    return this;
    }

  /**
   * Compares only tags, treating two null tags as equal.
   */
  @Override
  public boolean equals(final Object o)
    {
    if (this == o)
      {
      return true;
      }
    if (o == null || getClass() != o.getClass())
      {
      return false;
      }

    AppBarAction that = (AppBarAction) o;

    if (tag != null ? !tag.equals(that.tag) : that.tag != null)
      {
      return false;
      }

    return true;
    }

  /**
   * Kept in step with equals by hashing the tag alone. Changing the tag of an action already
   * stored in a hash-based collection leaves it filed under its old hash.
   */
  @Override
  public int hashCode()
    {
    return tag != null ? tag.hashCode() : 0;
    }

  public boolean isWide()
    {
    return wide;
    }
  }
