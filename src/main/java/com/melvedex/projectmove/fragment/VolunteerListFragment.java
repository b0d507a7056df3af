/*
 * Hosts one pager tab per category in the parent activity's categoryList, each a
 * VolunteerListChildFragment sharing one MaterialSearchView. onCreate reads the starting tab from
 * the arguments, and onCreateView builds and caches the layout once. initializeTheViews wires the
 * pager, the tabs and the search view. The position field follows the selected tab through both
 * the tab and the page listeners, and the search view is pointed at that tab's adapter each time
 * it opens. Analytics sessions open in onStart and close in onStop.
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

import com.melvedex.projectmove.R;
import com.melvedex.projectmove.VolunteerWidgetActivity;
import com.melvedex.projectmove.adapter.ViewPagerAdapter;
import com.melvedex.projectmove.childfragments.VolunteerListChildFragment;
import com.melvedex.projectmove.service.Analytics;
import com.melvedex.projectmove.utils.BannerUtils;
import com.melvedex.projectmove.utils.CustomToolbar;
import com.melvedex.projectmove.utils.FlurrySDK;
import com.melvedex.projectmove.utils.SearchUtils;
import com.search.material.library.MaterialSearchView;

import java.util.ArrayList;

public class VolunteerListFragment extends Fragment {

    public static final String TAG = "VolunteerListFragment";

    /**
     * Cast in onCreate, so the host must be a VolunteerWidgetActivity; its categoryList decides
     * how many tabs exist and their titles.
     */
    private VolunteerWidgetActivity parent;
    private MaterialSearchView searchView;
    /**
     * Filled in the same order as the adapter's pages, so a tab index picks the matching child
     * fragment.
     */
    private ArrayList<Fragment> fragmentArrayList;
    private View view;
    /**
     * Index of the selected tab; it starts from the arguments and is updated on every tab or page
     * selection.
     */
    private int position;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = (VolunteerWidgetActivity)getActivity();
        //add entry analytics
        Analytics.addEntryAnalytics(parent, "Volunteer", "List");
        fragmentArrayList = new ArrayList<>();

        Bundle bundle = getArguments();
        // The object id is only logged; the tabs take their ids from categoryList instead.
        String objectId = bundle.getString("INTENT_KEY_OBJECT_ID");
        position = bundle.getInt("INTENT_KEY_POSITION_ID");
        Log.v("VOLUNTEER_LIST :", "OBJECT ID:" + objectId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Returning the cached view skips initializeTheViews on later calls, so child fragments
        // and listeners are added only once and fragmentArrayList stays aligned with the tabs.
        if (view != null){
            return view;
        }else {
            view = inflater.inflate(R.layout.fragment_list, container, false);
            //Initializing the views
            initializeTheViews();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        //Make status bar translucent
        CustomToolbar.setTranslateStatusBar(parent);
    }

    /*
     * Initializing the views
     */
    private void initializeTheViews() {

        //Search and toolbar
        searchView = SearchUtils.setListToolbar(parent, this, view);

        ViewPager mViewPager = view.findViewById(R.id.viewpager);
        TabLayout tabLayout = view.findViewById(R.id.tabs);

        /*
         *  setup view pagers tab content
         */
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        // Builds one page per category, each bundle carrying the category link id and the page
        // index, and adds the fragment to the adapter and to the list in the same order; an empty
        // categoryList gives no pages.
        for (int i = 0; i<parent.categoryList.size(); i++) {
            Bundle bundle = new Bundle();
            bundle.putString("INTENT_KEY_OBJECT_ID", parent.categoryList.get(i).getCategoryLinkId());
            bundle.putInt("INTENT_KEY_POSITION_ID", i);
            Fragment fragment = new VolunteerListChildFragment(searchView);
            adapter.addFragment(fragment, parent.categoryList.get(i).getCategoryName(), bundle);
            fragmentArrayList.add(fragment);
        }
        //Set adapter to ViewPager
        mViewPager.setAdapter(adapter);
        // Keeps one page on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(1);
        //current item for selected position
        mViewPager.setCurrentItem(position);
        //setup the viewpager with tablayout
        tabLayout.setupWithViewPager(mViewPager);
        //tablayout view typeface
        CustomToolbar.setViewPageTypeface(parent, tabLayout);
        //add listener to tablayout
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                //hide search bar
                SearchUtils.hideSearchBar(searchView);
                // Both this listener and onPageSelected store the index, so position stays right
                // whether the user taps a tab or swipes.
                position = tab.getPosition();
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        //add listener to viewpager
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int pos) {
                //hide search bar
                SearchUtils.hideSearchBar(searchView);
                position = pos;
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        //material search view listener
        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
                //Set the fragments adapter to search view
                Fragment fragment = fragmentArrayList.get(position);
                // Casts the current page to VolunteerListChildFragment and hands its adapter
                // field, as it is at that moment, to the search view, so suggestions come from the
                // visible tab.
                searchView.setAdapter(((VolunteerListChildFragment) fragment).adapter);
            }
            @Override
            public void onSearchViewClosed() {
                //set the search view adapter to null
                searchView.setAdapter(null);
            }
        });

        //showing banner view
        BannerUtils.showBanner(parent, null, "Volunteer");
    }

    /*
     * Create Search options
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        // searchView is set in initializeTheViews, so this relies on the view having been created
        // before the menu.
        searchView.setMenuItem(item);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result data goes to SearchUtils along with the shared search view before the default
        // handling runs.
        SearchUtils.onActivityResult(data, searchView);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurrySDK.exitSession(parent, "Volunteer", "List");
    }

    @Override
    public void onStart() {
        super.onStart();
        FlurrySDK.enterSession(parent, "Volunteer", "List");
    }
}
