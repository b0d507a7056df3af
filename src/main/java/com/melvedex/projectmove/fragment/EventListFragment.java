/*
 * Shows event categories as tabs over a ViewPager, with one EventListChildFragmentNew per entry in
 * the parent activity's categoryList, all sharing one MaterialSearchView. onCreate reads the
 * starting tab and a view-type string from the arguments, and the view type is passed on unchanged
 * to every child. onCreateView inflates the layout once and wires the pager, tabs and search
 * through initializeTheViews. The position field is written by the tab and page listeners and read
 * by the search listener to choose whose adapter the search view uses. The search menu item starts
 * hidden and is attached to the search view as its tag, and selecting a tab asks that tab's child
 * to validate its search icon.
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

import com.melvedex.projectmove.EventWidgetActivity;
import com.melvedex.projectmove.R;
import com.melvedex.projectmove.adapter.ViewPagerAdapter;
import com.melvedex.projectmove.childfragments.EventListChildFragmentNew;
import com.melvedex.projectmove.service.Analytics;
import com.melvedex.projectmove.utils.BannerUtils;
import com.melvedex.projectmove.utils.CustomToolbar;
import com.melvedex.projectmove.utils.FlurrySDK;
import com.melvedex.projectmove.utils.SearchUtils;
import com.search.material.library.MaterialSearchView;

import java.util.ArrayList;

public class EventListFragment extends Fragment {
    public static final String TAG = "EventListFragment";
    private View view;
    private EventWidgetActivity parent;
    private MaterialSearchView searchView;
    /**
     * Current tab index. It starts from the arguments and indexes fragmentArrayList when search
     * opens or a tab is selected.
     */
    private int position;
    /**
     * Same order as categoryList and the adapter pages, so a tab position picks its own child
     * fragment.
     */
    private ArrayList<Fragment> fragmentArrayList;
    /**
     * Read once from the arguments and copied into each child's bundle. This fragment does not
     * otherwise use it.
     */
    private String EVENT_VIEW_TYPE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        parent = (EventWidgetActivity) getActivity();
        Analytics.addEntryAnalytics(parent, "Events", "List");
        fragmentArrayList = new ArrayList<>();

        // A null arguments bundle would throw on the next line. A missing position key gives 0, so
        // the first tab opens.
        Bundle bundle = getArguments();
        String objectId = bundle.getString("INTENT_KEY_OBJECT_ID");
        position = bundle.getInt("INTENT_KEY_POSITION_ID");
        EVENT_VIEW_TYPE = bundle.getString("INTENT_EVENT_VIEW_TYPE");
        Log.v("EVENT_LIST FRAGMENT:", "OBJECT ID:" + objectId);
    }

    @Override
    public void onResume() {
        super.onResume();
        CustomToolbar.setTranslateStatusBar(parent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuse the already inflated view when coming back to this fragment
        if (view != null) {
            // Returning the cached view keeps initializeTheViews to one run per instance, so
            // children and listeners are not duplicated.
            return view;
        } else {
            view = inflater.inflate(R.layout.fragment_list, container, false);
            initializeTheViews();
            return view;
        }
    }

    private void initializeTheViews() {
        // Must come before the loop, because every child fragment is constructed with this search
        // view.
        searchView = SearchUtils.setListToolbar(parent, this, view);
        ViewPager mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs);

        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());

        // For example, four categories produce pages 0 to 3. Each bundle carries the shared view
        // type, the category link id and that page's index.
        for (int i = 0; i < parent.categoryList.size(); i++) {
            Bundle bundle = new Bundle();
            bundle.putString("INTENT_EVENT_VIEW_TYPE", EVENT_VIEW_TYPE);
            bundle.putString("INTENT_KEY_OBJECT_ID", parent.categoryList.get(i).getCategoryLinkId());
            bundle.putInt("INTENT_KEY_POSITION_ID", i);

            Fragment fragment = new EventListChildFragmentNew(searchView);
            adapter.addFragment(fragment, parent.categoryList.get(i).getCategoryName(), bundle);

            fragmentArrayList.add(fragment);
        }
        mViewPager.setAdapter(adapter);
        mViewPager.setOffscreenPageLimit(1);
        // Opens on the tab index taken from the arguments.
        mViewPager.setCurrentItem(position);

        tabLayout.setupWithViewPager(mViewPager);
        CustomToolbar.setViewPageTypeface(parent, tabLayout);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                SearchUtils.hideSearchBar(searchView);
                position = tab.getPosition();
                // The cast holds because the loop adds only EventListChildFragmentNew. This lets
                // the newly selected child update the search icon for its own content.
                Fragment fragment = fragmentArrayList.get(position);
                ((EventListChildFragmentNew) fragment).validatingSearchIcon();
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
                // Swiping also closes the search bar and updates position, keeping position in
                // step with the visible page.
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
                Fragment fragment = fragmentArrayList.get(position);
                // Reads the current child's adapter when search opens, so suggestions follow the
                // visible tab.
                searchView.setAdapter(((EventListChildFragmentNew)fragment).adapter);
            }

            @Override
            public void onSearchViewClosed() {
                // Detaching on close means the next opening picks up whichever page is current
                // then.
                searchView.setAdapter(null);
            }
        });

        // Unlike the coupon list, the banner is given this fragment's root view.
        BannerUtils.showBanner(parent, view, "Events");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_main, menu);

        MenuItem item = menu.findItem(R.id.action_search);
        // The search item starts hidden. It is stored as the search view's tag, so code holding
        // the search view, which every child fragment was given, can reach the menu item.
        item.setVisible(false);
        // Depends on initializeTheViews having assigned searchView before the menu is built.
        searchView.setMenuItem(item);
        searchView.setTag(item);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Every result is passed to the search helper, whatever the request code or result code.
        SearchUtils.onActivityResult(data, searchView);

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with exitSession in onStop, so each visible period of the list is tracked as one
        // session.
        FlurrySDK.enterSession(parent, "Events", "List");
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurrySDK.exitSession(parent, "Events", "List");
    }
}
