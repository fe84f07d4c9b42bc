package com.zalvolia.my.v3.screen.scan.google;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Scans a QR code with the Play services vision BarcodeDetector on the back camera's frames. The
 * first code with a value returns RESULT_OK with the Barcode under "Barcode". When MaxScanTime
 * (milliseconds; 0 or absent means no limit) runs out, it returns RESULT_CANCELED with
 * SCAN_TIME_EXPIRED set to true, which makes the caller move on to its next scanner. The same
 * answer is given when the detector cannot work here (no Play services, or its native part not
 * downloaded yet). Extras read: AutoFocus (default true), MaxScanTime. The camera permission is
 * asked for by the caller before this screen is started.
 */
public class GoogleBarcodeCaptureActivity extends AppCompatActivity implements SurfaceHolder.Callback {

    private static final String BarcodeObject = "Barcode";

    private BarcodeDetector detector;
    private CameraSource cameraSource;
    private SurfaceView preview;
    private boolean surfaceReady;
    private Timer checkTimer;
    /**
     * Set once a result or a timeout has been handed back; later detections are ignored.
     */
    private volatile boolean done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final boolean autoFocus = getIntent().getBooleanExtra("AutoFocus", true);
        final int maxScanTime = getIntent().getIntExtra("MaxScanTime", 0);

        detector = new BarcodeDetector.Builder(this)
                .setBarcodeFormats(Barcode.QR_CODE)
                .build();

        if (!detector.isOperational()) {
            exitExpired();
            return;
        }

        detector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {
            }

            /**
             * Runs on the camera's frame thread, so the result is posted to the UI thread.
             */
            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                final SparseArray<Barcode> items = detections.getDetectedItems();
                for (int i = 0; i < items.size(); i++) {
                    final Barcode barcode = items.valueAt(i);
                    if (barcode != null && !TextUtils.isEmpty(barcode.rawValue)) {
                        runOnUiThread(() -> returnBarcode(barcode));
                        return;
                    }
                }
            }
        });

        cameraSource = new CameraSource.Builder(this, detector)
                .setFacing(CameraSource.CAMERA_FACING_BACK)
                .setRequestedPreviewSize(1600, 1024)
                .setRequestedFps(15.0f)
                .setAutoFocusEnabled(autoFocus)
                .build();

        preview = new SurfaceView(this);
        preview.getHolder().addCallback(this);
        setContentView(preview);

        if (maxScanTime > 0) {
            startCheckTimer(maxScanTime);
        }
    }

    private void startCheckTimer(int timeToCheck) {
        checkTimer = new Timer();
        checkTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer's own thread, so the exit is posted to the main
                // thread.
                runOnUiThread(() -> exitExpired());
            }
        }, timeToCheck);
    }

    private void returnBarcode(Barcode barcode) {
        if (done) return;
        done = true;

        Intent data = new Intent();
        data.putExtra(BarcodeObject, barcode);
        setResult(RESULT_OK, data);
        finish();
    }

    private void exitExpired() {
        if (done) return;
        done = true;

        Intent data = new Intent();
        data.putExtra("SCAN_TIME_EXPIRED", true);
        setResult(RESULT_CANCELED, data);
        finish();
    }

    private void startCamera() {
        if (cameraSource == null || !surfaceReady || done) return;
        try {
            cameraSource.start(preview.getHolder());
        } catch (Throwable th) {
            // The camera could not be opened (busy, or no permission): let the caller try the
            // next scanner.
            exitExpired();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (cameraSource != null) {
            cameraSource.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (checkTimer != null) {
            checkTimer.cancel();
        }
        // Releasing the camera source releases its detector too.
        if (cameraSource != null) {
            cameraSource.release();
        } else if (detector != null) {
            detector.release();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (cameraSource != null) {
            cameraSource.stop();
        }
    }
}
