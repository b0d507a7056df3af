package com.melvedex.projectmove;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.melvedex.projectmove.fragment.AudioCategoryFragment;
import com.melvedex.projectmove.fragment.AudioDetailFragment;
import com.melvedex.projectmove.fragment.AudioListFragment;
import com.melvedex.projectmove.model.CategoryModel;
import com.melvedex.projectmove.service.Analytics;
import com.melvedex.projectmove.utils.CustomToolbar;
import com.melvedex.projectmove.utils.Utils;

import java.util.ArrayList;

/**
 * Activity Class for AudioWidget.
 */
public class AudioWidgetActivity extends BaseActivity {
    /**
     * Navigation target, object id and category page title read from the Intent.
     */
    private String NAVIGATE_TO, objectId, pageTitle;

    /**
     * ArrayList of CategoryModel Object.
     */
    public ArrayList<CategoryModel> categoryList;

    /**
     * MediaPlayer Class Object.
     */
    public MediaPlayer mPlayer;

    /**
     * Called when the activity is first created.
     *
     * @param savedInstanceState Saved Instance State.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_main);
        CustomToolbar.setTranslateStatusBar(this);

        //Reading from Intent which Fragment is required to be opened. Here Audio Category,List and Detail Fragment will be swapped according to
        // NAVIGATE_TO.
        final Bundle bundle = getIntent().getExtras();
        // The launching intent must carry extras, because a missing bundle throws here.
        objectId = bundle.getString("INTENT_KEY_OBJECT_ID");
        NAVIGATE_TO = bundle.getString("INTENT_KEY_NAVIGATE_TO");
        categoryList = bundle.getParcelableArrayList("INTENT_KEY_CATEGORY_LIST_ID");
        pageTitle = bundle.getString("INTENT_KEY_CAT_PAGE_TITLE");

        // A missing target opens the category screen. An unrecognised value opens no fragment.
        if (NAVIGATE_TO != null) {
            if (NAVIGATE_TO.equalsIgnoreCase("NAVIGATE_TO_CATEGORY")) {
                navigateAudioCategoryFragment();
            } else if (NAVIGATE_TO.equalsIgnoreCase("NAVIGATE_TO_LIST")) {
                navigateAudioItemFragment();
            } else if (NAVIGATE_TO.equalsIgnoreCase("NAVIGATE_TO_DETAIL")) {
                navigateAudioDetailFragment();
            }
        } else {
            navigateAudioCategoryFragment();
        }
    }

    /**
     * This method swaps the current view with AudioCategoryFragment with the required page title.
     */
    private void navigateAudioCategoryFragment() {
        final Fragment fragment = new AudioCategoryFragment();
        final Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_OBJECT_ID", objectId);
        // Only the category screen receives pageTitle.
        bundle.putString("INTENT_KEY_CAT_PAGE_TITLE", pageTitle);
        Utils.navigateFragment(fragment, "AudioCategoryFragment", bundle, this);
    }

    /**
     * This method swaps the current view with AudioListFragment.
     */
    private void navigateAudioItemFragment() {
        final Fragment fragment = new AudioListFragment();
        final Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_OBJECT_ID", objectId);
        // The list always starts at position 0.
        bundle.putInt("INTENT_KEY_POSITION_ID", 0);
        Utils.navigateFragment(fragment, "AudioListFragment", bundle, this);
    }

    /**
     * This method swaps the current view with AudioDetailFragment.
     */
    private void navigateAudioDetailFragment() {
        final Fragment fragment = new AudioDetailFragment();
        final Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_OBJECT_ID", objectId);
        Utils.navigateFragment(fragment, "AudioDetailFragment", bundle, this);
    }

    /**
     * @see android.support.v4.app.FragmentActivity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (requestCode == 9999 && resultCode == RESULT_OK) {
            // Forward the result to the fragment currently shown.
            final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_content);
            fragment.onActivityResult(requestCode, resultCode, data);
        } else {
            // Results other than a successful 9999 go to the Facebook share handler first, then to
            // super.
            if (socialShare != null)
                socialShare.fbOnActivityResult(requestCode, resultCode, data);

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Handles back navigation according to the entry point and the fragment currently shown.
     */
    @Override
    public void onBackPressed() {
        final FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            final FragmentManager.BackStackEntry backStackEntry = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1);
            // Without a navigation target the activity starts with the category screen.
            switch (NAVIGATE_TO != null ? NAVIGATE_TO : "NAVIGATE_TO_CATEGORY") {
                case "NAVIGATE_TO_CATEGORY":
                    // When entered from the category screen, the list and detail screens pop back
                    // one step, and the category screen itself finishes the activity.
                    if (backStackEntry.getName().equalsIgnoreCase("AudioListFragment")) {
                        Analytics.addExitAnalytics(this, "Audio", "List");
                        super.onBackPressed();
                    } else if (backStackEntry.getName().equalsIgnoreCase("AudioDetailFragment")) {
                        super.onBackPressed();
                        // The fragment is popped first, then playback stops only if the player is
                        // currently playing; a paused player is left as is.
                        if (mPlayer != null && mPlayer.isPlaying()) {
                            mPlayer.stop();
                        }
                        Analytics.addExitAnalytics(this, "Audio", "Detail");
                    } else {
                        Analytics.addExitAnalytics(this, "Audio", "Category");
                        finish();
                    }
                    break;
                case "NAVIGATE_TO_LIST":
                    if (backStackEntry.getName().equalsIgnoreCase("AudioDetailFragment")) {
                        super.onBackPressed();
                        if (mPlayer != null && mPlayer.isPlaying()) {
                            mPlayer.stop();
                        }
                        Analytics.addExitAnalytics(this, "Audio", "Detail");
                    } else {
                        Analytics.addExitAnalytics(this, "Audio", "List");
                        finish();
                    }
                    break;
                // When entered directly on detail, back always finishes the activity, stopping
                // playback first.
                case "NAVIGATE_TO_DETAIL":
                    Analytics.addExitAnalytics(this, "Audio", "Detail");
                    if (mPlayer != null && mPlayer.isPlaying())
                        mPlayer.stop();
                    finish();
                    break;
                default:
                    break;

            }
        } else {
            // An empty back stack finishes without logging exit analytics.
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            //Turning up Volume when user pressed volume up from device keys.
            case KeyEvent.KEYCODE_VOLUME_UP: {
                // Does nothing while sb_Volume is null. Each key press moves the bar one step, and
                // ProgressBar clamps the value to 0..max, so presses at either end have no effect.
                if (AudioDetailFragment.sb_Volume != null) {
                    int i = AudioDetailFragment.sb_Volume.getProgress();
                    AudioDetailFragment.sb_Volume.setProgress(i + 1);
                }
                break;
            }
            //Turning down Volume when user pressed volume down from device keys.
            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                if (AudioDetailFragment.sb_Volume != null) {
                    int i = AudioDetailFragment.sb_Volume.getProgress();
                    AudioDetailFragment.sb_Volume.setProgress(i - 1);
                }
                break;
            }
            default:
                break;
        }
        // The key is still passed to super, so this method does not consume volume keys.
        return super.onKeyDown(keyCode, event);
    }
}
