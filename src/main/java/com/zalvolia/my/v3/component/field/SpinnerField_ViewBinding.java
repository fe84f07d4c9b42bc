/*
 * Binds and releases SpinnerField's edittext reference for ButterKnife. The constructor finds
 * saf_spinner in the source view, which is the field itself in the one-argument form, and assigns
 * it; unbind clears that reference.
 */
package com.zalvolia.my.v3.component.field;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvolia.my.v3.component.common.MaterialSpinner;

import ru.zenvino.R;

public class SpinnerField_ViewBinding implements Unbinder {
  private SpinnerField target;

  @UiThread
  public SpinnerField_ViewBinding(SpinnerField target) {
    this(target, target);
  }

  @UiThread
  public SpinnerField_ViewBinding(SpinnerField target, View source) {
    this.target = target;

    target.edittext = Utils.findRequiredViewAsType(source, R.id.saf_spinner, "field 'edittext'", MaterialSpinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SpinnerField target = this.target;
    // A second unbind throws, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edittext = null;
  }
}
