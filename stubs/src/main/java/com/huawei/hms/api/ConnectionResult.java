// Stand-in for Huawei HMS (com.huawei.hms.api.ConnectionResult), which no registry serves: why a
// HuaweiApiClient could not connect.
package com.huawei.hms.api;

public class ConnectionResult {

    /**
     * HMS Core is not installed; the stand-in always reports this.
     */
    public static final int SERVICE_MISSING = 1;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
