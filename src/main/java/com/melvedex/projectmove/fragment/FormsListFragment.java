/*
 * Shows one tab per category of the host FormsWidgetActivity, each a FormsListChildFragment in a
 * ViewPager, and opens on the tab index passed in the arguments. initializeTheViews builds the
 * pages in categoryList order, so a category's list index, its tab index and its slot in
 * fragmentArrayList are the same number. The position field is shared: it starts from the
 * arguments, both the tab listener and the page listener update it, and the search listener uses
 * it to point the toolbar search view at the current page's adapter. Every page change closes the
 * search bar, so search never stays attached to a page that is no longer shown.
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

import com.melvedex.projectmove.FormsWidgetActivity;
import com.melvedex.projectmove.R;
import com.melvedex.projectmove.adapter.ViewPagerAdapter;
import com.melvedex.projectmove.childfragments.FormsListChildFragment;
import com.melvedex.projectmove.service.Analytics;
import com.melvedex.projectmove.utils.BannerUtils;
import com.melvedex.projectmove.utils.CustomToolbar;
import com.melvedex.projectmove.utils.FlurrySDK;
import com.melvedex.projectmove.utils.SearchUtils;
import com.search.material.library.MaterialSearchView;

import java.util.ArrayList;

public class FormsListFragment extends Fragment {
    public static final String TAG = "FormsListFragment";

    private View view;
    private FormsWidgetActivity parent;
    private MaterialSearchView searchView;
    /**
     * Child pages in tab order, kept so the search listener can reach the current page's adapter
     * by index.
     */
    private ArrayList<Fragment> fragmentArrayList;
    /**
     * Index of the selected tab. It starts from INTENT_KEY_POSITION_ID (0 if the key is absent,
     * the Bundle.getInt default) and then follows the pager.
     */
    private int position;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = (FormsWidgetActivity) getActivity();
        Analytics.addEntryAnalytics(parent, "Forms", "List");
        fragmentArrayList = new ArrayList<>();

        Bundle bundle = getArguments();
        // The object id is only logged; the pages get their ids from categoryList instead.
        String object_id = bundle.getString("INTENT_KEY_OBJECT_ID");
        position = bundle.getInt("INTENT_KEY_POSITION_ID");

        Log.v("FROM'S_LIST FRAGMENT:", "OBJECT ID:" + object_id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuse the already inflated view when coming back from the back stack
        if (view != null) {
            return view;
        } else {
            view = inflater.inflate(R.layout.fragment_list, container, false);
            initializeTheViews();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so the status bar styling is applied again
        // after returning from another screen.
        CustomToolbar.setTranslateStatusBar(parent);
    }

    private void initializeTheViews() {
        searchView = SearchUtils.setListToolbar(parent, this, view);

        ViewPager mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        TabLayout tabs = (TabLayout) view.findViewById(R.id.tabs);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());

        Bundle bundle;
        // Each page gets its category's link id (not the category id) and its own index. For
        // example, three categories give pages 0, 1 and 2, titled with their category names.
        for (int i = 0; i < parent.categoryList.size(); i++) {
            bundle = new Bundle();
            bundle.putString("INTENT_KEY_OBJECT_ID", parent.categoryList.get(i).getCategoryLinkId());
            bundle.putInt("INTENT_KEY_POSITION_ID", i);

            // The search view is handed to each child through its constructor, so searchView must
            // be set before this loop.
            Fragment fragment =new FormsListChildFragment(searchView);
            adapter.addFragment(fragment, parent.categoryList.get(i).getCategoryName(),bundle);
            fragmentArrayList.add(fragment);
        }

        mViewPager.setAdapter(adapter);
        // Keeps one page on each side of the current page alive.
        mViewPager.setOffscreenPageLimit(1);
        // Called before any listener is attached, so position keeps its argument value.
        mViewPager.setCurrentItem(position);
        // Links the tabs and the pager so that selecting either one moves the other; both
        // listeners below then record the same index.
        tabs.setupWithViewPager(mViewPager);
        CustomToolbar.setViewPageTypeface(parent, tabs);
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Closing search on a tab change stops the search view from filtering the page
                // being left.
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
                // Same update as the tab listener, so the index is also tracked when pages are
                // changed by swiping.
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
                // The list holds only FormsListChildFragment instances, since the loop adds
                // nothing else, so the cast matches. The child's adapter field becomes the search
                // source.
                Fragment fragment = fragmentArrayList.get(position);
                searchView.setAdapter(((FormsListChildFragment) fragment).adapter);

            }

            @Override
            public void onSearchViewClosed() {
                // Detaching the adapter on close means the next open picks up the page that is
                // current at that time.
                searchView.setAdapter(null);
            }
        });

        BannerUtils.showBanner(parent, null, "Forms");

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        // searchView must already be set by initializeTheViews for this binding.
        searchView.setMenuItem(item);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The returned intent is given to SearchUtils with this fragment's search view before the
        // default handling.
        SearchUtils.onActivityResult(data, searchView);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Entered on start and exited on stop with the matching "Forms"/"List" labels.
        FlurrySDK.enterSession(parent, "Forms", "List");
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurrySDK.exitSession(parent, "Forms", "List");
    }

}
