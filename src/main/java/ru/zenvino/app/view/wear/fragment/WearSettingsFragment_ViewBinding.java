/*
 * Wires WearSettingsFragment to its layout: the constructor finds each required view in source by
 * id, casts it into the matching fragment field, and for the four clickable settings items adds a
 * debouncing click listener that calls the fragment's handler. References to those four views are
 * kept so unbind can detach their listeners, after which it clears every fragment field; the
 * faraway item and the app bar get no click listener here.
 */
package ru.zenvino.app.view.wear.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvolia.my.components.appbar.AppBar;
import com.zalvolia.my.v3.component.settings.SettingsTextView;

import ru.zenvino.R;

public class WearSettingsFragment_ViewBinding implements Unbinder {
  private WearSettingsFragment target;

  private View itemUnpairView;
  private View itemTimeoutView;
  private View itmThemeView;
  private View itmMuteModeView;

  public WearSettingsFragment_ViewBinding(final WearSettingsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source; the description string only names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.sitem_ui_unpair, "field 'itemUnpair' and method 'onUnpair'");
    target.itemUnpair = Utils.castView(view, R.id.sitem_ui_unpair, "field 'itemUnpair'", SettingsTextView.class);
    itemUnpairView = view;
    // The debouncing listener ignores clicks that arrive while a previous click is still being
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUnpair();
      }
    });
    view = Utils.findRequiredView(source, R.id.sitem_ui_timeout, "field 'itemTimeout' and method 'onTimeout'");
    target.itemTimeout = Utils.castView(view, R.id.sitem_ui_timeout, "field 'itemTimeout'", SettingsTextView.class);
    itemTimeoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTimeout();
      }
    });
    // Looked up as a typed view only, since the fragment drives this item through its own switch
    // callback.
    target.itemBlockFaraway = Utils.findRequiredViewAsType(source, R.id.sitem_ui_block_faraway, "field 'itemBlockFaraway'", SettingsTextView.class);
    view = Utils.findRequiredView(source, R.id.sitem_ui_wear_theme, "field 'itmTheme' and method 'onTheme'");
    target.itmTheme = Utils.castView(view, R.id.sitem_ui_wear_theme, "field 'itmTheme'", SettingsTextView.class);
    itmThemeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTheme();
      }
    });
    view = Utils.findRequiredView(source, R.id.sitem_ui_mute_mode, "field 'itmMuteMode' and method 'onMuteMode'");
    target.itmMuteMode = Utils.castView(view, R.id.sitem_ui_mute_mode, "field 'itmMuteMode'", SettingsTextView.class);
    itmMuteModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMuteMode();
      }
    });
    target.appBar = Utils.findRequiredViewAsType(source, R.id.wm_id_appbar, "field 'appBar'", AppBar.class);
  }

  @Override
  public void unbind() {
    WearSettingsFragment target = this.target;
    // A second unbind fails here instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemUnpair = null;
    target.itemTimeout = null;
    target.itemBlockFaraway = null;
    target.itmTheme = null;
    target.itmMuteMode = null;
    target.appBar = null;

    // Listeners are removed because each anonymous listener holds the fragment, which would
    // otherwise stay reachable through the views.
    itemUnpairView.setOnClickListener(null);
    itemUnpairView = null;
    itemTimeoutView.setOnClickListener(null);
    itemTimeoutView = null;
    itmThemeView.setOnClickListener(null);
    itmThemeView = null;
    itmMuteModeView.setOnClickListener(null);
    itmMuteModeView = null;
  }
}
