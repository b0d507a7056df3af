/*
 * Hosts the video widget screens in one activity. onCreate reads the object id, navigation target,
 * category list, page title and local-recording flag from the launching intent, then opens either
 * the category or the list fragment. When Utils.isMarshmallowOS() is true, that first fragment
 * appears only after storage, camera and audio permissions are all granted. Back presses compare
 * the top back stack entry's name with the tags used to open the fragments, then either pop or
 * finish, logging an exit event. Volume keys move the audio detail seek bar.
 */
package com.melvedex.projectmove;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;

import com.melvedex.projectmove.fragment.AudioDetailFragment;
import com.melvedex.projectmove.fragment.VideoCategoryFragment;
import com.melvedex.projectmove.fragment.VideoListFragment;
import com.melvedex.projectmove.model.CategoryModel;
import com.melvedex.projectmove.permission.RuntimePermission;
import com.melvedex.projectmove.service.Analytics;
import com.melvedex.projectmove.utils.CustomToolbar;
import com.melvedex.projectmove.utils.Utils;

import java.util.ArrayList;

public class VideoWidgetActivity extends BaseActivity {

    /**
     * Static reference to the most recently created instance; assigned in onCreate and never
     * cleared in this class.
     */
    public static Activity previousActivity;
    private String objectId;
    public ArrayList<CategoryModel> categoryList;
    private String NAVIGATE_TO;
    private String pageTitle;

    /**
     * Read from INTENT_VIDEO_LOCAL_REC and stays false when the intent lacks that extra, since
     * Bundle.getBoolean defaults to false; public and not read elsewhere in this class.
     */
    public boolean isLocalRec = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_main);

        CustomToolbar.setTranslateStatusBar(this);
        previousActivity = this;

        Bundle bundle = getIntent().getExtras();
        objectId = bundle.getString("INTENT_KEY_OBJECT_ID");
        NAVIGATE_TO = bundle.getString("INTENT_KEY_NAVIGATE_TO");
        categoryList = bundle.getParcelableArrayList("INTENT_KEY_CATEGORY_LIST_ID");
        pageTitle = bundle.getString("INTENT_KEY_CAT_PAGE_TITLE");
        isLocalRec = bundle.getBoolean("INTENT_VIDEO_LOCAL_REC");

        // The first fragment is shown only from the permission callback on this path, so while any
        // permission is denied the content area stays empty until the user retries from the
        // dialog.
        if (Utils.isMarshmallowOS()) {
            RuntimePermission.getInstance().setActivity(this);
            CheckForPermissions(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO);
        } else {
            navigation();
        }
    }

    /**
     * Picks the first screen from NAVIGATE_TO, compared ignoring case: NAVIGATE_TO_LIST opens the
     * list, while NAVIGATE_TO_CATEGORY or a null target opens categories; any other value opens
     * nothing.
     */
    private void navigation() {
        if (NAVIGATE_TO != null) {
            if (NAVIGATE_TO.equalsIgnoreCase("NAVIGATE_TO_CATEGORY")) {
                navigateVideoCategoryFragment();
            } else if (NAVIGATE_TO.equalsIgnoreCase("NAVIGATE_TO_LIST")) {
                navigateVideoItemFragment();
            }
        } else {
            navigateVideoCategoryFragment();
        }
    }

    private void navigateVideoCategoryFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_OBJECT_ID", objectId);
        bundle.putParcelableArrayList("INTENT_KEY_CATEGORY_LIST_ID", categoryList);
        bundle.putString("INTENT_KEY_CAT_PAGE_TITLE", pageTitle);
        // This tag string is the name onBackPressed looks for on the top back stack entry.
        Utils.navigateFragment(new VideoCategoryFragment(), "VideoCategoryFragment", bundle, this);
    }

    private void navigateVideoItemFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_OBJECT_ID", objectId);
        // The list opens at position 0 because the intent carries no position.
        bundle.putInt("INTENT_KEY_POSITION_ID", 0);
        bundle.putParcelableArrayList("INTENT_KEY_CATEGORY_LIST_ID", categoryList);
        Utils.navigateFragment(new VideoListFragment(), "VideoListFragment", bundle, this);
    }

    // Volume keys drive the audio player's volume seek bar
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Once an audio detail screen has made its seek bar, volume keys are reported as handled,
        // so they never reach the system volume while this activity has focus; before that they
        // go to the system.
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && AudioDetailFragment.sb_Volume != null) {
            int progress = AudioDetailFragment.sb_Volume.getProgress();
            // SeekBar clamps progress to its range, so a press at the maximum leaves it there; the
            // same holds at 0 for volume down.
            AudioDetailFragment.sb_Volume.setProgress(progress + 1);

        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && AudioDetailFragment.sb_Volume != null) {
            int progress = AudioDetailFragment.sb_Volume.getProgress();
            AudioDetailFragment.sb_Volume.setProgress(progress - 1);

        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Requests the given permissions, but the result handler checks four fixed permissions by
     * name, so the varargs passed in and those checks must list the same permissions.
     */
    private void CheckForPermissions(final String... permission) {
        RuntimePermission.getInstance().requestPermissions(new RuntimePermission.IOnPermissionResult() {
            @Override
            public void onPermissionResult(RuntimePermission.ResultSet resultSet) {
                if (resultSet.isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                        resultSet.isPermissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE) &&
                        resultSet.isPermissionGranted(Manifest.permission.CAMERA) &&
                        resultSet.isPermissionGranted(Manifest.permission.RECORD_AUDIO)) {
                    navigation();
                } else {
                    // On any denial, a dialog offers a retry whose click requests the same
                    // permissions again, without restarting the activity.
                    RuntimePermission.showAlertDialog(VideoWidgetActivity.this, RuntimePermission.TITLE, RuntimePermission.MESSAGE, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CheckForPermissions(permission);
                        }
                    });
                }
            }

            @Override
            public void onRationaleRequested(RuntimePermission.IOnRationaleProvided callback, String... permissions) {
                // The rationale step is answered at once, so the request continues without showing
                // any rationale screen.
                callback.onRationaleProvided();
            }
        }, permission);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request code 9999 goes to the fragment currently in
        // main_content. Every other result goes to socialShare's fbOnActivityResult when that
        // field is set, then to the base class.
        if (requestCode == 9999 && resultCode == RESULT_OK) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_content);
            fragment.onActivityResult(requestCode, resultCode, data);
        } else {
            if (socialShare != null)
                socialShare.fbOnActivityResult(requestCode, resultCode, data);

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        // An empty back stack finishes the activity without logging an exit event.
        if (fm.getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry topFragment = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1);
            // A missing navigation target opens the category screen in onCreate
            String navigateTo = NAVIGATE_TO != null ? NAVIGATE_TO : "NAVIGATE_TO_CATEGORY";
            switch (navigateTo) {
                case "NAVIGATE_TO_CATEGORY":
                    // In category mode the category fragment is the root, so with the list on top
                    // the press pops back to categories; with anything else on top it closes the
                    // activity.
                    if (topFragment.getName().equalsIgnoreCase("VideoListFragment")) {
                        Analytics.addExitAnalytics(this, "Video", "List");
                        super.onBackPressed();
                    } else {
                        Analytics.addExitAnalytics(this, "Video", "Category");
                        finish();
                    }
                    break;

                case "NAVIGATE_TO_LIST":
                    // In list mode the list fragment is the root, so the press finishes the
                    // activity.
                    Analytics.addExitAnalytics(this, "Video", "List");
                    finish();
                    break;
            }
        } else {
            finish();
        }
    }
}
