/*
 * Hosts the web link widget screens in one activity. onCreate reads the object id, navigation
 * target, category list, widget type and page title from the launching intent and opens the
 * category, list or detail fragment; a detail launch also takes the page url and link name from
 * the intent. Back presses use the top back stack entry's name and the launch target to choose
 * between popping, finishing and handleWebViewBackPress. That method lets the detail fragment's
 * web view undo full-screen video or page history before the screen is left.
 */
package com.melvedex.projectmove;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.melvedex.projectmove.fragment.WebLinkCategoryFragment;
import com.melvedex.projectmove.fragment.WebLinkDetailFragment;
import com.melvedex.projectmove.fragment.WebLinkListFragment;
import com.melvedex.projectmove.model.CategoryModel;
import com.melvedex.projectmove.service.Analytics;
import com.melvedex.projectmove.utils.CustomToolbar;
import com.melvedex.projectmove.utils.Utils;

import java.util.ArrayList;

public class WebLinkWidgetActivity extends BaseActivity {

    private String objectId;

    public ArrayList<CategoryModel> categoryList;
    private String NAVIGATE_TO;
    /**
     * Widget type from the intent, forwarded only to the detail fragment.
     */
    private String INTENT_KEY_WIDGET_TYPE;
    private String pageTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_main);

        CustomToolbar.setTranslateStatusBar(this);

        Bundle bundle = getIntent().getExtras();
        objectId = bundle.getString("INTENT_KEY_OBJECT_ID");
        NAVIGATE_TO = bundle.getString("INTENT_KEY_NAVIGATE_TO");
        categoryList = bundle.getParcelableArrayList("INTENT_KEY_CATEGORY_LIST_ID");
        INTENT_KEY_WIDGET_TYPE = bundle.getString("INTENT_KEY_WIDGET_TYPE");
        pageTitle = bundle.getString("INTENT_KEY_CAT_PAGE_TITLE");

        // The target is compared ignoring case; a null target opens categories, and an
        // unrecognised one opens nothing.
        if (NAVIGATE_TO != null) {
            if (NAVIGATE_TO.equalsIgnoreCase("NAVIGATE_TO_CATEGORY")) {
                navigateWebLinkCategoryFragment();
            } else if (NAVIGATE_TO.equalsIgnoreCase("NAVIGATE_TO_LIST")) {
                navigateWebLinkListFragment();
            } else if (NAVIGATE_TO.equalsIgnoreCase("NAVIGATE_TO_DETAIL")) {
                // The url and link name are read only here, for a detail launch.
                String url = bundle.getString("url");
                String linkName = bundle.getString("linkName");
                navigateWebLinkDetailFragment(url, linkName);
            }
        } else {
            navigateWebLinkCategoryFragment();
        }
    }

    private void navigateWebLinkCategoryFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_OBJECT_ID", objectId);
        bundle.putString("INTENT_KEY_CAT_PAGE_TITLE", pageTitle);
        Utils.navigateFragment(new WebLinkCategoryFragment(), "WebLinkCategoryFragment", bundle, this);
    }

    private void navigateWebLinkListFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_OBJECT_ID", objectId);
        bundle.putInt("INTENT_KEY_POSITION_ID", 0);
        Utils.navigateFragment(new WebLinkListFragment(), "WebLinkListFragment", bundle, this);
    }

    /**
     * Re-packs the url, link name and widget type under the same keys the intent used, plus the
     * object id.
     */
    private void navigateWebLinkDetailFragment(String url, String linkname) {
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_OBJECT_ID", objectId);
        bundle.putString("url", url);
        bundle.putString("linkName", linkname);
        bundle.putString("INTENT_KEY_WIDGET_TYPE", INTENT_KEY_WIDGET_TYPE);
        Utils.navigateFragment(new WebLinkDetailFragment(), "WebLinkDetailFragment", bundle, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful result for request code 9999 goes to the fragment in main_content. Every
        // other result goes to socialShare's fbOnActivityResult when that field is set, then to
        // the base class.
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
        if (fm.getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry topFragment = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1);
            // A missing navigation target opens the category screen in onCreate
            String navigateTo = NAVIGATE_TO != null ? NAVIGATE_TO : "NAVIGATE_TO_CATEGORY";
            switch (navigateTo) {
                case "NAVIGATE_TO_CATEGORY":
                    // Category mode: with the list on top the press pops one level; with the
                    // detail on top it goes through the web view first; anything else closes the
                    // activity.
                    if (topFragment.getName().equalsIgnoreCase("WebLinkListFragment")) {
                        Analytics.addExitAnalytics(this, "Weblink", "List");
                        super.onBackPressed();
                    } else if (topFragment.getName().equalsIgnoreCase("WebLinkDetailFragment")) {
                        Analytics.addExitAnalytics(this, "Weblink", "Detail");
                        handleWebViewBackPress(false);
                    } else {
                        Analytics.addExitAnalytics(this, "Weblink", "Category");
                        finish();
                    }
                    break;

                case "NAVIGATE_TO_LIST":
                    if (topFragment.getName().equalsIgnoreCase("WebLinkDetailFragment")) {
                        Analytics.addExitAnalytics(this, "Weblink", "Detail");
                        // Passing false means that once the web view has nothing to undo, the
                        // detail is popped back to the list rather than finishing.
                        handleWebViewBackPress(false);
                    } else {
                        Analytics.addExitAnalytics(this, "Weblink", "List");
                        finish();
                    }
                    break;

                case "NAVIGATE_TO_DETAIL":
                    Analytics.addExitAnalytics(this, "Weblink", "Detail");
                    // Passing true means the detail is the root here, so when the web view has
                    // nothing to undo the activity finishes.
                    handleWebViewBackPress(true);
                    break;
            }
        } else {
            // An empty back stack finishes without an exit event.
            finish();
        }
    }

    // Leaves full-screen video, or else steps back in the web history, or else leaves the page
    private void handleWebViewBackPress(boolean isFinish) {
        // Looked up by the tag given in navigateWebLinkDetailFragment, so the two strings must
        // match; callers reach this only when the top back stack entry has that name.
        WebLinkDetailFragment webLinkDetailFragment = (WebLinkDetailFragment) getSupportFragmentManager().findFragmentByTag("WebLinkDetailFragment");
        // Leaving full-screen video ends the press; the page and its history stay as they were.
        if (webLinkDetailFragment.inCustomView()) {
            webLinkDetailFragment.hideCustomView();
        } else if (webLinkDetailFragment.webView.canGoBack()) {
            // Each press steps back one page, so several presses may be needed before the screen
            // is left, and the exit event is logged on every one of them.
            webLinkDetailFragment.webView.goBack();
        } else {
            // isFinish tells whether the detail screen is the root, which finishes the activity,
            // or sits above another screen, which pops it.
            if (isFinish) {
                finish();
            } else {
                super.onBackPressed();
            }
        }
    }
}
