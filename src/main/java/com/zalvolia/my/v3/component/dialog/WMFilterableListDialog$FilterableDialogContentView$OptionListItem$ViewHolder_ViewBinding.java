/*
 * Fills a ViewHolder's title and icon fields from an inflated option row and clears them again
 * later. The title view is required, so a row without it makes the lookup throw. A missing icon
 * view only leaves icon null, which bindViewHolder checks before use.
 */
package com.zalvolia.my.v3.component.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.zenvino.R;

public class WMFilterableListDialog$FilterableDialogContentView$OptionListItem$ViewHolder_ViewBinding implements Unbinder {
  private WMFilterableListDialog.FilterableDialogContentView.OptionListItem.ViewHolder target;

  @UiThread
  public WMFilterableListDialog$FilterableDialogContentView$OptionListItem$ViewHolder_ViewBinding(WMFilterableListDialog.FilterableDialogContentView.OptionListItem.ViewHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.mn_title, "field 'title'", TextView.class);
    target.icon = Utils.findOptionalViewAsType(source, R.id.mn_icon, "field 'icon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WMFilterableListDialog.FilterableDialogContentView.OptionListItem.ViewHolder target = this.target;
    // The target is nulled before its fields are cleared, so a second unbind throws instead of
    // passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.icon = null;
  }
}
