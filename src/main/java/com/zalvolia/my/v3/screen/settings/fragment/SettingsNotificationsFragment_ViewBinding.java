/*
 * Binds SettingsNotificationsFragment's annotated fields to views in the given layout and routes
 * clicks on the ringtone and push-mode rows to onTuneSoundsClick and onChangePushNotificationMode.
 * The constructor performs every lookup up front and fails on a missing or wrongly typed view.
 * unbind nulls the fields and detaches both click listeners, and may be called only once.
 */
package com.zalvolia.my.v3.screen.settings.fragment;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvolia.my.components.appbar.AppBar;
import com.zalvolia.my.v3.component.settings.SettingsSectionView;
import com.zalvolia.my.v3.component.settings.SettingsTextView;

import ru.zenvino.R;

public class SettingsNotificationsFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses it to detect a repeated call.
   */
  private SettingsNotificationsFragment target;

  /**
   * Kept only so unbind can remove the click listener from the ringtone row; view7f0a0289 does the
   * same for the push-mode row.
   */
  private View view7f0a028b;

  private View view7f0a0289;

  public SettingsNotificationsFragment_ViewBinding(final SettingsNotificationsFragment target,
      View source) {
    this.target = target;

    View view;
    target.appBar = Utils.findRequiredViewAsType(source, R.id.wm_id_appbar, "field 'appBar'", AppBar.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", ViewGroup.class);
    // Looked up as a plain View first because the same view also gets a click listener; the
    // description names both field and method for the missing-view error.
    view = Utils.findRequiredView(source, R.id.sitem_nf_tunesounds, "field 'itemSetupTones' and method 'onTuneSoundsClick'");
    target.itemSetupTones = Utils.castView(view, R.id.sitem_nf_tunesounds, "field 'itemSetupTones'", SettingsTextView.class);
    view7f0a028b = view;
    // The debouncing listener collapses rapid repeated clicks into a single call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTuneSoundsClick();
      }
    });
    target.itemSetupTonesSection = Utils.findRequiredViewAsType(source, R.id.sitem_nf_tunesounds_section, "field 'itemSetupTonesSection'", SettingsSectionView.class);
    target.itemVibrate = Utils.findRequiredViewAsType(source, R.id.sitem_nf_vibrate, "field 'itemVibrate'", SettingsTextView.class);
    target.itemPlaySounds = Utils.findRequiredViewAsType(source, R.id.sitem_nf_sound, "field 'itemPlaySounds'", SettingsTextView.class);
    target.itemPushEnabled = Utils.findRequiredViewAsType(source, R.id.sitem_nf_push_enabled, "field 'itemPushEnabled'", SettingsTextView.class);
    view = Utils.findRequiredView(source, R.id.sitem_nf_push_notification_mode, "field 'itemPushNotificationMode' and method 'onChangePushNotificationMode'");
    target.itemPushNotificationMode = Utils.castView(view, R.id.sitem_nf_push_notification_mode, "field 'itemPushNotificationMode'", SettingsTextView.class);
    view7f0a0289 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangePushNotificationMode();
      }
    });
    target.itemDuplicateWearable = Utils.findRequiredViewAsType(source, R.id.sitem_nf_duplicate_wearable, "field 'itemDuplicateWearable'", SettingsTextView.class);
  }

  @Override
  public void unbind() {
    SettingsNotificationsFragment target = this.target;
    // A second call throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBar = null;
    target.root = null;
    target.itemSetupTones = null;
    target.itemSetupTonesSection = null;
    target.itemVibrate = null;
    target.itemPlaySounds = null;
    target.itemPushEnabled = null;
    target.itemPushNotificationMode = null;
    target.itemDuplicateWearable = null;

    // Removing the listeners drops their references to the fragment.
    view7f0a028b.setOnClickListener(null);
    view7f0a028b = null;
    view7f0a0289.setOnClickListener(null);
    view7f0a0289 = null;
  }
}
