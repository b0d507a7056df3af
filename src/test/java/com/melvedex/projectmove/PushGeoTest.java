/*
 * Tests notifications built from push data, and geo-zone reports driven by simulated locations.
 * deliver starts the messaging service with a data payload and returns the newest notification,
 * whose pending intent names the screen it opens. rows queries a backend class for this
 * installation, limited to rows created after the test instance was made. The geo test moves the
 * shadow location in and out of a zone and counts GeoNotification and PushDelivery rows. The last
 * test watches which screens hold the device-location listener.
 */
package com.melvedex.projectmove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.melvedex.projectmove.location.DeviceLocation;
import com.melvedex.projectmove.notification.NotificationMessagingService;
import com.parse.ParseInstallation;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Push notifications and geo zones (with the location updates they rest on). */
@RunWith(RobolectricTestRunner.class)
public class PushGeoTest {

    private final AppHost host = new AppHost().grantLocation();
    /**
     * Captured once per test instance in ISO-8601 form and used as the createdAt lower bound, so
     * rows from earlier tests are not counted.
     */
    private final String since = java.time.Instant.now().toString();

    private LocationManager locationManager() {
        return (LocationManager) host.app().getSystemService(Context.LOCATION_SERVICE);
    }

    private static String installationId() {
        return ParseInstallation.getCurrentInstallation().getInstallationId();
    }

    /** Rows of a class for this installation made during the test. */
    private JSONArray rows(String cls) {
        try {
            // Builds a Parse query that matches this installation's id and a createdAt after
            // since, with the date wrapped as a Parse Date object.
            return Backend.find(cls, "{\"installationId\":\"" + installationId()
                    + "\",\"createdAt\":{\"$gt\":{\"__type\":\"Date\",\"iso\":\"" + since + "\"}}}");
        } catch (Exception e) {
            // Any failure counts as no rows, so a runUntil poll keeps waiting rather than
            // throwing.
            return new JSONArray();
        }
    }

    /** The push stand-in delivers a data message: the service is started with its data as extras. */
    private Notification deliver(String data) {
        NotificationManager manager = (NotificationManager) host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The count before delivery lets the wait detect the new notification.
        int before = shadowOf(manager).size();
        // create followed by startCommand runs the service's command path with the data extra.
        Robolectric.buildService(NotificationMessagingService.class, new Intent().putExtra("data", data)).create().startCommand(0, 1);
        assertTrue(host.runUntil(() -> shadowOf(manager).size() > before, 5000));
        List<Notification> all = shadowOf(manager).getAllNotifications();
        // Keeps the notification with the largest when time. Because >= replaces on equal values,
        // ties go to the later one in the list.
        Notification newest = all.get(0);
        for (Notification n : all) {
            if (n.when >= newest.when) newest = n;
        }
        return newest;
    }

    private static Intent target(Notification n) {
        // The shadow keeps the intent the pending intent was built from, so the target can be read
        // without sending it.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    private static Location at(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // The current time is set so each location counts as fresh.
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void pushToAppContentOpensTheNamedWidgetAtTheItem() throws Exception {
        host.start(new Intent(host.app(), MainActivity.class));
        host.await(HomeActivity.class, 30000);
        Notification n = deliver("{\"alert\":\"Season news\",\"linkType\":\"LinkToAppContent\",\"widName\":\"News\",\"widItemId\":\"news000001\"}");
        // The alert becomes the content text. App-content links go through NotificationActivity,
        // which opens the News widget with widItemId as its object id.
        assertEquals("Season news", shadowOf(n).getContentText().toString());
        assertEquals(NotificationActivity.class.getName(), target(n).getComponent().getClassName());
        host.start(target(n));
        NewsWidgetActivity news = host.await(NewsWidgetActivity.class, 10000);
        assertEquals("news000001", news.getIntent().getStringExtra("INTENT_KEY_OBJECT_ID"));
        assertTrue(host.runUntil(() -> host.texts().contains("New Season Starts"), 15000));
    }

    @Test
    public void pushTargetFollowsLinkTypeAndAnUnknownWidgetOpensTheApp() {
        host.start(new Intent(host.app(), MainActivity.class));
        // A payload without a linkType opens MainActivity.
        assertEquals(MainActivity.class.getName(), target(deliver("{\"alert\":\"Hello\"}")).getComponent().getClassName());
        Intent web = target(deliver("{\"alert\":\"Read\",\"linkType\":\"LinkToWebPage\",\"linkUrl\":\"http://127.0.0.1:1337/files/pages/web.html\"}"));
        assertEquals(WebLinkWidgetActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1:1337/files/pages/web.html", web.getStringExtra("url"));

        Intent unknown = target(deliver("{\"alert\":\"See\",\"linkType\":\"LinkToAppContent\",\"widName\":\"Gallery\",\"widItemId\":\"x\"}"));
        shadowOf(host.app()).clearNextStartedActivities();
        // Starting NotificationActivity for the Gallery widget named in the push falls back to
        // MainActivity. The started-activity queue is cleared first so only this start is read.
        Robolectric.buildActivity(NotificationActivity.class, unknown).setup();
        assertEquals(MainActivity.class.getName(), shadowOf(host.app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void enteringALiveZoneIsReportedOnceAndTheZonesGoOnSuspend() throws Exception {
        // A last-known location is set before launch.
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, at(40.7128, -74.0060));
        host.start(new Intent(host.app(), MainActivity.class));
        HomeActivity home = host.await(HomeActivity.class, 30000);
        host.run(500);
        // Outside every zone: nothing is reported.
        shadowOf(locationManager()).simulateLocation(at(39.80, -89.65));
        host.run(1500);
        assertEquals(0, rows("GeoNotification").length());
        // Inside the clubhouse zone: the server records the entry and pushes the zone's message to this device.
        shadowOf(locationManager()).simulateLocation(at(39.7818, -89.6502));
        // Waiting for exactly one PushDelivery row before reading GeoNotification checks that the
        // entry was recorded once.
        assertTrue(host.runUntil(() -> rows("PushDelivery").length() == 1, 10000));
        JSONObject entry = rows("GeoNotification").getJSONObject(0);
        assertEquals("geozone001", entry.getString("zoneId"));
        assertEquals("enter", entry.getString("transition"));
        JSONObject push = rows("PushDelivery").getJSONObject(0);
        // The push is addressed to this device's token.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), push.getString("deviceToken"));
        // Delivering the recorded push data shows the zone's welcome text and opens MainActivity.
        Notification n = deliver(push.getString("data"));
        assertTrue(shadowOf(n).getContentText().toString().startsWith("Welcome to the clubhouse!"));
        assertEquals(MainActivity.class.getName(), target(n).getComponent().getClassName());

        // Play services suspends the connection: the zones are removed, a new entry goes unreported.
        home.onConnectionSuspended(1);
        // Stepping outside and back in would make a new entry if the zones were still registered,
        // yet the count stays at 1.
        shadowOf(locationManager()).simulateLocation(at(39.80, -89.65));
        shadowOf(locationManager()).simulateLocation(at(39.7817, -89.6501));
        host.run(1500);
        assertEquals(1, rows("GeoNotification").length());
    }

    @Test
    public void locationUpdatesRunOnTheSplashAndRestartWhenTheAppReturns() {
        DeviceLocation device = DeviceLocation.getDeviceLocation();
        host.start(new Intent(host.app(), MainActivity.class));
        host.await(SplashActivity.class, 5000);
        // The listener is registered while the splash is up and removed once home opens.
        assertTrue(shadowOf(locationManager()).getLocationUpdateListeners().contains(device));
        host.await(HomeActivity.class, 30000);
        assertFalse(shadowOf(locationManager()).getLocationUpdateListeners().contains(device));
        assertTrue(host.runUntil(() -> host.texts().contains("About Us"), 20000));
        host.click("About Us");
        AboutWidgetActivity about = host.await(AboutWidgetActivity.class, 10000);
        // Going back from About to home must register the listener again.
        about.onBackPressed();
        assertFalse(shadowOf(locationManager()).getLocationUpdateListeners().contains(device));
        host.await(HomeActivity.class, 5000);
        assertTrue(shadowOf(locationManager()).getLocationUpdateListeners().contains(device));
    }
}
