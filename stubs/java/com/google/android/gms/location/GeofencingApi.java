// Stand-in for Google Play services (play-services-location, the pre-2017 GoogleApiClient API). Play services
// is a host on the device and its artifacts are not served here: this plays the device's geofencing service
// with the framework LocationManager.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's geofencing service: keeps the geofences added, follows the location from the GPS and network
 * providers and, when the location enters a geofence (distance to the centre <= radius, once per entry), sends
 * its PendingIntent with the entered request ids (String ArrayList extra {@link #EXTRA_GEOFENCE_IDS}) and the
 * int extra {@link #EXTRA_TRANSITION} = GEOFENCE_TRANSITION_ENTER.
 */
public class GeofencingApi {

    /** Extra of the sent intent: ArrayList of the request ids entered. */
    public static final String EXTRA_GEOFENCE_IDS = "geofence_ids";
    /** Extra of the sent intent: the transition (Geofence.GEOFENCE_TRANSITION_ENTER). */
    public static final String EXTRA_TRANSITION = "transition";
    private static final String TAG = "GeofencingApi";

    /** One added geofence, its target and whether the device was last seen inside it (null: not seen yet). */
    private static final class Fence {
        final Geofence geofence;
        final PendingIntent intent;
        final boolean triggerIfInside;
        Boolean inside;

        Fence(Geofence geofence, PendingIntent intent, boolean triggerIfInside) {
            this.geofence = geofence;
            this.intent = intent;
            this.triggerIfInside = triggerIfInside;
        }
    }

    private final Map<String, Fence> fences = new LinkedHashMap<>();
    private Context context;
    private LocationManager manager;
    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onLocation(location);
        }
    };

    GeofencingApi() {
    }

    /** Adds (or replaces, by request id) the request's geofences, all reported to the given intent. */
    public void addGeofences(GoogleApiClient client, GeofencingRequest request, PendingIntent pendingIntent) {
        checkConnected(client);
        Location last;
        synchronized (this) {
            boolean triggerIfInside = (request.getInitialTrigger() & GeofencingRequest.INITIAL_TRIGGER_ENTER) != 0;
            for (Geofence g : request.getGeofences()) {
                fences.put(g.getRequestId(), new Fence(g, pendingIntent, triggerIfInside));
            }
            Log.i(TAG, "geofences added: " + request.getGeofences().size() + " (monitored: " + fences.size() + ")");
            startUpdates(client.getContext());
            last = lastKnownLocation();
        }
        if (last != null) onLocation(last);
    }

    /** Removes the geofences reported to the given intent; location updates stop when none are left. */
    public synchronized void removeGeofences(GoogleApiClient client, PendingIntent pendingIntent) {
        checkConnected(client);
        for (Iterator<Fence> it = fences.values().iterator(); it.hasNext(); ) {
            if (it.next().intent.equals(pendingIntent)) it.remove();
        }
        Log.i(TAG, "geofences removed (monitored: " + fences.size() + ")");
        if (fences.isEmpty()) stopUpdates();
    }

    private static void checkConnected(GoogleApiClient client) {
        if (client == null || !client.isConnected()) throw new IllegalStateException("GoogleApiClient is not connected yet.");
        if (!client.hasApi(LocationServices.API)) throw new IllegalArgumentException("GoogleApiClient was built without LocationServices.API.");
    }

    private void startUpdates(Context clientContext) {
        Context app = clientContext.getApplicationContext();
        Context current = app != null ? app : clientContext;
        // Follows the location of the app's current device (a new application, e.g. a new test, has its own).
        if (manager != null && current == context) return;
        stopUpdates();
        context = current;
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) return;
        List<String> providers = manager.getAllProviders();
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (!providers.contains(provider)) continue;
            try {
                manager.requestLocationUpdates(provider, 0L, 0f, listener, Looper.getMainLooper());
            } catch (SecurityException | IllegalArgumentException e) {
                Log.w(TAG, "no location updates from " + provider + ": " + e.getMessage());
            }
        }
    }

    private void stopUpdates() {
        if (manager != null) manager.removeUpdates(listener);
        manager = null;
    }

    private Location lastKnownLocation() {
        if (manager == null) return null;
        Location best = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            } catch (SecurityException | IllegalArgumentException ignored) {
                // the provider is missing or not permitted
            }
        }
        return best;
    }

    /** Updates each geofence's inside state for a location and sends the intents of the geofences entered. */
    private void onLocation(Location location) {
        Map<PendingIntent, ArrayList<String>> entered = new LinkedHashMap<>();
        Context target;
        synchronized (this) {
            long now = System.currentTimeMillis();
            float[] distance = new float[1];
            for (Iterator<Fence> it = fences.values().iterator(); it.hasNext(); ) {
                Fence f = it.next();
                if (f.geofence.isExpired(now)) {
                    it.remove();
                    continue;
                }
                Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                        f.geofence.getLatitude(), f.geofence.getLongitude(), distance);
                boolean inside = distance[0] <= f.geofence.getRadius();
                boolean enteredNow = inside && (f.inside == null ? f.triggerIfInside : !f.inside);
                f.inside = inside;
                if (enteredNow && (f.geofence.getTransitionTypes() & Geofence.GEOFENCE_TRANSITION_ENTER) != 0) {
                    if (!entered.containsKey(f.intent)) entered.put(f.intent, new ArrayList<String>());
                    entered.get(f.intent).add(f.geofence.getRequestId());
                }
            }
            if (fences.isEmpty()) stopUpdates();
            target = context;
        }
        for (Map.Entry<PendingIntent, ArrayList<String>> e : entered.entrySet()) {
            Intent fillIn = new Intent();
            fillIn.putStringArrayListExtra(EXTRA_GEOFENCE_IDS, e.getValue());
            fillIn.putExtra(EXTRA_TRANSITION, Geofence.GEOFENCE_TRANSITION_ENTER);
            try {
                Log.i(TAG, "geofences entered: " + e.getValue());
                e.getKey().send(target, 0, fillIn);
            } catch (PendingIntent.CanceledException ex) {
                Log.w(TAG, "geofence intent cancelled, dropping its geofences");
                synchronized (this) {
                    for (Iterator<Fence> it = fences.values().iterator(); it.hasNext(); ) {
                        if (it.next().intent.equals(e.getKey())) it.remove();
                    }
                    if (fences.isEmpty()) stopUpdates();
                }
            }
        }
    }
}
