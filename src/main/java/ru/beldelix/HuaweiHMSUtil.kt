/*
 * Reports whether a Huawei device lacks working Google Play services; the second check always
 * returns false.
 */
package ru.beldelix

import android.content.Context
import android.os.Build
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

object HuaweiHMSUtil {
    fun isHmsOnlyDevice(ctx: Context): Boolean {
        if (Build.MANUFACTURER.contains("huawei", ignoreCase = true)) {
            return try {
                GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(ctx.applicationContext) != ConnectionResult.SUCCESS
            } catch (t: Throwable) {
                // Any failure while querying Play services counts as an HMS-only device.
                true
            }
        }
        return false
    }

    fun isGoogleScannerOrHmsDeviceEnabled(): Boolean {
        return false
    }
}
