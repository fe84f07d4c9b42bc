/*
 * Runs barcode scanning with a carousel of scanner backends: Huawei, Google, ZBar and ZXing,
 * depending on the device. It also supports a mode that hands off to an external ZXing app.
 * onCreate picks the starting mode, builds the carousel and requests camera permission, and
 * initScanner then sets the matching layout and starts the backend. If a scan times out, either
 * through the local check timer or a SCAN_TIME_EXPIRED cancel from a launched scanner activity,
 * the next carousel mode is tried. The first non-empty result goes through returnResult to
 * onDataScanned, which returns it under SCAN_RESULT. Subclasses supply the Huawei launch and
 * result parsing.
 */
package ru.zenvino.app.view.scanner;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.vision.barcode.Barcode;
import com.mikepenz.materialize.MaterializeBuilder;
import com.zalvolia.my.data.model.BarcodeScannerMode;
import com.zalvolia.my.v3.screen.scan.google.GoogleBarcodeCaptureActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.dm7.barcodescanner.core.BarcodeScannerView;

import ru.zenvino.App;
import ru.zenvino.R;
import ru.zenvino.base.EnumActivity;
import ru.zenvino.components.qr.WMZBarScannerView;
import ru.zenvino.components.qr.WMZXingScannerView;
import ru.beldelix.HuaweiHMSUtil;
import ru.beldelix.SoundPlayer;

public abstract class CommonScannerActivity extends EnumActivity {

    //region CONSTANT FIELDS

    private static final int SCAN_TIMEOUT_INIT = 11000;
    /**
     * The first attempt waits SCAN_TIMEOUT_INIT (11000 ms). runScanner switches every later
     * carousel attempt to this value (9000 ms).
     */
    private static final int SCAN_TIMEOUT_MAX = 9000;

    public static final String ScannedCode = "SCAN_RESULT";
    public static final String BAR_SCANNER_MODE_KEY = "BAR_SCANNER_MODE";
    /**
     * Same key string as ScannedCode and the external-scanner extra.
     */
    private static final String RESULT_DATA_KEY = "SCAN_RESULT";

    private static final String TAG = "ScannerActivity";

    private static final int REQUEST_EXTERNAL_SCANNER = 110;
    private static final int REQUEST_GOOGLE_SCANNER = 111;
    private static final int PERMISSION_REQUEST_CODE = 1001;

    private static final String EXTERNAL_SCANNER_DATA_EXTRA = "SCAN_RESULT";
    private static final String EXTERNAL_SCANNER_INTENT = "com.google.zxing.client.android.SCAN";

    protected static final int REQUEST_HUAWEI_SCANNER = 1;

    /**
     * A static flag shared by every instance. It is set in onCreate and on configuration change,
     * and cleared by close, onDataScanned and onDestroy. setCancelResult and configure set
     * RESULT_CANCELED only while it is true.
     */
    public static volatile boolean scannerActive;

    //endregion CONSTANT FIELDS



    //region PACKAGE FIELDS

    BarcodeScannerMode barCodeScannerMode;
    /**
     * Holds the mode at launch, so returnResult can save a mode the carousel switched to.
     */
    BarcodeScannerMode initCodeScannerMode;
    BarcodeScannerView scanner;

    /**
     * Passed to the Google and Huawei scanner activities as MaxScanTime, and used as the delay of
     * the local check timer.
     */
    protected int scanTimeout = SCAN_TIMEOUT_INIT;

    //endregion PACKAGE FIELDS



    //region COMMON FIELDS & METHODS

    private BarcodeScannerMode[] carouselModes;
    private int carouselIndex = 0;
    /**
     * Set as soon as any result arrives. It stops the carousel and the timer task from starting
     * another scanner.
     */
    private boolean hasScanResult;
    private ScannerMode internalScannerMode = ScannerMode.None;
    private Timer checkTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final String s = getIntent().getStringExtra(BAR_SCANNER_MODE_KEY);
        scannerActive = true;
        // With no intent extra, the saved setting is used. An extra that is not a valid mode name
        // falls back to the login manager's default.
        if (s == null) {
            barCodeScannerMode = App.getSettings().getBarcodeScannerMode();
        } else {
            try {
                barCodeScannerMode = BarcodeScannerMode.valueOf(s);
            } catch (Throwable th) {
                barCodeScannerMode = App.getLoginManager().getDefaultBarCodeScannerMode();
            }
        }
        List<BarcodeScannerMode> supportedModes = new ArrayList<>();
        final App app = (App) getApplication();
        final boolean isHmsOnlyDevice = app.isHmsOnlyDevice;
        // The carousel order is: Huawei (HMS-only devices), then Google, then ZBar (where
        // supported), with ZXing always last.
        if(isHmsOnlyDevice)
            supportedModes.add(BarcodeScannerMode.InternalHuawei);

        if(!isHmsOnlyDevice || HuaweiHMSUtil.INSTANCE.isHmsOnlyDevice(app))
            supportedModes.add(BarcodeScannerMode.InternalGoogle);

        if (BarcodeScannerMode.isZbarSupported()) {
            supportedModes.add(BarcodeScannerMode.InternalZBar);
            // When ZBar is supported, a starting mode of ZBar is replaced by ZXing before the
            // start index is looked up.
            if(barCodeScannerMode == BarcodeScannerMode.InternalZBar)
                barCodeScannerMode = BarcodeScannerMode.InternalZXing;
        }
        supportedModes.add(BarcodeScannerMode.InternalZXing);

        carouselModes = supportedModes.toArray(new BarcodeScannerMode[supportedModes.size()]);

        initCodeScannerMode = barCodeScannerMode;

        // Places the carousel at the starting mode. A mode not in the list, such as External,
        // leaves the index at 0. Example: with [Google, ZBar, ZXing] and ZXing, the index is 2.
        for (int i = 0; i < carouselModes.length; i++) {
            if (barCodeScannerMode == carouselModes[i]) {
                carouselIndex = i;
                break;
            }
        }

        // Set before any permission prompt, so leaving early returns a cancel to the caller.
        setCancelResult();

        final String[] permissions;
        // HMS-only devices also ask for READ_EXTERNAL_STORAGE along with the camera.
        if(isHmsOnlyDevice)
            permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        else
            permissions = new String[]{Manifest.permission.CAMERA};

        List<String> permissionsRequired = new ArrayList<>();
        for(String permission: permissions)
        {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsRequired.add(permission);
            }
        }

        if (!permissionsRequired.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissionsRequired.toArray(new String[permissionsRequired.size()]), PERMISSION_REQUEST_CODE);
            // initScanner is deferred to onRequestPermissionsResult while permissions are pending.
            return;
        }

        this.initScanner();
    }


    private void close() {
        if (!this.isFinishing()) {
            finish();
        }
        scannerActive = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Tablets rebuild the scanner layout on rotation. Phones keep the current one.
        if(App.isTablet(this))
        {
            initScanner();
        }
        scannerActive = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            int deniedCount = 0;
            // An empty result (an interrupted request) is treated as denied.
            // Any single denial finishes the activity.
            for (int i = 0; i < permissions.length; i++) {
                if(grantResults[i] != PackageManager.PERMISSION_GRANTED)
                    deniedCount++;
            }
            if (deniedCount == 0 && grantResults.length > 0) {
                this.initScanner();
                return;
            }
            this.onCameraPermissionDenied();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String str = null;
        switch (resultCode)
        {
            case Activity.RESULT_OK:
            {
                // A result from a launched scanner makes the local timeout pointless, so it is
                // cancelled first.
                if (checkTimer != null) {
                    checkTimer.cancel();
                }

                if (data != null) {
                    hasScanResult = true;
                    // Each launch request code has its own way to read the result: a plain extra
                    // for the external app, a Barcode parcelable's rawValue for Google, and the
                    // subclass hook for Huawei.
                    if (requestCode == REQUEST_EXTERNAL_SCANNER) {
                        str = data.getStringExtra(EXTERNAL_SCANNER_DATA_EXTRA);
                    } else if (requestCode == REQUEST_GOOGLE_SCANNER) {
                        final Barcode barcode = data.getParcelableExtra("Barcode");
                        if (barcode != null)
                            str = barcode.rawValue;
                    }else if(requestCode == REQUEST_HUAWEI_SCANNER){
                        str = handleHmsResult(data);
                    }

                }

                // An empty or missing code closes the activity without setting RESULT_OK, so the
                // earlier cancel result stands.
                if (str == null || str.length() == 0) {
                    close();
                    return;
                }

                // External results are posted to the UI thread after a short delay, instead of
                // being returned straight from this callback.
                if (requestCode == REQUEST_EXTERNAL_SCANNER)
                    returnResultInUiThread(str);
                else
                    returnResult(str);
            }
            break;

            case Activity.RESULT_CANCELED:
            {
                if (checkTimer != null) {
                    checkTimer.cancel();
                }

                boolean needClose = true;
                if (data != null) {
                    // Only a timeout cancel moves to the next carousel mode. Any other cancel
                    // closes the scanner.
                    if (data.getBooleanExtra("SCAN_TIME_EXPIRED", false)) {
                        needClose = false;
                        if (!this.isFinishing() && !runNextScannerOrFinish())
                            close();
                    }
                }

                if (needClose)
                    close();
            }
            break;
        }
    }

    private void returnResultInUiThread(final String s)
    {
        View rootView = null;
        try {
            rootView = this.getWindow().getDecorView().getRootView();
        }catch (Throwable th){}
        if(rootView != null){
            // Posts with a 120 ms delay on the root view. If the window or view is unavailable, it
            // falls back to runOnUiThread with no delay.
            rootView.postDelayed(() -> returnResult(s), 120);
        }else {
            runOnUiThread(() -> returnResult(s));
        }

    }

    private boolean runNextScannerOrFinish() {
        // Returns false once a result exists, so callers can close instead of starting another
        // scanner.
        if (hasScanResult)
            return false;

        runScanner(getNextMode());

        return true;
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops a pending timer task from touching the camera after destroy.
        if (checkTimer != null)
            checkTimer.cancel();

        stopCamera();

        scannerActive = false;

        super.onDestroy();
    }

    /**
     * Camera errors during teardown are swallowed so that destroy and timeout handling still
     * finish.
     */
    private void stopCamera() {
        try {
            if (scanner != null)
                scanner.stopCamera();
        } catch (Throwable th) { }
    }

    private void stopCameraPreview() {
        try {
            if (scanner != null)
                scanner.stopCameraPreview();
        } catch (Throwable th) {}
    }

    /**
     * Static helper for callers: reads the scanned code from a result intent, or returns null for
     * a null intent.
     */
    public static String getResult(Intent intent) {
        if (intent != null) {
            return intent.getStringExtra(RESULT_DATA_KEY);
        }
        return null;
    }

    private void initScreenInternal() {
        new MaterializeBuilder(this)
                .withFullscreen(true)
                .withTranslucentStatusBarProgrammatically(true)
                .withTransparentNavigationBar(false)
                .withTransparentStatusBar(true)
                .withSystemUIHidden(false)
                .build();
    }

    private void configure() {

        // Renews the cancel result each time the scanner is rebuilt, while it is still active.
        if(scannerActive) {
            setCancelResult();
        }

        // The casts rely on initScanner having just loaded the ZXing or ZBar layout, whose scanner
        // view is of that type. In None mode no result handler is attached.
        if (this.internalScannerMode == ScannerMode.ZXing) {
            this.initScreenInternal();
            ((WMZXingScannerView) this.scanner).setResultHandler(r -> returnResult(r.getText()));
        } else if (this.internalScannerMode == ScannerMode.ZBar) {
            this.initScreenInternal();
            ((WMZBarScannerView) this.scanner).setResultHandler(r -> returnResult(r.getContents()));
        }
    }

    private void routeToExternalScanner() {
        try {
            // Asks any app that handles the ZXing scan action. If none does, the launch throws,
            // and the internal camera view in the current layout is started instead.
            startActivityForResult(new Intent(EXTERNAL_SCANNER_INTENT), REQUEST_EXTERNAL_SCANNER);
        } catch (Throwable th) {
            this.startInternalScanner();
        }
    }

    void startInternalScanner() {
        try {
            // Does nothing when the layout has no scanner view. Camera start errors are shown as a
            // long toast instead of being thrown.
            if (this.scanner != null) {
                this.scanner.setAutoFocus(true);
                this.scanner.startCamera();
            }
        } catch (Throwable th) {
            Toast.makeText(CommonScannerActivity.this, th.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    void onCameraPermissionDenied() {
        finish();
    }

    void returnResult(String result) {
        // Empty results are ignored, so the timer and carousel keep running.
        if (result == null || result.length() == 0)
            return;

        hasScanResult = true;

        if (checkTimer != null)
            checkTimer.cancel();

        // Saves a mode the carousel switched to, so that later launches without an extra start
        // with it.
        if (barCodeScannerMode != initCodeScannerMode) {
            App.getSettings().setBarcodeScannerMode(barCodeScannerMode);
        }

        // The beep is played for every mode except External, and only when the setting allows it.
        if (BarcodeScannerMode.External != barCodeScannerMode && App.getSettings().shouldBeepOnScan()) {
            new SoundPlayer().playRawResource(R.raw.beep, false);
        }

        this.onDataScanned(result);
    }

    private void routeToGoogleScanner() {
        try {
            Intent intent = new Intent(this, GoogleBarcodeCaptureActivity.class);
            intent.putExtra("AutoFocus", true);
            intent.putExtra("UseFlash", false);
            // No local check timer runs for this activity. The timeout travels with the intent
            // instead.
            intent.putExtra("MaxScanTime", scanTimeout);

            startActivityForResult(intent, REQUEST_GOOGLE_SCANNER);
        } catch (Throwable th) {
            // If the launch fails, the default mode is rebuilt and its camera started.
            barCodeScannerMode = App.getLoginManager().getDefaultBarCodeScannerMode();
            this.initScanner();
            startInternalScanner();
        }
    }

    private void startCheckTimer() {
        if (checkTimer != null)
            checkTimer.cancel();
        // Replaces any earlier timer, so only one timeout is pending at a time.
        checkTimer = new Timer();
        checkTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                checkTimer.cancel();

                // The timer fires on its own thread. Camera and view work is moved to the UI
                // thread, where a result that arrived meanwhile wins.
                runOnUiThread(() -> {
                    if (hasScanResult)
                        return;

                    stopCameraPreview();
                    stopCamera();
                    runNextScannerOrFinish();
                });
            }
        }, scanTimeout);
    }

    protected void initScanner() {

        // Only ZBar and ZXing use a camera view in this activity. Every other mode gets None and
        // the generic internal layout.
        switch (barCodeScannerMode) {
            case InternalZBar:
                this.internalScannerMode = ScannerMode.ZBar;
                break;
            case InternalZXing:
                this.internalScannerMode = ScannerMode.ZXing;
                break;
            default:
                this.internalScannerMode = ScannerMode.None;
                break;
        }

        switch (this.internalScannerMode) {
            case ZXing:
                // setContentView is called again on each rebuild, so scanner always points at the
                // view of the layout just set.
                setContentView(R.layout.v3_activity_zhing_barcode_scanner);
                this.scanner = (BarcodeScannerView) findViewById(R.id.scanner);
                break;

            case ZBar:
                setContentView(R.layout.v3_activity_zbar_barcode_scanner);
                this.scanner = (BarcodeScannerView) findViewById(R.id.scanner);
                break;

            default:
                setContentView(R.layout.v3_activity_internal_barcode_scanner);
                this.scanner = (BarcodeScannerView) findViewById(R.id.scanner);
                break;
        }

        this.configure();

        // Google and Huawei return before the check timer, because the launched activity handles
        // timing. The internal modes and External start the timer below.
        switch (barCodeScannerMode) {

            default:
                this.startInternalScanner();
                break;

            case InternalGoogle:
                this.routeToGoogleScanner();
                return;

            case External:
                this.routeToExternalScanner();
                break;
                
            case InternalHuawei:
                this.routeToHuaweiScanner();
                return;
        }

        // Example: on the first attempt in ZXing mode, the camera starts and the next carousel
        // mode is tried after 11000 ms with no result.
        this.startCheckTimer();
    }

    protected abstract String handleHmsResult(Intent data);

    protected abstract void routeToHuaweiScanner();

    private BarcodeScannerMode getNextMode() {
        // Wraps around at the end. For example, with three modes, index 2 moves to 0.
        if (++carouselIndex >= carouselModes.length)
            carouselIndex = 0;

        return carouselModes[carouselIndex];
    }

    private void runScanner(BarcodeScannerMode mode) {
        // Only the first switch changes the timeout. After that it stays at SCAN_TIMEOUT_MAX.
        if (SCAN_TIMEOUT_INIT == scanTimeout) {
            scanTimeout = SCAN_TIMEOUT_MAX;
        }

        barCodeScannerMode = mode;
        this.initScanner();

        // Tells the user which mode is now running. Toast errors are swallowed.
        String modeToast = getString(R.string.scanner_switch, barCodeScannerMode.toString());
        try {
            if (!hasScanResult) {
                Toast.makeText(CommonScannerActivity.this, modeToast, Toast.LENGTH_SHORT).show();
            }
        } catch (Throwable th) {

        }
    }

    public void onDataScanned(String data) {
        // Clears the active flag first, so later setCancelResult calls cannot replace the
        // RESULT_OK set here.
        scannerActive = false;

        App.copyToClipboard(data, null);
        Intent intent = new Intent();
        intent.putExtra(RESULT_DATA_KEY, data);
        // Besides the result intent, the code is copied to the clipboard and kept in
        // App.scannerCode.
        App.scannerCode = data;
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void setCancelResult() {
        if(!scannerActive)
            return;

        setResult(Activity.RESULT_CANCELED);
    }

    @Override
    protected int getActivityLayoutResource() {
        // No layout at creation. initScanner sets the layout once the mode is known.
        return 0;
    }
    //endregion COMMON FIELDS & METHODS


}
