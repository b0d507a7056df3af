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

import com.melvedex.projectmove.AudioWidgetActivity;
import com.melvedex.projectmove.R;
import com.melvedex.projectmove.adapter.ViewPagerAdapter;
import com.melvedex.projectmove.childfragments.AudioListChildFragment;
import com.melvedex.projectmove.service.Analytics;
import com.melvedex.projectmove.utils.BannerUtils;
import com.melvedex.projectmove.utils.CustomToolbar;
import com.melvedex.projectmove.utils.FlurrySDK;
import com.melvedex.projectmove.utils.SearchUtils;
import com.search.material.library.MaterialSearchView;

import java.util.ArrayList;

/**
 * Fragment that displays the list of audio.
 */
public class AudioListFragment extends Fragment {

    public static final String TAG = "AudioListFragment";
    // Search view
    private MaterialSearchView searchView;
    // Views
    private View view;
    private AudioWidgetActivity parent;
    private int position;
    private ArrayList<Fragment> fragmentArrayList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must be an AudioWidgetActivity, or this cast throws
        // ClassCastException.
        parent = (AudioWidgetActivity) getActivity();
        Analytics.addEntryAnalytics(parent, "Audio", "List");
        // Arguments must be set before this fragment is added. A missing position key reads as 0,
        // so the first tab opens.
        Bundle bundle = getArguments();// Get object id and position from bundle.
        String objectId = bundle.getString("INTENT_KEY_OBJECT_ID");
        position = bundle.getInt("INTENT_KEY_POSITION_ID");
        Log.v("AUDIO LIST:--", "objectId" + objectId);
        Log.v("AUDIO LIST:--", "position" + position);
        fragmentArrayList = new ArrayList<>();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with exitSession in onStop, so each visible period is one session.
        FlurrySDK.enterSession(parent, "Audio", "List");
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurrySDK.exitSession(parent, "Audio", "List");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept for the fragment's lifetime. initializeTheViews appends to
        // fragmentArrayList, so it must run only once per onCreate.
        if (view != null) {
            return view;
        } else {
            this.view = inflater.inflate(R.layout.fragment_list, container, false);
            initializeTheViews();
            return view;
        }
    }

    /**
     * Method to Initialize views.
     */
    private void initializeTheViews() {
        // Search tool bar.
        searchView = SearchUtils.setListToolbar(parent, this, view);
        final ViewPager mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        final ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        // One tab per category. Index i is the tab position and also the index into
        // fragmentArrayList.
        for (int i = 0; i < parent.categoryList.size(); i++) {
            // Putting the data in bundle.
            Bundle bundle = new Bundle();
            bundle.putString("INTENT_KEY_OBJECT_ID", parent.categoryList.get(i).getCategoryLinkId());
            bundle.putInt("INTENT_KEY_POSITION_ID", i);
            bundle.putString("INTENT_KEY_CATEGORY_NAME", parent.categoryList.get(i).getCategoryName());
            Fragment fragment = new AudioListChildFragment(searchView);
            // Sending the data to ViewPagerAdapter using fragment.
            adapter.addFragment(fragment, parent.categoryList.get(i).getCategoryName(), bundle);
            fragmentArrayList.add(fragment);
        }
        mViewPager.setAdapter(adapter);
        // Keeps one page on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(1);
        // Set after setAdapter, so the page for the requested position exists.
        mViewPager.setCurrentItem(position);
        // Tabs are built from the adapter's titles, so this must follow setAdapter.
        tabLayout.setupWithViewPager(mViewPager);
        // Applied after setupWithViewPager, once the tabs exist.
        CustomToolbar.setViewPageTypeface(parent, tabLayout);
        /** Pager tab listener. **/
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                SearchUtils.hideSearchBar(searchView);
                // Tab and page listeners both keep position equal to the visible page. Hiding
                // search stops one tab's query from carrying into another.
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

        /** Search view listener **/
        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
                // Needs at least one category. The pager's own page is asked for: after a restore
                // it shows the restored child, not the one in fragmentArrayList.
                Fragment fragment = (Fragment) adapter.instantiateItem(mViewPager, position);
                // set the adapter to search view.
                searchView.setAdapter(((AudioListChildFragment) fragment).adapter);
            }

            @Override
            public void onSearchViewClosed() {
                // Set the adapter to null.
                searchView.setAdapter(null);
            }
        });
        //showing the banner for the audio widget.
        BannerUtils.showBanner(parent, null, "Audio");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
// Inflate menu to add items to action bar if it present.
        inflater.inflate(R.menu.menu_main, menu);
        // Getting search menu item.
        MenuItem item = menu.findItem(R.id.action_search);
        // Setting menu item to search view.
        searchView.setMenuItem(item);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Setting result to search view.
        SearchUtils.onActivityResult(data, searchView);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
