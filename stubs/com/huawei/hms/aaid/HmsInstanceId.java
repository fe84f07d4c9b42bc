// Stand-in for com.huawei.hms.aaid.HmsInstanceId (Huawei HMS Push Kit, served only by Huawei's
// own repository). A push token comes from HMS Core, a device service that this host does not
// have, so getToken fails the way the SDK does when HMS Core is absent.
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

public class HmsInstanceId {

    /** HMS Core (the Huawei Mobile Services APK) is not installed. */
    private static final int SERVICE_MISSING = 1;

    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context;
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    /**
     * Always throws: no HMS Core service can issue a token on this host.
     */
    public String getToken(String appId, String scope) throws ApiException {
        throw new ApiException(SERVICE_MISSING, "HMS Core is not available, no token for app "
                + appId + " (" + scope + ") in " + context.getPackageName());
    }
}
