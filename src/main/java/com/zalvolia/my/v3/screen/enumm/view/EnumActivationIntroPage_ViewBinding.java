/*
 * Binds the four annotated fields of EnumActivationIntroPage to views found by resource id, and
 * clears them again in unbind(). The one-argument constructor uses the page itself as the search
 * root, which matches a view that inflated its layout into itself. The callback and root fields
 * are not touched here.
 */
package com.zalvolia.my.v3.screen.enumm.view;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.zenvino.R;

public class EnumActivationIntroPage_ViewBinding implements Unbinder {
  private EnumActivationIntroPage target;

  public EnumActivationIntroPage_ViewBinding(EnumActivationIntroPage target) {
    this(target, target);
  }

  public EnumActivationIntroPage_ViewBinding(EnumActivationIntroPage target, View source) {
    this.target = target;

    target.enumWelcomeMessage = Utils.findRequiredViewAsType(source, R.id.enumWelcomeMessage, "field 'enumWelcomeMessage'", TextView.class);
    target.btnYes = Utils.findRequiredViewAsType(source, R.id.enumWelcomeYes, "field 'btnYes'", RadioButton.class);
    target.btnNo = Utils.findRequiredViewAsType(source, R.id.enumWelcomeNo, "field 'btnNo'", RadioButton.class);
    target.logo = Utils.findRequiredView(source, R.id.pg_image, "field 'logo'");
  }

  @Override
  public void unbind() {
    EnumActivationIntroPage target = this.target;
    // Unbinding twice throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.enumWelcomeMessage = null;
    target.btnYes = null;
    target.btnNo = null;
    target.logo = null;
  }
}
