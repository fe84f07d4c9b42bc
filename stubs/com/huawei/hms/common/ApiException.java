// Stand-in for com.huawei.hms.common.ApiException (Huawei HMS Core SDK, served only by Huawei's
// own repository). The error an HMS API call reports, with its status code.
package com.huawei.hms.common;

public class ApiException extends Exception {

    private final int statusCode;

    public ApiException(int statusCode, String message) {
        super(statusCode + ": " + message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
