/*
 * Binds the single title field of a SettingsSectionView and clears it again. The lookup throws if
 * the id is missing or is not a TextView, and a second unbind throws.
 */
package com.zalvolia.my.v3.component.settings;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.zenvino.R;

public class SettingsSectionView_ViewBinding implements Unbinder {
  private SettingsSectionView target;

  public SettingsSectionView_ViewBinding(SettingsSectionView target) {
    this(target, target);
  }

  public SettingsSectionView_ViewBinding(SettingsSectionView target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.cv_settings_section_title, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingsSectionView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the stored target first is what makes a repeated unbind fail.
    this.target = null;

    target.title = null;
  }
}
