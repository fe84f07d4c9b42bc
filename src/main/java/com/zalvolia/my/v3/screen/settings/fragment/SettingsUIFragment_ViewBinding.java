/*
 * Attaches views from a layout root to the fields of a SettingsUIFragment and connects click
 * handlers, then undoes both in unbind. The constructor looks up each view by id, requires it to
 * exist, casts it to the field's type and assigns it to the fragment. Six of the items also get a
 * debouncing click listener that calls a method on the fragment, and those six views are kept in
 * private fields so unbind can detach the listeners. unbind clears everything once; a second call
 * throws because the target reference is already null.
 */
package com.zalvolia.my.v3.screen.settings.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvolia.my.components.appbar.AppBar;
import com.zalvolia.my.v3.component.settings.SettingsTextView;

import ru.zenvino.R;

public class SettingsUIFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; unbind sets it to null, and that null is the only marker that the
   * bindings were already cleared.
   */
  private SettingsUIFragment target;

  /**
   * Views are held here only so unbind can remove their click listeners; the names carry the
   * numeric id, one field for each clickable item.
   */
  private View view7f0d04f7;

  private View view7f0d04f6;

  private View view7f0d04f4;

  private View view7f0d04f9;

  private View view7f0d04f8;

  private View view7f0d04f5;

  public SettingsUIFragment_ViewBinding(final SettingsUIFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is of another type; the quoted
    // text names the field in that error.
    target.appBar = Utils.findRequiredViewAsType(source, R.id.wm_id_appbar, "field 'appBar'", AppBar.class);
    // Lookup and cast are separate steps because the same view is both stored in a field and used
    // as a click source; the description names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.sitem_ui_scanner, "field 'itemScanner' and method 'doChangeScannerMode'");
    target.itemScanner = Utils.castView(view, R.id.sitem_ui_scanner, "field 'itemScanner'", SettingsTextView.class);
    view7f0d04f7 = view;
    // The debouncing listener suppresses rapid repeated clicks, so a quick double tap reaches the
    // handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doChangeScannerMode();
      }
    });
    view = Utils.findRequiredView(source, R.id.sitem_ui_theme, "field 'itemTheme' and method 'doChangeTheme'");
    target.itemTheme = Utils.castView(view, R.id.sitem_ui_theme, "field 'itemTheme'", SettingsTextView.class);
    view7f0d04f6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doChangeTheme();
      }
    });
    view = Utils.findRequiredView(source, R.id.sitem_sec_enumautoclose, "field 'itemEnumAutoclose' and method 'onEnumAutocloseModeChangeClick'");
    target.itemEnumAutoclose = Utils.castView(view, R.id.sitem_sec_enumautoclose, "field 'itemEnumAutoclose'", SettingsTextView.class);
    view7f0d04f4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEnumAutocloseModeChangeClick();
      }
    });
    // Bound as a field only, with no click handler attached here, so it is not kept for unbind.
    target.itemFastScan = Utils.findRequiredViewAsType(source, R.id.sitem_ui_fast_scan, "field 'itemFastScan'", SettingsTextView.class);
    view = Utils.findRequiredView(source, R.id.sitem_ui_keyboard_style, "field 'itemKeyboardStyle' and method 'onChangeUiKeyboardStyle'");
    target.itemKeyboardStyle = Utils.castView(view, R.id.sitem_ui_keyboard_style, "field 'itemKeyboardStyle'", SettingsTextView.class);
    view7f0d04f9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeUiKeyboardStyle();
      }
    });
    view = Utils.findRequiredView(source, R.id.sitem_ui_response_formatting, "field 'itemResponseFormatting' and method 'onResponseFormatting'");
    target.itemResponseFormatting = Utils.castView(view, R.id.sitem_ui_response_formatting, "field 'itemResponseFormatting'", SettingsTextView.class);
    view7f0d04f8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResponseFormatting();
      }
    });
    view = Utils.findRequiredView(source, R.id.sitem_ui_back_button_mode, "field 'itemBackButtonMode' and method 'onBackButtonMode'");
    target.itemBackButtonMode = Utils.castView(view, R.id.sitem_ui_back_button_mode, "field 'itemBackButtonMode'", SettingsTextView.class);
    view7f0d04f5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackButtonMode();
      }
    });
    // The last four items are likewise field-only bindings.
    target.itemBeepOnCode = Utils.findRequiredViewAsType(source, R.id.sitem_ui_beep_on_code, "field 'itemBeepOnCode'", SettingsTextView.class);
    target.itemVibrateOnTap = Utils.findRequiredViewAsType(source, R.id.sitem_ui_vibrate_on_tap, "field 'itemVibrateOnTap'", SettingsTextView.class);
    target.itemVibrateOnCode = Utils.findRequiredViewAsType(source, R.id.sitem_ui_vibrate_on_code, "field 'itemVibrateOnCode'", SettingsTextView.class);
    target.itemPushCheck = Utils.findRequiredViewAsType(source, R.id.sitem_ui_check_push_time, "field 'itemPushCheck'", SettingsTextView.class);
  }

  @Override
  public void unbind() {
    // Copied to a local so the fragment's fields can still be cleared after the member is nulled.
    SettingsUIFragment target = this.target;
    // A repeated unbind fails here rather than dereferencing null fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the fragment's references lets the old view hierarchy be released once the views
    // are gone.
    target.appBar = null;
    target.itemScanner = null;
    target.itemTheme = null;
    target.itemEnumAutoclose = null;
    target.itemFastScan = null;
    target.itemKeyboardStyle = null;
    target.itemResponseFormatting = null;
    target.itemBackButtonMode = null;
    target.itemBeepOnCode = null;
    target.itemVibrateOnTap = null;
    target.itemVibrateOnCode = null;
    target.itemPushCheck = null;

    // Each anonymous listener captures the fragment, so removing them drops the views' references
    // back to it.
    view7f0d04f7.setOnClickListener(null);
    view7f0d04f7 = null;
    view7f0d04f6.setOnClickListener(null);
    view7f0d04f6 = null;
    view7f0d04f4.setOnClickListener(null);
    view7f0d04f4 = null;
    view7f0d04f9.setOnClickListener(null);
    view7f0d04f9 = null;
    view7f0d04f8.setOnClickListener(null);
    view7f0d04f8 = null;
    view7f0d04f5.setOnClickListener(null);
    view7f0d04f5 = null;
  }
}
