/*
 * Hosts the volunteer widget screens in one activity. onCreate reads the object id, navigation
 * target, category list and page title from the launching intent and opens the category, list or
 * detail fragment at once, with no permission step. Back presses compare the top back stack
 * entry's name with the tags passed when the fragments were opened. They pop when a deeper screen
 * is on top, finish when the starting screen is showing, and log an exit event for the screen
 * being left.
 */
package com.melvedex.projectmove;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.melvedex.projectmove.fragment.VolunteerCategoryFragment;
import com.melvedex.projectmove.fragment.VolunteerDetailFragment;
import com.melvedex.projectmove.fragment.VolunteerListFragment;
import com.melvedex.projectmove.model.CategoryModel;
import com.melvedex.projectmove.service.Analytics;
import com.melvedex.projectmove.utils.CustomToolbar;
import com.melvedex.projectmove.utils.Utils;

import java.util.ArrayList;

public class VolunteerWidgetActivity extends BaseActivity {

    private String objectId;
    public ArrayList<CategoryModel> categoryList;
    private String NAVIGATE_TO;
    private String pageTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_main);

        CustomToolbar.setTranslateStatusBar(this);

        Bundle bundle = getIntent().getExtras();
        objectId = bundle.getString("INTENT_KEY_OBJECT_ID");
        // Kept for onBackPressed, which uses it to tell which screen is the root.
        NAVIGATE_TO = bundle.getString("INTENT_KEY_NAVIGATE_TO");
        categoryList = bundle.getParcelableArrayList("INTENT_KEY_CATEGORY_LIST_ID");
        pageTitle = bundle.getString("INTENT_KEY_CAT_PAGE_TITLE");

        // The target is matched ignoring case; a null target opens categories, and an unrecognised
        // one opens nothing.
        if (NAVIGATE_TO != null) {
            if (NAVIGATE_TO.equalsIgnoreCase("NAVIGATE_TO_CATEGORY")) {
                navigateVolunteerCategoryFragment();
            } else if (NAVIGATE_TO.equalsIgnoreCase("NAVIGATE_TO_LIST")) {
                navigateVolunteerListFragment();
            }else if (NAVIGATE_TO.equalsIgnoreCase("NAVIGATE_TO_DETAIL")) {
                navigateVolunteerDetailFragment();
            }
        } else {
            navigateVolunteerCategoryFragment();
        }
    }

    private void navigateVolunteerCategoryFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_OBJECT_ID", objectId);
        bundle.putString("INTENT_KEY_CAT_PAGE_TITLE", pageTitle);
        Utils.navigateFragment(new VolunteerCategoryFragment(), "VolunteerCategoryFragment", bundle, this);
    }

    private void navigateVolunteerListFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_OBJECT_ID", objectId);
        // The list starts at position 0 since the intent carries no position.
        bundle.putInt("INTENT_KEY_POSITION_ID", 0);
        Utils.navigateFragment(new VolunteerListFragment(), "VolunteerListFragment", bundle, this);
    }

    private void navigateVolunteerDetailFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_OBJECT_ID", objectId);
        // The detail screen receives only the object id.
        Utils.navigateFragment(new VolunteerDetailFragment(), "VolunteerDetailFragment", bundle, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful result for request code 9999 goes to the fragment in main_content. Every
        // other result goes to socialShare's fbOnActivityResult when that field is set, and then
        // to the base class.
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
        // With nothing on the back stack the activity finishes without an exit event.
        if (fm.getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry topFragment = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1);
            // A missing navigation target opens the category screen in onCreate
            String navigateTo = NAVIGATE_TO != null ? NAVIGATE_TO : "NAVIGATE_TO_CATEGORY";
            switch (navigateTo) {
                case "NAVIGATE_TO_CATEGORY":
                    // Category mode: a list or detail on top is popped one level; anything else
                    // means the category root is showing, so the activity finishes.
                    if (topFragment.getName().equalsIgnoreCase("VolunteerListFragment")) {
                        Analytics.addExitAnalytics(this, "Volunteer", "List");
                        super.onBackPressed();
                    } else if (topFragment.getName().equalsIgnoreCase("VolunteerDetailFragment")) {
                        Analytics.addExitAnalytics(this,"Volunteer","Detail");
                        super.onBackPressed();
                    }
                    else {
                        Analytics.addExitAnalytics(this, "Volunteer", "Category");
                        finish();
                    }
                    break;

                case "NAVIGATE_TO_LIST":
                    // List mode: the list is the root, so only a detail on top is popped;
                    // otherwise the activity finishes.
                    if (topFragment.getName().equalsIgnoreCase("VolunteerDetailFragment")) {
                        Analytics.addExitAnalytics(this,"Volunteer","Detail");
                        super.onBackPressed();
                    }else {
                        Analytics.addExitAnalytics(this, "Volunteer", "List");
                        finish();
                    }
                    break;

                case "NAVIGATE_TO_DETAIL":
                    // Detail mode: the detail is the root, so leaving it ends the activity.
                    Analytics.addExitAnalytics(this, "Volunteer", "Detail");
                    finish();
                    break;
            }
        } else {
            finish();
        }
    }
}
