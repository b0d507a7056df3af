// Stand-in for Google Play services (play-services-base/-location, the pre-2017 GoogleApiClient API). Play
// services is a host on the device and its artifacts are not served here; only what the geofencing code calls.
package com.google.android.gms.common;

/**
 * Why a connection to Play services failed.
 */
public class ConnectionResult {

    private final int errorCode;

    /** A result with the given error code. */
    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    /** The error code of the failed connection. */
    public int getErrorCode() {
        return errorCode;
    }
}
