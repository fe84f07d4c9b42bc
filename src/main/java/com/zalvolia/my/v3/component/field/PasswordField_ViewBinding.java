/*
 * Binds PasswordField's one edit text to the saf_text view of its layout for ButterKnife.bind, and
 * clears it in unbind.
 */
package com.zalvolia.my.v3.component.field;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;

import ru.zenvino.R;

public class PasswordField_ViewBinding implements Unbinder {
  private PasswordField target;

  public PasswordField_ViewBinding(PasswordField target) {
    this(target, target);
  }

  public PasswordField_ViewBinding(PasswordField target, View source) {
    this.target = target;

    // Throws if saf_text is missing or is not a MaterialEditText.
    target.edittext = Utils.findRequiredViewAsType(source, R.id.saf_text, "field 'edittext'", MaterialEditText.class);
  }

  @Override
  public void unbind() {
    PasswordField target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edittext = null;
  }
}
