/*
 * Opens the Media tile from home before each test, with every media source reported as 30 seconds
 * long, then drives the YouTube, video and audio tabs. Tests reach into the widget's fragments for
 * three things: scrolling the YouTube list, popping the tabs the activity adds over the restored
 * ones after a recreate, and reading the audio fragment's private player. The YouTube tab's item
 * count shows paging from 10 to 12 items and search filtering. The audio detail's time labels and
 * volume show playback and mute.
 */
package com.melvedex.projectmove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melvedex.projectmove.customview.TextureVideoView;
import com.melvedex.projectmove.fragment.MediaAudioDetailFragment;
import com.melvedex.projectmove.fragment.MediaYoutubeListFragment;
import com.search.material.library.MaterialSearchView;
import com.pierfrancescosoffritti.youtubeplayer.YouTubePlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

/** The Media tile's tabs from the Media row: a YouTube channel in pages, the podcast video and audio feeds. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    private final AppHost host = new AppHost().grantLocation();

    @Before
    public void openTheTabs() {
        // A 30000 ms duration with no delay is what makes the audio end time read 00:30 later on.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        host.start(new Intent(host.app(), MainActivity.class));
        host.await(HomeActivity.class, 30000);
        assertTrue(host.runUntil(() -> host.texts().contains("Media"), 20000));
        host.click("Media");
        host.await(MediaWidgetActivity.class, 10000);
        assertTrue(host.runUntil(() -> host.texts().containsAll(java.util.Arrays.asList("YOUTUBE", "VIDEO", "AUDIO")), 10000));
    }

    private String text(int id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    @Test
    public void youtubeChannelPagesAndPlaysFullScreen() throws Exception {
        // The first page holds 10 items.
        assertTrue(host.runUntil(() -> host.texts().contains("10  Youtube Items"), 20000));
        // A tap before the next page arrives clears the search on the first page only.
        host.click("Season Preview");
        host.back();
        // The user scrolls to the end of the first page.
        MediaYoutubeListFragment list = (MediaYoutubeListFragment) ((MediaWidgetActivity) host.current()).getSupportFragmentManager()
                .findFragmentById(R.id.main_content).getChildFragmentManager().getFragments().get(0);
        // The list view is found inside the YouTube fragment, which is the first child fragment of
        // the one in main_content.
        ListView listView = (ListView) list.getView().findViewById(R.id.listView);
        // Selecting position 9 brings the last of the 10 items on screen. Calling the scroll-idle
        // callback by hand then loads the next page, which raises the count to 12.
        listView.setSelection(9);
        assertTrue(host.runUntil(() -> listView.getLastVisiblePosition() == 9, 5000));
        list.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(host.runUntil(() -> host.texts().contains("12  Youtube Items"), 20000));

        listView.setSelection(11);
        assertTrue(host.runUntil(() -> host.texts().contains("Year in Review"), 5000));
        host.click("Year in Review");
        YouTubePlayerView player = (YouTubePlayerView) host.find(R.id.youtube_player_view);
        // The player view's first child must show text starting with the watch address once a
        // video is loaded.
        assertTrue(host.runUntil(() -> ((TextView) player.getChildAt(0)).getText().toString().startsWith("https://www.youtube.com/watch?v="), 5000));
        assertTrue(host.texts().contains("Year in Review"));
        // The second child toggles full screen. The first tap forces landscape and removes the
        // list toolbar, and the second tap returns to portrait.
        host.click(player.getChildAt(1));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, host.current().getRequestedOrientation());
        assertNull(host.find(R.id.fl_list_toolbar));
        host.click(player.getChildAt(1));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, host.current().getRequestedOrientation());
        host.back();
        // Going back from the player keeps the 12 loaded items.
        assertTrue(host.runUntil(() -> host.texts().contains("12  Youtube Items"), 5000));

        // A channel address with nothing after the channel marker still opens the tab.
        host.start(new Intent(host.app(), MediaWidgetActivity.class)
                .putExtra("INTENT_KEY_MEDIA_YOUTUBE_URL", "https://www.youtube.com/channel/"));
        assertTrue(host.runUntil(() -> host.texts().contains("YOUTUBE"), 10000));
    }

    @Test
    public void tabsComeBackWhenTheSystemRecreatesTheScreen() {
        // As after the process was ended in the background: first on the YouTube tab, then on the audio tab.
        host.recreate();
        // The activity opens fresh tabs over the ones the system restored: take them off.
        assertTrue(((MediaWidgetActivity) host.current()).getSupportFragmentManager().popBackStackImmediate());
        // The pop must succeed, after which the restored tabs show the first page of 10 items.
        assertTrue(host.runUntil(() -> host.texts().containsAll(java.util.Arrays.asList("YOUTUBE", "VIDEO", "AUDIO", "10  Youtube Items")), 20000));
        // Their toolbar is no longer the action bar, so the search opens as its menu item would open it.
        MaterialSearchView search = (MaterialSearchView) host.current().findViewById(R.id.search_view);
        search.showSearch();
        ((EditText) search.getChildAt(0)).setText("season");
        // Filtering by "season" leaves one item, and the label switches to the singular "Item".
        assertTrue(host.runUntil(() -> host.texts().contains("1  Youtube Item"), 5000));
        search.closeSearch();

        host.click("AUDIO");
        assertTrue(host.runUntil(() -> host.texts().contains("Community News Roundup"), 20000));
        host.recreate();
        // The same pop is needed after a recreate on the audio tab, and then the audio list
        // returns.
        assertTrue(((MediaWidgetActivity) host.current()).getSupportFragmentManager().popBackStackImmediate());
        assertTrue(host.runUntil(() -> host.texts().contains("Community News Roundup"), 20000));
    }

    private MediaPlayer audioPlayer() throws Exception {
        // Reads the fragment's private mPlayer by reflection, finding the fragment by its TAG.
        // Each call reads the field again.
        Field field = MediaAudioDetailFragment.class.getDeclaredField("mPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(((MediaWidgetActivity) host.current()).getSupportFragmentManager().findFragmentByTag(MediaAudioDetailFragment.TAG));
    }

    @Test
    public void podcastAudioThatCannotBeOpenedLeavesTheScreenUsable() {
        host.click("AUDIO");
        assertTrue(host.runUntil(() -> host.texts().contains("Coach Interview"), 20000));
        // From here on the shadow gets no media info, so the next track cannot be prepared. The
        // detail must still show, and the progress dialog must be dismissed.
        ShadowMediaPlayer.setMediaInfoProvider(source -> null);
        host.click("Coach Interview");
        host.run(1000);
        assertTrue(host.texts().contains("by : Lee Park"));
        assertFalse(((BaseActivity) host.current()).progressDialog.isShowing());
    }

    @Test
    public void podcastVideoAndAudioPlayInTheirDetailScreens() throws Exception {
        host.click("VIDEO");
        assertTrue(host.runUntil(() -> host.texts().contains("Morning Run Highlights"), 20000));
        host.click("Morning Run Highlights");
        // find can return null until the detail screen is shown, hence the null check inside the
        // poll.
        assertTrue(host.runUntil(() -> host.find(R.id.video_view) != null && ((TextureVideoView) host.find(R.id.video_view)).isPlaying(), 10000));
        host.back();
        host.click("AUDIO");
        assertTrue(host.runUntil(() -> host.texts().contains("Coach Interview"), 20000));
        host.click("Coach Interview");
        assertTrue(host.runUntil(() -> host.texts().contains("by : Lee Park"), 5000));
        // An end time of 00:30 matches the 30000 ms duration, and a start time other than 00:00
        // shows the position is advancing.
        assertTrue(host.runUntil(() -> "00:30".equals(text(R.id.tvEndTime)) && !"00:00".equals(text(R.id.tvStartTime)), 10000));

        host.click(host.find(R.id.iv_mute));
        // Mute sets the left volume to 0, and a second tap restores it to 1.
        assertEquals(0f, shadowOf(audioPlayer()).getLeftVolume(), 0f);
        host.click(host.find(R.id.iv_mute));
        assertEquals(1f, shadowOf(audioPlayer()).getLeftVolume(), 0f);
        // Paused by the user, the track stays paused when the screen is left and shown again.
        host.click(host.find(R.id.iv_Play));
        assertFalse(audioPlayer().isPlaying());
        host.leaveAndReturn();
        assertFalse(audioPlayer().isPlaying());
    }
}
