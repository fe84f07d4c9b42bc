/*
 * Shows the notification settings screen and keeps its switches in step with the settings object
 * returned by App.getSettings(). onViewCreated calls configure, which wires the app bar and switch
 * callbacks and then calls displaySettings to load current values and hide rows the device cannot
 * use. The vibrate, sound and wearable switches write their setting at once. The push switch
 * instead starts a background task that registers or unregisters with the push controller, saves
 * the enabled flag only on success and resets the switch otherwise. Leaving the screen goes to an
 * explicit Callback if one was set, else to the host activity when it implements Callback.
 */
package com.zalvolia.my.v3.screen.settings.fragment;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalvolia.my.components.appbar.AppBar;
import com.zalvolia.my.components.appbar.AppBarAction;
import com.zalvolia.my.components.dialogs.WMDialogOption;
import com.zalvolia.my.components.dialogs.WMOptionsDialog;
import com.zalvolia.my.v3.component.settings.SettingsSectionView;
import com.zalvolia.my.v3.component.settings.SettingsTextView;
import com.zalvolia.my.v3.screen.BaseActivity;
import com.zalvolia.my.v3.screen.BaseFragment;

import eu.branebex.labs.android.robotools.async.RTAsyncTaskNG;
import eu.branebex.labs.android.robotools.gcm.ICancelPushRegistration;
import eu.branebex.labs.android.robotools.gcm.IOnGetToken;
import eu.branebex.labs.android.robotools.gcm.IOnStoreToken;

import in.workarounds.bundler.Bundler;

import java.io.IOException;
import java.util.List;

import retrofit.RetrofitError;

import ru.zenvino.App;
import ru.zenvino.R;
import ru.zenvino.data.EnumPushController;
import ru.zenvino.data.EnumSettings;
import ru.zenvino.gcm.IncomingEventScreenService;

public class SettingsNotificationsFragment extends BaseFragment implements AppBar.AppBarEventsListener
{

    /**
     * Navigation requests raised by this screen, handled by the object passed to callback(...) or
     * else by the host activity.
     */
    public static interface Callback
    {

        void onQuitNotificationSettingsScreen();

        void onOpenRingtonesSettingsScreen();
    }

    @BindView(R.id.wm_id_appbar)
    AppBar appBar;

    @BindView(R.id.root)
    ViewGroup root;

    /**
     * Set through callback(); when null, onHomeAction and onTuneSoundsClick fall back to the host
     * activity if it implements Callback, and do nothing otherwise.
     */
    Callback callback;

    @BindView(R.id.sitem_nf_tunesounds)
    SettingsTextView itemSetupTones;

    @BindView(R.id.sitem_nf_tunesounds_section)
    SettingsSectionView itemSetupTonesSection;

    @BindView(R.id.sitem_nf_vibrate)
    SettingsTextView itemVibrate;

    @BindView(R.id.sitem_nf_sound)
    SettingsTextView itemPlaySounds;

    @BindView(R.id.sitem_nf_push_enabled)
    SettingsTextView itemPushEnabled;

    @BindView(R.id.sitem_nf_push_notification_mode)
    SettingsTextView itemPushNotificationMode;

    @BindView(R.id.sitem_nf_duplicate_wearable)
    SettingsTextView itemDuplicateWearable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Applies bundled arguments before inflation; SettingsNotificationsFragmentBundler defines
        // no keys for this fragment, so nothing is read.
        Bundler.inject(this);
        return inflate(R.layout.v3_fragment_settings_notifications,inflater,container,true,true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view,savedInstanceState);
        configure();
    }

    private void configure()
    {
        appBar.setHomeButton(R.drawable.ic_arrow_back_white_24px);
        appBar.setTitle(R.string.notifications);
        appBar.setAppBarEventsListener(this);

        // Only the push switch goes through setPushEnabled, because its setting is saved after an
        // asynchronous result rather than at once.
        itemVibrate.setCallback((view, switchValue) -> App.getSettings().setVibrateOnPush(switchValue));
        itemPlaySounds.setCallback((view, switchValue) -> App.getSettings().setBeepOnPush(switchValue));
        itemPushEnabled.setCallback((view, switchValue) -> setPushEnabled(switchValue));
        itemDuplicateWearable.setCallback((view, switchValue) -> App.getSettings().setDuplicateWearableEnumPush(switchValue));

        displaySettings();
    }

    /**
     * Turning the switch on registers for push and turning it off unregisters; the setting itself
     * is written by the task after a successful result.
     */
    private void setPushEnabled(Boolean enabled) {
        if(enabled){
            subscribeToPush();
        } else {
            unRegisterPush();
        }
    }

    private void displaySettings()
    {
        // Every shown value comes from the same settings object the callbacks write to, so calling
        // this again after a change refreshes the screen.
        final EnumSettings settings = App.getSettings();

        itemVibrate.setSwitchValue(settings.shouldVibrateOnPush());
        itemPlaySounds.setSwitchValue(settings.shouldBeepOnPush());
        itemPushEnabled.setSwitchValue(settings.isPushEnabled());

        // The push-mode row appears only below SDK 29 and while IncomingEventScreenService does
        // not report background activity launches as disabled; on SDK 30, for example, it is
        // hidden whatever the setting is.
        if (android.os.Build.VERSION.SDK_INT < 29 && !IncomingEventScreenService.isOpenActivityFromBackgroundDisabled()) {
            itemPushNotificationMode.setSubtitle(settings.isPushToNotificationTrayEnabled() ? R.string.enum_settings_push_to_notification_info_on : R.string.enum_settings_push_to_notification_info_off);
        } else {
            itemPushNotificationMode.setVisibility(View.GONE);
        }

        // The ringtone row is hidden on SDK 25 and shown from SDK 26 upward.
        if(Build.VERSION.SDK_INT >= 26) {
            itemSetupTones.setVisibility(View.VISIBLE);
        } else {
            itemSetupTones.setVisibility(View.GONE);
        }


        // Visible only while a connected wearable device is reported; the switch value is set even
        // when the row is hidden.
        itemDuplicateWearable.setVisibility(App.getWearable().getConnectedDevice() != null ? View.VISIBLE : View.GONE);
        itemDuplicateWearable.setSwitchValue(settings.isDuplicateWearableEnumPush());
    }


    @OnClick(R.id.sitem_nf_push_notification_mode)
    void onChangePushNotificationMode()
    {
        // The listener casts the chosen option's tag to boolean, saves it as the tray mode and
        // calls displaySettings so the row subtitle matches; cancelling leaves the setting
        // unchanged.
        WMOptionsDialog modeSelectionDialog = WMOptionsDialog.newInstance(R.string.enum_settings_push_notification_mode, new WMOptionsDialog.WMOptionsDialogResultListener()
        {
            @Override
            public void onOptionSelected(WMOptionsDialog dlg, WMDialogOption option)
            {
                boolean inTray = (Boolean) option.getTag();
                App.getSettings().setPushToNotificationTrayEnabled(inTray);
                displaySettings();
            }

            @Override
            public void onOptionSelectionCancelled()
            {

            }
        });

        // The "on" option carries TRUE and the "off" option FALSE, and exactly one starts
        // selected, matching the stored tray mode.
        boolean pushNotificationInTray = App.getSettings().isPushToNotificationTrayEnabled();

        modeSelectionDialog.addOption(new WMDialogOption(0, getString(R.string.enum_settings_push_to_notification_info_on)).tag(Boolean.TRUE).selected(pushNotificationInTray));
        modeSelectionDialog.addOption(new WMDialogOption(0, getString(R.string.enum_settings_push_to_notification_info_off)).tag(Boolean.FALSE).selected(!pushNotificationInTray));
        modeSelectionDialog.setChooserMode(true);
        modeSelectionDialog.setNativeMode(true);
        showDialog(modeSelectionDialog);
    }

    /**
     * Returns this so the call can be chained right after creating the fragment.
     */
    public SettingsNotificationsFragment callback(Callback callback)
    {
        this.callback = callback;
        return this;
    }

    @Override
    public void onHomeAction(AppBar appBar)
    {
        // An explicit callback takes precedence over the activity; with neither available the back
        // action does nothing.
        if (callback != null)
        {
            callback.onQuitNotificationSettingsScreen();
        } else
        {
            BaseActivity baseActivity = getWMActivity();
            if (baseActivity instanceof SettingsNotificationsFragment.Callback)
            {
                ((SettingsNotificationsFragment.Callback) baseActivity).onQuitNotificationSettingsScreen();
            }
        }
    }

    @Override
    public void onTitleAction(AppBar appBar)
    {

    }

    @Override
    public void onAction(AppBar appBar, AppBarAction action)
    {

    }

    @Override
    public void onTabSelected(AppBar appBar, AppBarAction action)
    {

    }

    @Override
    public void onTabLongTapped(AppBar appBar, AppBarAction action)
    {

    }

    @Override
    public void onSearchStatusChanged(AppBar.SearchState searchState, String query, List<Object> autoCompleteItems)
    {

    }

    @Override
    public void onSearchAutocompleteObjectSubmitted(Object searchObject)
    {

    }

    /**
     * Same dispatch order as onHomeAction: explicit callback first, then the host activity if it
     * implements Callback.
     */
    @OnClick(R.id.sitem_nf_tunesounds)
    void onTuneSoundsClick(){
        if (callback != null)
        {
            callback.onOpenRingtonesSettingsScreen();
        } else
        {
            BaseActivity baseActivity = getWMActivity();
            if (baseActivity instanceof SettingsNotificationsFragment.Callback)
            {
                ((SettingsNotificationsFragment.Callback) baseActivity).onOpenRingtonesSettingsScreen();
            }
        }
    }

    private void subscribeToPush()
    {
        registerPush();
    }

    /**
     * Reached from registerPush's onError when the device is not HMS-only and the failure is
     * neither an IOException nor a RetrofitError.
     */
    private void onGetTokenError(){
        showError(getString(R.string.push_google_play_error), null);
    }

    /**
     * Runs on a pooled background task behind a progress dialog; the anonymous task's fields carry
     * the callback outcome from doInBackground to onPostExecute.
     */
    private void unRegisterPush()
    {
        new RTAsyncTaskNG()
        {
            // Written by the ICancelPushRegistration callbacks; errorCode stays 0 unless an error
            // callback sets it.
            boolean success = false;
            int errorCode = 0;
            String errorString = null;

            @Override
            protected void onPreExecute()
            {
                showProgressDialog(false);
            }

            @Override
            protected void doInBackground() throws Throwable
            {
                App.getLoginManager().getPushController().unregister(new ICancelPushRegistration()
                {
                    @Override
                    public void onSuccess(String regId)
                    {
                        success = true;
                    }

                    @Override
                    public void onError(int errCode, String errMsg)
                    {
                        errorCode = errCode;
                        errorString = errMsg;
                    }

                    @Override
                    public void onError(Throwable error)
                    {
                        // -1 marks a throwable failure so onPostExecute can tell it apart from a
                        // coded server error.
                        errorCode = -1;
                        errorString = error.getMessage();
                    }
                });
            }

            @Override
            protected void onPostExecute()
            {
                hideProgressDialog();

                // On success the disabled state is saved; on failure the switch is turned back on
                // because unregistration did not complete.
                if (success)
                {
                    App.getSettings().setPushEnabled(false);
                    showToast(R.string.push_unsusbsription_success);
                } else
                {
                    // Any throwable from resetting the switch is swallowed so the error message
                    // below is still shown.
                    try
                    {
                        itemPushEnabled.setSwitchValue(true);
                    } catch (Throwable e)
                    {

                    }

                    // A non-null message is shown and the coded text copied to the clipboard;
                    // without a message, a code other than -1 gives the coded text (code 0 when no
                    // callback reported anything); a throwable with a null message (code -1) gives
                    // the generic text.
                    if (errorString != null)
                    {
                        showError(errorString, null);
                        try
                        {
                            App.copyToClipboard(App.getContext().getResources().getString(R.string.error_with_code, errorCode), null);
                        } catch (Throwable e)
                        {

                        }
                    } else if (errorCode != -1)
                    {
                        showError(App.getContext().getResources().getString(R.string.push_unsusbsription_error_with_code, errorCode), null);
                    } else
                    {
                        showError(App.getContext().getResources().getString(R.string.push_unsusbsription_error), null);
                    }
                }
            }

            @Override
            protected void onError(Throwable error)
            {
                // Covers failures thrown from doInBackground itself.
                showError(error.getMessage(), null);
            }
        }.execPool();
    }

    /**
     * Gets a token, stores it locally, sends it to the server and records the returned id; the
     * task's fields carry the result to onPostExecute.
     */
    private void registerPush()
    {
        new RTAsyncTaskNG()
        {
            boolean success = false;
            int errorCode = 0;
            String errorString = null;
            // Set by the token error callback or the throwable store callback; checked after
            // errorString in onPostExecute.
            Throwable error = null;

            @Override
            protected void onPreExecute()
            {
                showProgressDialog(false);
            }

            @Override
            protected void doInBackground() throws Throwable
            {
                final EnumPushController pushController = App.getLoginManager().getPushController();

                pushController.getToken(
                        new IOnGetToken() {
                            @Override
                            public void onGetToken(String pushToken, boolean isPushNotificationsSupported) {
                                // An empty or null token skips sending, so no outcome field
                                // changes and onPostExecute shows the coded error with code 0.
                                if(!TextUtils.isEmpty(pushToken)){
                                    registerPush(pushController, pushToken);
                                }
                            }

                            @Override
                            public void onGetTokenError(Throwable throwable) {
                                error = throwable;
                            }
                        }, false
                );
            }

            private void registerPush(EnumPushController pushController, String pushToken){
                // The token is stored before sending; the server-side id becomes the returned
                // token on success and an empty string on either kind of failure.
                pushController.storeGcmServerLastRegisteredId(App.getInstance(), pushToken);
                pushController.sendToken(pushToken, new IOnStoreToken() {
                    @Override
                    public void onStoreTokenSuccess(String token) {
                        success = true;
                        pushController.storeDeveloperServerLastRegId(token);
                    }

                    @Override
                    public void onStoreTokenError(int errCode, String errMsg) {
                        errorCode = errCode;
                        errorString = errMsg;
                        pushController.storeDeveloperServerLastRegId("");
                    }

                    @Override
                    public void onStoreTokenError(Throwable throwable) {
                        error = throwable;
                        pushController.storeDeveloperServerLastRegId("");
                    }
                });
            }

            @Override
            protected void onPostExecute()
            {
                hideProgressDialog();

                if (success)
                {
                    App.getSettings().setPushEnabled(true);
                    showToast(R.string.push_susbsription_success);
                } else
                {
                    try
                    {
                        itemPushEnabled.setSwitchValue(false);
                    } catch (Throwable e)
                    {

                    }

                    // Checks run in order: server message, then a captured throwable handled by
                    // onError, then coded text; the generic text appears only when the server
                    // reported code -1 with a null message.
                    if (errorString != null)
                    {
                        showError(errorString, null);
                    } else if (error != null) {
                        onError(error);
                    } else if (errorCode != -1)
                    {
                        String errorMessage = App.getContext().getResources().getString(R.string.push_susbsription_error_with_code, errorCode);
                        showError(errorMessage, null);
                    } else
                    {
                        showError(App.getContext().getResources().getString(R.string.push_susbsription_error), null);
                    }
                }
            }

            @Override
            protected void onError(Throwable error)
            {
                // A null message becomes empty text; HMS-only devices and IOException or
                // RetrofitError failures show the raw message, anything else is treated as a token
                // failure.
                String message = error.getMessage();
                if (message == null) message = "";

                if (App.getInstance().isHmsOnlyDevice){
                    showError(message, null);
                } else if (error instanceof IOException || error instanceof RetrofitError)
                {
                    showError(message, null);
                } else {
                    onGetTokenError();
                }
            }
        }.execPool();
    }
}
