/*
 * Hosts the media widget, which opens a list screen built from the launching intent's extras and
 * identifies later screens by the name of the top back stack entry or by fragment tag. The back
 * key is routed by that name. Each detail screen logs a "Media"/"Detail" exit and pops one level,
 * while any other top entry logs a "List" exit and closes the activity. While the audio detail
 * screen is visible, the volume keys move its volume bar instead of the system volume. Successful
 * results with request code 9999 are handed to the fragment in the main container.
 */
package com.melvedex.projectmove;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.melvedex.projectmove.childfragments.MediaListFragment;
import com.melvedex.projectmove.fragment.MediaAudioDetailFragment;
import com.melvedex.projectmove.fragment.MediaVideoDetailFragment;
import com.melvedex.projectmove.fragment.MediaYoutubeDetailFragment;
import com.melvedex.projectmove.service.Analytics;
import com.melvedex.projectmove.utils.CustomToolbar;
import com.melvedex.projectmove.utils.Utils;

public class MediaWidgetActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_main);
        // The status bar styling is applied before the first fragment is placed, and onBackPressed
        // applies it again after leaving landscape full screen.
        CustomToolbar.setTranslateStatusBar(this);
        navigateMediaListFragment();

    }

    private void navigateMediaListFragment() {
        // The extras are passed on unchanged, so whatever the caller supplied reaches
        // MediaListFragment; getExtras returns null when the intent has none.
        Bundle bnd = getIntent().getExtras();
        Fragment fragment = new MediaListFragment();
        Utils.navigateFragment(fragment, "MediaListFragment", bnd, this);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The lookup is by tag, so it is null unless a fragment was added under exactly
        // "MediaAudioDetailFragment". It must also be visible before the volume keys are taken
        // over.
        MediaAudioDetailFragment audioDetailFragment = (MediaAudioDetailFragment) getSupportFragmentManager().findFragmentByTag("MediaAudioDetailFragment");
        if (audioDetailFragment != null && audioDetailFragment.isVisible()) {
            // Volume keys drive the audio player's volume bar
            if(keyCode == KeyEvent.KEYCODE_VOLUME_UP){
                // Each press moves the shared static volume bar up one step, e.g. from 5 to 6.
                // Returning true consumes the key, so the system does not also change its own
                // volume.
                int getCurrent = MediaAudioDetailFragment.sb_Volume.getProgress();
                MediaAudioDetailFragment.sb_Volume.setProgress(getCurrent + 1);
                return true;
            }else if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN){
                // The same applies downwards: progress 5 becomes 4, and the key is consumed.
                int getCurrent = MediaAudioDetailFragment.sb_Volume.getProgress();
                MediaAudioDetailFragment.sb_Volume.setProgress(getCurrent - 1 );
                return true;
            }
        }
        // Any other key, or any key while the audio detail screen is not visible, gets the default
        // handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result with code 9999 and RESULT_OK goes to the fragment now in
        // R.id.main_content. A cancelled 9999 result falls into the else branch like any other
        // result.
        if(requestCode == 9999 && resultCode == RESULT_OK){
            Fragment frag = getSupportFragmentManager().findFragmentById(R.id.main_content);
            frag.onActivityResult(requestCode, resultCode, data);
        }else {
            // socialShare comes from BaseActivity. It receives the result only when it exists, and
            // it runs before the default handling.
            if (socialShare != null) {
                socialShare.fbOnActivityResult(requestCode, resultCode, data);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // With an empty back stack nothing is logged and the activity just finishes; otherwise the
        // top entry decides what happens.
        if (fragmentManager.getBackStackEntryCount() > 0) { //checks if there are fragments loaded

            // Index count - 1 is the most recently added entry, e.g. index 1 when two entries are
            // stacked.
            FragmentManager.BackStackEntry backEntry = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1); //gets the top back stack entry

            if (backEntry.getName().equalsIgnoreCase("MediaAudioDetailFragment")) {
                Analytics.addExitAnalytics(this,"Media","Detail");
                super.onBackPressed();

            } else if (backEntry.getName().equalsIgnoreCase("MediaYoutubeDetailFragment")) {
                Analytics.addExitAnalytics(this,"Media","Detail");
                MediaYoutubeDetailFragment me_youtube = (MediaYoutubeDetailFragment) getSupportFragmentManager().findFragmentByTag("MediaYoutubeDetailFragment");

                // The orientation is checked before popping, so a landscape player is returned to
                // portrait and leaves full screen while its fragment is still the top entry.
                int orientation = getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    //Set portrait mode here
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    // The fragment is only used in landscape: portrait is requested first, then
                    // its full-screen manager exits full screen and the status bar styling is
                    // reapplied.
                    me_youtube.fullScreenManager.exitFullScreen();
                    CustomToolbar.setTranslateStatusBar(this);
                }
                super.onBackPressed();

            } else if (backEntry.getName().equalsIgnoreCase("MediaVideoDetailFragment")) {
                Analytics.addExitAnalytics(this,"Media","Detail");
                MediaVideoDetailFragment me_video = (MediaVideoDetailFragment) getSupportFragmentManager().findFragmentByTag("MediaVideoDetailFragment");

                int orientation = getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    //Set portrait mode here
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    me_video.fullScreenManager.exitFullScreen();
                    CustomToolbar.setTranslateStatusBar(this);
                }
                super.onBackPressed();

            } else {
                //finish the widget here
                Analytics.addExitAnalytics(this,"Media","List");
                // The list screen, or any other unmatched entry, is treated as the widget's root,
                // so after the "List" exit the whole activity closes instead of popping.
                MediaWidgetActivity.this.finish();

            }
        } else {
            //finish the widget here
            MediaWidgetActivity.this.finish();
        }
    }
}
