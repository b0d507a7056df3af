/*
 * Opens the news widget at a category, list or detail screen, chosen case-insensitively by the
 * "INTENT_KEY_NAVIGATE_TO" extra, with the category screen used when the extra is absent. Each
 * screen gets a fresh argument bundle built from the object id and page title read in onCreate.
 * The same NAVIGATE_TO value later drives back handling. The screen the widget was opened at acts
 * as its root, so leaving it logs an exit for that screen and closes the activity, while screens
 * pushed above it are popped one at a time with their own exit events.
 */
package com.melvedex.projectmove;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.melvedex.projectmove.fragment.NewsCategoryFragment;
import com.melvedex.projectmove.fragment.NewsDetailFragment;
import com.melvedex.projectmove.fragment.NewsListFragment;
import com.melvedex.projectmove.model.CategoryModel;
import com.melvedex.projectmove.service.Analytics;
import com.melvedex.projectmove.utils.CustomToolbar;
import com.melvedex.projectmove.utils.Utils;

import java.util.ArrayList;

public class NewsWidgetActivity extends BaseActivity {


    /**
     * These are set once in onCreate from the intent, then read by the navigate methods and again
     * by onBackPressed to know which screen is the root.
     */
    private String objectId,NAVIGATE_TO,pageTitle;
    /**
     * This is filled from the parcelable list extra under "INTENT_KEY_CATEGORY_LIST_ID" and stays
     * null when that extra is absent.
     */
    public ArrayList<CategoryModel> categoryList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_main);
        CustomToolbar.setTranslateStatusBar(this);

        Bundle bnd = this.getIntent().getExtras();
        objectId = bnd.getString("INTENT_KEY_OBJECT_ID");
        NAVIGATE_TO = bnd.getString("INTENT_KEY_NAVIGATE_TO");
        categoryList = bnd.getParcelableArrayList("INTENT_KEY_CATEGORY_LIST_ID");
        pageTitle = bnd.getString("INTENT_KEY_CAT_PAGE_TITLE");

        // A null target falls back to the category screen, and here the three names are compared
        // ignoring case.
        if (NAVIGATE_TO != null) {
            if (NAVIGATE_TO.equalsIgnoreCase("NAVIGATE_TO_CATEGORY")) {
                navigateNewsCategoryFragment();
            } else if (NAVIGATE_TO.equalsIgnoreCase("NAVIGATE_TO_LIST")) {
                navigateNewsListFragment();
            } else if (NAVIGATE_TO.equalsIgnoreCase("NAVIGATE_TO_DETAIL")) {
                navigateNewsDetailFragment();
            }
        } else {
            navigateNewsCategoryFragment();
        }

    }

    private void navigateNewsCategoryFragment() {
        // Each navigate method builds a new Bundle instead of forwarding the intent extras, so a
        // fragment sees only the keys put here; the category screen gets the object id and the
        // page title.
        Bundle bnd = new Bundle();
        bnd.putString("INTENT_KEY_OBJECT_ID", objectId);
        bnd.putString("INTENT_KEY_CAT_PAGE_TITLE", pageTitle);
        Fragment fragment = new NewsCategoryFragment();
        Utils.navigateFragment(fragment, "NewsCategoryFragment", bnd, this);
    }

    private void navigateNewsListFragment() {
        Bundle bnd = new Bundle();
        bnd.putString("INTENT_KEY_OBJECT_ID", objectId);
        // The list screen always starts at position 0.
        bnd.putInt("INTENT_KEY_POSITION_ID",0);
        Fragment fragment = new NewsListFragment();
        Utils.navigateFragment(fragment, "NewsListFragment", bnd, this);
    }

    private void navigateNewsDetailFragment() {
        Bundle bnd = new Bundle();
        // The detail screen gets only the object id, e.g. the item id NotificationActivity sends
        // along with "NAVIGATE_TO_DETAIL".
        bnd.putString("INTENT_KEY_OBJECT_ID", objectId);
        Fragment fragment = new NewsDetailFragment();
        Utils.navigateFragment(fragment, "NewsDetailFragment", bnd, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful 9999 result goes to the fragment shown in R.id.main_content. Anything else
        // goes to the Facebook share handler, if present, and then to the default handling.
        if(requestCode == 9999 && resultCode == RESULT_OK){
            Fragment frag = getSupportFragmentManager().findFragmentById(R.id.main_content);
            frag.onActivityResult(requestCode, resultCode, data);
        }else {

            if (socialShare != null) {
                socialShare.fbOnActivityResult(requestCode, resultCode, data);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // With an empty back stack the activity finishes without logging an exit.
        if(fragmentManager.getBackStackEntryCount() > 0) { //checks if there are fragments loaded

            FragmentManager.BackStackEntry backEntry = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1); //gets the top back stack entry

            // without a navigation target the widget starts at the category screen
            switch (NAVIGATE_TO != null ? NAVIGATE_TO : "NAVIGATE_TO_CATEGORY") {
                // Started at categories: list and detail entries are popped with their own exit
                // events, and any other top entry is the category root. For example, after
                // category, list and detail, the first back pops detail, the second pops list, and
                // the third logs "Category" and closes.
                case "NAVIGATE_TO_CATEGORY":
                    if (backEntry.getName().equalsIgnoreCase("NewsListFragment")) {
                        Analytics.addExitAnalytics(this,"News","List");
                        super.onBackPressed();

                    } else if (backEntry.getName().equalsIgnoreCase("NewsDetailFragment")) {
                        Analytics.addExitAnalytics(this,"News","Detail");
                        super.onBackPressed();

                    } else {
                        Analytics.addExitAnalytics(this,"News","Category");
                        //finish the widget here
                        NewsWidgetActivity.this.finish();

                    }
                    break;
                // Started at the list: only a detail entry above it is popped, and the list itself
                // is the root, so it logs "List" and closes the activity.
                case "NAVIGATE_TO_LIST":
                    if (backEntry.getName().equalsIgnoreCase("NewsDetailFragment")) {
                        Analytics.addExitAnalytics(this,"News","Detail");
                        super.onBackPressed();

                    } else {
                        Analytics.addExitAnalytics(this,"News","List");
                        //finish the widget here
                        NewsWidgetActivity.this.finish();

                    }
                    break;
                // Started directly at a detail item, as a notification tap does, the detail screen
                // is the root, so back logs "Detail" and closes without popping.
                case "NAVIGATE_TO_DETAIL":
                    Analytics.addExitAnalytics(this,"News","Detail");
                    //finish the widget here
                    NewsWidgetActivity.this.finish();
                    break;
            }
        }else {
            //finish the widget here
            NewsWidgetActivity.this.finish();
        }
    }

}
