// Stand-in for Google Play services (play-services-base/-location, the pre-2017 GoogleApiClient API). Play
// services is a host on the device and its artifacts are not served here; only what the geofencing code calls.
package com.google.android.gms.location;

/**
 * A circular region, identified by a request id, whose transitions are reported.
 */
public final class Geofence {

    /** Expiration duration for a geofence that never expires. */
    public static final long NEVER_EXPIRE = -1L;
    /** Transition type: the device entered the region. */
    public static final int GEOFENCE_TRANSITION_ENTER = 1;
    /** Transition type: the device left the region. */
    public static final int GEOFENCE_TRANSITION_EXIT = 2;

    private final String requestId;
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final long expirationTime;
    private final int transitionTypes;

    private Geofence(Builder b) {
        requestId = b.requestId;
        latitude = b.latitude;
        longitude = b.longitude;
        radius = b.radius;
        expirationTime = b.durationMillis < 0 ? Long.MAX_VALUE : System.currentTimeMillis() + b.durationMillis;
        transitionTypes = b.transitionTypes;
    }

    /** The id given to the geofence. */
    public String getRequestId() {
        return requestId;
    }

    /** Latitude of the centre. */
    public double getLatitude() {
        return latitude;
    }

    /** Longitude of the centre. */
    public double getLongitude() {
        return longitude;
    }

    /** Radius in metres. */
    public float getRadius() {
        return radius;
    }

    /** Transition types (GEOFENCE_TRANSITION_* bits) reported for this geofence. */
    public int getTransitionTypes() {
        return transitionTypes;
    }

    /** Whether the geofence has expired at the given wall-clock time. */
    boolean isExpired(long now) {
        return now >= expirationTime;
    }

    /** Builds a geofence; id, region, expiration and transition types are required. */
    public static final class Builder {
        private String requestId;
        private double latitude;
        private double longitude;
        private float radius;
        private boolean hasRegion;
        private long durationMillis;
        private boolean hasDuration;
        private int transitionTypes;

        /** Sets the id of the geofence. */
        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        /** Sets the centre (degrees) and radius (metres). */
        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
            hasRegion = true;
            return this;
        }

        /** Sets how long the geofence lasts from now, in ms, or NEVER_EXPIRE. */
        public Builder setExpirationDuration(long durationMillis) {
            this.durationMillis = durationMillis;
            hasDuration = true;
            return this;
        }

        /** Sets the reported transitions (GEOFENCE_TRANSITION_* bits). */
        public Builder setTransitionTypes(int transitionTypes) {
            this.transitionTypes = transitionTypes;
            return this;
        }

        /** The geofence. */
        public Geofence build() {
            if (requestId == null) throw new IllegalArgumentException("Request ID not set.");
            if (!hasRegion || radius <= 0) throw new IllegalArgumentException("Geofence region not set.");
            if (!hasDuration) throw new IllegalArgumentException("Expiration not set.");
            if (transitionTypes == 0) throw new IllegalArgumentException("Transitions types not set.");
            return new Geofence(this);
        }
    }
}
