/*
 * Shows coupon categories as tabs over a ViewPager, with one CouponListChildFragment per entry in
 * the parent activity's categoryList, and ties one shared MaterialSearchView to whichever page is
 * current. onCreate reads the starting tab index from the fragment arguments. onCreateView
 * inflates the layout once and builds the pager, tabs and listeners through initializeTheViews.
 * The position field is shared state: the tab and page listeners write it, and the search listener
 * reads it to pick the child fragment whose adapter is given to the search view. onStart and
 * onStop open and close an analytics session for the list screen.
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

import com.melvedex.projectmove.CouponWidgetActivity;
import com.melvedex.projectmove.R;
import com.melvedex.projectmove.adapter.ViewPagerAdapter;
import com.melvedex.projectmove.childfragments.CouponListChildFragment;
import com.melvedex.projectmove.service.Analytics;
import com.melvedex.projectmove.utils.BannerUtils;
import com.melvedex.projectmove.utils.CustomToolbar;
import com.melvedex.projectmove.utils.FlurrySDK;
import com.melvedex.projectmove.utils.SearchUtils;
import com.search.material.library.MaterialSearchView;

import java.util.ArrayList;

public class CouponListFragment extends Fragment {

    public static final String TAG = "CouponListFragment";
    private View view;
    private CouponWidgetActivity parent;
    private MaterialSearchView searchView;
    /**
     * Index of the current tab. It starts at the value passed in the arguments, is rewritten by
     * the tab and page listeners, and is used as the index into fragmentArrayList.
     */
    private int position;
    /**
     * Holds the child fragments in the same order as categoryList and the pager adapter, so a tab
     * index maps directly to its fragment.
     */
    private ArrayList<Fragment> fragmentArrayList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        parent = (CouponWidgetActivity) getActivity();
        Analytics.addEntryAnalytics(parent, "Coupon", "List");
        fragmentArrayList = new ArrayList<>();

        // The fragment expects arguments; a null bundle would throw on the next line. A missing
        // position key makes getInt return 0, so the first tab opens.
        Bundle bundle = getArguments();
        // The object id is read only for the log line below.
        String objectId = bundle.getString("INTENT_KEY_OBJECT_ID");
        position = bundle.getInt("INTENT_KEY_POSITION_ID");
        Log.v("COUPON_LIST FRAGMENT:", "OBJECT ID:" + objectId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuse the already inflated view when coming back to this fragment
        if (view != null) {
            // Returning the cached view means initializeTheViews runs once per fragment instance,
            // so the children and listeners are not added a second time when the view is requested
            // again.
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
        CustomToolbar.setTranslateStatusBar(parent);
    }

    private void initializeTheViews() {
        // The search view must exist before the loop, because every child fragment receives it in
        // its constructor and the listeners below use it.
        searchView = SearchUtils.setListToolbar(parent, this, view);
        ViewPager mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs);

        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        // One page per category. For example, three categories give pages 0, 1 and 2, and each
        // bundle carries that category's link id and its own index.
        for (int i = 0; i < parent.categoryList.size(); i++) {
            Bundle bundle = new Bundle();
            bundle.putString("INTENT_KEY_OBJECT_ID", parent.categoryList.get(i).getCategoryLinkId());
            bundle.putInt("INTENT_KEY_POSITION_ID", i);

            // Every child is handed the same search view instance rather than creating its own.
            Fragment fragment = new CouponListChildFragment(searchView);
            adapter.addFragment(fragment, parent.categoryList.get(i).getCategoryName(), bundle);

            fragmentArrayList.add(fragment);
        }
        mViewPager.setAdapter(adapter);
        // Keeps one page on each side of the current page alive while it is off screen.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setCurrentItem(position);

        tabLayout.setupWithViewPager(mViewPager);
        CustomToolbar.setViewPageTypeface(parent, tabLayout);
        // Tapping a tab and swiping a page both close the search bar and update position, so the
        // search listener always uses the page that is actually visible.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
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
                // The cast holds because the loop fills the list only with
                // CouponListChildFragment. The child's adapter is read each time search opens, so
                // the current page's adapter is the one used.
                Fragment fragment = fragmentArrayList.get(position);
                searchView.setAdapter(((CouponListChildFragment)fragment).adapter);
            }

            @Override
            public void onSearchViewClosed() {
                // Closing the search detaches the adapter, so the next opening attaches the
                // adapter of whatever page is current then.
                searchView.setAdapter(null);
            }
        });

        // The banner is shown with a null view, unlike the event screens, which pass their root
        // view.
        BannerUtils.showBanner(parent,null , "Coupon");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_main, menu);

        MenuItem item = menu.findItem(R.id.action_search);

        // Relies on initializeTheViews having already assigned searchView; if the menu were built
        // first, this call would throw.
        searchView.setMenuItem(item);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Every result is forwarded to the search helper, whatever the request code or result
        // code.
        SearchUtils.onActivityResult(data, searchView);

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with exitSession in onStop, so each visible period of the list is one session.
        FlurrySDK.enterSession(parent, "Coupon", "List");
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurrySDK.exitSession(parent, "Coupon", "List");
    }
}
