package com.melvedex.projectmove.location;

import android.app.Activity;

/**
 * Starts the location updates that DeviceLocation keeps and stops.
 */
public class LocationUpdate {

    /**
     * (Re)starts the location updates; called when GPS is on.
     */
    public static void init(Activity activity) {
        DeviceLocation.getDeviceLocation().start(activity);
    }
}
