/*
 * Connects the fragment's layout to its fields and click handlers. The constructor looks up each
 * required view by id and casts it into the matching fragment field. It also installs a debouncing
 * click listener that calls onSettingsClick, or onSmartWatch for the smart-watch row. The
 * clickable views are kept in this object's own fields so unbind can detach their listeners.
 * unbind clears the fragment fields and listeners and may run only once; a second call throws
 * IllegalStateException.
 */
package com.zalvolia.my.v3.screen.settings.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvolia.my.components.appbar.AppBar;
import com.zalvolia.my.v3.component.settings.SettingsTextView;

import ru.zenvino.R;

public class SettingsDashboardFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. unbind nulls it first, so a repeated call is
   * detected.
   */
  private SettingsDashboardFragment target;

  private View accountView;
  private View aboutView;
  private View developerView;
  private View uiView;
  private View notificationsView;
  private View smartWatchView;
  private View securityView;

  public SettingsDashboardFragment_ViewBinding(final SettingsDashboardFragment target, View root) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the layout; the message names the field
    // and method given in the description string.
    target.appBar = Utils.findRequiredViewAsType(root, R.id.wm_id_appbar, "field 'appBar'", AppBar.class);
    view = Utils.findRequiredView(root, R.id.sitem_manage_account, "field 'itemAccount' and method 'onSettingsClick'");
    target.itemAccount = Utils.castView(view, R.id.sitem_manage_account, "field 'itemAccount'", SettingsTextView.class);
    accountView = view;
    // DebouncingOnClickListener ignores further clicks until the first one has been handled, so a
    // quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingsClick(p0);
      }
    });
    view = Utils.findRequiredView(root, R.id.sitem_data_about, "field 'itemAbout' and method 'onSettingsClick'");
    target.itemAbout = Utils.castView(view, R.id.sitem_data_about, "field 'itemAbout'", SettingsTextView.class);
    aboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingsClick(p0);
      }
    });
    view = Utils.findRequiredView(root, R.id.sitem_developer_hotkeys, "field 'itemDeveloper' and method 'onSettingsClick'");
    target.itemDeveloper = Utils.castView(view, R.id.sitem_developer_hotkeys, "field 'itemDeveloper'", SettingsTextView.class);
    developerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingsClick(p0);
      }
    });
    view = Utils.findRequiredView(root, R.id.sitem_ui, "field 'itemUI' and method 'onSettingsClick'");
    target.itemUI = Utils.castView(view, R.id.sitem_ui, "field 'itemUI'", SettingsTextView.class);
    uiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingsClick(p0);
      }
    });
    view = Utils.findRequiredView(root, R.id.sitem_data_notifications, "field 'itemNotificaitons' and method 'onSettingsClick'");
    target.itemNotificaitons = Utils.castView(view, R.id.sitem_data_notifications, "field 'itemNotificaitons'", SettingsTextView.class);
    notificationsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingsClick(p0);
      }
    });
    // This row is wired to onSmartWatch rather than onSettingsClick, matching the fragment's
    // separate handler.
    view = Utils.findRequiredView(root, R.id.sitem_smart_watch, "field 'itemSmartWatch' and method 'onSmartWatch'");
    target.itemSmartWatch = Utils.castView(view, R.id.sitem_smart_watch, "field 'itemSmartWatch'", SettingsTextView.class);
    smartWatchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSmartWatch();
      }
    });
    view = Utils.findRequiredView(root, R.id.sitem_manage_security, "field 'itemSecurity' and method 'onSettingsClick'");
    target.itemSecurity = Utils.castView(view, R.id.sitem_manage_security, "field 'itemSecurity'", SettingsTextView.class);
    securityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingsClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy lets the field be nulled first while the fragment's fields are still cleared
    // below.
    SettingsDashboardFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBar = null;
    target.itemAccount = null;
    target.itemAbout = null;
    target.itemDeveloper = null;
    target.itemUI = null;
    target.itemNotificaitons = null;
    target.itemSmartWatch = null;
    target.itemSecurity = null;

    // Detaching the listeners stops the views from holding the anonymous listeners, which capture
    // the fragment.
    accountView.setOnClickListener(null);
    accountView = null;
    aboutView.setOnClickListener(null);
    aboutView = null;
    developerView.setOnClickListener(null);
    developerView = null;
    uiView.setOnClickListener(null);
    uiView = null;
    notificationsView.setOnClickListener(null);
    notificationsView = null;
    smartWatchView.setOnClickListener(null);
    smartWatchView = null;
    securityView.setOnClickListener(null);
    securityView = null;
  }
}
