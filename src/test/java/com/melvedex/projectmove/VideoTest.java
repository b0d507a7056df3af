package com.melvedex.projectmove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import com.melvedex.projectmove.customview.TextureVideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;

/** J14/J15: the Video tile's list and streaming player; recording into the video's folder and the local player. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    private final AppHost host = new AppHost().grantLocation();

    @Before
    public void openTheFirstVideo() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        shadowOf(host.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        host.start(new Intent(host.app(), MainActivity.class));
        host.await(HomeActivity.class, 30000);
        assertTrue(host.runUntil(() -> host.texts().contains("Videos"), 20000));
        host.click("Videos");
        assertTrue(host.runUntil(() -> host.texts().contains("Finish Line"), 20000));
        host.click("Finish Line");
        host.await(VideoDetailActivity.class, 5000);
        assertTrue(host.runUntil(() -> video() != null && video().isPlaying(), 10000));
    }

    private TextureVideoView video() {
        return (TextureVideoView) host.current().findViewById(R.id.videoview);
    }

    @Test
    public void videoPlaysWithItsControlsAndPlaylist() {
        assertTrue(host.texts().containsAll(java.util.Arrays.asList("Finish Line", "by Sam Ortiz")));
        host.click(host.find(R.id.iv_Play));
        assertFalse(video().isPlaying());
        int at = video().getCurrentPosition();
        host.click(host.find(R.id.iv_Forward));
        assertEquals(at + 5000, video().getCurrentPosition());
        host.click(host.find(R.id.iv_Play));
        assertTrue(video().isPlaying());

        host.click("VIDEO LIST");
        host.click("Training Drill");
        assertTrue(host.runUntil(() -> host.texts().contains("by Dana Reyes") && video().isPlaying(), 10000));
        assertTrue(video().getCurrentPosition() < 5000);
    }

    @Test
    public void recordingIsListedPlayedAndDeleted() throws Exception {
        VideoDetailActivity detail = (VideoDetailActivity) host.current();
        host.click(host.find(R.id.iv_Loop));
        ((EditText) host.find(R.id.et_file_name)).setText("Stretch");
        host.click("Save");
        Intent capture = host.outsideIntents().get(host.outsideIntents().size() - 1);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        File recording = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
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
        host.click("DELETE VIDEO");
        host.click(host.find(R.id.btn_dialog_save));
        host.await(VideoDetailActivity.class, 5000);
        assertFalse(recording.exists());
        assertTrue(host.runUntil(() -> !host.texts().contains("Stretch"), 5000));
    }
}
