package com.zalvolia.my.v3.screen.settings.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalvolia.my.components.appbar.AppBar;
import com.zalvolia.my.components.appbar.AppBarAction;
import com.zalvolia.my.support.AppSupport;
import com.zalvolia.my.v3.component.settings.SettingsTextView;
import com.zalvolia.my.v3.screen.BaseActivity;
import com.zalvolia.my.v3.screen.BaseFragment;

import in.workarounds.bundler.Bundler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ru.zenvino.App;
import ru.zenvino.R;

public class SettingsAboutFragment extends BaseFragment implements AppBar.AppBarEventsListener {

    /**
     * Lets the host take over when the user leaves this screen; onHomeAction decides which
     * receiver gets the call.
     */
    public interface Callback {
        void onQuitAboutScreen();
    }

    /**
     * Set through callback(). While it is null, onHomeAction falls back to the hosting activity.
     */
    Callback callback;

    /**
     * These fields are filled by the view binding once the layout is inflated and are null before
     * that and after unbind, so configure and displaySettings depend on running from
     * onViewCreated.
     */
    @BindView(R.id.wm_id_appbar)
    protected AppBar appBar;

    @BindView(R.id.sitem_ab_version)
    protected SettingsTextView itemVersion;

    @BindView(R.id.sitem_ab_copy1)
    protected SettingsTextView itemCopy1;

    @BindView(R.id.sitem_ab_copy2)
    protected SettingsTextView itemCopy2;

    @BindView(R.id.sitem_ab_ctr)
    protected SettingsTextView itemTraceId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Lets Bundler fill fields from the fragment arguments; SettingsAboutFragmentBundler
        // declares no keys for this screen.
        Bundler.inject(this);
        return inflate(R.layout.v3_fragment_settings_about, inflater, container, true, true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // configure touches the bound views, so it runs here, once the view hierarchy exists.
        configure();
    }

    private void configure() {
        appBar.setHomeButton(R.drawable.ic_arrow_back_white_24px);
        // Without this registration the back arrow set above would not reach onHomeAction.
        appBar.setAppBarEventsListener(this);
        appBar.setTitle(R.string.wm_settings_about_title);
        appBar.setVisibility(View.VISIBLE);
        displaySettings();
    }

    private void displaySettings() {
        itemVersion.setSubtitle(App.getVersionString());
        // Shows the same trace id that onClickTraceId later copies to the clipboard.
        itemTraceId.setSubtitle(AppSupport.getClientTraceId());

        // Copyright range from 1998 up to the current year
        String copyrightYears = new SimpleDateFormat("yyyy").format(new Date());
        // If the line above yields the year Y, this produces the text "1998 - Y".
        copyrightYears = String.format(Locale.US, "1998 - %s" ,copyrightYears);
        itemCopy1.setTitle(getString(R.string.settings_item_about_copyright1_title,copyrightYears));
        itemCopy2.setTitle(getString(R.string.settings_item_about_copyright2_title,copyrightYears));
    }

    @OnClick({R.id.sitem_ab_copy1, R.id.sitem_ab_copy2})
    void onCopyRight1Click() {

    }

    /**
     * Fetches the trace id again at tap time instead of reading the row subtitle, and passes null
     * as the second argument to App.copyToClipboard.
     */
    @OnClick(R.id.sitem_ab_ctr)
    void onClickTraceId() {
        App.showToast(getString(R.string.default_clipboardcopy_toast));
        App.copyToClipboard(AppSupport.getClientTraceId(), null);
    }

    /**
     * Returns this so it can be chained onto creation, e.g.
     * SettingsAboutFragmentBundler.build().create().callback(host).
     */
    public SettingsAboutFragment callback(Callback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Of the app bar events, only the home action does anything on this screen; this one and the
     * remaining handlers are accepted and ignored.
     */
    @Override
    public void onTitleAction(AppBar bar) {

    }

    @Override
    public void onHomeAction(AppBar bar) {
        // An explicit callback takes precedence over the activity. If neither is available,
        // pressing back does nothing here.
        if (callback != null) {
            callback.onQuitAboutScreen();
        } else {
            // getWMActivity may return null; instanceof is false for null, so that case is skipped
            // as well.
            BaseActivity activity = getWMActivity();
            if (activity instanceof Callback) ((Callback) activity).onQuitAboutScreen();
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

}
