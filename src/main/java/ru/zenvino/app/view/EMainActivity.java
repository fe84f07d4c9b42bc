/*
 * Main dashboard screen. On create it installs the splash screen and sends an unlinked account to
 * signup or activation; otherwise each resume that comes more than 3 s after the last recorded
 * auth time runs authenticate. If the keychain is locked, authenticate shows a pin pad; otherwise
 * it derives the paranoid-mode flag. After authentication the content is revealed, notification
 * permission is asked on API 33+, and the start actions run: first-run pin prompt, a chain of
 * dialogs, deep-link handling and the auto scanner. Scan results arrive in onActivityResult, pass
 * a pin gate when needed, and end in showResponseFor, which computes the response and opens the
 * response screen.
 */
package ru.zenvino.app.view;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.splashscreen.SplashScreen;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.zalvolia.my.components.appbar.AppBar;
import com.zalvolia.my.components.appbar.AppBarAction;
import com.zalvolia.my.components.buttons.PinEventsListener;
import com.zalvolia.my.components.dialogs.PinDialogs;
import com.zalvolia.my.data.model.BarcodeScannerMode;
import com.zalvolia.my.v3.screen.enumm.DialogAction;

import eu.branebex.labs.android.robotools.async.RTAsyncTaskNG;
import eu.branebex.labs.android.robotools.ui.RTDialogs;
import eu.branebex.labs.android.robotools.ui.RTKeyboard;

import in.workarounds.bundler.Bundler;

import java.util.ArrayList;
import java.util.List;

import ru.zenvino.App;
import ru.zenvino.R;
import ru.zenvino.app.view.actionbar.ActionBarFragment;
import ru.zenvino.app.view.challenge.fragment.ChallengeResponseMode;
import ru.zenvino.app.view.main.fragment.DashboardFragment;
import ru.zenvino.app.view.scanner.ScannerActivity;
import ru.zenvino.data.IOnUnlinkAccount;
import ru.zenvino.util.EnumProtocolDecoder;
import ru.zenvino.util.EnumPushData;
import ru.zenvino.util.EnumPushDecoder;
import ru.beldelix.ActivityUtils;
import ru.beldelix.AutoStartUtils;
import ru.beldelix.MIUIUtils;

public class EMainActivity extends BaseAutentificationActivity
        implements
        DashboardFragment.DashboardFragmentListener,
        EnumResponseCallback,
        IOnUnlinkAccount {

    /**
     * Request code for ScannerActivity. Its result is handled in onActivityResult, which returns
     * without calling super.
     */
    public static final int REQUEST_INTERNAL_SCANNER = 49373;

    private static final String TAG = "MainActivity";

    /**
     * Intent extra keys: unlockScreen and disableKeyguard are read by unlockScreen, and ForceScan
     * by onAuthenticatedActions.
     */
    public static final class Extras {
        public static final String unlockScreen = "unlock_screen";
        public static final String disableKeyguard = "disableKeyguard";
        public static final String ForceScan = "forceScan";
    }

    /**
     * Tag for the app bar settings action; onAction compares it by identity.
     */
    public enum ScreenAction {
        Settings
    }

    private DashboardFragment dashboardFragment;
    private ActionBarFragment actionBarFragment;
    private View root;
    private View splashView;

    /**
     * When false, dashboard actions, scanner start and scan processing first require verifyPin.
     * Any approved pin sets it true. authenticate recomputes it on an unlocked keychain, giving
     * false only when a pin is installed and paranoid mode is on.
     */
    private boolean paranoidModeAuthDone = true;
    /**
     * Keeps fast-scan mode from opening the scanner more than once per activity instance; only the
     * ForceScan extra resets it.
     */
    private boolean autoScannerDone = false;

    /**
     * Set whenever this screen opens the scanner, settings or the response screen. The next
     * automatic scanner start is skipped instead and the flag is cleared.
     */
    private boolean ignoreAutoscannerNextTime = false;

    /**
     * Time in ms of the last auth-related event; onResume skips authenticate within 3000 ms of it.
     * Starting at 0 means the first resume always authenticates.
     */
    private long authDelay = 0;

    /**
     * True while a pin pad from authenticate or processDataFromExternalScannerWithLogin is up;
     * authenticate returns early while it is set.
     */
    private boolean pinDialogShowed = false;
    /**
     * Set at the start of authenticate and cleared only at the two exits of
     * onAuthenticatedActions, so overlapping resumes don't stack authentication.
     */
    private boolean authenticationInProcess = false;
    /**
     * Ensures the notification permission check happens once per activity instance.
     */
    private boolean permissionChecked = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Called before super.onCreate, as the AndroidX splash screen API requires.
        SplashScreen splashScreen = SplashScreen.Companion.installSplashScreen(this);

        super.onCreate(savedInstanceState);

        // On API 33+ the task description is set with the app logo and primary colour; onResume
        // repeats it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            correctTaskDescription();
        }

        RTKeyboard.hideKeyboard(this);

        onTest();

        initUi();

        // An unlinked account leaves through activation, which quits this screen, so unlockScreen
        // is skipped.
        if (!App.getLoginManager().isAccountLinked()) {
            activation();
            return;
        }

        unlockScreen();
    }

    private void correctTaskDescription() {

        try {

            // Null label with a resource icon and colour. Any Throwable is logged, so a failure
            // here never stops startup.
            setTaskDescription(new ActivityManager.TaskDescription(
                    (String) null,
                    ru.zenvino.R.drawable.ic_logo,
                    ResourcesCompat.getColor(getResources(), ru.zenvino.R.color.colorPrimary, null)));

        } catch (Throwable e) {
            Log.e("MainE1", "MainE1 error set task desc", e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The start actions held back by the notification request run whatever the grant result is.
        if (requestCode == PERMISSION_REQUEST_CODE) {

            onAuthenticatedActions();
        }
    }

    private void onTest() {
        TestKt.test();
    }

    /**
     * Acts only when the unlock_screen extra is true. The disableKeyguard extra defaults to true
     * when absent and is passed to the helper.
     */
    private void unlockScreen() {

        Intent intent = getIntent();

        if (intent != null) {
            if (intent.getBooleanExtra(Extras.unlockScreen, false)) {
                ActivityUtils.setShowWhenLocked(this, intent.getBooleanExtra(Extras.disableKeyguard, true));
            }
        }
    }

    /**
     * Re-applies the lock-screen setting once the window exists.
     */
    @Override
    public void onAttachedToWindow() {
        unlockScreen();
    }

    private void initUi() {

        // Looked up from the activity layout. initActions calls it without a null check, so the
        // layout must contain this fragment.
        dashboardFragment = (DashboardFragment) getSupportFragmentManager().findFragmentById(ru.zenvino.R.id.activity_dashboard_masterfragment);

        root = findViewById(R.id.root);

        initActions();
    }

    /**
     * Locks the keychain first when the setting asks for it. Errors are swallowed so that back
     * navigation always proceeds.
     */
    @Override
    public void onBackPressed() {
        try {
            if (App.getSettings().shouldLogoutOnBackButton()) {
                App.getLoginManager().lockKeychain();
            }
        } catch (Throwable e) {
        }

        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(
            int requestCode,
            int resultCode,
            Intent intent) {

        // Used only by the external scanner branch. It stays false when the result cannot be
        // decoded into valid push data, which leads to the error toast.
        boolean handled = false;

        switch (requestCode) {

            // Result from the external ZXing scanner. Only RESULT_OK is processed; a cancelled
            // scan falls through to super with no message.
            case IntentIntegrator.REQUEST_CODE: {

                if (resultCode == RESULT_OK) {


                    IntentResult scanResult = IntentIntegrator
                            .parseActivityResult(
                                    requestCode,
                                    resultCode,
                                    intent);

                    if (scanResult != null) {
                        // handle scan result
                        final String scanned = scanResult.getContents();

                        if (scanned != null && scanned.length() > 0) {

                            EnumPushData enumPushData = null;

                            // Only text in the enum protocol is decoded. Anything else leaves
                            // enumPushData null and ends in the error toast below.
                            if (EnumProtocolDecoder.isEnumProtocol(scanned)) {
                                enumPushData = EnumPushDecoder.decodePush(scanned);
                            }

                            if (enumPushData != null && enumPushData.isValid()) {

                                // With a locked keychain the pin pad is shown first. authDelay is
                                // set to now, so the onResume that follows this callback does not
                                // open a second pin pad from authenticate.
                                if (App.getLoginManager().isKeychainLocked()) {

                                    processDataFromExternalScannerWithLogin(enumPushData);
                                    authDelay = System.currentTimeMillis();
                                } else {

                                    processDataFromInternalOrExternalScanner(enumPushData);
                                }
                                handled = true;
                            }
                        }
                    }

                    if (!handled) {

                        showToast(R.string.scan_code_error, true);
                    }
                }
            }
            break;

            // Result from the internal ScannerActivity, processed whatever the resultCode. The
            // stored scanner code is cleared so onAuthenticatedActions cannot replay it.
            case REQUEST_INTERNAL_SCANNER: {
                EnumPushData enumPushData = null;
                String scanned = null;

                if (intent != null) {
                    scanned = intent.getStringExtra("SCAN_RESULT");
                }

                App.scannerCode = null;

                if (EnumProtocolDecoder.isEnumProtocol(scanned)) {
                    enumPushData = EnumPushDecoder.decodePush(scanned);
                }

                // A valid push follows the same locked/unlocked routing as the external branch.
                // Other non-null text is reported as an unknown URL, and null does nothing.
                if (enumPushData != null && enumPushData.isValid()) {

                    if (App.getLoginManager().isKeychainLocked()) {

                        processDataFromExternalScannerWithLogin(enumPushData);
                        authDelay = System.currentTimeMillis();
                    } else {

                        processDataFromInternalOrExternalScanner(enumPushData);
                    }
                } else if (scanned != null) {

                    processUnknownUrl(scanned);
                }


            }
            // Returns without super.onActivityResult, unlike the other handled cases.
            return;
            // After the auto-start settings screen returns OK, the prompt chain continues to the
            // MIUI check; any other result ends the chain here.
            case REQUEST_AUTO_START:
                if (resultCode == RESULT_OK) {
                    checkAndSuggestMUIPushMode();
                }
                break;

        }

        super.onActivityResult(
                requestCode,
                resultCode,
                intent);
    }

    /**
     * The raw scanned text is shown inside the error message.
     */
    private void processUnknownUrl(String scanned) {
        showError(getString(R.string.enum_unknown_url_scanned, scanned), null);
    }

    private void initAppBar() {

        actionBarFragment = (ActionBarFragment) getSupportFragmentManager().findFragmentById(ru.zenvino.R.id.wm_id_appbar);

        if (actionBarFragment != null) {
            actionBarFragment.setAppBarEventsListener(this);
        }
    }

    private void initActions() {

        dashboardFragment.setDashboardFragmentListener(this);

        initAppBar();

        // Sets the title and logo, adds a settings action tagged ScreenAction.Settings that
        // onAction handles, and disables the home button.
        AppBar actionsBarFragment = actionBarFragment == null ? null : actionBarFragment.getAppBar();
        if (actionsBarFragment != null) {

            actionsBarFragment.setTitle(ru.zenvino.R.string.app_name);
            actionsBarFragment.setHomeButton(R.drawable.enum_ic_appbarlogo);
            actionsBarFragment.addAction(new AppBarAction(ScreenAction.Settings, R.drawable.wm_ic_settings, 0));

            actionsBarFragment.setHomeButtonEnabled(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {

        super.onResume();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            correctTaskDescription();
        }

        // Example: authDelay 100000 and now 102500 give 2500, which is not over 3000, so
        // authentication is skipped; at 103500 it runs.
        final long wakeupTime = System.currentTimeMillis() - authDelay;

        if (wakeupTime > 3000) {
            authenticate();
        }
    }

    private void authenticate() {

        if (pinDialogShowed || authenticationInProcess) {
            return;
        }

        authenticationInProcess = true;

        // A locked keychain needs unlockKeychain with the entered pin; an exception counts as a
        // wrong pin.
        if (App.getLoginManager().isKeychainLocked()) {

            pinDialogShowed = true;

            PinDialogs.showPinpadDialog(pin -> {
                pinDialogShowed = false;

                try {
                    return App.getLoginManager().unlockKeychain(pin);
                } catch (Throwable e) {
                    return false;
                }
            }, new PinEventsListener() {
                @Override
                public void pinApproved() {

                    pinDialogShowed = false;
                    paranoidModeAuthDone = true;
                    onAuthenticated();
                }

                @Override
                public void pinRejected() {

                    pinDialogShowed = false;
                    onPinRejected();
                }

                // Cancelling the pin pad disposes the fingerprint state and closes the screen.
                @Override
                public void pinCancelled() {

                    pinDialogShowed = false;
                    App.disposeFingerPrint();
                    EMainActivity.this.finish();
                }
            });

        } else {

            // Example: a pin installed and paranoid mode on give false, so later actions ask for
            // the pin again; any other combination gives true.
            paranoidModeAuthDone = !App.getLoginManager().isPinInstalled() || !App.getSettings().isParanoidModeEnabled();
            onAuthenticated();
        }
    }

    /**
     * Reveals the content, then asks for notifications once per activity instance on API 33+. When
     * a request is made, onAuthenticatedActions runs from onRequestPermissionsResult.
     */
    private void onAuthenticated() {

        if (splashView != null && splashView.getVisibility() != View.GONE) {
            splashView.setVisibility(View.GONE);
        }

        if (root != null && root.getVisibility() != View.VISIBLE) {
            root.setVisibility(View.VISIBLE);
        }

        // Below API 33, or after the one check, the start actions run directly.
        if (!permissionChecked && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            String[] permissions = new String[] { android.Manifest.permission.POST_NOTIFICATIONS };
            permissionChecked = true;

            // Проверка уже предоставленных разрешений
            List<String> missingPermissions = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    missingPermissions.add(permission);
                }
            }

            // Запрос недостающих разрешений
            if (!missingPermissions.isEmpty()) {
                ActivityCompat.requestPermissions(this, missingPermissions.toArray(new String[0]), PERMISSION_REQUEST_CODE);
            } else {
                // Все разрешения уже выданы
                onAuthenticatedActions();
            }
        } else {
            onAuthenticatedActions();
        }
    }

    private void onAuthenticatedActions() {
        // Records now so that a resume within 3 s, such as returning from a screen opened below,
        // does not authenticate again.
        authDelay = System.currentTimeMillis();

        // On first run after linking with no pin, it offers pin setup. Yes opens security settings
        // forcing pin setup, and No continues the prompt chain. The run is then marked complete,
        // auto scan is suppressed and any stored scanner code is dropped before returning.
        if (App.getLoginManager().isFirstRunAfterAccountLinking() && !App.getLoginManager().isPinInstalled()) {

            showQuestion(R.string.pin_suggest, new RTDialogs.RTYesNoDialogResultListener() {
                @Override
                public void onYes() {

                    RTKeyboard.hideKeyboard(EMainActivity.this);
                    Bundler.settingsSecurityActivity().forcePinSetup(true).start(EMainActivity.this);
                }

                @Override
                public void onNo() {

                    suggestChangeThemePrompt();
                }
            });

            autoScannerDone = true;
            App.getLoginManager().markFirstRunAfterAccountLinkingCompleted();
            App.scannerCode = null;

            authenticationInProcess = false;
            return;
        }

        // Starts the dialog chain theme, then wearable, then auto-start, then MIUI. Each step
        // shows a dialog asynchronously, so the rest of this method runs without waiting.
        suggestChangeThemePrompt();

        if (getIntent().hasExtra(Extras.ForceScan)) {
            autoScannerDone = false;
        }

        // Link source: the intent data first, else the stored scanner code. That code is cleared
        // either way, so it is used at most once.
        String encodedData = getIntent().getDataString();

        if (TextUtils.isEmpty(encodedData))
            encodedData = App.scannerCode;

        App.scannerCode = null;

        if (!TextUtils.isEmpty(encodedData) && EnumProtocolDecoder.isEnumProtocol(encodedData)) {

            EnumPushData result = EnumPushDecoder.decodePush(encodedData);

            int launchFlags = getIntent().getFlags();

            // Clears the data and extras so a later pass through this method does not handle the
            // link again. replaceExtras also drops the ForceScan extra checked below.
            getIntent().setData(null);
            getIntent().replaceExtras(new Bundle());

            // A launch from recents has the link cleared but gets no response screen. Otherwise it
            // is treated as a web-link flow and marked as scanner data.
            if ((launchFlags & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) {

                showResponseFor(result, true, true, null, true, false);
            }
        }

        // Opens the scanner when forced, or once per instance in fast-scan mode. A pending
        // ignoreAutoscannerNextTime consumes this start instead.
        if (getIntent().hasExtra(Extras.ForceScan)
                || (
                !autoScannerDone
                        && App.getSettings().isFastScanModeEnabled())) {
            getIntent().removeExtra(Extras.ForceScan);

            autoScannerDone = true;
            if (!ignoreAutoscannerNextTime) {

                doStartScanner();
            } else {

                ignoreAutoscannerNextTime = false;
            }
        }

        authenticationInProcess = false;
    }

    private void suggestChangeThemePrompt() {

        // Yes restarts the application; any other answer moves on to the wearable suggestion.
        EnumDialogs.showChangeThemePrompt(this, false, action -> {

            if (action == DialogAction.Yes) {

                ActivityUtils.restartApplication(this);
            } else {

                suggestPairWearable();
            }

            return null;
        });
    }

    private void suggestPairWearable() {

        if (!App.getSettings().wasWearPairWasSuggested()) {

            // The device lookup runs off the main thread. A pair suggestion is offered only when
            // no device is connected and at least one is available. Showing that dialog ends the
            // chain; otherwise it continues to auto-start.
            new RTAsyncTaskNG() {

                boolean hasWearDevicesToPair = false;

                @Override
                protected void doInBackground() throws Throwable {

                    hasWearDevicesToPair = App.getWearable().getConnectedDevice() == null &&
                            App.getWearable().getAvailableDevices().size() > 0;
                }

                @Override
                protected void onPostExecute() {

                    if (hasWearDevicesToPair) {

                        showPearPairSuggestionDialog();
                    } else {
                        suggestAutoStart();
                    }
                }
            }.execPool();
        } else {

            suggestAutoStart();
        }
    }

    private void suggestAutoStart() {

        if (!App.getSettings().isAutoStartSuggested()) {

            // Marked as suggested before asking, so the question is shown at most once. Without an
            // auto-start intent it goes straight to the MIUI check.
            App.getSettings().setAutoStartSuggested(true);
            Intent intent = AutoStartUtils.getAutoStartupIntent(EMainActivity.this);

            if (intent != null) {

                showQuestion(R.string.auto_start_message, new RTDialogs.RTYesNoDialogResultListener() {
                    @Override
                    public void onYes() {

                        try {

                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Continues in onActivityResult under REQUEST_AUTO_START. If launching
                            // fails, the error is logged and the chain stops.
                            EMainActivity.this.startActivityForResult(intent, REQUEST_AUTO_START);
                        } catch (Throwable e) {

                            Log.e(TAG, e.getMessage(), e);
                        }
                    }

                    @Override
                    public void onNo() {

                        checkAndSuggestMUIPushMode();
                    }
                });
            } else {
                checkAndSuggestMUIPushMode();
            }
        } else {

            checkAndSuggestMUIPushMode();
        }
    }

    /**
     * Its result is not matched in onActivityResult and goes only to super.
     */
    private static final int REQUEST_MUI_OVERLAY_PERMISSION = 1239;
    private static final int REQUEST_AUTO_START = 1240;

    /**
     * Request code for the notification permission; onRequestPermissionsResult matches it to
     * resume the start actions.
     */
    private static final int PERMISSION_REQUEST_CODE = 1001;

    /**
     * Asks only when push-to-tray is off, the system is MIUI and the floating-window option is not
     * allowed. On Yes it tries each settings intent in order; the first that starts is recorded
     * and ends the loop, and failures fall through to the next.
     */
    private void checkAndSuggestMUIPushMode() {

        if (!App.getSettings().isPushToNotificationTrayEnabled()) {

            if (App.getSettings().getSystemSettings().isMIUI() && !MIUIUtils.isFloatWindowOptionAllowed(EMainActivity.this)) {

                EnumDialogs.showSuggestMUIPushModeDialog(EMainActivity.this, false, dialogAction -> {

                    if (dialogAction == DialogAction.Yes) {

                        Intent[] intents = MIUIUtils.getMiuIntents(EMainActivity.this);

                        for (Intent intent : intents) {

                            try {

                                RTKeyboard.hideKeyboard(EMainActivity.this);
                                EMainActivity.this.startActivityForResult(intent, REQUEST_MUI_OVERLAY_PERMISSION);
                                App.getSettings().getSystemSettings().setMiuCheckUiLaunched(true);
                                return null;
                            } catch (Throwable e) {

                            }
                        }
                    }

                    return null;
                });
            }
        }
    }

    private void showPearPairSuggestionDialog() {

        // Marked as shown before the answer, so the suggestion never repeats. Yes opens settings
        // with wearable pairing forced.
        App.getSettings().setWearPairSuggestDialogWasShown(true);

        showQuestion(R.string.wear_suggest, new RTDialogs.RTYesNoDialogResultListener() {
            @Override
            public void onYes() {

                RTKeyboard.hideKeyboard(EMainActivity.this);
                startActivity(Bundler
                        .settingsActivity()
                        .forceWearPair(true)
                        .intent(EMainActivity.this));
            }

            @Override
            public void onNo() {

            }
        });
    }

    @Override
    public void onAction(AppBar sender, AppBarAction action) {

        // Routed through onDashboardAction so the paranoid-mode pin gate applies, as it does for
        // the menu key.
        if (action.getTag() == ScreenAction.Settings) {

            onDashboardAction(DashboardFragment.DashboardAction.Settings);
        }
    }

    private void doOpenSettings() {

        ignoreAutoscannerNextTime = true;
        startActivity(Bundler.settingsActivity().intent(this));
    }

    private void processDataFromInternalOrExternalScanner(EnumPushData data) {

        // With paranoid auth pending, the pin is verified first. Approval sets the flag, so the
        // re-entry below then shows the response.
        if (!paranoidModeAuthDone) {

            processDataFromExternalScannerWithLogin(data);
            return;
        }

        // Shows the response in place: no exit, no web-link flow, not marked as scanner data.
        showResponseFor(data, false, false, null, false, false);
    }

    /**
     * Verifies the pin without unlocking. Approval re-enters
     * processDataFromInternalOrExternalScanner, rejection goes to the shared handler, and cancel
     * closes the screen.
     */
    private void processDataFromExternalScannerWithLogin(final EnumPushData enumPushData) {

        pinDialogShowed = true;

        PinDialogs.showPinpadDialog(pin -> {

            try {

                return App.getLoginManager().verifyPin(pin);
            } catch (Throwable e) {
                return false;
            }
        }, new PinEventsListener() {
            @Override
            public void pinApproved() {

                pinDialogShowed = false;
                paranoidModeAuthDone = true;

                processDataFromInternalOrExternalScanner(enumPushData);
            }

            @Override
            public void pinRejected() {

                pinDialogShowed = false;
                onPinRejected();
            }

            @Override
            public void pinCancelled() {

                pinDialogShowed = false;
                finish();
            }
        });
    }

    @Override
    public void onDashboardAction(final DashboardFragment.DashboardAction action) {

        // The pin gate re-calls this method after approval, which then runs the action with the
        // flag set. Unlike the scanner variant, this path leaves pinDialogShowed untouched.
        if (!paranoidModeAuthDone) {

            PinDialogs.showPinpadDialog(pin -> {

                try {

                    return App.getLoginManager().verifyPin(pin);
                } catch (Throwable e) {
                    return false;
                }
            }, new PinEventsListener() {
                @Override
                public void pinApproved() {

                    paranoidModeAuthDone = true;
                    onDashboardAction(action);
                }

                @Override
                public void pinRejected() {

                    onPinRejected();
                }

                @Override
                public void pinCancelled() {

                    finish();
                }
            });

            return;
        }

        switch (action) {

            case Login:
                showChallengeScreen(ChallengeResponseMode.Authentication);
                break;

            case Payment:
                showChallengeScreen(ChallengeResponseMode.Payment);
                break;

            case Scan:
                doStartScanner();
                break;

            case Settings:
                doOpenSettings();
                break;
        }
    }

    private void doStartScanner() {

        // Same pin gate as onDashboardAction; after approval it calls itself again.
        if (!paranoidModeAuthDone) {

            PinDialogs.showPinpadDialog(pin -> {

                try {

                    return App.getLoginManager().verifyPin(pin);
                } catch (Throwable e) {
                    return false;
                }
            }, new PinEventsListener() {
                @Override
                public void pinApproved() {

                    paranoidModeAuthDone = true;
                    doStartScanner();
                }

                @Override
                public void pinRejected() {

                    onPinRejected();
                }

                @Override
                public void pinCancelled() {

                    finish();
                }
            });

            return;
        }

        ignoreAutoscannerNextTime = true;

        final BarcodeScannerMode scannerMode = App.getSettings().getBarcodeScannerMode();
        // External mode uses the ZXing integrator, whose result arrives under
        // IntentIntegrator.REQUEST_CODE. Any Throwable falls back to the internal scanner.
        if (BarcodeScannerMode.External == scannerMode) {

            try {

                IntentIntegrator integrator = new IntentIntegrator(this);
                integrator.initiateScan(IntentIntegrator.QR_CODE_TYPES);
            } catch (Throwable e) {

                runScanner();
            }
        } else {

            runScanner();
        }
    }

    private void runScanner() {

        Intent scannerIntent = new Intent(this, ScannerActivity.class);
        // The scanner mode enum is passed by name under the BAR_SCANNER_MODE extra.
        scannerIntent.putExtra("BAR_SCANNER_MODE", App.getSettings().getBarcodeScannerMode().name());
        startActivityForResult(scannerIntent, REQUEST_INTERNAL_SCANNER);
    }

    void activation() {
        // Register mode goes to signup, otherwise to activation; quit is handed the target intent.
        if (App.getInstance().getSignupSettings().isRegisterMode()) {
            quit(Bundler.enumSignupActivity().intent(this));
        } else {
            quit(Bundler.enumActivationActivity().intent(this));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {

            // The menu key opens settings through the same gated path as the app bar action.
            case KeyEvent.KEYCODE_MENU:
                onDashboardAction(DashboardFragment.DashboardAction.Settings);
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void showChallengeScreen(ChallengeResponseMode challengeResponseMode) {

        switch (challengeResponseMode) {
            case Authentication:
                // This activity is passed as the EnumResponseCallback, so the dialogs come back
                // through onShowEnumResponseForChallenge.
                EnumDialogs.showEnumConfirmationDialog(this, this);
                break;

            case Payment:
                EnumDialogs.showEnumPaymentConfirmationDialogPhase1(this, this);
                break;
        }
    }

    private void showResponseFor(
            EnumPushData data,
            boolean exitAppAfterResponse,
            boolean isWebLinkFlow,
            EnumPushData dataPart2,
            boolean dataFromScanner,
            boolean useImplicitScreen) {


        // dataPart2 is merged into data unless it is null or the same object.
        if (dataPart2 != null) {
            if (dataPart2 != data)
                data.merge(dataPart2);
        }

        App app = (App) getApplication();

        // With no wallet the response comes from the challenge alone; otherwise from the
        // challenge, wallet and amount.
        if (TextUtils.isEmpty(data.wallet)) {

            data.response = App.getLoginManager().computeResult(data.challenge);
        } else {

            data.response = App.getLoginManager().computeResult(data.challenge, data.wallet, data.amount);
        }

        ignoreAutoscannerNextTime = true;

        // The builder takes silence from exitAppAfterResponse and exitAppAfterResponse from
        // dataFromScanner, so the arguments are not forwarded by matching name.
        Bundler.enumResponseActivity(data)
                .askForConfirmation(useImplicitScreen)
                .silence(exitAppAfterResponse)
                .webSiteLinkmode(isWebLinkFlow)
                .exitAppAfterResponse(dataFromScanner)
                .start(EMainActivity.this);
    }

    @Override
    public void onShowEnumResponseForChallenge(String challenge, String wallet, double amount) {
        // Builds push data from the dialog values and opens the response screen without
        // confirmation. No response is computed here, unlike showResponseFor.
        Bundler.enumResponseActivity(EnumPushData.fromChallenge(challenge, wallet, amount)).askForConfirmation(false).start(EMainActivity.this);
    }

    @Override
    public void onShowEnumResponseForChallenge(String challenge) {
        Bundler.enumResponseActivity(EnumPushData.fromChallenge(challenge)).askForConfirmation(false).start(EMainActivity.this);
    }

    private void onPinRejected() {
        // Delegates to the inherited overload that takes the activity.
        onPinRejected(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only calls super. getIntent() still returns the launching intent, so
        // onAuthenticatedActions does not see data from a new one.
        super.onNewIntent(intent);
    }

    @Override
    public void onUnlinkAccount() {
        // Unlinking goes through the same signup/activation exit as a missing account at startup.
        activation();
    }

    @Override
    protected int getActivityLayoutResource() {
        // The layout provides the dashboard fragment, root view and app bar fragment looked up in
        // initUi and initAppBar.
        return R.layout.activity_dashboard;
    }
}
