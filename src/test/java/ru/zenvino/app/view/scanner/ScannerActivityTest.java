/*
 * Drives ScannerActivity in each scanning mode and checks what it returns to EMainActivity and
 * what the dashboard does with the result. A ZXing read is fed in through the handler the activity
 * set on its ZXingScannerView. The Google, Huawei and external modes hand over to another screen
 * for a result, which the test answers with that engine's own extra. Also covered: falling back to
 * ZXing when the Google screen times out and saving that mode, the camera permission request and
 * its refusal, and a dashboard scan in External mode going through IntentIntegrator. Set-up and
 * tear-down clear the ZBar answer cached in a static field of BarcodeScannerMode, so no test sees
 * another's.
 */
package ru.zenvino.app.view.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.google.android.gms.vision.barcode.Barcode;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.integration.android.IntentIntegrator;
import com.huawei.hms.ml.scan.HmsScan;
import com.zalvolia.my.data.model.BarcodeScannerMode;
import com.zalvolia.my.v3.screen.enumm.EnumResponseActivity;
import com.zalvolia.my.v3.screen.enumm.EnumResponseActivityBundler;
import com.zalvolia.my.v3.screen.scan.google.GoogleBarcodeCaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import me.dm7.barcodescanner.zxing.ZXingScannerView;
import ru.zenvino.App;
import ru.zenvino.R;
import ru.zenvino.TestSupport;
import ru.zenvino.Ui;
import ru.zenvino.app.view.EMainActivity;
import ru.zenvino.app.view.main.fragment.DashboardFragment;

@RunWith(RobolectricTestRunner.class)
public class ScannerActivityTest {

    /**
     * ZBar's view loads its native library, which cannot load here. On this host's os.arch
     * (amd64, aarch64) the program counts ZBar as supported, so the tests run as on a model the
     * program keeps off ZBar, with its cached answer cleared before and after.
     */
    @Before
    public void setUp() throws Exception {
        ShadowBuild.setModel("ZE620KL");
        clearZBarAnswer();
        TestSupport.linkAccount("user@example.com", "1234567");
    }

    @After
    public void tearDown() throws Exception {
        clearZBarAnswer();
    }

    @Test
    public void aScannedEnumCodeIsReturnedAndAnswered() {
        EMainActivity main = Ui.startLauncher(null);
        Ui.tapDashboardButton(main, R.id.fragment_dashboard_button_scan);
        ShadowActivity.IntentForResult request = Shadows.shadowOf(main).getNextStartedActivityForResult();
        // The dashboard starts the internal scanner for a result under REQUEST_INTERNAL_SCANNER.
        assertEquals(EMainActivity.REQUEST_INTERNAL_SCANNER, request.requestCode);

        ScannerActivity scanner = start(request.intent);
        engineReads(scanner, "enum:?c=1234567");

        Intent result = Shadows.shadowOf(scanner).getResultIntent();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(scanner).getResultCode());
        // Beyond the result intent, the read code is kept in App.scannerCode and copied to the
        // clipboard.
        assertEquals("enum:?c=1234567", CommonScannerActivity.getResult(result));
        assertEquals("enum:?c=1234567", App.scannerCode);
        assertEquals("enum:?c=1234567", clipboard());
        // The scanner's result is passed back to the main activity by hand, and idling runs what
        // that posts before the next start is read.
        Shadows.shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, result);
        ShadowLooper.idleMainLooper();
        Intent response = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(EnumResponseActivity.class.getName(), response.getComponent().getClassName());
        // The challenge is the value of the link's c parameter, "1234567".
        assertEquals("1234567", EnumResponseActivityBundler.parse(response).data().challenge);
    }

    @Test
    public void aCodeThatIsNoEnumLinkIsReported() {
        EMainActivity main = Ui.startLauncher(null);
        // The scan action is called directly instead of through a tap.
        main.onDashboardAction(DashboardFragment.DashboardAction.Scan);
        ShadowLooper.idleMainLooper();
        // After the scanner request is taken, the loop below drains every other started activity,
        // so the final null check sees only what this result starts.
        Intent scanner = Shadows.shadowOf(main).getNextStartedActivityForResult().intent;
        while (Shadows.shadowOf(main).getNextStartedActivity() != null) ;

        Shadows.shadowOf(main).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "https://example.com/x"));
        ShadowLooper.idleMainLooper();

        assertNull(Shadows.shadowOf(main).getNextStartedActivity());
        // The newest dialog must carry the unknown-url message with the scanned address.
        assertTrue(Ui.texts(ShadowDialog.getLatestDialog()).contains(main.getString(R.string.enum_unknown_url_scanned, "https://example.com/x")));
    }

    @Test
    public void inExternalModeTheDashboardHandsOverToTheInstalledScannerApp() {
        App.getSettings().setBarcodeScannerMode(BarcodeScannerMode.External);
        ResolveInfo scannerApp = new ResolveInfo();
        scannerApp.activityInfo = new ActivityInfo();
        scannerApp.activityInfo.packageName = "com.google.zxing.client.android";
        scannerApp.activityInfo.name = "com.google.zxing.client.android.CaptureActivity";
        // Resolving the ZXing SCAN action with the default category to this activity makes the
        // package manager report an installed scanner app.
        Shadows.shadowOf(App.getContext().getPackageManager()).addResolveInfoForIntent(
                new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT), scannerApp);
        EMainActivity main = Ui.startLauncher(null);

        main.onDashboardAction(DashboardFragment.DashboardAction.Scan);
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult request = Shadows.shadowOf(main).getNextStartedActivityForResult();
        // The request code is IntentIntegrator's, so the hand-over goes through the ZXing
        // integration library.
        assertEquals(IntentIntegrator.REQUEST_CODE, request.requestCode);
        Shadows.shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "enum:?c=1234567"));
        ShadowLooper.idleMainLooper();

        Intent response = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(EnumResponseActivity.class.getName(), response.getComponent().getClassName());
    }

    @Test
    public void whenAnEngineTimesOutTheNextOneScansAndItsModeIsSaved() {
        ScannerActivity scanner = start(intent(BarcodeScannerMode.InternalGoogle));
        ShadowActivity.IntentForResult google = Shadows.shadowOf(scanner).getNextStartedActivityForResult();
        // Without Play services the Google screen answers as when its time is up.
        Activity googleScreen = Robolectric.buildActivity(GoogleBarcodeCaptureActivity.class, google.intent).setup().get();
        // The Google screen's own result code and intent are passed back unchanged.
        Shadows.shadowOf(scanner).receiveResult(google.intent, Shadows.shadowOf(googleScreen).getResultCode(), Shadows.shadowOf(googleScreen).getResultIntent());
        ShadowLooper.idleMainLooper();

        // A toast names the next engine, "Zxing", whose view then reads the code.
        assertEquals(App.getContext().getString(R.string.scanner_switch, "Zxing"), ShadowToast.getTextOfLatestToast());
        engineReads(scanner, "code");
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(scanner).getResultCode());
        // The mode that scanned successfully is saved, so InternalZXing replaces InternalGoogle in
        // the settings.
        assertEquals(BarcodeScannerMode.InternalZXing, App.getSettings().getBarcodeScannerMode());
    }

    @Test
    public void theGoogleHuaweiAndExternalScannersResultsAreReturned() {
        Barcode barcode = new Barcode();
        barcode.rawValue = "google";
        // Google's result arrives as a Barcode parcelable under "Barcode", and its rawValue is
        // returned.
        assertEquals("google", resultOf(BarcodeScannerMode.InternalGoogle, Activity.RESULT_OK, new Intent().putExtra("Barcode", barcode)));

        // The Huawei case needs an HMS-only device; the flag is reset before the External case.
        App.getInstance().isHmsOnlyDevice = true;
        assertEquals("huawei", resultOf(BarcodeScannerMode.InternalHuawei, Activity.RESULT_OK,
                new Intent().putExtra("scanResult", new HmsScan(HmsScan.QRCODE_SCAN_TYPE, "huawei"))));
        App.getInstance().isHmsOnlyDevice = false;

        // External mode reads the plain SCAN_RESULT string.
        assertEquals("external", resultOf(BarcodeScannerMode.External, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "external")));
    }

    @Test
    public void theCameraPermissionIsAskedForAndARefusalClosesWithoutAResult() {
        Shadows.shadowOf(App.getInstance()).denyPermissions(Manifest.permission.CAMERA);
        ScannerActivity refused = Robolectric.buildActivity(ScannerActivity.class, intent(BarcodeScannerMode.InternalZXing)).setup().get();
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(refused).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // With the camera refused, the first requested permission is CAMERA and no scanner view
        // exists yet.
        assertNull(refused.findViewById(R.id.scanner));

        refused.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(refused.isFinishing());
        // Refusing the request finishes the activity with RESULT_CANCELED, not RESULT_OK.
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(refused).getResultCode());

        ActivityController<ScannerActivity> granted = Robolectric.buildActivity(ScannerActivity.class, intent(BarcodeScannerMode.InternalZXing)).setup();
        // The refused activity's request code is reused; a grant answer must create the ZXing view
        // under R.id.scanner.
        granted.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(granted.get().findViewById(R.id.scanner) instanceof ZXingScannerView);
        granted.pause().stop().destroy(); // stops its engine timer
    }

    /** Starts the scanner in this mode, answers the screen it hands over to, returns what the scanner returns. */
    private static String resultOf(BarcodeScannerMode mode, int resultCode, Intent data) {
        ScannerActivity scanner = start(intent(mode));
        ShadowActivity.IntentForResult engine = Shadows.shadowOf(scanner).getNextStartedActivityForResult();
        Shadows.shadowOf(scanner).receiveResult(engine.intent, resultCode, data);
        // The main looper is idled for 200 ms of clock time before the scanner must be finishing.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(scanner.isFinishing());
        return CommonScannerActivity.getResult(Shadows.shadowOf(scanner).getResultIntent());
    }

    private static Intent intent(BarcodeScannerMode mode) {
        // The mode travels as its enum name under BAR_SCANNER_MODE_KEY.
        return new Intent(App.getContext(), ScannerActivity.class).putExtra(CommonScannerActivity.BAR_SCANNER_MODE_KEY, mode.name());
    }

    private static ScannerActivity start(Intent intent) {
        // Permissions are granted before the build, so the activity does not stop at the
        // permission request the refusal test shows.
        Shadows.shadowOf(App.getInstance()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class, intent).setup().get();
        // Idling runs the start-up work the activity posted, such as handing over to an engine's
        // screen.
        ShadowLooper.idleMainLooper();
        return scanner;
    }

    /** No camera frames arrive here: the code reaches the handler the activity set on its ZXing view, as the view reports it. */
    private static void engineReads(ScannerActivity scanner, String text) {
        try {
            // ZXingScannerView keeps the handler in its private mResultHandler field, so it is
            // read by reflection.
            Field handler = ZXingScannerView.class.getDeclaredField("mResultHandler");
            handler.setAccessible(true);
            ((ZXingScannerView.ResultHandler) handler.get(scanner.findViewById(R.id.scanner)))
                    .handleResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
        } catch (ReflectiveOperationException e) {
            // A missing or unreadable field fails the test instead of skipping the read.
            throw new IllegalStateException(e);
        }
        ShadowLooper.idleMainLooper();
        // Each read must finish the scanner once the looper has run.
        assertTrue(scanner.isFinishing());
    }

    private static void clearZBarAnswer() throws ReflectiveOperationException {
        Field cache = BarcodeScannerMode.class.getDeclaredField("isZbarSupported");
        cache.setAccessible(true);
        // The field is static, so no instance is needed, and setting it to null clears the cached
        // answer.
        cache.set(null, null);
    }

    private static String clipboard() {
        // Reads back the clipboard's primary text, where the scanner copies each code.
        return ((ClipboardManager) App.getContext().getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
    }
}
