package com.melvedex.projectmove.utils;

import android.content.Intent;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.melvedex.projectmove.BaseActivity;
import com.melvedex.projectmove.R;
import com.search.material.library.MaterialSearchView;

import java.util.ArrayList;

/**
 * Toolbar with the search view of the list and category screens.
 */
public class SearchUtils {

    /** Header of a category screen opened without a page title (notifications, banners). */
    private static final String DEFAULT_PAGE_TITLE = "Categories";

    /**
     * Makes the list toolbar (anim_toolbar inside fl_list_toolbar) the action bar, so the
     * fragment's options menu with action_search is shown on it, keeps it clear of the status bar
     * and wires its back icon.
     *
     * @param activity - current activity
     * @param fragment - the list or category fragment that owns the menu
     * @param view     - the fragment's view
     * @return - the search view of the toolbar
     */
    public static MaterialSearchView setListToolbar(final BaseActivity activity, Fragment fragment, View view) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.anim_toolbar);
        activity.setSupportActionBar(toolbar);
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        fragment.setHasOptionsMenu(true);
        CustomToolbar.setListToolbar(activity, view);

        View iv_action_back = toolbar.findViewById(R.id.iv_action_back);
        if (iv_action_back != null) {
            iv_action_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onBackPressed();
                }
            });
        }
        return (MaterialSearchView) view.findViewById(R.id.search_view);
    }

    /**
     * Closes the search bar when it is open.
     */
    public static void hideSearchBar(MaterialSearchView searchView) {
        if (searchView != null && searchView.isSearchOpen()) {
            searchView.closeSearch();
        }
    }

    /**
     * Puts the first voice search result into the search view, without submitting it.
     *
     * @param data - result of the voice search activity, may be null
     */
    public static void onActivityResult(Intent data, MaterialSearchView searchView) {
        if (data == null || searchView == null) {
            return;
        }
        ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
        if (matches != null && !matches.isEmpty() && !Utils.isValueNullOrEmpty(matches.get(0))) {
            searchView.setQuery(matches.get(0), false);
        }
    }

    /**
     * The page title, or a default one when it is empty.
     */
    public static String getPageTitle(String pageTitle) {
        return Utils.isValueNullOrEmpty(pageTitle) ? DEFAULT_PAGE_TITLE : pageTitle;
    }
}
