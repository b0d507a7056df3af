// Stand-in for Google Play services (play-services-base/-location, the pre-2017 GoogleApiClient API). Play
// services is a host on the device and its artifacts are not served here; only what the geofencing code calls.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * A client of the on-device Play services. connect() reports onConnected on the main looper; the services
 * themselves (e.g. geofencing) keep running on the device whatever the client does.
 */
public class GoogleApiClient {

    /** Told when the client is connected or the connection is suspended. */
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    /** Told when a connection attempt fails. */
    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context context;
    private final List<ConnectionCallbacks> callbacks;
    private final List<Api> apis;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean connecting;
    private boolean connected;

    private GoogleApiClient(Builder builder) {
        context = builder.context;
        callbacks = new ArrayList<>(builder.callbacks);
        apis = new ArrayList<>(builder.apis);
    }

    /** Connects; each ConnectionCallbacks gets onConnected(null) on the main looper unless disconnected first. */
    public void connect() {
        if (connected || connecting) return;
        connecting = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!connecting) return;
                connecting = false;
                connected = true;
                for (ConnectionCallbacks cb : new ArrayList<>(callbacks)) cb.onConnected(null);
            }
        });
    }

    /** Disconnects the client; services it set up on the device stay in place. */
    public void disconnect() {
        connecting = false;
        connected = false;
    }

    /** Whether the client is connected. */
    public boolean isConnected() {
        return connected;
    }

    /** Whether the client was built with the given API. */
    public boolean hasApi(Api api) {
        return apis.contains(api);
    }

    /** The context the client was built with. */
    public Context getContext() {
        return context;
    }

    /** Builds a client for a context with its callbacks and APIs. */
    public static class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();
        private final List<Api> apis = new ArrayList<>();

        /** A builder for a client of the given context. */
        public Builder(Context context) {
            this.context = context;
        }

        /** Adds a listener for connection events. */
        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            callbacks.add(listener);
            return this;
        }

        /** Adds a listener for failed connections (the on-device host never fails to connect). */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        /** Adds an API the client uses. */
        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        /** The client. */
        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
