/*
 * Builds a tabbed pager with one WebLinkListChildFragment per entry of the host activity's
 * categoryList, opening at the position passed in the arguments. The current tab index is kept in
 * position, which both the tab and page listeners update. When the search view opens, it is
 * pointed at the adapter of the child at that index, and it is detached again on close. Analytics
 * entry and Flurry start/stop sessions bracket the fragment's lifetime.
 */
package com.melvedex.projectmove.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.melvedex.projectmove.WebLinkWidgetActivity;
import com.melvedex.projectmove.R;
import com.melvedex.projectmove.adapter.ViewPagerAdapter;
import com.melvedex.projectmove.childfragments.WebLinkListChildFragment;
import com.melvedex.projectmove.service.Analytics;
import com.melvedex.projectmove.utils.BannerUtils;
import com.melvedex.projectmove.utils.CustomToolbar;
import com.melvedex.projectmove.utils.FlurrySDK;
import com.melvedex.projectmove.utils.SearchUtils;
import com.search.material.library.MaterialSearchView;

import java.util.ArrayList;

/**
 * Web link list: one tab per category, each a WebLinkListChildFragment, attached to the view pager
 */

public class WebLinkListFragment extends Fragment {

    public static final String TAG = "WebLinkListFragment";
    private View view;
    private ViewPager mViewPager;
    private TabLayout tabLayout;
    private ViewPagerAdapter adapter;
    /**
     * Child fragments in the same order as the pager pages, so a tab index is also an index into
     * this list.
     */
    private ArrayList<Fragment> fragmentArrayList;
    private WebLinkWidgetActivity parent;
    private MaterialSearchView searchView;
    /**
     * Starts as the page from the arguments, then follows tab and page changes; it picks the child
     * whose adapter the search view filters.
     */
    private int position;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host must be a WebLinkWidgetActivity; its categoryList is read later to build the
        // tabs.
        parent = (WebLinkWidgetActivity) getActivity();

        Analytics.addEntryAnalytics(parent, "Weblink", "List");

        fragmentArrayList = new ArrayList<>();

        // The arguments must be set, or this throws; a missing position reads as 0. The object id
        // is only logged.
        Bundle bundle = this.getArguments();
        String objectId = bundle.getString("INTENT_KEY_OBJECT_ID");
        position = bundle.getInt("INTENT_KEY_POSITION_ID");
        Log.v("WEBLINK_LIST FRAGMENT:", "OBJECT ID:" + objectId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reuses the view already inflated, so the pager and children are not built a second time
        // when the view is recreated.
        if (view != null) {
            return view;
        }

        view = inflater.inflate(R.layout.fragment_list, container, false);
        initializeTheViews();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        CustomToolbar.setTranslateStatusBar(parent);
    }

    private void initializeTheViews() {

        searchView = SearchUtils.setListToolbar(parent, this, view);

        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);

        adapter = new ViewPagerAdapter(getChildFragmentManager());

        // Each child gets a bundle with its category link id and index, and the category name
        // becomes the tab title.
        for (int i = 0; i < parent.categoryList.size(); i++) {

            Bundle bundle = new Bundle();
            bundle.putString("INTENT_KEY_OBJECT_ID", parent.categoryList.get(i).getCategoryLinkId());
            bundle.putInt("INTENT_KEY_POSITION_ID", i);

            Fragment fragment =  new WebLinkListChildFragment(searchView);

            adapter.addFragment(fragment,
                    parent.categoryList.get(i).getCategoryName(), bundle);

            fragmentArrayList.add(fragment);
        }

        mViewPager.setAdapter(adapter);
        // Keeps one page on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(1);
        // Set before setupWithViewPager so the tab strip starts on the same page.
        mViewPager.setCurrentItem(position);

        tabLayout.setupWithViewPager(mViewPager);

        CustomToolbar.setViewPageTypeface(parent, tabLayout);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Hides any open search so a query from one tab does not stay open over another.
                SearchUtils.hideSearchBar(searchView);
                position = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int pos) {

                SearchUtils.hideSearchBar(searchView);
                position = pos;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
                // For example, on the third tab position is 2, so search uses that child's list
                // adapter; the cast holds because only WebLinkListChildFragment instances are
                // added.
                Fragment fragment = fragmentArrayList.get(position);
                searchView.setAdapter(((WebLinkListChildFragment) fragment).adapter);
            }

            @Override
            public void onSearchViewClosed() {
                // Detaching the adapter means the closed search no longer filters any list.
                searchView.setAdapter(null);
            }
        });

        BannerUtils.showBanner(parent, null, "Weblink");

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.menu_main, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        // Needs searchView from initializeTheViews, so the view must be built before the menu.
        searchView.setMenuItem(item);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SearchUtils.onActivityResult(data, searchView);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Ends the session begun in onStart, keeping the two calls paired.
        FlurrySDK.exitSession(parent, "Weblink", "List");
    }

    @Override
    public void onStart() {
        super.onStart();

        FlurrySDK.enterSession(parent, "Weblink", "List");
    }
}
