/*
 * Shows the account settings screen, whose single action row unlinks the account. Tapping that row
 * asks for confirmation: through the PIN pad when the login manager reports an installed PIN, and
 * otherwise through a yes/no question. Approval calls unlinkAccount, and when it reports back,
 * either the callback's onAccountUnlinked runs or the hosting activity is finished. A rejected PIN
 * calls App.disposeFingerPrint and notifies the callback. The app bar's back button goes to the
 * callback, or to a hosting activity that implements Callback.
 */
package com.zalvolia.my.v3.screen.settings.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalvolia.my.components.appbar.AppBar;
import com.zalvolia.my.components.appbar.AppBarAction;
import com.zalvolia.my.components.buttons.PinEventsListener;
import com.zalvolia.my.components.dialogs.PinDialogs;
import com.zalvolia.my.v3.component.settings.SettingsTextView;
import com.zalvolia.my.v3.screen.BaseActivity;
import com.zalvolia.my.v3.screen.BaseFragment;

import eu.branebex.labs.android.robotools.ui.RTDialogs;

import in.workarounds.bundler.Bundler;

import java.util.List;

import ru.zenvino.App;
import ru.zenvino.R;
import ru.zenvino.data.UnlinkAccountKt;

public class SettingsAccountFragment extends BaseFragment implements AppBar.AppBarEventsListener {

    /**
     * onQuitAccountSettings falls back to an activity implementing Callback, onAccountUnlinked
     * falls back to finishing the activity, and onPinRejected has no fallback at all.
     */
    public interface Callback {
        void onQuitAccountSettings();

        void onAccountUnlinked();

        void onPinRejected();
    }

    /**
     * Optional and set through callback(). While it is null, the fallbacks described for Callback
     * apply.
     */
    Callback callback;

    @BindView(R.id.wm_id_appbar)
    protected AppBar appBar;

    @BindView(R.id.sitem_acc_deauth)
    protected SettingsTextView accountUnAuthorize;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundler.inject(this);
        return inflate(R.layout.v3_fragment_settings_account, inflater, container, true, true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // configure needs the bound app bar, so it runs once the view exists.
        configure();
    }

    private void configure() {
        appBar.setHomeButton(R.drawable.ic_arrow_back_white_24px);
        // Without this listener the back arrow would not reach onHomeAction.
        appBar.setAppBarEventsListener(this);
        appBar.setTitle(R.string.wm_settings_account_title);
        appBar.setVisibility(View.VISIBLE);
    }

    public SettingsAccountFragment callback(Callback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void onTitleAction(AppBar bar) {

    }

    @Override
    public void onHomeAction(AppBar bar) {
        // An explicit callback takes precedence; if it is null and the activity is null or does
        // not implement Callback, back does nothing here.
        if (callback != null) {
            callback.onQuitAccountSettings();
        } else {
            BaseActivity activity = getWMActivity();
            if (activity instanceof Callback) ((Callback) activity).onQuitAccountSettings();
        }
    }

    @Override
    public void onAction(AppBar bar, AppBarAction action) {

    }

    @Override
    public void onTabSelected(AppBar bar, AppBarAction action) {

    }

    @Override
    public void onTabLongTapped(AppBar bar, AppBarAction action) {

    }

    @Override
    public void onSearchAutocompleteObjectSubmitted(Object object) {

    }

    @Override
    public void onSearchStatusChanged(AppBar.SearchState sate, String searchString, List<Object> hints) {

    }

    /**
     * Dispatches on the clicked view's id. The binding routes only the deauthorize row here, and
     * ids without a case are ignored.
     */
    @OnClick({R.id.sitem_acc_deauth})
    void onSettingsClick(View itemView) {
        switch (itemView.getId()) {
            case R.id.sitem_acc_deauth:
                askAndDeauth();
                break;
        }
    }

    // Asks for the PIN when one is set, otherwise for a plain confirmation, then unlinks the account
    private void askAndDeauth() {
        // Whether a PIN is installed decides which confirmation appears; both paths end in the
        // same unlink call.
        if (App.getLoginManager().isPinInstalled()) {
            PinDialogs.showPinpadDialog(
                    getString(R.string.settings_item_account_remove_confirm),
                    pin -> {
                        try {
                            // Reports whether the entered PIN matches. Any Throwable from
                            // verifyPin, including Errors, counts as a wrong PIN instead of
                            // escaping the dialog.
                            return App.getLoginManager().verifyPin(pin);
                        } catch (Throwable e) {
                            return false;
                        }
                    },
                    new PinEventsListener() {
                        @Override
                        public void pinApproved() {
                            // The completion lambda forwards to this fragment's onAccountUnlinked
                            // once unlinkAccount reports back.
                            UnlinkAccountKt.unlinkAccount(true, () -> {
                                onAccountUnlinked();
                            });
                        }

                        @Override
                        public void pinRejected() {
                            // Both rejection and cancel call App.disposeFingerPrint, but only
                            // rejection is reported, and only when a callback is set.
                            App.disposeFingerPrint();
                            if (callback != null) {
                                callback.onPinRejected();
                            }
                        }

                        @Override
                        public void pinCancelled() {
                            App.disposeFingerPrint();
                        }
                    }
            );
        } else {
            // With no PIN installed, a yes/no question guards the same unlink; answering no leaves
            // everything unchanged.
            showQuestion(
                    getString(R.string.settings_item_account_remove_confirm),
                    new RTDialogs.RTYesNoDialogResultListener() {

                        @Override
                        public void onYes() {
                            UnlinkAccountKt.unlinkAccount(true, () -> {
                                onAccountUnlinked();
                            });
                        }

                        @Override
                        public void onNo() {

                        }
                    }
            );
        }
    }

    /**
     * Notifies the callback when one is set. Otherwise it finishes the hosting activity, skipping
     * that step when getActivity() returns null because the fragment is detached.
     */
    private void onAccountUnlinked() {
        if (callback != null) {
            callback.onAccountUnlinked();
        } else {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }


}
