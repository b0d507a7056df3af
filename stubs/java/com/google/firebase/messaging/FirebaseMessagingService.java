// Stand-in for Firebase's FirebaseMessagingService (firebase-messaging). Not taken from a registry here: the
// served Firebase AARs bring androidx, whose resources clash with support 28, and the push service is not
// reachable. Whatever plays the push service delivers a message by starting the service with the message's
// data as the intent's extras.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Base of the app's push receiver: each start intent carrying extras is one message, handed to
 * {@link #onMessageReceived(RemoteMessage)}.
 */
public class FirebaseMessagingService extends Service {

    private static final String TAG = "FirebaseMessaging";

    /** Called once per delivered message; subclasses override it. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /** Turns a start intent with extras into a message for onMessageReceived. */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getExtras() != null && !intent.getExtras().isEmpty()) {
            RemoteMessage message = new RemoteMessage(intent.getExtras());
            Log.i(TAG, "message received: " + message.getData().keySet());
            onMessageReceived(message);
        }
        return START_NOT_STICKY;
    }

    /** The service is only started, never bound. */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
