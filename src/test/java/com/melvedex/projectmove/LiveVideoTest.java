/*
 * Exercises the live-video player and its widget list. Each test first launches the app to home
 * and waits until the live-video API key is stored, then opens the player directly by event id or
 * through the Live tile. Playback runs on a media-info provider that reports a 60-second clip.
 * Tests read the video view, its status label and a per-event poll counter kept on the backend
 * row. Edits to the event row are undone in finally blocks.
 */
package com.melvedex.projectmove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.widget.ListView;
import android.widget.TextView;

import com.melvedex.projectmove.customview.TextureVideoView;
import com.melvedex.projectmove.model.InvintusModel;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;


/** The live-video player against the HTTPS live-video stand-in (events 30001 live, 30002 on break). */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoTest {

    private final AppHost host = new AppHost().grantLocation();

    @Before
    public void launch() {
        // Every media source gets a 60000 ms duration and a 0 ms preparation delay, so the video
        // view can prepare and play under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        host.start(new Intent(host.app(), MainActivity.class));
        host.await(HomeActivity.class, 30000);
        // The key is written to shared preferences after home opens, so the player tests wait for
        // it. An empty string is the missing-key default returned by apiKey.
        assertTrue(host.runUntil(() -> !apiKey().isEmpty(), 20000));
    }

    private String apiKey() {
        // Reads the same APP_PREF entry that the missing-key test removes, and returns an empty
        // string when it is absent.
        return host.app().getSharedPreferences("APP_PREF", Context.MODE_PRIVATE).getString("INVINTUS_API_KEY", "");
    }

    private TextureVideoView video() {
        // Looks the view up in whichever activity is on top, so the result only means something
        // once the player is current.
        return (TextureVideoView) host.current().findViewById(R.id.videoview);
    }

    private String label() {
        return ((TextView) host.current().findViewById(R.id.tv_live_label)).getText().toString();
    }

    /**
     * Starts the player with an event id and a client id extra, and returns the activity once it
     * is current, waiting at most one second.
     */
    private InvintusPlayerActivity player(String eventId) {
        Intent intent = new Intent(host.app(), InvintusPlayerActivity.class);
        intent.putExtra("INTENT_KEY_OBJECT_ID", eventId);
        intent.putExtra("INTENT_KEY_CLIENT_ID", "2000");
        host.start(intent);
        return host.await(InvintusPlayerActivity.class, 1000);
    }

    @Test
    public void liveEventFromItsTilePlaysAndSeeksToAMarker() {
        host.click("Live");
        assertTrue(host.runUntil(() -> host.texts().contains("Council Meeting"), 20000));
        host.click("Council Meeting");
        host.await(InvintusPlayerActivity.class, 5000);
        assertTrue(host.runUntil(() -> video().isPlaying() && "Live".equals(label()), 20000));
        assertTrue(host.texts().containsAll(java.util.Arrays.asList("Council Meeting", "Live")));
        // Opens the info panel. Tapping Budget must then seek at least 1000 ms into the clip while
        // playback carries on.
        host.click(host.find(R.id.iv_info));
        host.click("Budget");
        assertTrue(video().isPlaying());
        assertTrue(video().getCurrentPosition() >= 1000);
    }

    @Test
    public void statusPollPausesOnBreakAndResumesWhenLive() throws Exception {
        player("30002");
        try {
            assertTrue(host.runUntil(() -> "On Break".equals(label()), 20000));
            // Half a second more lets any pending start run, so the not-playing check is not just
            // reading a player that has not started yet.
            host.run(500);
            assertFalse(video().isPlaying());
            // The player's next status poll picks up the changed eventStatus and must both relabel
            // and resume.
            Backend.update("InvintusEvent", "invevt0002", "{\"eventStatus\":\"live\"}");
            assertTrue(host.runUntil(() -> "Live".equals(label()), 20000));
            assertTrue(video().isPlaying());
            // The service stops knowing the event: failed polls leave the player as it is.
            Backend.update("InvintusEvent", "invevt0002", "{\"eventID\":\"30002-gone\"}");
            host.run(2000);
            assertTrue(video().isPlaying());
            assertEquals("Live", label());
        } finally {
            // Puts back both fields the test changed, so other tests see event 30002 on break
            // again.
            Backend.update("InvintusEvent", "invevt0002", "{\"eventStatus\":\"on break\",\"eventID\":\"30002\"}");
        }
    }

    private static int statusPolls() throws Exception {
        // statusRequests is a counter on the event row. optInt gives 0 when the field is missing.
        return Backend.find("InvintusEvent", "{\"objectId\":\"invevt0002\"}").getJSONObject(0).optInt("statusRequests");
    }

    @Test
    public void statusPollingStopsWhileAnotherScreenIsOnTopAndStartsAgainOnReturn() throws Exception {
        player("30002");
        assertTrue(host.runUntil(() -> "On Break".equals(label()), 20000));
        host.start(new Intent(host.app(), LoginActivity.class));
        host.run(500);
        // The baseline is read after 500 ms on the login screen, so a poll already in flight lands
        // first. The next three seconds must add no polls.
        int polls = statusPolls();
        host.run(3000);
        assertEquals(polls, statusPolls());
        host.back();
        host.await(InvintusPlayerActivity.class, 5000);
        host.run(3000);
        // After returning, three seconds must add at least one poll, which shows polling started
        // again.
        assertTrue(statusPolls() > polls);
    }

    @Test
    public void withoutTheKeyThePlayerAsksToConfigureTheWidget() {
        host.app().getSharedPreferences("APP_PREF", Context.MODE_PRIVATE).edit().remove("INVINTUS_API_KEY").commit();
        InvintusPlayerActivity activity = player("30001");
        assertTrue(host.texts().contains("Please Configure Live Steaming Widget"));
        // The rotation arrives while the configuration dialog is showing, and OK must still finish
        // the activity afterwards.
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        activity.onConfigurationChanged(landscape);
        host.click("OK");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutANavigationTargetTheCategoriesShowAndBackLeaves() {
        host.click("Live");
        // Copies the widget's own intent without the navigation extra, so the second instance
        // shows its categories.
        Intent intent = new Intent(host.await(InvintusWidgetActivity.class, 5000).getIntent());
        intent.removeExtra("INTENT_KEY_NAVIGATE_TO");
        InvintusWidgetActivity widget = (InvintusWidgetActivity) host.start(intent);
        host.shows("Live Events");
        host.back();
        assertTrue(widget.isFinishing());
    }

    @Test
    public void theListIsBuiltAgainWhenTheSystemRecreatesTheScreen() {
        host.click("Live");
        Intent intent = host.await(InvintusWidgetActivity.class, 5000).getIntent();
        // Built outside the host so recreate() can be called on it. The rebuilt list must fill
        // with two rows, and its first row must still open the player.
        ActivityController<InvintusWidgetActivity> widget = Robolectric.buildActivity(InvintusWidgetActivity.class, intent).setup();
        widget.recreate();
        ListView list = widget.get().findViewById(R.id.listView);
        assertTrue(host.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 20000));
        list.performItemClick(list.getChildAt(0), 0, 0);
        host.await(InvintusPlayerActivity.class, 5000);
    }

    @Test
    public void theVideoComesFromTheAssetThatHasAFile() throws Exception {
        // The first asset has no fileUrl, so getVideoPath must skip it and take the second asset's
        // address.
        InvintusModel model = new InvintusModel(new JSONObject("{\"data\":{\"mediaAssets\":[{},{\"fileUrl\":\"http://127.0.0.1/v.mp4\"}]}}"));
        assertEquals("http://127.0.0.1/v.mp4", model.getVideoPath());
    }
}
