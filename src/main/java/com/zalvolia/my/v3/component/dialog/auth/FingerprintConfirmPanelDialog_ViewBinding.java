/*
 * Wires the FingerprintConfirmPanelDialog's scan panel, icon, message and intro views from its
 * custom layout, and clears them again, through ButterKnife's Unbinder contract. Each lookup must
 * find its id under source or it fails with an exception naming the field. The panel dialog calls
 * ButterKnife.bind right after building, so all five fields are set before show() uses them.
 */
package com.zalvolia.my.v3.component.dialog.auth;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.zenvino.R;

public class FingerprintConfirmPanelDialog_ViewBinding implements Unbinder {
  private FingerprintConfirmPanelDialog target;

  public FingerprintConfirmPanelDialog_ViewBinding(FingerprintConfirmPanelDialog target,
      View source) {
    this.target = target;

    target.biometryRoot = Utils.findRequiredView(source, R.id.fpd_fingerprint_root, "field 'biometryRoot'");
    target.biometryIcon = Utils.findRequiredViewAsType(source, R.id.fpd_fingerprint_icon, "field 'biometryIcon'", ImageView.class);
    target.biometryText = Utils.findRequiredViewAsType(source, R.id.fpd_fingerprint_message, "field 'biometryText'", TextView.class);
    target.introSubtitle = Utils.findRequiredView(source, R.id.introSubtitle, "field 'introSubtitle'");
    target.introImage = Utils.findRequiredView(source, R.id.introImage, "field 'introImage'");
  }

  @Override
  public void unbind() {
    FingerprintConfirmPanelDialog target = this.target;
    // A second unbind() throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.biometryRoot = null;
    target.biometryIcon = null;
    target.biometryText = null;
    target.introSubtitle = null;
    target.introImage = null;
  }
}
