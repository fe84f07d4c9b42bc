/*
 * A ZBar-based scanner view that decodes QR codes only and draws no visible viewfinder, because it
 * builds an EmptyView overlay. Scanner setup and camera preview setup pass straight to the library
 * base class.
 */
package ru.zenvino.components.qr;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import me.dm7.barcodescanner.core.CameraWrapper;
import me.dm7.barcodescanner.core.IViewFinder;
import me.dm7.barcodescanner.zbar.BarcodeFormat;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

public class WMZBarScannerView extends ZBarScannerView {

    public WMZBarScannerView(Context context) {
        super(context);
    }

    public WMZBarScannerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void setupScanner() {
        super.setupScanner();
    }

    @Override
    public Collection<BarcodeFormat> getFormats() {
        // A new list is built on each call and holds only QRCODE, so the scanner ignores every
        // other barcode format.
        List<BarcodeFormat> formats = new ArrayList<>();
        formats.add(BarcodeFormat.QRCODE);
        return formats;
    }

    @Override
    public void setupCameraPreview(CameraWrapper cameraWrapper) {
        super.setupCameraPreview(cameraWrapper);
    }

    @Override
    protected IViewFinder createViewFinderView(Context context) {
        return new EmptyView(context);
    }
}
