/*
 * Single callback that receives a WMEventScaleFactorChanged event to apply a new font scale.
 */
package com.zalvolia.my.base;

import com.zalvolia.my.data.events.WMEventScaleFactorChanged;

public interface ScaleChangeCapable {
    void onApplyNewFontScaleFactor(final WMEventScaleFactorChanged e);
}
