/*
 * Fills the seven child-view fields of a SettingsTextNoIconTintView, including its icon and its
 * Switch, from the inflated layout, and clears them again on unbind. Each lookup throws if its id
 * is missing or, for typed fields, if the view is of the wrong class. The separators are kept as
 * plain views, and unbinding twice throws.
 */
package com.zalvolia.my.v3.component.settings;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.zenvino.R;

public class SettingsTextNoIconTintView_ViewBinding implements Unbinder {
  private SettingsTextNoIconTintView target;

  /**
   * Uses the target itself as the view tree to search.
   */
  public SettingsTextNoIconTintView_ViewBinding(SettingsTextNoIconTintView target) {
    this(target, target);
  }

  public SettingsTextNoIconTintView_ViewBinding(SettingsTextNoIconTintView target, View source) {
    this.target = target;

    target.root = Utils.findRequiredViewAsType(source, R.id.cv_settings_item_root, "field 'root'", ViewGroup.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.cv_settings_item_icon, "field 'icon'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.cv_settings_item_title, "field 'title'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.cv_settings_item_subtitle, "field 'subtitle'", TextView.class);
    // The view under this id must be a Switch, matching the field type.
    target.aSwitch = Utils.findRequiredViewAsType(source, R.id.cv_settings_item_sw, "field 'aSwitch'", Switch.class);
    target.separator = Utils.findRequiredView(source, R.id.cv_settings_item_separator, "field 'separator'");
    target.separatorShort = Utils.findRequiredView(source, R.id.cv_settings_item_separator_shorter, "field 'separatorShort'");
  }

  @Override
  public void unbind() {
    SettingsTextNoIconTintView target = this.target;
    // Nulling the stored target before clearing the fields makes a second unbind fail.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.icon = null;
    target.title = null;
    target.subtitle = null;
    target.aSwitch = null;
    target.separator = null;
    target.separatorShort = null;
  }
}
