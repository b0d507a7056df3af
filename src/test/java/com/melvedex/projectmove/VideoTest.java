/*
 * Covers the Video tile: the streaming detail player (pause, forward, mute, surviving leave and
 * return, moving to the next video), searching and restoring the video list, key presses and
 * rotation sent to screens opened directly, and a camera recording that is listed, played in the
 * local player and deleted. Before each test the app is opened at the first video, "Finish Line",
 * and the setup waits until it plays. ShadowMediaPlayer is told that every source lasts 30
 * seconds, so positions and forward jumps can be checked. The texts helper reads an activity built
 * directly with Robolectric rather than through the host.
 */
package com.melvedex.projectmove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.melvedex.projectmove.customview.TextureVideoView;
import com.melvedex.projectmove.fragment.AudioDetailFragment;
import com.search.material.library.MaterialSearchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The Video tile's list and streaming player; recording into the video's folder and the local player. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    /**
     * Each test gets its own host with location granted before any activity is started.
     */
    private final AppHost host = new AppHost().grantLocation();

    @Before
    public void openTheFirstVideo() {
        // Every media source reports a 30000 ms duration and no preparation delay, so playback
        // starts at once and a 5000 ms forward jump stays inside the clip.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        // Storage, camera and audio are granted before the app starts; two of the tests later deny
        // the camera to reach other paths.
        shadowOf(host.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        host.start(new Intent(host.app(), MainActivity.class));
        host.await(HomeActivity.class, 30000);
        assertTrue(host.runUntil(() -> host.texts().contains("Videos"), 20000));
        host.click("Videos");
        assertTrue(host.runUntil(() -> host.texts().contains("Finish Line"), 20000));
        host.click("Finish Line");
        host.await(VideoDetailActivity.class, 5000);
        // video() is null until the detail screen is laid out, so it is checked before isPlaying.
        assertTrue(host.runUntil(() -> video() != null && video().isPlaying(), 10000));
    }

    private TextureVideoView video() {
        return (TextureVideoView) host.current().findViewById(R.id.videoview);
    }

    /** Taps mute and tells the player's volume. */
    private float mute() {
        host.current().findViewById(R.id.iv_mute).performClick();
        // Reads the left-channel volume from the shadow of the player held in the view's
        // mMediaPlayer field.
        return shadowOf(video().mMediaPlayer).getLeftVolume();
    }

    /**
     * Collects the texts of shown TextViews depth-first and does not descend into hidden groups;
     * it is used for the list activity built with Robolectric in listIsRestoredWithItsSearch.
     */
    private static List<String> texts(View view, List<String> texts) {
        if (view.isShown() && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view.isShown() && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), texts);
        }
        return texts;
    }

    @Test
    public void videoPlaysWithItsControlsAndPlaylist() throws Exception {
        assertTrue(host.texts().containsAll(java.util.Arrays.asList("Finish Line", "by Sam Ortiz")));
        // The video is already playing after setup, so this tap pauses it.
        host.click(host.find(R.id.iv_Play));
        assertFalse(video().isPlaying());
        int at = video().getCurrentPosition();
        host.click(host.find(R.id.iv_Forward));
        // Forward jumps exactly 5000 ms; e.g. a pause at 1200 ms becomes 6200 ms.
        assertEquals(at + 5000, video().getCurrentPosition());
        // Leaving and returning must keep both the paused state and the position; after play is
        // tapped again, it must keep playing.
        host.leaveAndReturn();
        assertFalse(video().isPlaying());
        assertEquals(at + 5000, video().getCurrentPosition());
        host.click(host.find(R.id.iv_Play));
        assertTrue(video().isPlaying());
        host.leaveAndReturn();
        assertTrue(video().isPlaying());
        // Mute toggles: the first tap sets the volume to 0, the second back to 1.
        assertEquals(0f, mute(), 0f);
        assertEquals(1f, mute(), 0f);

        // Two recordings of the next video: its list row marked as playing must not pause it.
        File folder = new File(Environment.getExternalStorageDirectory(),
                host.app().getString(R.string.app_name).replace(" ", "") + "/video/video00002");
        folder.mkdirs();
        Files.write(new File(folder, "Warmup_1.mp4").toPath(), new byte[] {0, 0, 0, 24});
        Files.write(new File(folder, "Cooldown_2.mp4").toPath(), new byte[] {0, 0, 0, 24});
        host.click("VIDEO LIST");
        host.click("Training Drill");
        // Opening the next video from the playlist must play it from near its start, below 5000
        // ms, even with recordings present in its folder.
        assertTrue(host.runUntil(() -> host.texts().contains("by Dana Reyes") && video().isPlaying(), 10000));
        assertTrue(video().getCurrentPosition() < 5000);
    }

    @Test
    public void searchedRowOpensWithItsPlaceInThePlaylist() {
        // Back from the detail screen to the list, where the search filters the rows before one is
        // opened.
        host.back();
        host.await(VideoWidgetActivity.class, 5000);
        ((Toolbar) host.find(R.id.anim_toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        ((EditText) ((MaterialSearchView) host.find(R.id.search_view)).getChildAt(0)).setText("drill");
        assertTrue(host.runUntil(() -> !host.texts().contains("Finish Line"), 5000));
        host.click("Training Drill");
        host.await(VideoDetailActivity.class, 5000);
        host.shows("by Dana Reyes");
        // "Finish Line" must still be reachable from the playlist even though the search had
        // hidden it in the list.
        host.click("VIDEO LIST");
        host.click("Finish Line");
        host.shows("by Sam Ortiz");
    }

    @Test
    public void listIsRestoredWithItsSearch() {
        host.back();
        Intent tile = host.await(VideoWidgetActivity.class, 5000).getIntent();
        // A second list activity is built from the same tile intent, so it can be recreated on its
        // own while the host's screens stay as they are.
        ActivityController<VideoWidgetActivity> list = Robolectric.buildActivity(VideoWidgetActivity.class, tile).setup();
        assertTrue(host.runUntil(() -> texts(list.get().getWindow().getDecorView(), new ArrayList<>()).contains("Training Drill"), 10000));
        // Restored while the user has taken the camera back: the restored list waits for it.
        shadowOf(host.app()).denyPermissions(Manifest.permission.CAMERA);
        // Recreated with the camera denied; the search run afterwards must still filter the
        // restored list.
        list.recreate();
        ((Toolbar) list.get().findViewById(R.id.anim_toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        ((EditText) ((MaterialSearchView) list.get().findViewById(R.id.search_view)).getChildAt(0)).setText("drill");
        assertTrue(host.runUntil(() -> !texts(list.get().getWindow().getDecorView(), new ArrayList<>()).contains("Finish Line"), 10000));
    }

    @Test
    public void keysAndTurnsBeforeTheScreenIsBuilt() {
        host.back();
        VideoWidgetActivity widget = host.await(VideoWidgetActivity.class, 5000);
        AudioDetailFragment.sb_Volume = null; // no audio screen has been opened
        assertFalse(widget.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        shadowOf(host.app()).denyPermissions(Manifest.permission.CAMERA);
        // The detail screen is started directly by object id with the camera denied; the test
        // passes if the volume key and the turn to landscape below do not throw.
        Activity detail = host.start(new Intent(host.app(), VideoDetailActivity.class).putExtra("INTENT_KEY_OBJECT_ID", "video00001"));
        assertFalse(detail.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        Configuration landscape = new Configuration(detail.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        detail.onConfigurationChanged(landscape);
        // Turned while a video's record loads, or after it could not be loaded.
        shadowOf(host.app()).grantPermissions(Manifest.permission.CAMERA);
        // An id that matches no video covers a turn while the record loads or after it failed to
        // load.
        host.start(new Intent(host.app(), VideoDetailActivity.class).putExtra("INTENT_KEY_OBJECT_ID", "nosuchvideo")).onConfigurationChanged(landscape);
    }

    @Test
    public void recordingIsListedPlayedAndDeleted() throws Exception {
        VideoDetailActivity detail = (VideoDetailActivity) host.current();
        host.click(host.find(R.id.iv_Loop));
        ((EditText) host.find(R.id.et_file_name)).setText("Stretch");
        host.click("Save");
        // The capture request is the latest intent that left the app, and it must ask for a video.
        Intent capture = host.outsideIntents().get(host.outsideIntents().size() - 1);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        File recording = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The output file must sit in the folder named after the current video's object id.
        assertEquals("video00001", recording.getParentFile().getName());

        // The camera app records into the file and returns to the screen.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(detail);
        Files.write(recording.toPath(), new byte[] {0, 0, 0, 24});
        shadowOf(detail).receiveResult(capture, Activity.RESULT_OK, new Intent());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(detail);
        assertTrue(host.runUntil(() -> host.texts().contains("Stretch"), 5000));

        host.click("Stretch");
        host.await(VideoLocalPlayerActivity.class, 5000);
        assertTrue(host.runUntil(() -> video().isPlaying(), 10000));
        assertEquals(0f, mute(), 0f);
        host.click(host.find(R.id.iv_Play));
        host.click(host.find(R.id.iv_Forward));
        // The position is read after pausing and jumping forward, and must be unchanged after
        // leaving and returning.
        int at = video().getCurrentPosition();
        host.leaveAndReturn();
        assertFalse(video().isPlaying());
        assertEquals(at, video().getCurrentPosition());
        host.click("DELETE VIDEO");
        // Confirms the delete in the dialog; the recording's file must then be gone and its row
        // removed from the detail screen's list.
        host.click(host.find(R.id.btn_dialog_save));
        host.await(VideoDetailActivity.class, 5000);
        assertFalse(recording.exists());
        assertTrue(host.runUntil(() -> !host.texts().contains("Stretch"), 5000));
    }
}
