/*
 * Binds the wizard's pager, indicator and next button to a WizardPager and routes clicks on that
 * button to onNextBtnClick. The button view is kept separately so that unbind can detach its click
 * listener after clearing the fields. unbind throws if it is called twice.
 */
package com.zalvolia.my.v3.component.wizard;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvolia.my.components.pagers.WMViewPager;
import com.zalvolia.my.v3.component.button.WMActionButton;
import com.zalvolia.my.view.common.IntroIconPageIndicator;

import ru.zenvino.R;

public class WizardPager_ViewBinding implements Unbinder {
  private WizardPager target;

  private View btnNextView;

  @UiThread
  public WizardPager_ViewBinding(WizardPager target) {
    this(target, target);
  }

  @UiThread
  public WizardPager_ViewBinding(final WizardPager target, View source) {
    this.target = target;

    target.pager = Utils.findRequiredViewAsType(source, R.id.wz_pager, "field 'pager'", WMViewPager.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.wz_indicator, "field 'indicator'", IntroIconPageIndicator.class);
    // One lookup serves both the field and the click handler, and castView then checks that the
    // view is a WMActionButton.
    View view = Utils.findRequiredView(source, R.id.wz_btn_next, "field 'btnNext' and method 'onNextBtnClick'");
    target.btnNext = Utils.castView(view, R.id.wz_btn_next, "field 'btnNext'", WMActionButton.class);
    this.btnNextView = view;
    // The debouncing listener ignores clicks that arrive before the previous one has settled, so a
    // rapid double tap calls onNextBtnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onNextBtnClick();
      }
    });
  }

  @Override
  public void unbind() {
    WizardPager target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pager = null;
    target.indicator = null;
    target.btnNext = null;

    // Detaching the listener stops a later click from calling into the unbound wizard.
    btnNextView.setOnClickListener(null);
    btnNextView = null;
  }
}
