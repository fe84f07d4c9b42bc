/*
 * Binds the views of EnumActivationPage by resource id and makes the reminder text clickable. The
 * reminder view is looked up once and cast to TextView for the iforgot field. It is also kept in
 * iforgotView, so unbind() can remove its click listener as well as clear the fields. Clicks pass
 * through DebouncingOnClickListener, which drops rapid repeat clicks, and then call the page's
 * oniForgotClick.
 */
package com.zalvolia.my.v3.screen.enumm.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvolia.my.v3.component.base.WMLinearLayout;
import com.zalvolia.my.v3.component.field.NumericCodeField;
import com.zalvolia.my.v3.component.field.TextField;

import ru.zenvino.R;

public class EnumActivationPage_ViewBinding implements Unbinder {
  private EnumActivationPage target;

  private View iforgotView;

  public EnumActivationPage_ViewBinding(EnumActivationPage target) {
    this(target, target);
  }

  public EnumActivationPage_ViewBinding(final EnumActivationPage target, View source) {
    this.target = target;

    target.root = Utils.findRequiredViewAsType(source, R.id.fmroot, "field 'root'", WMLinearLayout.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", TextField.class);
    target.challenge = Utils.findRequiredViewAsType(source, R.id.challenge, "field 'challenge'", TextField.class);
    target.response = Utils.findRequiredViewAsType(source, R.id.response, "field 'response'", NumericCodeField.class);
    target.activationcode = Utils.findRequiredViewAsType(source, R.id.activationcode, "field 'activationcode'", NumericCodeField.class);
    // The description names both the field and the click method, so an error for a missing view
    // mentions both uses.
    View view = Utils.findRequiredView(source, R.id.activationcode_iforgot, "field 'iforgot' and method 'oniForgotClick'");
    target.iforgot = Utils.castView(view, R.id.activationcode_iforgot, "field 'iforgot'", TextView.class);
    iforgotView = view;
    // target is declared final so this anonymous listener can call back into the page.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.oniForgotClick();
      }
    });
  }

  @Override
  public void unbind() {
    EnumActivationPage target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeated unbind() throw on the check above.
    this.target = null;

    target.root = null;
    target.email = null;
    target.challenge = null;
    target.response = null;
    target.activationcode = null;
    target.iforgot = null;

    // Removing the listener drops its reference to the page, so the view no longer keeps the page
    // reachable.
    iforgotView.setOnClickListener(null);
    iforgotView = null;
  }
}
