/*
 * A ZXing-based scanner view whose viewfinder is an invisible EmptyView; decoding formats and
 * camera preview setup are left to the library base class.
 */
package ru.zenvino.components.qr;

import android.content.Context;
import android.util.AttributeSet;

import me.dm7.barcodescanner.core.CameraWrapper;
import me.dm7.barcodescanner.core.IViewFinder;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class WMZXingScannerView extends ZXingScannerView {

    @Override
    protected IViewFinder createViewFinderView(Context context) {
        return new EmptyView(context);
    }

    public WMZXingScannerView(Context context) {
        super(context);
    }

    public WMZXingScannerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void setupCameraPreview(CameraWrapper cameraWrapper) {
        super.setupCameraPreview(cameraWrapper);
    }

}
