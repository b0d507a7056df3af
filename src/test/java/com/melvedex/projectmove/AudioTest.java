/*
 * Robolectric tests that launch MainActivity, wait for HomeActivity, open the Audio tile and drive
 * the track detail screen. Each test reads the detail fragment's `mPlayer` through `player()` and
 * asserts on the shadow player's state, position and volume. Paid-track behaviour depends on the
 * static `ownedSkus` set of `InAppBillingService`, which is reached by reflection and emptied
 * after every test. Every source is given a fixed 30 s length before launch, so the preview and
 * loop timings are predictable.
 */
package com.melvedex.projectmove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import com.android.vending.billing.InAppBillingService;
import com.melvedex.projectmove.fragment.AudioDetailFragment;
import com.search.material.library.MaterialSearchView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.Set;

/** The Audio tile's list and player; a paid track goes through billing on the store stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AudioTest {

    private final AppHost host = new AppHost().grantLocation();

    @Before
    public void openTheList() {
        // MediaInfo takes a duration and a preparation delay, so every source reports 30000 ms and
        // prepares at once. The loop seek at 29500 and the 10 s preview both rely on that length,
        // so this must be set before anything opens a track.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        host.start(new Intent(host.app(), MainActivity.class));
        host.await(HomeActivity.class, 30000);
        assertTrue(host.runUntil(() -> host.texts().contains("Audio"), 20000));
        host.click("Audio");
        assertTrue(host.runUntil(() -> host.texts().contains("Race Day Mindset"), 20000));
    }

    @After
    public void ownNothing() throws Exception {
        // The set is static and outlives each test instance, so a SKU added by
        // ownedTrackPlaysInFull would otherwise make the paid track free in later tests.
        ownedSkus().clear();
    }

    /** The store stand-in's owned products: only a test sets one, as a purchase made elsewhere. */
    @SuppressWarnings("unchecked")
    private static Set<String> ownedSkus() throws Exception {
        // The field is private and static, which is why `get(null)` works. A rename of the field
        // makes this throw NoSuchFieldException.
        Field field = InAppBillingService.class.getDeclaredField("ownedSkus");
        field.setAccessible(true);
        return (Set<String>) field.get(null);
    }

    private MediaPlayer player() {
        AudioWidgetActivity activity = (AudioWidgetActivity) host.current();
        // This casts the current activity and the fragment in `main_content`, so it only works
        // while the audio detail is on screen. Elsewhere it throws ClassCastException or
        // NullPointerException.
        return ((AudioDetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_content)).mPlayer;
    }

    private boolean shown(int id) {
        return host.find(id) != null;
    }

    @Test
    public void freeTrackPlaysWithItsControlsAndTheUpNextList() {
        host.click("Warm-up Guide");
        assertTrue(host.runUntil(() -> player().isPlaying(), 10000));
        assertTrue(host.texts().containsAll(java.util.Arrays.asList("Warm-up Guide", "by Dana Reyes")));
        // The first tap pauses the track that started playing on its own, and the later tap on the
        // same view resumes it.
        host.click(host.find(R.id.iv_Play));
        assertFalse(player().isPlaying());
        // Leaving and coming back keeps the track paused.
        host.leaveAndReturn();
        assertFalse(player().isPlaying());
        int at = player().getCurrentPosition();
        host.click(host.find(R.id.iv_Forward));
        // Forward and backward step by 5000 ms: from position 1200, forward gives 6200 and
        // backward gives 1200 again. The track is paused, so the position cannot drift between the
        // reads.
        assertEquals(at + 5000, player().getCurrentPosition());
        host.click(host.find(R.id.iv_Backward));
        assertEquals(at, player().getCurrentPosition());
        host.click(host.find(R.id.iv_Play));
        assertTrue(player().isPlaying());

        host.click(host.find(R.id.iv_mute));
        // Mute sets the player's left volume to 0, and a second tap puts it back to 1.
        assertEquals(0f, shadowOf(player()).getLeftVolume(), 0f);
        host.click(host.find(R.id.iv_mute));
        assertEquals(1f, shadowOf(player()).getLeftVolume(), 0f);
        ((SeekBar) host.find(R.id.sb_Volume)).setProgress(3);
        // The volume bar writes through to the system music stream rather than to the player.
        assertEquals(3, ((AudioManager) host.app().getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));

        // Loop on: at the end the track starts again instead of stopping.
        host.click(host.find(R.id.iv_Loop));
        // This is 500 ms before the 30000 ms end. With loop on, the position must fall back under
        // 29000 while the player keeps playing.
        player().seekTo(29500);
        assertTrue(host.runUntil(() -> player().getCurrentPosition() < 29000, 5000));
        assertTrue(player().isPlaying());

        host.click("PLAYLIST");
        host.click("Race Day Mindset");
        // Choosing the paid track from the playlist swaps the free panel for the buy panel.
        assertTrue(host.runUntil(() -> shown(R.id.ll_buy), 10000));
        assertTrue(host.texts().contains("PRICE : $ 2.00"));
        assertFalse(shown(R.id.ll_free));
    }

    @Test
    public void unpaidTrackPlaysOnlyItsPreviewAndOffersToBuy() {
        long start = System.currentTimeMillis();
        host.click("Race Day Mindset");
        assertTrue(host.runUntil(() -> shown(R.id.ll_buy), 10000));
        assertFalse(shown(R.id.ll_free));
        assertTrue(host.texts().contains("PRICE : $ 2.00"));
        // An unpaid track does not start by itself, unlike the free one.
        assertFalse(player().isPlaying());

        host.click(host.find(R.id.iv_preview));
        assertTrue(host.runUntil(() -> player().isPlaying(), 5000));
        assertTrue(shown(R.id.iv_stop));
        // PreviewInterval is 10 s of the 30 s track.
        assertTrue(host.runUntil(() -> !player().isPlaying(), 10000));
        assertTrue(shown(R.id.iv_preview));

        host.click("BUY");
        host.click("BUY");
        host.run(1000);
        // With no owned SKU, two BUY taps leave the buy panel up and nothing playing, even after
        // leaving and returning.
        assertTrue(shown(R.id.ll_buy));
        assertFalse(player().isPlaying());
        host.leaveAndReturn();
        assertFalse(player().isPlaying());
    }

    @Test
    public void aTrackThatCannotBeOpenedLeavesTheScreenUsable() {
        // No media info is given for any source, so opening the track cannot succeed. The test
        // only checks that the detail text appears and that the progress dialog is not left
        // showing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> null);
        host.click("Warm-up Guide");
        assertTrue(host.runUntil(() -> host.texts().contains("by Dana Reyes"), 5000));
        assertFalse(((BaseActivity) host.current()).progressDialog.isShowing());
    }

    @Test
    public void searchStillFiltersTheListAfterTheSystemRecreatesTheScreen() throws Exception {
        host.recreate();
        // The activity opens a fresh list over the one the system restored: take it off.
        assertTrue(((AudioWidgetActivity) host.current()).getSupportFragmentManager().popBackStackImmediate());
        assertTrue(host.runUntil(() -> host.texts().contains("Race Day Mindset"), 20000));

        // Its toolbar is no longer the action bar, so the search opens as its menu item would open it.
        MaterialSearchView search = (MaterialSearchView) host.current().findViewById(R.id.search_view);
        search.showSearch();
        ((EditText) search.getChildAt(0)).setText("race");
        assertTrue(host.runUntil(() -> !host.texts().contains("Warm-up Guide") && host.texts().contains("Race Day Mindset"), 5000));
    }

    @Test
    public void ownedTrackPlaysInFull() throws Exception {
        // The SKU is added before the click, so the track behaves as already bought.
        ownedSkus().add("audio_race_day");
        host.click("Race Day Mindset");
        assertTrue(host.runUntil(() -> shown(R.id.ll_free) && player().isPlaying(), 10000));
        assertFalse(shown(R.id.ll_buy));
    }
}
