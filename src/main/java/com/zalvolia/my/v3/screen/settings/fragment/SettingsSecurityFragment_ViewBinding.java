package com.zalvolia.my.v3.screen.settings.fragment;

import android.view.View;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvolia.my.components.appbar.AppBar;
import com.zalvolia.my.v3.component.settings.SettingsSectionView;
import com.zalvolia.my.v3.component.settings.SettingsTextView;

import ru.zenvino.R;

/**
 * Binds SettingsSecurityFragment's @BindView fields and @OnClick methods. The rows are bound as
 * fields; the clicks go to the separate sitem_sec_b_* views. unbind reverses it once.
 */
public class SettingsSecurityFragment_ViewBinding implements Unbinder {
  private SettingsSecurityFragment target;

  /**
   * The clickable views are kept so unbind can detach their listeners.
   */
  private View paranoidView;

  private View passProtectionView;

  private View passTypeView;

  private View chpassView;

  private View fingerPrintTypeView;

  /**
   * Every lookup is required: a missing id or a view of another type throws here, so the layout
   * and these fields must change together.
   */
  public SettingsSecurityFragment_ViewBinding(final SettingsSecurityFragment target, View source) {
    this.target = target;

    View view;
    target.appBar = Utils.findRequiredViewAsType(source, R.id.wm_id_appbar, "field 'appBar'", AppBar.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.sectionOther = Utils.findRequiredViewAsType(source, R.id.sgroup_sec_other, "field 'sectionOther'", SettingsSectionView.class);
    target.itemParanoid = Utils.findRequiredViewAsType(source, R.id.sitem_sec_paranoid, "field 'itemParanoid'", SettingsTextView.class);
    target.itemChpass = Utils.findRequiredViewAsType(source, R.id.sitem_sec_chpass, "field 'itemChpass'", SettingsTextView.class);
    target.itemPasstype = Utils.findRequiredViewAsType(source, R.id.sitem_sec_passtype, "field 'itemPasstype'", SettingsTextView.class);
    target.itemStealthmode = Utils.findRequiredViewAsType(source, R.id.sitem_sec_stealthmode, "field 'itemStealthmode'", SettingsTextView.class);
    target.itemFingerPrintType = Utils.findRequiredViewAsType(source, R.id.sitem_sec_fingerptint_type, "field 'itemFingerPrintType'", SettingsTextView.class);
    target.itemPassProtection = Utils.findRequiredViewAsType(source, R.id.sitem_sec_passprotection, "field 'itemPassProtection'", SettingsTextView.class);
    target.itemUseBiometry = Utils.findRequiredViewAsType(source, R.id.sitem_sec_usebiometry, "field 'itemUseBiometry'", SettingsTextView.class);
    // Click-only views: no field, only the handler.
    view = Utils.findRequiredView(source, R.id.sitem_sec_b_paranoid, "method 'onParanoidModeClick'");
    paranoidView = view;
    // Debouncing drops a second tap arriving right after the first, so one tap opens one dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onParanoidModeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.sitem_sec_b_passprotection, "method 'onPasswordprotectionClick'");
    passProtectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPasswordprotectionClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.sitem_sec_b_passtype, "method 'onChangePinType'");
    passTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangePinType();
      }
    });
    view = Utils.findRequiredView(source, R.id.sitem_sec_b_chpass, "method 'onChangePinClick'");
    chpassView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangePinClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.sitem_sec_b_fingerptint_type, "method 'onChangeFingerPrintType'");
    fingerPrintTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeFingerPrintType();
      }
    });
  }

  @Override
  public void unbind() {
    SettingsSecurityFragment target = this.target;
    // A second unbind throws rather than passing silently; target is cleared before any field is
    // touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBar = null;
    target.scrollView = null;
    target.sectionOther = null;
    target.itemParanoid = null;
    target.itemChpass = null;
    target.itemPasstype = null;
    target.itemStealthmode = null;
    target.itemFingerPrintType = null;
    target.itemPassProtection = null;
    target.itemUseBiometry = null;

    // Removing listeners drops the last references from these views back to the fragment.
    paranoidView.setOnClickListener(null);
    paranoidView = null;
    passProtectionView.setOnClickListener(null);
    passProtectionView = null;
    passTypeView.setOnClickListener(null);
    passTypeView = null;
    chpassView.setOnClickListener(null);
    chpassView = null;
    fingerPrintTypeView.setOnClickListener(null);
    fingerPrintTypeView = null;
  }
}
