/*
 * Fills the seven child-view fields of a SettingsCheckboxTextView from its inflated layout and
 * clears them again on unbind. Each lookup throws if its id is missing or, for typed fields, if
 * the view is of the wrong class. The two separators are kept as plain views. Unbinding a second
 * time throws.
 */
package com.zalvolia.my.v3.component.settings;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.zenvino.R;

public class SettingsCheckboxTextView_ViewBinding implements Unbinder {
  private SettingsCheckboxTextView target;

  /**
   * Uses the target itself as the view tree to search.
   */
  public SettingsCheckboxTextView_ViewBinding(SettingsCheckboxTextView target) {
    this(target, target);
  }

  public SettingsCheckboxTextView_ViewBinding(SettingsCheckboxTextView target, View source) {
    this.target = target;

    target.root = Utils.findRequiredViewAsType(source, R.id.cv_settings_item_root, "field 'root'", ViewGroup.class);
    target.rightIcon = Utils.findRequiredViewAsType(source, R.id.cv_settings_item_right_icon, "field 'rightIcon'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.cv_settings_item_title, "field 'title'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.cv_settings_item_subtitle, "field 'subtitle'", TextView.class);
    // The view under this id must be a CheckBox, matching the field type.
    target.aSwitch = Utils.findRequiredViewAsType(source, R.id.cv_settings_item_sw, "field 'aSwitch'", CheckBox.class);
    target.separator = Utils.findRequiredView(source, R.id.cv_settings_item_separator, "field 'separator'");
    target.separatorShort = Utils.findRequiredView(source, R.id.cv_settings_item_separator_shorter, "field 'separatorShort'");
  }

  @Override
  public void unbind() {
    SettingsCheckboxTextView target = this.target;
    // Nulling the stored target before clearing the fields is what makes a repeated unbind fail.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.rightIcon = null;
    target.title = null;
    target.subtitle = null;
    target.aSwitch = null;
    target.separator = null;
    target.separatorShort = null;
  }
}
