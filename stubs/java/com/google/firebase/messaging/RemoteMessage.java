// Stand-in for Firebase's RemoteMessage (firebase-messaging). Not taken from a registry here: the served
// Firebase AARs bring androidx, whose resources clash with support 28, and the push service is not reachable.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * One push message: its data payload as string key/value pairs.
 */
public class RemoteMessage {

    private final Map<String, String> data = new HashMap<>();

    /** A message whose data are the bundle's non-null values, as strings. */
    public RemoteMessage(Bundle bundle) {
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value != null) data.put(key, String.valueOf(value));
            }
        }
    }

    /** The data payload of the message. */
    public Map<String, String> getData() {
        return Collections.unmodifiableMap(data);
    }
}
