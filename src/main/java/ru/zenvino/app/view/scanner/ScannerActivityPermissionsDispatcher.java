/*
 * Gates the scanner's camera behind the CAMERA runtime permission. showCameraWithPermissionCheck
 * opens the camera at once if the permission is held, otherwise it asks for it. The caller then
 * passes the answer to onCameraPermissionResult, which opens the camera or reports denial.
 */
package ru.zenvino.app.view.scanner;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class ScannerActivityPermissionsDispatcher {

    private static final String[] cameraPermissions = {"android.permission.CAMERA" };

    static void showCameraWithPermissionCheck(ScannerActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, cameraPermissions)) {
            target.showCamera();
        } else {
            // Request code 0 must match the case in onCameraPermissionResult, or the user's answer
            // is ignored.
            ActivityCompat.requestPermissions(target, cameraPermissions, 0);
        }
    }

    static void onCameraPermissionResult(ScannerActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 0:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.showCamera();
                } else {
                    target.onCameraDenied();
                }
                break;
            // Results for any other request code are left to other handlers.
            default:
                break;
        }
    }
}
