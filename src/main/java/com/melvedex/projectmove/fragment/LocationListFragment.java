/*
 * Shows one LocationListChildFragment per entry in the host activity's categoryList as tabbed
 * ViewPager pages, opening at the tab index from the arguments. A single toolbar search view is
 * shared by all pages. The field position follows the current page through the tab and page
 * listeners. When the search opens, the current child's adapter is attached, so a search filters
 * only that page. The view is inflated once and then reused, and onStart and onStop open and close
 * a FlurrySDK session.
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

import com.melvedex.projectmove.LocationWidgetActivity;
import com.melvedex.projectmove.R;
import com.melvedex.projectmove.adapter.ViewPagerAdapter;
import com.melvedex.projectmove.childfragments.LocationListChildFragment;
import com.melvedex.projectmove.service.Analytics;
import com.melvedex.projectmove.utils.BannerUtils;
import com.melvedex.projectmove.utils.CustomToolbar;
import com.melvedex.projectmove.utils.FlurrySDK;
import com.melvedex.projectmove.utils.SearchUtils;
import com.search.material.library.MaterialSearchView;

import java.util.ArrayList;

public class LocationListFragment extends Fragment {
    public static final String TAG = "LocationListFragment";
    private View view;
    private LocationWidgetActivity parent;
    private MaterialSearchView searchView;
    /**
     * The current tab index, starting from the arguments and updated by both listeners.
     * onSearchViewShown uses it to pick the child from fragmentArrayList.
     */
    private int position;
    /**
     * Holds the children in page order, so entry i is the fragment behind tab i.
     */
    private ArrayList<Fragment> fragmentArrayList;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = (LocationWidgetActivity) getActivity();
        Analytics.addEntryAnalytics(parent, "Locations", "List");
        fragmentArrayList = new ArrayList<>();

        Bundle bundle = getArguments();
        String objectId = bundle.getString("INTENT_KEY_OBJECT_ID");
        // Bundle.getInt returns 0 when the key is absent, so the first tab opens in that case.
        position = bundle.getInt("INTENT_KEY_POSITION_ID");
        Log.v("LOCATION_LIST FRAGMENT:", "OBJECT ID:" + objectId);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Reusing the view keeps initializeTheViews to a single run per instance, so
        // fragmentArrayList is not filled twice.
        if (view != null) {
            return view;
        } else {
            view = inflater.inflate(R.layout.fragment_list, container, false);
            initializeTheViews();
            return view;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the status bar styling is reapplied when returning to this
        // screen.
        CustomToolbar.setTranslateStatusBar(parent);
    }

    private void initializeTheViews() {
        searchView = SearchUtils.setListToolbar(parent, this, view);

        ViewPager mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs);

        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        // With 3 categories this builds 3 pages, titled by category name, whose bundles carry each
        // category's link id and the indexes 0, 1 and 2.
        for (int i = 0; i < parent.categoryList.size(); i++) {
            Bundle bundle = new Bundle();
            bundle.putString("INTENT_KEY_OBJECT_ID", parent.categoryList.get(i).getCategoryLinkId());
            bundle.putInt("INTENT_KEY_POSITION_ID", i);

            // Each child gets the shared search view.
            Fragment fragment = new LocationListChildFragment(searchView);
            adapter.addFragment(fragment, parent.categoryList.get(i).getCategoryName(), bundle);
            fragmentArrayList.add(fragment);
        }

        mViewPager.setAdapter(adapter);
        mViewPager.setOffscreenPageLimit(1);
        // The current item is set before setupWithViewPager, so the tabs start on the page chosen
        // from the arguments.
        mViewPager.setCurrentItem(position);
        tabLayout.setupWithViewPager(mViewPager);

        CustomToolbar.setViewPageTypeface(parent, tabLayout);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                // The search is hidden on a tab change so that a query cannot keep filtering the
                // previous page's adapter. Both listeners can fire for one change and store the
                // same index.
                SearchUtils.hideSearchBar(searchView);
                position = tab.getPosition();
            }

            @Override
            public void onTabUnselected(final TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(final TabLayout.Tab tab) {
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset,
                                       final int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int pos) {
                SearchUtils.hideSearchBar(searchView);
                position = pos;
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
            }
        });

        // Search filters the adapter of the currently shown child page
        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
                Fragment fragment = fragmentArrayList.get(position);
                // The adapter field of the child at position is attached only while the search is
                // shown.
                searchView.setAdapter(((LocationListChildFragment) fragment).adapter);
            }

            @Override
            public void onSearchViewClosed() {
                // Detaching here means the next opening binds whichever page is current at that
                // time.
                searchView.setAdapter(null);
            }
        });

        BannerUtils.showBanner(parent, null, "Locations");
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        // searchView exists already, because initializeTheViews runs in onCreateView before the
        // options menu is built.
        searchView.setMenuItem(item);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        SearchUtils.onActivityResult(data, searchView);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        super.onStart();
        FlurrySDK.enterSession(parent, "Locations", "List");
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurrySDK.exitSession(parent, "Locations", "List");
    }
}
