/*
 * Hosts the form screens in one activity and chooses the first fragment from the launching intent:
 * category, list or detail, with category used when no target is given. Each navigate method
 * bundles the object id, and the page title or starting position where needed, then hands the
 * fragment to Utils.navigateFragment under a tag. onBackPressed compares the top back stack
 * entry's name with those tags, together with the launch target, to decide whether to pop one
 * screen or finish, logging a "Forms" exit analytics event each time. A successful 9999 activity
 * result goes to the fragment in main_content; other results go to the Facebook share handler and
 * then to super.
 */
package com.melvedex.projectmove;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.melvedex.projectmove.fragment.FormDetailFragment;
import com.melvedex.projectmove.fragment.FormsCategoryFragment;
import com.melvedex.projectmove.fragment.FormsListFragment;
import com.melvedex.projectmove.model.CategoryModel;
import com.melvedex.projectmove.service.Analytics;
import com.melvedex.projectmove.utils.CustomToolbar;
import com.melvedex.projectmove.utils.Utils;

import java.util.ArrayList;

/**
 * To set up the Widgets for the form section to the Application
 */
public class FormsWidgetActivity extends BaseActivity {

    private String objectId;
    public ArrayList<CategoryModel> categoryList;
    private String NAVIGATE_TO;
    private String pageTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_main);

        // Set translucent status bar color
        CustomToolbar.setTranslateStatusBar(this);

        // Assumes the launching intent carries extras, because every read below goes through this
        // bundle.
        Bundle extras = getIntent().getExtras();

        objectId = extras.getString("INTENT_KEY_OBJECT_ID");
        NAVIGATE_TO = extras.getString("INTENT_KEY_NAVIGATE_TO");
        categoryList = extras.getParcelableArrayList("INTENT_KEY_CATEGORY_LIST_ID");
        pageTitle = extras.getString("INTENT_KEY_CAT_PAGE_TITLE");

        // A non-null target matching none of the three values, ignoring case, shows no fragment.
        if(NAVIGATE_TO != null) {

            if(NAVIGATE_TO.equalsIgnoreCase("NAVIGATE_TO_CATEGORY")) {
                navigateFormsCategoryFragment();
            } else if(NAVIGATE_TO.equalsIgnoreCase("NAVIGATE_TO_LIST")) {
                navigateFormsListFragment();
            } else if(NAVIGATE_TO.equalsIgnoreCase("NAVIGATE_TO_DETAIL")) {
                navigateFormsDetailFragment();
            }

        } else {
            navigateFormsCategoryFragment();
        }
    }


    private void navigateFormsCategoryFragment() {

        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_OBJECT_ID", objectId);
        bundle.putString("INTENT_KEY_CAT_PAGE_TITLE", pageTitle);

        Fragment fragment = new FormsCategoryFragment();

        Utils.navigateFragment(fragment, "FormsCategoryFragment", bundle, this);
    }

    private void navigateFormsListFragment() {

        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_OBJECT_ID", objectId);
        // The list always opens at position 0.
        bundle.putInt("INTENT_KEY_POSITION_ID", 0);

        Fragment fragment = new FormsListFragment();

        Utils.navigateFragment(fragment, "FormsListFragment", bundle, this);
    }

    private void navigateFormsDetailFragment() {

        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_OBJECT_ID", objectId);

        Fragment fragment = new FormDetailFragment();

        // The detail tag is "FormDetailFragment", without the plural, and onBackPressed matches it
        // exactly.
        Utils.navigateFragment(fragment, "FormDetailFragment", bundle, this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a successful 9999 result goes to the current main_content fragment and skips the
        // share handler and super.
        if(requestCode == 9999 && resultCode == RESULT_OK) {

            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_content);
            fragment.onActivityResult(requestCode, resultCode, data);

        } else {
            // socialShare is null unless set elsewhere, so the Facebook callback is skipped until
            // sharing is set up.
            if (socialShare != null) {
                socialShare.fbOnActivityResult(requestCode, resultCode, data);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onBackPressed() {

        FragmentManager fragmentManager = getSupportFragmentManager();

        // With an empty back stack the activity finishes without logging analytics.
        if(fragmentManager.getBackStackEntryCount() > 0) {

            FragmentManager.BackStackEntry backStackEntry = fragmentManager
                    .getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1);

            // No navigation target means the category screen was shown
            switch(NAVIGATE_TO != null ? NAVIGATE_TO : "NAVIGATE_TO_CATEGORY") {

                case "NAVIGATE_TO_CATEGORY":

                    if(backStackEntry.getName().equalsIgnoreCase("FormsListFragment")){

                        Analytics.addExitAnalytics(this, "Forms", "List");
                        super.onBackPressed();

                    } else if(backStackEntry.getName().equalsIgnoreCase("FormDetailFragment")) {

                        Analytics.addExitAnalytics(this, "Forms", "Detail");
                        super.onBackPressed();

                    } else {

                        Analytics.addExitAnalytics(this, "Forms", "Category");
                        finish();

                    }

                    break;

                case "NAVIGATE_TO_LIST":

                    // A list launch pops only from detail; from the list itself, Back ends the
                    // activity.
                    if(backStackEntry.getName().equalsIgnoreCase("FormDetailFragment")){

                        Analytics.addExitAnalytics(this, "Forms", "Detail");
                        super.onBackPressed();

                    } else {

                        Analytics.addExitAnalytics(this, "Forms", "List");
                        finish();

                    }

                    break;

                case "NAVIGATE_TO_DETAIL":

                    // A detail-only launch always finishes on Back.
                    Analytics.addExitAnalytics(this, "Forms", "Detail");
                    finish();

                    break;

                default:
                    break;

            }

        } else {

            finish();

        }
    }
}
