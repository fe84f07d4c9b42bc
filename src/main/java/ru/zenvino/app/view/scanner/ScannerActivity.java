/*
 * Supplies the two Huawei hooks of the shared scanner. It launches the Huawei scan activity with
 * the current scanTimeout under REQUEST_HUAWEI_SCANNER. When that activity returns, it reads the
 * original value of the returned HmsScan, or returns null if there is none.
 */
package ru.zenvino.app.view.scanner;

import android.content.Intent;

import com.huawei.hms.ml.scan.HmsScan;
import com.zalvolia.my.v3.screen.scan.huawei.HuaweiScanActivity;

import ru.zenvino.App;

public class ScannerActivity extends CommonScannerActivity {

    @Override
    protected String handleHmsResult(Intent data) {
        // Called only with non-null data. A missing scanResult returns null, which the caller
        // treats as empty and closes.
        final HmsScan obj = data.getParcelableExtra("scanResult");
        if(null != obj)
            return obj.getOriginalValue();

        return null;
    }

    @Override
    protected void routeToHuaweiScanner() {
        try
        {
            final Intent intent = new Intent(this, HuaweiScanActivity.class);
            intent.putExtra("MaxScanTime", scanTimeout);
            startActivityForResult(intent, REQUEST_HUAWEI_SCANNER);
        }
        catch (Throwable th) {
            // If launching fails, the default mode is rebuilt and its camera started.
            barCodeScannerMode = App.getLoginManager().getDefaultBarCodeScannerMode();
            this.initScanner();
            startInternalScanner();
        }
    }
}
