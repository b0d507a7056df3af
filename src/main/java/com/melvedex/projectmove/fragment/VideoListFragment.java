/*
 * Builds a tabbed pager of video category lists, with one child page for each entry in the host
 * activity's categoryList, opening on the tab index passed in the arguments. onCreate reads that
 * index, onCreateView inflates the layout once and reuses it afterwards, and initializeTheViews
 * wires the pager, tabs and search bar together. The field position is shared state: tab selection
 * and page swipes both overwrite it, and the search listener reads it to give the current page's
 * list adapter to the search view. onStart and onStop open and close an analytics session.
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
import com.melvedex.projectmove.VideoWidgetActivity;
import com.melvedex.projectmove.adapter.ViewPagerAdapter;
import com.melvedex.projectmove.childfragments.VideoListChildFragment;
import com.melvedex.projectmove.service.Analytics;
import com.melvedex.projectmove.utils.BannerUtils;
import com.melvedex.projectmove.utils.CustomToolbar;
import com.melvedex.projectmove.utils.FlurrySDK;
import com.melvedex.projectmove.utils.SearchUtils;
import com.search.material.library.MaterialSearchView;

import java.util.ArrayList;

public class VideoListFragment extends Fragment {

    public static final String TAG = "VideoListFragment";
    private View view;
    /**
     * Index of the visible page: it starts from the arguments, both listeners update it, and
     * onSearchViewShown reads it.
     */
    private int position;
    private VideoWidgetActivity parent;
    private MaterialSearchView searchView;
    private ArrayList<Fragment> fragmentArrayList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = (VideoWidgetActivity) getActivity();
        Analytics.addEntryAnalytics(parent, "Video", "List");
        fragmentArrayList = new ArrayList<>();
        // Arguments are required, because the bundle calls below fail on a fragment created
        // without them.
        Bundle bundle = getArguments();
        String objectId = bundle.getString("INTENT_KEY_OBJECT_ID");
        position = bundle.getInt("INTENT_KEY_POSITION_ID");
        Log.v("VIDEO LIST:--", "objectId" + objectId);
        Log.v("VIDEO LIST:--", "position" + position);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning the cached view keeps the pager, its pages and its listeners when the fragment
        // comes back from the back stack, instead of building them again.
        if (view != null) {
            return view;
        } else {
            view = inflater.inflate(R.layout.fragment_list, container, false);
            initializeTheViews();
            return view;
        }
    }

    private void initializeTheViews() {
        // The search view returned here is passed to every child page and listener below, so it
        // has to exist before the loop runs.
        searchView = SearchUtils.setListToolbar(parent, this, view);
        final ViewPager mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        final ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        // fragmentArrayList is filled in tab order. After a restore the pager shows the restored
        // pages instead, so the search listener asks the pager for the page at position.
        for (int i = 0; i < parent.categoryList.size(); i++) {
            // Each page gets its category link id and its own index, so the category at index 2 is
            // given position 2.
            Bundle bundle = new Bundle();
            bundle.putString("INTENT_KEY_OBJECT_ID", parent.categoryList.get(i).getCategoryLinkId());
            bundle.putInt("INTENT_KEY_POSITION_ID", i);
            Fragment fragment = new VideoListChildFragment(searchView);
            adapter.addFragment(fragment, parent.categoryList.get(i).getCategoryName(), bundle);
            fragmentArrayList.add(fragment);
        }
        mViewPager.setAdapter(adapter);
        // Keeps one page on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(1);
        // The current item is set before the tabs are attached, so the tab strip follows it: an
        // argument position of 3 opens on the fourth tab.
        mViewPager.setCurrentItem(position);
        tabLayout.setupWithViewPager(mViewPager);
        CustomToolbar.setViewPageTypeface(parent, tabLayout);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Switching tabs closes any open search, so a query typed on one page doesn't stay
                // over the next page.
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
                // This listener also fires on swipes that don't go through the tab listener, and
                // it keeps position in step with the pager.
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
                // The cast holds because the loop adds only VideoListChildFragment pages; handing
                // that page's adapter to the search view makes queries filter the visible page.
                Fragment fragment = (Fragment) adapter.instantiateItem(mViewPager, position);
                searchView.setAdapter(((VideoListChildFragment) fragment).adapter);
            }

            @Override
            public void onSearchViewClosed() {
                // Detaches the page adapter when search closes, so the next opening binds
                // whichever page is current then.
                searchView.setAdapter(null);
            }
        });
        BannerUtils.showBanner(parent, null, "Video");
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        // The search view comes from onCreateView, so this depends on the view having been created
        // before the menu.
        searchView.setMenuItem(item);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes the analytics session that onStart opened, keeping the two calls paired.
        FlurrySDK.exitSession(parent, "Video", "List");
    }

    @Override
    public void onStart() {
        super.onStart();
        FlurrySDK.enterSession(parent, "Video", "List");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the search helper whatever the request code, and the default
        // handling runs after it.
        SearchUtils.onActivityResult(data, searchView);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
