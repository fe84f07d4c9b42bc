/*
 * Wires a FilterableDialogContentView's title, search view and list fields to its inflated layout,
 * and attaches a click on the title that calls onSearchClick. unbind reverses this: it nulls the
 * fields and detaches the click listener through the titleView reference kept for that purpose. A
 * second unbind throws.
 */
package com.zalvolia.my.v3.component.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miguelcatalan.materialsearchview.MaterialSearchView;

import ru.zenvino.R;

public class WMFilterableListDialog$FilterableDialogContentView_ViewBinding implements Unbinder {
  private WMFilterableListDialog.FilterableDialogContentView target;

  private View titleView;

  @UiThread
  public WMFilterableListDialog$FilterableDialogContentView_ViewBinding(WMFilterableListDialog.FilterableDialogContentView target) {
    // Views are looked up inside the target itself, which works because the content view inflates
    // its layout into itself.
    this(target, target);
  }

  @UiThread
  public WMFilterableListDialog$FilterableDialogContentView_ViewBinding(WMFilterableListDialog.FilterableDialogContentView target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.wm_dialog_title, "field 'title' and method 'onSearchClick'");
    target.title = Utils.castView(view, R.id.wm_dialog_title, "field 'title'", TextView.class);
    titleView = view;
    // DebouncingOnClickListener drops repeated clicks that arrive in quick succession, so a double
    // tap opens the search once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchClick();
      }
    });
    target.filter = Utils.findRequiredViewAsType(source, R.id.wm_dialog_filter, "field 'filter'", MaterialSearchView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.wm_dialog_list, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WMFilterableListDialog.FilterableDialogContentView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.filter = null;
    target.recyclerView = null;

    titleView.setOnClickListener(null);
    titleView = null;
  }
}
