/*
 * Connects a CaptchaField to the views of its inflated layout. It finds each required view by id,
 * assigns it to the field's package-private members, and sends clicks on the image root to
 * onRefreshClick. ButterKnife.bind(this) in CaptchaField reaches the one-argument constructor,
 * which searches the field itself. unbind undoes all of this once.
 */
package com.zalvolia.my.v3.component.field;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;

import ru.zenvino.R;

public class CaptchaField_ViewBinding implements Unbinder {
  private CaptchaField target;

  private View imageRootView;

  public CaptchaField_ViewBinding(CaptchaField target) {
    this(target, target);
  }

  /**
   * Each lookup throws, naming the member, if its id is missing or the view has the wrong type, so
   * a broken layout fails at construction.
   */
  public CaptchaField_ViewBinding(final CaptchaField target, View source) {
    this.target = target;

    target.edittext = Utils.findRequiredViewAsType(source, R.id.saf_amount, "field 'edittext'", MaterialEditText.class);
    target.captchaImage = Utils.findRequiredViewAsType(source, R.id.saf_image, "field 'captchaImage'", ImageView.class);
    target.refreshIcon = Utils.findRequiredViewAsType(source, R.id.saf_refresh_icon, "field 'refreshIcon'", ImageView.class);
    target.loadingStub = Utils.findRequiredView(source, R.id.view_captcha_stub, "field 'loadingStub'");
    target.root = Utils.findRequiredViewAsType(source, R.id.saf_root, "field 'root'", ViewGroup.class);
    imageRootView = Utils.findRequiredView(source, R.id.saf_imagte_root, "method 'onRefreshClick'");
    // The debouncing listener drops rapid repeat clicks, so a double tap does not request two
    // captchas.
    imageRootView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRefreshClick();
      }
    });
  }

  @Override
  public void unbind() {
    CaptchaField target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edittext = null;
    target.captchaImage = null;
    target.refreshIcon = null;
    target.loadingStub = null;
    target.root = null;

    // Removing the click listener drops its hold on the old target.
    imageRootView.setOnClickListener(null);
    imageRootView = null;
  }
}
