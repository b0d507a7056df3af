// Stand-in for Google Play services (play-services-base/-location, the pre-2017 GoogleApiClient API). Play
// services is a host on the device and its artifacts are not served here; only what the geofencing code calls.
package com.google.android.gms.common.api;

/**
 * A Play-services API a client can be built with (e.g. LocationServices.API).
 */
public final class Api {

    private final String name;

    /** An API with the given name. */
    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
