/*
 * Hosts the live-streaming widget screens in one fragment container and picks the first screen
 * from the intent extras. onCreate reads the object id, navigation target, category list and page
 * title, then opens the category fragment or the list fragment, falling back to categories when no
 * target is given. onBackPressed compares the top back stack entry's name with the tags this class
 * passes to Utils.navigateFragment to decide whether to pop one screen or close the activity,
 * logging an exit analytics event first.
 */
package com.melvedex.projectmove;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.melvedex.projectmove.fragment.InvintusCategoryFragment;
import com.melvedex.projectmove.fragment.InvintusListFragment;
import com.melvedex.projectmove.model.CategoryModel;
import com.melvedex.projectmove.service.Analytics;
import com.melvedex.projectmove.utils.CustomToolbar;
import com.melvedex.projectmove.utils.Utils;

import java.util.ArrayList;

public class InvintusWidgetActivity extends BaseActivity {
    /**
     * NAVIGATE_TO holds the requested first screen; null is treated as the category screen both at
     * start and on back press.
     */
    private String objectId, NAVIGATE_TO,pageTitle;
    public ArrayList<CategoryModel> categoryList;
    /**
     * Static reference assigned in onCreate, so it always points at the most recently created
     * instance of this activity.
     */
    public static Activity previousActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_main);
        CustomToolbar.setTranslateStatusBar(this);
        previousActivity = this;

        // The extras are read without a null check, so this activity expects to be started with
        // extras.
        Bundle bundle = getIntent().getExtras();
        objectId = bundle.getString("INTENT_KEY_OBJECT_ID");
        NAVIGATE_TO = bundle.getString("INTENT_KEY_NAVIGATE_TO");
        categoryList = bundle.getParcelableArrayList("INTENT_KEY_CATEGORY_LIST_ID");
        pageTitle = bundle.getString("INTENT_KEY_CAT_PAGE_TITLE");

        // A non-null target that matches neither value opens no fragment at all.
        if (NAVIGATE_TO != null) {
            if (NAVIGATE_TO.equalsIgnoreCase("NAVIGATE_TO_CATEGORY")) {
                navigateInvintusCategoryFragment();
            } else if (NAVIGATE_TO.equalsIgnoreCase("NAVIGATE_TO_LIST")) {
                navigateInvintusListFragment();
            }
        }else {
            navigateInvintusCategoryFragment();
        }
    }

    private void navigateInvintusCategoryFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_OBJECT_ID", objectId);
        bundle.putString("INTENT_KEY_CAT_PAGE_TITLE", pageTitle);
        Utils.navigateFragment(new InvintusCategoryFragment(), "InvintusCategoryFragment", bundle, this);
    }

    private void navigateInvintusListFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_OBJECT_ID", objectId);
        // The list fragment always starts at position 0 when this activity opens it directly.
        bundle.putInt("INTENT_KEY_POSITION_ID", 0);
        Utils.navigateFragment(new InvintusListFragment(), "InvintusListFragment", bundle, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request 9999 goes to the fragment in main_content; every
        // other result goes to socialShare, when set, and then to the base class.
        if ((requestCode == 9999) && (resultCode == Activity.RESULT_OK)) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_content);
            fragment.onActivityResult(requestCode, resultCode, data);
        } else {
            if(socialShare !=null){
                socialShare.fbOnActivityResult(requestCode, resultCode, data);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            // Only the topmost entry matters, since its name identifies the screen currently
            // shown.
            FragmentManager.BackStackEntry backStackEntry = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1);
            // With no target the widget started on categories, so that branch's back rules apply.
            switch (NAVIGATE_TO != null ? NAVIGATE_TO : "NAVIGATE_TO_CATEGORY") {
                case "NAVIGATE_TO_CATEGORY":
                    // Started on categories with the list on top, back pops to the category
                    // screen; with anything else on top, the category screen is the root, so the
                    // activity closes.
                    if (backStackEntry.getName().equalsIgnoreCase("InvintusListFragment")) {
                        Analytics.addExitAnalytics(this, "Live Streaming", "List");
                        super.onBackPressed();
                    } else {
                        Analytics.addExitAnalytics(this, "Live Streaming", "Category");
                        finish();
                    }
                    break;
                case "NAVIGATE_TO_LIST":
                    // Started on the list there is no deeper screen, so back always closes the
                    // activity.
                    Analytics.addExitAnalytics(this, "Live Streaming", "List");
                    finish();
                    break;
            }
        } else {
            // With an empty back stack the activity closes without logging any exit event.
            finish();
        }
    }
}
