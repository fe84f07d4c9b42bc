// Stand-in for com.huawei.hms.hmsscankit.OnResultCallback (Huawei HMS Scan Kit, served only by
// Huawei's own repository): receives the codes a RemoteView recognised.
package com.huawei.hms.hmsscankit;

import com.huawei.hms.ml.scan.HmsScan;

public interface OnResultCallback {

    void onResult(HmsScan[] result);
}
