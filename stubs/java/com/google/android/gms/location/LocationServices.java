// Stand-in for Google Play services (play-services-base/-location, the pre-2017 GoogleApiClient API). Play
// services is a host on the device and its artifacts are not served here; only what the geofencing code calls.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

/**
 * Entry points of the location services.
 */
public final class LocationServices {

    /** The location API, to add to a GoogleApiClient. */
    public static final Api API = new Api("LocationServices.API");

    /** The geofencing service of the device. */
    public static final GeofencingApi GeofencingApi = new GeofencingApi();

    private LocationServices() {
    }
}
