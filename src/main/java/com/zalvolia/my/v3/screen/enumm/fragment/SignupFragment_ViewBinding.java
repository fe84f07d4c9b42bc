/*
 * Implements ButterKnife's Unbinder for SignupFragment. The constructor finds each required view
 * under the source view by resource id and assigns it to the matching field of the fragment.
 * unbind() sets those same fields back to null. The description strings name each field, so a
 * missing id or a view of the wrong type fails with a readable message. Each binding object serves
 * a single bind and unbind, since target is cleared on unbind.
 */
package com.zalvolia.my.v3.screen.enumm.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvolia.my.components.appbar.AppBar;
import com.zalvolia.my.v3.component.field.CaptchaField;
import com.zalvolia.my.v3.component.field.NumericCodeField;
import com.zalvolia.my.v3.component.field.SpinnerField;

import ru.zenvino.R;

public class SignupFragment_ViewBinding implements Unbinder {
  private SignupFragment target;

  public SignupFragment_ViewBinding(SignupFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent under source or the view is not of the
    // given class; phoneTitle and the three form containers are looked up as plain Views with no
    // type check.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.wm_id_appbar, "field 'toolbar'", AppBar.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.field_phone, "field 'phone'", NumericCodeField.class);
    target.phoneCountry = Utils.findRequiredViewAsType(source, R.id.field_phone_country, "field 'phoneCountry'", SpinnerField.class);
    target.phoneTitle = Utils.findRequiredView(source, R.id.field_phone_header, "field 'phoneTitle'");
    target.captcha = Utils.findRequiredViewAsType(source, R.id.field_captcha, "field 'captcha'", CaptchaField.class);
    target.formSignup = Utils.findRequiredView(source, R.id.fragment_signup_form_main, "field 'formSignup'");
    target.formEmailVerify = Utils.findRequiredView(source, R.id.fragment_signup_form_emailconfirmation, "field 'formEmailVerify'");
    target.formCodeVerify = Utils.findRequiredView(source, R.id.fragment_signup_form_codeconfirmation, "field 'formCodeVerify'");
    target.codeItem = Utils.findRequiredViewAsType(source, R.id.fragment_signup_code, "field 'codeItem'", NumericCodeField.class);
  }

  @Override
  public void unbind() {
    SignupFragment target = this.target;
    // A second unbind() throws instead of silently succeeding, because the first one already
    // cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.phone = null;
    target.phoneCountry = null;
    target.phoneTitle = null;
    target.captcha = null;
    target.formSignup = null;
    target.formEmailVerify = null;
    target.formCodeVerify = null;
    target.codeItem = null;
  }
}
