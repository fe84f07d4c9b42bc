/*
 * Binds the four radio buttons and the logo of EnumActivationTypesPage to views found by resource
 * id, and sets them back to null in unbind(). The one-argument constructor searches the page
 * itself. The page's root and callback fields are not bound here.
 */
package com.zalvolia.my.v3.screen.enumm.view;

import android.view.View;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.zenvino.R;

public class EnumActivationTypesPage_ViewBinding implements Unbinder {
  private EnumActivationTypesPage target;

  public EnumActivationTypesPage_ViewBinding(EnumActivationTypesPage target) {
    this(target, target);
  }

  public EnumActivationTypesPage_ViewBinding(EnumActivationTypesPage target, View source) {
    this.target = target;

    target.btnActivateResponse = Utils.findRequiredViewAsType(source, R.id.enum_a_response, "field 'btnActivateResponse'", RadioButton.class);
    target.btnActivateCode = Utils.findRequiredViewAsType(source, R.id.enum_a_acode, "field 'btnActivateCode'", RadioButton.class);
    target.btnActivateCodeRestore = Utils.findRequiredViewAsType(source, R.id.enum_a_restoreacode, "field 'btnActivateCodeRestore'", RadioButton.class);
    target.btnActivateRegister = Utils.findRequiredViewAsType(source, R.id.enum_a_register, "field 'btnActivateRegister'", RadioButton.class);
    target.logo = Utils.findRequiredView(source, R.id.pg_image, "field 'logo'");
  }

  @Override
  public void unbind() {
    EnumActivationTypesPage target = this.target;
    // A second unbind() throws IllegalStateException, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnActivateResponse = null;
    target.btnActivateCode = null;
    target.btnActivateCodeRestore = null;
    target.btnActivateRegister = null;
    target.logo = null;
  }
}
