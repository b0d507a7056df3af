// Stand-in for Google Play services (play-services-base/-location, the pre-2017 GoogleApiClient API). Play
// services is a host on the device and its artifacts are not served here; only what the geofencing code calls.
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The geofences to add and which transition to report at once if the device is already in one.
 */
public final class GeofencingRequest {

    /** Report ENTER at once for geofences the device is already in. */
    public static final int INITIAL_TRIGGER_ENTER = 1;
    /** Report EXIT at once for geofences the device is already out of. */
    public static final int INITIAL_TRIGGER_EXIT = 2;

    private final List<Geofence> geofences;
    private final int initialTrigger;

    private GeofencingRequest(List<Geofence> geofences, int initialTrigger) {
        this.geofences = Collections.unmodifiableList(new ArrayList<>(geofences));
        this.initialTrigger = initialTrigger;
    }

    /** The geofences of the request. */
    public List<Geofence> getGeofences() {
        return geofences;
    }

    /** The INITIAL_TRIGGER_* bits of the request. */
    public int getInitialTrigger() {
        return initialTrigger;
    }

    /** Builds a request from at least one geofence. */
    public static final class Builder {
        private final List<Geofence> geofences = new ArrayList<>();
        private int initialTrigger = INITIAL_TRIGGER_ENTER;

        /** Sets the INITIAL_TRIGGER_* bits. */
        public Builder setInitialTrigger(int initialTrigger) {
            this.initialTrigger = initialTrigger;
            return this;
        }

        /** Adds one geofence. */
        public Builder addGeofence(Geofence geofence) {
            if (geofence == null) throw new IllegalArgumentException("geofence can't be null.");
            geofences.add(geofence);
            return this;
        }

        /** Adds the geofences of a list. */
        public Builder addGeofences(List<Geofence> list) {
            if (list != null) for (Geofence g : list) addGeofence(g);
            return this;
        }

        /** The request. */
        public GeofencingRequest build() {
            if (geofences.isEmpty()) throw new IllegalArgumentException("No geofence has been added to this request.");
            return new GeofencingRequest(geofences, initialTrigger);
        }
    }
}
