/*
 * Connects EnumConfigurationWizardFragment's wizard and toolbar fields to views inside the given
 * root view. The constructor looks up each id and throws if a view is missing or of the wrong
 * type, and unbind clears both fields.
 */
package com.zalvolia.my.v3.screen.enumm.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvolia.my.components.appbar.AppBar;
import com.zalvolia.my.v3.component.wizard.WizardPager;

import ru.zenvino.R;

public class EnumConfigurationWizardFragment_ViewBinding implements Unbinder {
  private EnumConfigurationWizardFragment target;

  public EnumConfigurationWizardFragment_ViewBinding(EnumConfigurationWizardFragment target,
      View source) {
    this.target = target;

    target.wizard = Utils.findRequiredViewAsType(source, R.id.wizard, "field 'wizard'", WizardPager.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.wm_id_appbar, "field 'toolbar'", AppBar.class);
  }

  @Override
  public void unbind() {
    EnumConfigurationWizardFragment target = this.target;
    // A second unbind throws, because the first one drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wizard = null;
    target.toolbar = null;
  }
}
