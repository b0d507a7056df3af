// Stand-in for Flurry's FlurryAgent. No served version has onPageView (an old-SDK call), and the analytics
// service is an outside host: events go to the log (tag "FlurryAgent") with session and timed-event bookkeeping.
package com.flurry.android;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Static analytics agent: counts open sessions and page views, logs events and the duration of timed events.
 */
public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";
    private static int openSessions;
    private static int pageViews;
    private static final Map<String, Long> timedEvents = new HashMap<>();

    private FlurryAgent() {
    }

    /** Opens a session for the given context (an activity's onStart). */
    public static synchronized void onStartSession(Context context) {
        openSessions++;
        Log.i(TAG, "session started: " + context.getClass().getSimpleName() + " (open: " + openSessions + ")");
    }

    /** Closes a session opened for the given context (an activity's onStop). */
    public static synchronized void onEndSession(Context context) {
        if (openSessions > 0) openSessions--;
        Log.i(TAG, "session ended: " + context.getClass().getSimpleName() + " (open: " + openSessions + ")");
    }

    /** Counts one page view. */
    public static synchronized void onPageView() {
        pageViews++;
        Log.i(TAG, "page view #" + pageViews);
    }

    /** Logs an event with its parameters. */
    public static void logEvent(String eventName, Map<String, String> parameters) {
        logEvent(eventName, parameters, false);
    }

    /** Logs an event; a timed one runs until endTimedEvent with the same name. */
    public static synchronized void logEvent(String eventName, Map<String, String> parameters, boolean timed) {
        if (timed) timedEvents.put(eventName, SystemClock.elapsedRealtime());
        Log.i(TAG, "event: " + eventName + " " + parameters + (timed ? " (timed)" : ""));
    }

    /** Ends a timed event and logs how long it ran. */
    public static synchronized void endTimedEvent(String eventName) {
        Long start = timedEvents.remove(eventName);
        if (start == null) {
            Log.w(TAG, "end of event that was not started: " + eventName);
        } else {
            Log.i(TAG, "event ended: " + eventName + " after " + (SystemClock.elapsedRealtime() - start) + " ms");
        }
    }
}
