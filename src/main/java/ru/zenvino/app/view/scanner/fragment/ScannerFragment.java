/*
 * Shows a ZBar camera preview and hands the text of each decoded barcode to an optional
 * ScannerFragmentListener. The result handler is attached when the layout is inflated. In
 * onFragmentReady the camera starts only if camera permission is already granted; otherwise a
 * permission request is issued. Any failure while starting shows a camera error dialog that closes
 * the host activity. The camera is stopped on demand through stopScanning and again when the view
 * is destroyed.
 */
package ru.zenvino.app.view.scanner.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Vibrator;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.util.Log;
import android.view.View;

import eu.branebex.labs.android.robotools.ui.RTDialogs;

import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

import ru.zenvino.App;
import ru.zenvino.R;
import ru.zenvino.base.BaseFragment;
import ru.beldelix.SoundPlayer;

public class ScannerFragment extends BaseFragment
{
    private ZBarScannerView scanner;

    private ScannerFragmentListener scannerFragmentListener;

    public void setScannerFragmentListener(ScannerFragmentListener scannerFragmentListener)
    {
        this.scannerFragmentListener = scannerFragmentListener;
    }

    /**
     * Vibrates for 500 ms only when SoundPlayer has not muted vibration and the settings ask for
     * vibration on a scanned code. A missing vibrator service or any other failure is swallowed.
     */
    private void vibrate()
    {
        if (!SoundPlayer.isVibroMuted() && App.getSettings().shouldVibrateOnCode())
        {
            try
            {
                Vibrator v = (Vibrator) App.getContext().getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(500);
            }
            catch (Throwable err)
            {
                // ignored
            }
        }
    }

    @Override
    protected void onRecoverSavedInstanceState(final Bundle savedInstanceState)
    {

    }

    @Override
    protected int getFragmentLayoutResource()
    {
        return R.layout.fragment_scanner;
    }

    @Override
    protected void inflateUI(final View frameworkOnCreateView)
    {
        scanner = (ZBarScannerView) frameworkOnCreateView.findViewById(R.id.scanner);
        scanner.setResultHandler(new ZBarScannerView.ResultHandler()
        {
            @Override
            public void handleResult(final Result result)
            {
                // The scanner is set up again before the listener is called; with no listener the
                // decoded contents are discarded.
                scanner.setupScanner();

                if (scannerFragmentListener != null) scannerFragmentListener.onDataScanned(result.getContents());
            }
        });
    }

    @Override
    protected void onFragmentReady()
    {
        try
        {
            checkPermissionAndStartScanner();
        }
        catch (Throwable err)
        {
            Log.e(getClass()
                  .getSimpleName(), err.getMessage(), err);
            // On close the host activity is finished only if getWMActivity still returns one.
            getWMActivity().showError(R.string.camera_service_error, new RTDialogs.RTModalDialogResultListener()
            {
                @Override
                public void onDialogClosed()
                {
                    if (getWMActivity() != null) getWMActivity().finish();
                }
            });
        }
    }

    public void checkPermissionAndStartScanner()
    {
        boolean hasCameraPermission = (ContextCompat.checkSelfPermission(
                getActivity(),
                Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED);
        // When permission is missing this method does not start the camera. It issues a CAMERA
        // permission request with request code 1 instead, whether or not a rationale would be
        // shown.
        if (hasCameraPermission)
        {
            startScanner();
        }
        else
        {
            // User has previously denied this permission
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    getActivity(),
                    Manifest.permission.CAMERA
            ))
            {
                requestCameraPermission();
            }
            else
            {
                // Camera permission has not been granted yet. Request it directly.
                requestCameraPermission();
            }
        }
    }

    private void requestCameraPermission()
    {
        ActivityCompat.requestPermissions(
                getActivity(),
                new String[]{android.Manifest.permission.CAMERA},
                1
        );
    }

    private void startScanner()
    {
        scanner.startCamera();
    }

    public void stopScanning()
    {
        try
        {
            scanner.stopCamera();
        }
        catch (Throwable err)
        {
            err.printStackTrace();
        }
    }

    @Override
    public void onDestroyView()
    {
        try
        {
            // Failures from stopping the camera are ignored so that super.onDestroyView always
            // runs.
            scanner.stopCamera();
        }
        catch (Throwable ignore)
        {
        }

        super.onDestroyView();
    }

    public interface ScannerFragmentListener
    {
        void onDataScanned(String data);
    }

}
