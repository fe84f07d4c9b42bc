/*
 * Wires the views of a FingerprintConfirmMessageDialog to its fields, and clears those fields
 * again, through ButterKnife's Unbinder contract. The constructor looks up each layout id under
 * the given source view and stores the result in the matching field of the target. A missing view
 * makes the lookup fail with an exception naming that field. unbind() is the only way back: it
 * drops the target reference and nulls every field it set.
 */
package com.zalvolia.my.v3.component.dialog.auth;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.zenvino.R;

public class FingerprintConfirmMessageDialog_ViewBinding implements Unbinder {
  private FingerprintConfirmMessageDialog target;

  public FingerprintConfirmMessageDialog_ViewBinding(FingerprintConfirmMessageDialog target,
      View source) {
    this.target = target;

    // Each id must exist in the inflated layout. The AsType variant also checks the view class, so
    // a layout change that swaps a widget type fails here at bind time rather than later on use.
    target.dialogItemsRoot = Utils.findRequiredViewAsType(source, R.id.fpd_items_root, "field 'dialogItemsRoot'", LinearLayout.class);
    target.itemsListLayout = Utils.findRequiredViewAsType(source, R.id.items_list_layout, "field 'itemsListLayout'", FrameLayout.class);
    target.separatorTop = Utils.findRequiredView(source, R.id.fpd_separator_top, "field 'separatorTop'");
    target.separatorBottom = Utils.findRequiredView(source, R.id.fpd_separator_bottom, "field 'separatorBottom'");
    target.bottomSeparatorCheckView = Utils.findRequiredView(source, R.id.fpd_checkview, "field 'bottomSeparatorCheckView'");
    target.warningTitle = Utils.findRequiredViewAsType(source, R.id.fpd_warning_title, "field 'warningTitle'", TextView.class);
    target.warningText = Utils.findRequiredViewAsType(source, R.id.fpd_warning_message, "field 'warningText'", TextView.class);
    target.biometryRoot = Utils.findRequiredView(source, R.id.fpd_fingerprint_root, "field 'biometryRoot'");
    target.biometryIcon = Utils.findRequiredViewAsType(source, R.id.fpd_fingerprint_icon, "field 'biometryIcon'", ImageView.class);
    target.biometryText = Utils.findRequiredViewAsType(source, R.id.fpd_fingerprint_message, "field 'biometryText'", TextView.class);
    target.simpleMessage = Utils.findRequiredViewAsType(source, R.id.fpd_simple_message, "field 'simpleMessage'", TextView.class);
    target.countdownProgress = Utils.findRequiredViewAsType(source, R.id.countdownProgress, "field 'countdownProgress'", ProgressBar.class);
    target.scroller = Utils.findRequiredViewAsType(source, R.id.fpd_scroller, "field 'scroller'", ScrollView.class);
  }

  @Override
  public void unbind() {
    FingerprintConfirmMessageDialog target = this.target;
    // A second unbind() call throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the fields means that even a partial run leaves this binding
    // marked as used.
    this.target = null;

    target.dialogItemsRoot = null;
    target.itemsListLayout = null;
    target.separatorTop = null;
    target.separatorBottom = null;
    target.bottomSeparatorCheckView = null;
    target.warningTitle = null;
    target.warningText = null;
    target.biometryRoot = null;
    target.biometryIcon = null;
    target.biometryText = null;
    target.simpleMessage = null;
    target.countdownProgress = null;
    target.scroller = null;
  }
}
