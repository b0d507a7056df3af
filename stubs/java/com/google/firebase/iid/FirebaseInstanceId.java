// Stand-in for Firebase's FirebaseInstanceId (firebase-iid). Not taken from a registry here: the served
// Firebase AARs bring androidx, whose resources clash with support 28, and the push service is not reachable.
// Only the members the app calls (SplashActivity: getInstance().getToken()).
package com.google.firebase.iid;

import java.util.UUID;

/**
 * The instance id of this installation. The token is generated once per process from a random UUID and kept
 * in this object; it is not persisted (the app stores it itself in its DEVICE_TOKEN preference).
 */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private String token;

    private FirebaseInstanceId() {
    }

    /** The single instance id of the app. */
    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** The push token of this installation, generated on first use. */
    public synchronized String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        return token;
    }
}
