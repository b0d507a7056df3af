/*
 * Shows each category of the host activity as a tab holding its own ListItemChildFragment, opening
 * on the tab whose index came in the arguments. The position field follows the current tab through
 * both the tab and page listeners. The search view uses position to pick which child's adapter to
 * search. The view is inflated once and reused, so the tabs and children are built once per
 * fragment instance.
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

import com.melvedex.projectmove.ListWidgetActivity;
import com.melvedex.projectmove.R;
import com.melvedex.projectmove.adapter.ViewPagerAdapter;
import com.melvedex.projectmove.childfragments.ListItemChildFragment;
import com.melvedex.projectmove.service.Analytics;
import com.melvedex.projectmove.utils.BannerUtils;
import com.melvedex.projectmove.utils.CustomToolbar;
import com.melvedex.projectmove.utils.FlurrySDK;
import com.melvedex.projectmove.utils.SearchUtils;
import com.search.material.library.MaterialSearchView;

import java.util.ArrayList;

public class ListItemFragment extends Fragment {

	public static final String TAG = ListItemFragment.class.getSimpleName();
	private View view;
	private MaterialSearchView searchView;
	private ArrayList<Fragment> fragmentArrayList;
	private ListWidgetActivity parent;
	private int position;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		parent = (ListWidgetActivity) getActivity();
		Analytics.addEntryAnalytics(parent, "Lists", "List");
		fragmentArrayList = new ArrayList<>();
		Bundle bundle = getArguments();
		String objectId = bundle.getString("INTENT_KEY_OBJECT_ID");
		// position indexes parent.categoryList, and the tabs are built in that list's order, so
		// index 2 opens the third category's tab.
		position = bundle.getInt("INTENT_KEY_POSITION_ID");
		Log.v("LIST ITEM FRAGMENT:", "OBJECT ID:" + objectId);
	}

	@Override
	public void onResume() {
		super.onResume();
		// This runs on every resume, so the status bar setting is applied again after returning
		// from another screen.
		CustomToolbar.setTranslateStatusBar(parent);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (view != null) {
			return view;
		} else {
			view = inflater.inflate(R.layout.fragment_list, container, false);
			initializeTheViews();
		}
		return view;
	}

	/**
	 * Show the Lists of each category in tabs
	 */
	private void initializeTheViews() {

		// Get the Search View
		searchView = SearchUtils.setListToolbar(parent, this, view);

		// get the reference of Viewpager and TabLayout
		ViewPager mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
		TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs);

		// for Lists tab data.
		ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
		// Each child gets its category's link id and its index. fragmentArrayList holds the
		// children in tab order, so a tab position picks its child.
		for (int i = 0; i < parent.categoryList.size(); i++) {

			Bundle bundle = new Bundle();
			bundle.putString("INTENT_KEY_OBJECT_ID", parent.categoryList.get(i).getCategoryLinkId());
			bundle.putInt("INTENT_KEY_POSITION_ID", i);
			Fragment fragment = new ListItemChildFragment(searchView);
			adapter.addFragment(fragment, parent.categoryList.get(i).getCategoryName(), bundle);
			fragmentArrayList.add(fragment);
		}

		mViewPager.setAdapter(adapter);

		// One page on each side of the shown one is kept alive. The starting item is set before
		// setupWithViewPager so the tab strip starts on that tab.
		mViewPager.setOffscreenPageLimit(1);
		mViewPager.setCurrentItem(position);
		tabLayout.setupWithViewPager(mViewPager);

		// Set the font type
		CustomToolbar.setViewPageTypeface(parent, tabLayout);

		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// The tab listener and the page listener both close search and update position, so
				// position matches the shown tab whichever way the user switches.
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

				// The current tab's child adapter is read at the moment search opens. Closing
				// search detaches it, so the next opening takes the adapter of whatever tab is
				// current then.
				Fragment fragment = fragmentArrayList.get(position);
				searchView.setAdapter(((ListItemChildFragment) fragment).adapter);
			}

			@Override
			public void onSearchViewClosed() {

				searchView.setAdapter(null);
			}
		});

		// Show Banner Ad
		BannerUtils.showBanner(parent, null, "Lists");
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_main, menu);
		MenuItem item = menu.findItem(R.id.action_search);
		searchView.setMenuItem(item);

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with exitSession in onStop using the same "List" labels.
		FlurrySDK.enterSession(parent, "Lists", "List");
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurrySDK.exitSession(parent, "Lists", "List");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result data goes to SearchUtils with this fragment's search view before the
		// superclass handles it.
		SearchUtils.onActivityResult(data, searchView);
		super.onActivityResult(requestCode, resultCode, data);
	}

}
