/*
 * Binds the row's child views to the fields of a SettingsTextView and clears them again. The
 * constructor looks up each view by id inside the source view, checks its type and assigns it.
 * unbind nulls every field and may run only once, throwing on a second call.
 */
package com.zalvolia.my.v3.component.settings;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.zenvino.R;

public class SettingsTextView_ViewBinding implements Unbinder {
  private SettingsTextView target;

  @UiThread
  public SettingsTextView_ViewBinding(SettingsTextView target) {
    // Uses the row itself as the source, matching ButterKnife.bind(this) after the layout has been
    // inflated into it.
    this(target, target);
  }

  @UiThread
  public SettingsTextView_ViewBinding(SettingsTextView target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, so the layout must
    // contain all eight views.
    target.root = Utils.findRequiredViewAsType(source, R.id.cv_settings_item_root, "field 'root'", ViewGroup.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.cv_settings_item_icon, "field 'icon'", ImageView.class);
    target.rightIcon = Utils.findRequiredViewAsType(source, R.id.cv_settings_item_right_icon, "field 'rightIcon'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.cv_settings_item_title, "field 'title'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.cv_settings_item_subtitle, "field 'subtitle'", TextView.class);
    target.aSwitch = Utils.findRequiredViewAsType(source, R.id.cv_settings_item_sw, "field 'aSwitch'", Switch.class);
    target.separator = Utils.findRequiredView(source, R.id.cv_settings_item_separator, "field 'separator'");
    target.separatorShort = Utils.findRequiredView(source, R.id.cv_settings_item_separator_shorter, "field 'separatorShort'");
  }

  @Override
  public void unbind() {
    SettingsTextView target = this.target;
    // Clearing target first makes a second unbind throw instead of silently nulling the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.icon = null;
    target.rightIcon = null;
    target.title = null;
    target.subtitle = null;
    target.aSwitch = null;
    target.separator = null;
    target.separatorShort = null;
  }
}
