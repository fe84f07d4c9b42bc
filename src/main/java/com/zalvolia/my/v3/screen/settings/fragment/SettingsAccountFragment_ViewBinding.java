/*
 * Binds SettingsAccountFragment to its layout. It fills appBar and accountUnAuthorize from the
 * view tree and routes debounced clicks on the deauthorize row to onSettingsClick along with the
 * clicked view. unbind() clears those fields and the listener, and throws if it is called a second
 * time.
 */
package com.zalvolia.my.v3.screen.settings.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvolia.my.components.appbar.AppBar;
import com.zalvolia.my.v3.component.settings.SettingsTextView;

import ru.zenvino.R;

public class SettingsAccountFragment_ViewBinding implements Unbinder {
    private SettingsAccountFragment target;

    private View unAuthorizeView;

    public SettingsAccountFragment_ViewBinding(final SettingsAccountFragment target, View source) {
        this.target = target;

        target.appBar = Utils.findRequiredViewAsType(source, R.id.wm_id_appbar, "field 'appBar'", AppBar.class);

        // Looked up once for both the field and the click handler; the clicked view is passed on
        // so onSettingsClick can switch on its id.
        View unAuthorize = Utils.findRequiredView(source, R.id.sitem_acc_deauth, "field 'accountUnAuthorize' and method 'onSettingsClick'");
        target.accountUnAuthorize = Utils.castView(unAuthorize, R.id.sitem_acc_deauth, "field 'accountUnAuthorize'", SettingsTextView.class);
        unAuthorizeView = unAuthorize;
        unAuthorize.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onSettingsClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        SettingsAccountFragment target = this.target;
        // A null target means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.appBar = null;
        target.accountUnAuthorize = null;

        // Detaching the listener drops the anonymous class's reference to the fragment.
        unAuthorizeView.setOnClickListener(null);
        unAuthorizeView = null;
    }
}
