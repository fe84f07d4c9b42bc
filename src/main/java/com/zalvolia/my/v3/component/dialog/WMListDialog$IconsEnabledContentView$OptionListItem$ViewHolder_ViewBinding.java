/*
 * Looks up the title and icon views in a dialog option row and stores them in that row's view
 * holder when constructed, then clears both fields and its own holder reference on unbind, which
 * may run only once.
 */
package com.zalvolia.my.v3.component.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.zenvino.R;

public class WMListDialog$IconsEnabledContentView$OptionListItem$ViewHolder_ViewBinding implements Unbinder {
  private WMListDialog.IconsEnabledContentView.OptionListItem.ViewHolder target;

  public WMListDialog$IconsEnabledContentView$OptionListItem$ViewHolder_ViewBinding(
      WMListDialog.IconsEnabledContentView.OptionListItem.ViewHolder target, View source) {
    this.target = target;

    // Each lookup fails with an exception if the row has no view with that id.
    target.title = Utils.findRequiredViewAsType(source, R.id.mn_title, "field 'title'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.mn_icon, "field 'icon'", ImageView.class);
  }

  @Override
  public void unbind() {
    WMListDialog.IconsEnabledContentView.OptionListItem.ViewHolder target = this.target;
    // The holder reference is nulled on the next line, so a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.icon = null;
  }
}
