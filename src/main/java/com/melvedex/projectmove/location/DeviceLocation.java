package com.melvedex.projectmove.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.melvedex.projectmove.utils.AppLog;

/**
 * The device location, kept current by framework LocationManager updates while they run (one
 * shared instance). LocationUpdate starts the updates; stop ends them.
 */
public class DeviceLocation implements LocationListener {

    /** Minimum time (ms) and distance (m) between two updates. */
    private static final long MIN_TIME = 10 * 1000;
    private static final float MIN_DISTANCE = 10;

    private static DeviceLocation instance;

    private LocationManager locationManager;
    private Location location;

    public static DeviceLocation getDeviceLocation() {
        if (instance == null)
            instance = new DeviceLocation();
        return instance;
    }

    /**
     * Starts updates from every enabled provider (GPS, network). Updates already running are
     * replaced, so repeated calls never stack listeners. Without location permission nothing
     * starts.
     */
    void start(Context context) {
        stop();
        LocationManager manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        if (manager == null)
            return;
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (manager.isProviderEnabled(provider)) {
                    manager.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE, this, Looper.getMainLooper());
                    Location last = manager.getLastKnownLocation(provider);
                    if (last != null && location == null)
                        location = last;
                }
            }
            locationManager = manager;
        } catch (SecurityException e) {
            manager.removeUpdates(this);
            AppLog.v("LOCATION", "No location permission: " + e.getMessage());
        }
    }

    /**
     * Stops the updates; does nothing when none run.
     */
    public void stop() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            locationManager = null;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
        AppLog.v("LOCATION", "Location: " + location.getLatitude() + "," + location.getLongitude());
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
