/*
 * Replaces the scanner's viewfinder overlay with an invisible one: the laser is turned off and the
 * border, background and mask are made transparent before the base setup runs.
 */
package ru.zenvino.components.qr;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import me.dm7.barcodescanner.core.ViewFinderView;

public class EmptyView extends ViewFinderView {

    public EmptyView(Context context) {
        super(context);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setupViewFinder() {
        setLaserEnabled(false);
        setBorderColor(Color.TRANSPARENT);
        setBackgroundColor(Color.TRANSPARENT);
        setMaskColor(Color.TRANSPARENT);
        super.setupViewFinder();
    }
}
