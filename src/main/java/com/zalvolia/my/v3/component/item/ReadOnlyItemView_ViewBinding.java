/*
 * Looks up each child view of a ReadOnlyItemView by id, stores it in the matching field of the
 * target, and routes taps on the root container to the target's showSelector. The constructor
 * fills the fields and unbind clears them again, and unbind can succeed only once per instance.
 * The root view is also kept in view7f0a022f, only so that unbind can detach the click listener
 * installed here.
 */
package com.zalvolia.my.v3.component.item;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.zalbevik.multisizetextview.MultiSizeTextView;

import ru.zenvino.R;

public class ReadOnlyItemView_ViewBinding implements Unbinder {
  private ReadOnlyItemView target;

  private View view7f0a022f;

  /**
   * The single-argument form searches the target's own view tree, which suits a view that inflated
   * its children into itself.
   */
  public ReadOnlyItemView_ViewBinding(ReadOnlyItemView target) {
    this(target, target);
  }

  public ReadOnlyItemView_ViewBinding(final ReadOnlyItemView target, View source) {
    this.target = target;

    View view;
    // One view serves as both a field and a click source, so it is fetched once, cast separately
    // and remembered for unbinding. A missing id throws, and the description string goes into the
    // message.
    view = Utils.findRequiredView(source, R.id.ro_item_root, "field 'root' and method 'showSelector'");
    target.root = Utils.castView(view, R.id.ro_item_root, "field 'root'", ViewGroup.class);
    view7f0a022f = view;
    // The debouncing listener ignores further clicks until it has re-enabled itself on the main
    // thread, so a fast double tap calls showSelector only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.showSelector();
      }
    });
    target.iconroot = Utils.findRequiredViewAsType(source, R.id.ro_item_iconroot, "field 'iconroot'", ViewGroup.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.ro_item_icon, "field 'icon'", ImageView.class);
    target.iconColor = Utils.findRequiredViewAsType(source, R.id.ro_item_icon_color, "field 'iconColor'", ImageView.class);
    target.avatarIcon = Utils.findRequiredViewAsType(source, R.id.ro_item_icon_avatar, "field 'avatarIcon'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.ro_item_name, "field 'name'", TextView.class);
    target.valueroot = Utils.findRequiredViewAsType(source, R.id.ro_item_value_layout, "field 'valueroot'", ViewGroup.class);
    target.value = Utils.findRequiredViewAsType(source, R.id.ro_item_value, "field 'value'", MultiSizeTextView.class);
    target.valuePrefix = Utils.findRequiredViewAsType(source, R.id.ro_item_value_prefix, "field 'valuePrefix'", MultiSizeTextView.class);
    target.valueArrow = Utils.findRequiredViewAsType(source, R.id.ro_item_value_arrow, "field 'valueArrow'", ImageView.class);
    target.valueSeparator = Utils.findRequiredViewAsType(source, R.id.ro_item_value_separator, "field 'valueSeparator'", MultiSizeTextView.class);
    target.value2 = Utils.findRequiredViewAsType(source, R.id.ro_item_value2, "field 'value2'", MultiSizeTextView.class);
    target.action = Utils.findRequiredViewAsType(source, R.id.action, "field 'action'", ImageView.class);
    target.separator = Utils.findRequiredView(source, R.id.ro_item_separator, "field 'separator'");
  }

  @Override
  public void unbind() {
    ReadOnlyItemView target = this.target;
    // A second call fails fast instead of running again on already-cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.iconroot = null;
    target.icon = null;
    target.iconColor = null;
    target.avatarIcon = null;
    target.name = null;
    target.valueroot = null;
    target.value = null;
    target.valuePrefix = null;
    target.valueArrow = null;
    target.valueSeparator = null;
    target.value2 = null;
    target.action = null;
    target.separator = null;

    // Removing the listener lets the root view drop the anonymous listener, and with it the
    // captured target.
    view7f0a022f.setOnClickListener(null);
    view7f0a022f = null;
  }
}
