package com.melvedex.projectmove.geofence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.Geofence;
import com.melvedex.projectmove.service.ApiConstants;
import com.melvedex.projectmove.utils.AppLog;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseInstallation;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Receives geofence transitions of the live geo zones. For each zone entered it asks the server
 * to send this installation the zone's live notification.
 */
public class GeofenceTransitionReceiver extends BroadcastReceiver {

    private static final String TAG = "GeofenceTransitionReceiver";
    /** Extras set by location services: the entered request ids and the transition. */
    private static final String EXTRA_GEOFENCE_IDS = "geofence_ids";
    private static final String EXTRA_TRANSITION = "transition";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only ENTER transitions are registered (HomeActivity), so a missing transition is one.
        int transition = intent.getIntExtra(EXTRA_TRANSITION, Geofence.GEOFENCE_TRANSITION_ENTER);
        ArrayList<String> zoneIds = intent.getStringArrayListExtra(EXTRA_GEOFENCE_IDS);
        if (transition != Geofence.GEOFENCE_TRANSITION_ENTER || zoneIds == null) {
            return;
        }
        String installationId = ParseInstallation.getCurrentInstallation().getInstallationId();
        for (String zoneId : zoneIds) {
            sendZoneEntered(zoneId, installationId);
        }
    }

    // The request id of each geofence is the zone's location id.
    private void sendZoneEntered(final String zoneId, String installationId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("locationId", zoneId);
        params.put("installationId", installationId);
        params.put("transition", "enter");
        ParseCloud.callFunctionInBackground(ApiConstants.SEND_LIVE_GEO_ZONE_TRACK, params, new FunctionCallback<Object>() {
            @Override
            public void done(Object result, ParseException e) {
                if (e == null) {
                    AppLog.v(TAG, "Geo zone " + zoneId + " reported");
                } else {
                    AppLog.v(TAG, "Geo zone " + zoneId + " not reported: " + e.getMessage());
                }
            }
        });
    }
}
