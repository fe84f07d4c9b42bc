// Stand-in for com.samsung.android.sdk.accessory.SA (Samsung Accessory SDK, never published to a
// package registry). initialize() checks that the SDK can run here. The accessory framework is a
// Samsung device service that this stand-in cannot reach, so it always fails: non-Samsung devices
// are not supported, and on Samsung ones the framework counts as not installed.
package com.samsung.android.sdk.accessory;

import android.content.Context;
import android.os.Build;

import com.samsung.android.sdk.SsdkUnsupportedException;

public class SA {

    public SA() {
    }

    public void initialize(Context context) throws SsdkUnsupportedException {
        if (!"samsung".equalsIgnoreCase(Build.MANUFACTURER)) {
            throw new SsdkUnsupportedException(Build.MANUFACTURER + " is not supported", SsdkUnsupportedException.VENDOR_NOT_SUPPORTED);
        }
        throw new SsdkUnsupportedException("Samsung Accessory framework is not installed", SsdkUnsupportedException.LIBRARY_NOT_INSTALLED);
    }
}
