/*
 * Drives the app from its launcher activity against a local backend and checks where launch ends
 * up. A normal launch reaches home, where the tiles appear and the app name is stored. The splash
 * shows an error when the backend's AppInfo row is inactive or a geo zone lacks its radius. With
 * no active network, a connection dialog appears instead. Tests that change backend rows restore
 * them in a finally block, so later tests see the seeded data again.
 */
package com.melvedex.projectmove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.melvedex.projectmove.utils.AppConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Launcher, splash with the server's configuration, then home with the design's tiles. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets a fresh host, with
     * location permission granted before any activity starts.
     */
    private final AppHost host = new AppHost().grantLocation();

    @Test
    public void launchStoresTheConfigurationAndShowsTheDesignTiles() {
        host.start(new Intent(host.app(), MainActivity.class));
        // Allows up to 30 seconds for the splash to load the configuration and hand over to home.
        // The tile labels are polled separately because they can appear after the activity exists.
        host.await(HomeActivity.class, 30000);
        assertTrue(host.runUntil(() -> host.texts().contains("News"), 20000));
        assertTrue(host.texts().containsAll(java.util.Arrays.asList("About Us", "Coupons", "Events", "Share App")));
        assertEquals("Project Move", AppConfiguration.getSharedPrefStringData(host.app(), "APP_NAME"));
    }

    @Test
    public void noReplyFromTheServerShowsTheSplashError() throws Exception {
        // Marking the AppInfo row inactive is what this test treats as the server not replying.
        // The finally block sets it back to true.
        Backend.update("AppInfo", "appInfo001", "{\"isActive\":false}");
        try {
            host.start(new Intent(host.app(), MainActivity.class));
            assertTrue(host.runUntil(() -> host.texts().contains("Unable to get data right now."), 20000));
            assertTrue(host.current() instanceof SplashActivity);
            // The setup progress text must be absent, so the error replaces the progress rather
            // than showing beside it.
            assertFalse(host.texts().contains("Completing Setup..."));
        } finally {
            Backend.update("AppInfo", "appInfo001", "{\"isActive\":true}");
        }
    }

    @Test
    public void aConfigurationThatDoesNotParseShowsTheErrorWithoutTheProgress() throws Exception {
        // A geo zone saved without its radius fails the configuration's model.
        Backend.update("GeoZone", "geozone001", "{\"Radius\":{\"__op\":\"Delete\"}}");
        try {
            host.start(new Intent(host.app(), MainActivity.class));
            assertTrue(host.runUntil(() -> host.texts().contains("Unable to get data right now."), 20000));
            assertFalse(host.texts().contains("Completing Setup..."));
        } finally {
            // Restores a radius of 200 so the zone parses again for later tests.
            Backend.update("GeoZone", "geozone001", "{\"Radius\":200}");
        }
    }

    @Test
    public void noNetworkShowsTheConnectionDialog() {
        ConnectivityManager manager = (ConnectivityManager) host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network info is how the shadow reports no connection. The check matches
        // only the start of the message.
        shadowOf(manager).setActiveNetworkInfo(null);
        host.start(new Intent(host.app(), MainActivity.class));
        assertTrue(host.runUntil(() -> host.texts().stream().anyMatch(t -> t.startsWith("No internet connection")), 10000));
    }
}
