/*
 * Shows the security settings screen and sends most changes to PIN-related settings through a PIN
 * or fingerprint check before writing them to App.getSettings(). Almost every outcome ends in
 * displaySettings, which re-reads the login manager and settings and shows or hides each row, so
 * the views follow stored state rather than the switch the user just flipped. Bundler fills
 * showConfirmationDialog and showDialogFirst in onCreateView, before onViewCreated and configure
 * read them. PIN rejections and leaving the screen are reported to the Callback set through
 * callback(). On tablet tabs the fragment can stay hidden while a PIN dialog runs and is shown
 * again when a PIN result arrives.
 */
package com.zalvolia.my.v3.screen.settings.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalvolia.my.components.appbar.AppBar;
import com.zalvolia.my.components.appbar.AppBarAction;
import com.zalvolia.my.components.buttons.PinEventsListener;
import com.zalvolia.my.components.dialogs.PinDialogs;
import com.zalvolia.my.components.dialogs.PinSetUtilsBase;
import com.zalvolia.my.components.dialogs.PinSetUtilsStandart;
import com.zalvolia.my.components.dialogs.PinType;
import com.zalvolia.my.components.dialogs.WMDialogOption;
import com.zalvolia.my.components.dialogs.WMOptionsDialog;
import com.zalvolia.my.v3.component.dialog.auth.FingerprintConfirmMessageDialog;
import com.zalvolia.my.v3.component.settings.SettingsSectionView;
import com.zalvolia.my.v3.component.settings.SettingsTextView;
import com.zalvolia.my.v3.screen.BaseActivity;
import com.zalvolia.my.v3.screen.BaseFragment;

import eu.branebex.labs.android.robotools.ui.RTDialogs;

import in.workarounds.bundler.Bundler;

import java.util.List;

import ru.zenvino.App;
import ru.zenvino.R;
import ru.zenvino.app.view.AutenticationCallback;
import ru.zenvino.fingerprint.FingerPrintType;

public class SettingsSecurityFragment extends BaseFragment implements AppBar.AppBarEventsListener {

    /**
     * Set to the current wall-clock time in milliseconds each time the change-PIN flow starts.
     */
    long lastConfirmationTypeChangeMs;
    /**
     * Filled from the show_confirmation_dialog argument; configure clears it before posting the
     * PIN-type selection, so one configure pass starts that selection at most once.
     */
    public boolean showConfirmationDialog;
    /**
     * Filled from the show_dialog_first argument; when true on a tablet tab the fragment is hidden
     * in onViewCreated and stays hidden until showThisFragment runs from a PIN result.
     */
    boolean showDialogFirst = false;

    private final boolean biometricTypeSwitchEnable=true;

    @BindView(R.id.wm_id_appbar)
    AppBar appBar;
    @BindView(R.id.scrollView)
    ScrollView scrollView;

    @BindView(R.id.sgroup_sec_other)
    SettingsSectionView sectionOther;
    @BindView(R.id.sitem_sec_paranoid)
    SettingsTextView itemParanoid;
    @BindView(R.id.sitem_sec_chpass)
    SettingsTextView itemChpass;
    @BindView(R.id.sitem_sec_passtype)
    SettingsTextView itemPasstype;
    @BindView(R.id.sitem_sec_stealthmode)
    SettingsTextView itemStealthmode;
    @BindView(R.id.sitem_sec_fingerptint_type)
    SettingsTextView itemFingerPrintType;
    @BindView(R.id.sitem_sec_passprotection)
    SettingsTextView itemPassProtection;
    @BindView(R.id.sitem_sec_usebiometry)
    SettingsTextView itemUseBiometry;

    int resumeCount=0;
    /**
     * Read once in the constructor. It decides whether the fragment is hidden and shown around PIN
     * dialogs, whether a cancelled PIN setup leaves the screen, and whether resumes are counted.
     */
    private final boolean isTabletTab;

    public SettingsSecurityFragment() {
        super();
        isTabletTab = App.isTabletTab();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Bundler.inject fills the argument fields here, before the view exists, so onViewCreated
        // and configure see the launch flags.
        Bundler.inject(this);
        return inflate(R.layout.v3_fragment_settings_security, inflater, container, true, true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The hide is committed through the activity's fragment manager, so it is applied
        // asynchronously; showThisFragment is the matching show.
        if (isTabletTab && showDialogFirst) {
            getActivity().getFragmentManager().beginTransaction().hide(this).commit();
        }
        configure();
    }

    private void configure() {
        appBar.setHomeButton(R.drawable.ic_arrow_back_white_24px);
        appBar.setTitle(R.string.wm_settings_security_title);
        appBar.setAppBarEventsListener(this);

        // The paranoid and biometry switches do not store their value here; each handler decides
        // whether to write it, and displaySettings then redraws the switch from stored settings.
        itemParanoid.setCallback((view1, isChecked) -> setParanoidMode(isChecked));

        itemUseBiometry.setCallback((view1, isChecked) -> turnBiometrySupport(isChecked));

        // Stealth mode is written straight to settings with no PIN check, then the rows are
        // redrawn.
        itemStealthmode.setCallback((view12, isChecked) -> {
            App.getSettings().setLockPatternStealthMode(isChecked);
            displaySettings();
        });
        displaySettings();
        // The selection runs about 100 ms later on the UI thread instead of during view creation.
        // Numeric applies only when no PIN is installed, because changePinType otherwise uses the
        // installed type.
        if (showConfirmationDialog) {
            showConfirmationDialog = false;
            scrollView.postDelayed(() -> changePinType(PinType.Numeric, false),100);
        }
    }

    /**
     * Turning paranoid mode on is stored at once without a PIN. Turning it off needs the pinpad,
     * and only pinApproved writes the new value. Rejection or cancel redraw the switch from
     * settings, so it flips back to on.
     */
    private void setParanoidMode(boolean isChecked) {
        if (isChecked) {
            App.getSettings().setParanoidModeEnabled(isChecked);
        } else {
            // The verifier returns false on any Throwable from verifyPin, so an error during
            // verification counts as a failed PIN instead of escaping the dialog.
            PinDialogs.showAndGetPinpadDialog(false, passphrase -> {
                try {
                    return App.getLoginManager().verifyPin(passphrase);
                } catch (Throwable th) {
                    return false;
                }
            }, new PinEventsListener() {
                @Override
                public void pinApproved() {
                    App.getSettings().setParanoidModeEnabled(isChecked);
                    displaySettings();
                }

                @Override
                public void pinRejected() {
                    displaySettings();
                    callback.onPinRejected();
                }

                @Override
                public void pinCancelled() {
                    displaySettings();
                }
            });
        }
    }


    /**
     * Counterpart to the hide in onViewCreated. On phones the fragment was never hidden, so
     * nothing is done.
     */
    private void showThisFragment() {
        if (isTabletTab) {
            getActivity().getFragmentManager().beginTransaction().show(this).commit();
        }
    }

    /**
     * On tablet tabs a cancelled PIN setup closes the security settings through the callback; on
     * phones the screen stays open.
     */
    private void slyQuitFromFragment() {
        if (isTabletTab)
            callback.onQuitSecuritySettings();
    }

    /**
     * With a PIN installed, the section is shown and labels are built from the PIN type. For
     * example, the change row's title is the change-PIN string, a space, and the lower-case type
     * name. The biometry row is shown only when fingerprint hardware is detected, and stealth mode
     * only for LockPattern. itemFingerPrintType is set to GONE in both branches. With no PIN, the
     * type row shows the name for PinType.None and the section is hidden.
     */
    private void displaySettings() {
        if (App.getLoginManager().isPinInstalled()) { //pin set
            sectionOther.setVisibility(View.VISIBLE);
            PinType pinType = App.getLoginManager().getPinType();
            Activity activity = getActivity();
            String pinName = PinType.getName(activity, pinType);
            String pinNameLower = PinType.getNameLow(activity, pinType);
            itemChpass.setTitle(getString(R.string.settings_item_security_chpin_title) + " " + pinNameLower);
            itemPasstype.setSubtitle(pinName);
            itemParanoid.setSwitchValue(App.getSettings().isParanoidModeEnabled());
            itemParanoid.setSubtitle(getString(R.string.guard_title_paranoid_info1, pinName));
            itemParanoid.setVisibility(View.VISIBLE);
            boolean hardwareDetected = App.getFingerPrint().isHardwareDetected(App.getContext());
            itemUseBiometry.setVisibility(hardwareDetected ? View.VISIBLE : View.GONE);
            itemUseBiometry.setSwitchValue(App.getSettings().isBiometryAllowed());
            itemFingerPrintType.setVisibility(View.GONE);
            itemPassProtection.setVisibility(View.VISIBLE);
            // The stored attempt limit is turned into a label by getPinQuardTitle.
            itemPassProtection.setSubtitle(getPinQuardTitle(App.getSettings().getMaxPinAttempts()));
            itemChpass.setVisibility(View.VISIBLE);

            if (pinType == PinType.LockPattern) {
                itemStealthmode.setSwitchValue(App.getSettings().isLockPatternStealthMode());
                itemStealthmode.setVisibility(View.VISIBLE);
            } else
                itemStealthmode.setVisibility(View.GONE);
        } else {
            itemParanoid.setVisibility(View.GONE);
            itemChpass.setVisibility(View.GONE);
            itemFingerPrintType.setVisibility(View.GONE);
            itemPasstype.setSubtitle(PinType.getName(getActivity(), PinType.None));
            sectionOther.setVisibility(View.GONE);
            itemStealthmode.setVisibility(View.GONE);
        }
    }

    /**
     * Only 0, 3, 5 and 10 have their own labels. Any other value, for example 7, falls to default
     * and shows the same "off" label as 0.
     */
    private String getPinQuardTitle(int maxPinAttempts){
        switch (maxPinAttempts){
            case 0: return App.getContext().getString(R.string.settings_pin_guard_off);
            case 3: return App.getContext().getString(R.string.settings_pin_guard_3);
            case 5: return App.getContext().getString(R.string.settings_pin_guard_5);
            case 10: return App.getContext().getString(R.string.settings_pin_guard_10);
            default: return App.getContext().getString(R.string.settings_pin_guard_off);
        }
    }

    @OnClick({R.id.sitem_sec_b_paranoid})
    void onParanoidModeClick(){
        // Passes displaySettings as the listener to run after a successful change.
        showAndApplyParanoidSettingsChangeDialog(this::displaySettings);
    }

    @OnClick(R.id.sitem_sec_b_passprotection)
    void onPasswordprotectionClick() {
        // The limit is boxed to Integer so it can be compared with the option tag, which is read
        // back as an Integer in onOptionSelected.
        final Integer current = (int)App.getSettings().getMaxPinAttempts();
        WMOptionsDialog dialog = WMOptionsDialog.newInstance(R.string.settings_pinguarg_dialog, new WMOptionsDialog.WMOptionsDialogResultListener() {
            @Override
            public void onOptionSelected(WMOptionsDialog dialog, final WMDialogOption option) {
                final Integer newMode = (Integer)option.getTag();
                // Choosing the already selected option does nothing.
                if (newMode.compareTo(current) == 0) return;
                // turning protection off or allowing more attempts requires confirmation
                if (newMode==0 || (current!=0 && newMode.compareTo(current)>0)){
                    // Every path through this dialog writes newMode only after fingerprint success
                    // or an approved PIN. Cancel, timeout and rejection just redraw the rows, so
                    // the previous limit stays shown.
                    FingerprintConfirmMessageDialog cd = new FingerprintConfirmMessageDialog(getActivity(), getString(R.string.action_confirmation), false,
                            new FingerprintConfirmMessageDialog.Callback() {
                                @Override
                                public void onAuthCompleted() {
                                    App.getSettings().setGuardEnabled(newMode);
                                    displaySettings();
                                }

                                @Override
                                public void onAuthCancelled() {
                                    displaySettings();
                                }

                                @Override
                                public void onManualEntry(boolean b) {
                                    // Manual entry hands PIN checking to the callback's
                                    // requestPinVerification, using the same approve, reject and
                                    // cancel handling as the fingerprint path.
                                    callback.requestPinVerification(new PinEventsListener() {
                                        @Override
                                        public void pinApproved() {
                                            App.getSettings().setGuardEnabled(newMode);
                                            displaySettings();
                                        }

                                        @Override
                                        public void pinRejected() {
                                            displaySettings();

                                            callback.onPinRejected();
                                        }

                                        @Override
                                        public void pinCancelled() {
                                            displaySettings();
                                        }
                                    });
                                }

                                // Uses the same PIN verification path as manual entry.
                                public void onRetryDialogWithoutScanner() {
                                    callback.requestPinVerification(new PinEventsListener() {
                                        @Override
                                        public void pinApproved() {
                                            App.getSettings().setGuardEnabled(newMode);
                                            displaySettings();
                                        }

                                        @Override
                                        public void pinRejected() {
                                            displaySettings();
                                            callback.onPinRejected();
                                        }

                                        @Override
                                        public void pinCancelled() {
                                            displaySettings();
                                        }
                                    });
                                }

                                @Override
                                public void onTimeout() {
                                    displaySettings();
                                }
                            });
                    // The message depends on whether the choice turns protection off or raises the
                    // limit.
                    if (newMode==0){
                        cd.setSimpleMessage(R.string.settings_item_option_passprotoff_message_off);
                    } else {
                        cd.setSimpleMessage(R.string.settings_item_option_passprotoff_message_on);
                    }
                    cd.show();
                } else {
                    App.getSettings().setGuardEnabled(newMode);
                    displaySettings();
                }
            }

            @Override
            public void onOptionSelectionCancelled() {

            }
        });
        // Each option's tag is the attempt count itself, so the selected tag is passed unchanged
        // to setGuardEnabled; the option equal to current is preselected.
        dialog.addOption(new WMDialogOption(0, App.getContext().getString(R.string.settings_pin_guard_off_short)).tag(0).selected(current==0));
        dialog.addOption(new WMDialogOption(0, App.getContext().getString(R.string.settings_pin_guard_3_short)).tag(3).selected(current==3));
        dialog.addOption(new WMDialogOption(0, App.getContext().getString(R.string.settings_pin_guard_5_short)).tag(5).selected(current==5));
        dialog.addOption(new WMDialogOption(0, App.getContext().getString(R.string.settings_pin_guard_10_short)).tag(10).selected(current==10));

        dialog.setChooserMode(false);
        dialog.setNativeMode(true);
        showDialog(dialog);
    }

    @OnClick(R.id.sitem_sec_b_passtype)
    void onChangePinType() {
        // PinType.None only counts when no PIN is installed; otherwise changePinType switches to
        // the installed type.
        changePinType(PinType.None, true);
    }

    /**
     * Any successful or rejected PIN result re-shows the fragment on tablet tabs before redrawing
     * or reporting. A cancel skips the redraw and, on tablet tabs, leaves the screen.
     */
    private void changePinType(PinType pinType, boolean isChange) {
        PinSetUtilsStandart pinSetUtils = new PinSetUtilsStandart(getActivity(), itemPasstype, new PinSetUtilsBase.Callback() {
            @Override
            public void onPinRejected() {
                showThisFragment();
                callback.onPinRejected();
            }

            @Override
            public void onPinCancelled() {
                slyQuitFromFragment();
            }

            @Override
            public void onPinRemoved() {
                showThisFragment();
                displaySettings();
            }

            @Override
            public void onPinSet(String hash) {
                showThisFragment();
                displaySettings();
            }
        });

        // With a PIN installed the argument is ignored and the installed type is read, passing
        // Numeric to getPinType.
        PinType type = App.getLoginManager().isPinInstalled()
                ? App.getLoginManager().getPinType(PinType.Numeric)
                : pinType;

        pinSetUtils.selectPinType(type, isChange);
    }

    public static void showAndApplyParanoidSettingsChangeDialog(final RTDialogs.RTModalDialogResultListener callbackAfterSuccess){
    }

    /**
     * Starts the change flow with the installed type as both the old and the new type. A cancel
     * leaves the screen as it is, and set or removed PINs redraw the rows.
     */
    @OnClick(R.id.sitem_sec_b_chpass)
    void onChangePinClick() {
        lastConfirmationTypeChangeMs = System.currentTimeMillis();

        PinType pinType = App.getLoginManager().getPinType();
        PinSetUtilsStandart pinSetUtils = new PinSetUtilsStandart(getActivity(), itemPasstype, new PinSetUtilsBase.Callback() {
            @Override
            public void onPinRejected() {
                callback.onPinRejected();
            }

            @Override
            public void onPinCancelled() {
            }

            @Override
            public void onPinRemoved() {
                displaySettings();
            }

            @Override
            public void onPinSet(String hash) {
                displaySettings();
            }
        });
        pinSetUtils.doShowChangePinFirstScreen(pinType, pinType);
    }

    @Override
    public void onAction(AppBar appBar, AppBarAction action) {
    }

    /**
     * Fluent setter that returns this, so it can be chained after creating the fragment. The PIN
     * rejection paths call callback without a null check, so it has to be set before they can run.
     */
    public SettingsSecurityFragment callback(Callback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Extends AutenticationCallback, which supplies requestPinVerification used by the
     * attempt-limit dialog.
     */
    public interface Callback extends AutenticationCallback {
        void onQuitSecuritySettings();
        void onPinRejected();
    }

    Callback callback;


    @Override
    public void onTabSelected(AppBar appBar, AppBarAction action) {
    }

    @Override
    public void onTabLongTapped(AppBar appBar, AppBarAction actionResId) {
    }

    @Override
    public void onTitleAction(AppBar appBar) {
    }

    @Override
    public void onSearchStatusChanged(AppBar.SearchState searchState, String query, List<Object> term) {
    }

    @Override
    public void onSearchAutocompleteObjectSubmitted(Object suggestedObject) {
    }

    /**
     * Prefers the callback given through callback(). Otherwise it falls back to the hosting
     * activity if that activity implements Callback; if neither applies, the home press does
     * nothing.
     */
    @Override
    public void onHomeAction(AppBar appBar) {
        if (callback != null) {
            callback.onQuitSecuritySettings();
            return;
        }
        BaseActivity activity = getWMActivity();
        if (activity instanceof Callback) {
            ((Callback) activity).onQuitSecuritySettings();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws on every resume, so changes made while the fragment was paused are shown.
        displaySettings();

        if (!isTabletTab){
            resumeCount++;
        }
    }

    /**
     * Writes happen inside the verifier and only after verifyPin succeeds, in this order: store
     * the switch value, clear the stored biometry data, rebuild the fingerprint handler for the
     * configured type, then call updateBiometryData with the entered passphrase. The listener only
     * redraws and reports rejection.
     */
    private void turnBiometrySupport(boolean newBiometryVal) {
        PinDialogs.showAndGetPinpadDialog(true, passphrase -> {
                    try{
                        if (App.getLoginManager().verifyPin(passphrase, false)){
                            App.getSettings().setBiometryAllowed(newBiometryVal);
                            App.getSettings().getSystemSettings().setBiometryData(null);
                            App.getInstance().buildFingerPrint(App.getSettings().getFingerPrintType());
                            App.getInstance().updateBiometryData(passphrase, true);
                            return true;
                        }
                    } catch (Throwable t){}
                    return false;
                },
                new PinEventsListener() {
                    @Override
                    public void pinApproved() {
                        displaySettings();
                    }

                    @Override
                    public void pinRejected() {
                        displaySettings();
                        callback.onPinRejected();
                    }

                    @Override
                    public void pinCancelled() {
                        displaySettings();
                    }
                });
    }
    @OnClick(R.id.sitem_sec_b_fingerptint_type)
    void onChangeFingerPrintType() {
        // Options are tagged with each type's getValue, and the tag is turned back into a type
        // with valueOf when chosen.
        final FingerPrintType current = App.getSettings().getFingerPrintType();
        WMOptionsDialog dialog = WMOptionsDialog.newInstance(R.string.settings_item_security_fingerprint_type_title, new WMOptionsDialog.WMOptionsDialogResultListener() {
            @Override
            public void onOptionSelected(WMOptionsDialog dialog, WMDialogOption option) {
                final FingerPrintType newType = FingerPrintType.valueOf((Integer)option.getTag());
                // compareTo returns 0 only for the same enum constant, so choosing the current
                // type closes the dialog without asking for a PIN.
                if (newType.compareTo(current) == 0) return;

                PinDialogs.showAndGetPinpadDialog(false, passphrase -> {
                            try{
                                if (App.getLoginManager().verifyPin(passphrase, false)){
                                    // After the PIN is verified, the old biometry data is cleared
                                    // before the new type is stored and the fingerprint handler is
                                    // rebuilt for it; updateBiometryData then runs with the
                                    // passphrase.
                                    App.getSettings().getSystemSettings().setBiometryData(null);
                                    App.getSettings().setFingerPrintType(newType);
                                    App.getInstance().buildFingerPrint(newType);
                                    App.getInstance().updateBiometryData(passphrase, true);
                                    return true;
                                }
                            } catch (Throwable t){}
                            return false;
                        },
                        new PinEventsListener() {
                            @Override
                            public void pinApproved() {
                                displaySettings();
                            }

                            @Override
                            public void pinRejected() {
                                // Writes the previous type back to settings before redrawing; the
                                // cancel branch below does the same.
                                App.getSettings().setFingerPrintType(current);
                                displaySettings();
                                callback.onPinRejected();
                            }

                            @Override
                            public void pinCancelled() {
                                App.getSettings().setFingerPrintType(current);
                                displaySettings();
                            }
                        });
            }

            @Override
            public void onOptionSelectionCancelled() {

            }
        });
        // Lists one option per FingerPrintType constant, in declaration order, with none
        // preselected.
        for(FingerPrintType ft : FingerPrintType.values()){
            dialog.addOption(new WMDialogOption(0, FingerPrintType.getName(App.getContext(), ft)).tag(ft.getValue()));
        }

        dialog.setChooserMode(false);
        dialog.setNativeMode(true);
        showDialog(dialog);
    }

}
