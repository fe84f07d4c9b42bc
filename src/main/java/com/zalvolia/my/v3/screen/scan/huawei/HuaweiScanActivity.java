/*
 * Hosts a Huawei scan-kit RemoteView that looks only for QR codes, embedded full-size in the
 * layout's frame, and forwards each activity lifecycle callback to it. The first result whose
 * first entry has a non-empty original value is returned to the caller under SCAN_RESULT with
 * RESULT_OK. If the launching intent carries a non-zero "MaxScanTime", a Timer finishes the
 * activity after that many milliseconds with RESULT_CANCELED and a SCAN_TIME_EXPIRED flag.
 * Whichever path runs first ends the activity, and onDestroy cancels any pending timer.
 */
package com.zalvolia.my.v3.screen.scan.huawei;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.huawei.hms.hmsscankit.OnResultCallback;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.ml.scan.HmsScan;
import com.zalvolia.my.v3.screen.StatusbarKt;

import java.util.Timer;
import java.util.TimerTask;

import ru.zenvino.R;

public class HuaweiScanActivity extends AppCompatActivity {

    /**
     * Extra key under which the scanned HmsScan object is handed back in the result intent.
     */
    public final static String SCAN_RESULT = "scanResult";
    /**
     * Built in onCreate, before any of the lifecycle overrides below dereference it.
     */
    private RemoteView remoteView;
    /**
     * Stays null unless a non-zero time limit was requested, which is why onDestroy checks it.
     */
    private Timer checkTimer;
    int mScreenWidth;
    int mScreenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusbarKt.initStatusBar(this);
        setContentView(R.layout.huawei_scan_activity);
        // Used as the Timer delay in milliseconds; a missing extra reads as 0, meaning no time
        // limit, and a negative value would make Timer.schedule throw IllegalArgumentException.
        int timeToCheck = getIntent().getIntExtra("MaxScanTime", 0);

        //obtain the screen density
        Resources resources = this.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        float density = dm.density;
        //obtain the screen resolution
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        //Centered scan frame rectangle (not passed to the RemoteView)
        int scanFrameSize = (int) resources.getDimensionPixelSize(R.dimen.huawei_scan_frame_size);
        Rect rect = new Rect();
        // Example: width 1080 and frame size 600 give left 240 and right 840; integer halving
        // drops a pixel for odd sizes, so 601 still spans 600.
        rect.left = mScreenWidth / 2 - scanFrameSize / 2;
        rect.right = mScreenWidth / 2 + scanFrameSize / 2;
        rect.top = mScreenHeight / 2 - scanFrameSize / 2;
        rect.bottom = mScreenHeight / 2 + scanFrameSize / 2;

        //Initialize the RemoteView instance and set callback for the scanning result.
        remoteView = new RemoteView.Builder().setContext(this).setFormat(HmsScan.QRCODE_SCAN_TYPE).build();
        // Receives the same saved state as the activity so the view goes through its own create
        // step first.
        remoteView.onCreate(savedInstanceState);
        remoteView.setOnResultCallback(new OnResultCallback() {
            //Obtain the scanning result.
            @Override
            public void onResult(HmsScan[] result) {
                //Check the result.
                if (result != null && result.length > 0 && result[0] != null && !TextUtils.isEmpty(result[0].getOriginalValue())) {
                    Intent intent = new Intent();
                    intent.putExtra(SCAN_RESULT, result[0]);
                    // The result must be set before finish() so the caller receives it.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        //Embed the scanning view into the customized layout.
        FrameLayout frameLayout = findViewById(R.id.rim);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        frameLayout.addView(remoteView, params);
    /*
     * Set the return button.
     * */
        ImageView backImg = findViewById(R.id.back_img);
        backImg.setOnClickListener(v -> finish());
        // The back button is wired but hidden, so leaving without a scan relies on system back,
        // which yields RESULT_CANCELED with no data.
        backImg.setVisibility(View.GONE);
        StatusbarKt.initStatusBar(this);
        // Zero means no limit, so no timer is created.
        if (timeToCheck != 0) {
            startCheckTimer(timeToCheck);
        }
    }

    /**
     * TimerTask runs on the Timer's own background thread; it cancels the timer so it fires once,
     * then hands the exit to the UI thread through runOnUiThread.
     */
    private void startCheckTimer(int timeToCheck) {
        checkTimer = new Timer();
        checkTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                checkTimer.cancel();
                runOnUiThread(() -> exitExpired());
            }
        }, timeToCheck);
    }

    /**
     * Lets the caller tell a timeout from a user exit: both are RESULT_CANCELED, but only this one
     * carries SCAN_TIME_EXPIRED set to true.
     */
    private void exitExpired() {
        Intent intent = new Intent();
        intent.putExtra("SCAN_TIME_EXPIRED", true);
        setResult(RESULT_CANCELED, intent);
        this.finish();
    }

    //Manage the lifecycle of RemoteView.
    @Override
    protected void onStart() {
        super.onStart();
        remoteView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        remoteView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        remoteView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a still-pending timeout so exitExpired cannot run after the activity is
        // destroyed.
        if (checkTimer != null) {
            checkTimer.cancel();
        }
        remoteView.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        remoteView.onStop();
    }
}
