/*
 * Immutable event value that carries a scale factor before and after a change; both values are
 * fixed at construction and only read afterwards.
 */
package com.zalvolia.my.data.events;

public class WMEventScaleFactorChanged {

    private final float oldScaleFactor;
    private final float newScaleFactor;

    public WMEventScaleFactorChanged(float oldScaleFactor, float newScaleFactor) {
        this.oldScaleFactor = oldScaleFactor;
        this.newScaleFactor = newScaleFactor;
    }

    public float getOldScaleFactor() {
        return oldScaleFactor;
    }

    public float getNewScaleFactor() {
        return newScaleFactor;
    }
}
