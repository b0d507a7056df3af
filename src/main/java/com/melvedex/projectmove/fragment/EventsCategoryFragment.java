/*
 * Shows the event categories held by the hosting activity as a searchable list and opens the event
 * list for a tapped category. Arguments read in onCreate (page title and view type) feed the
 * header and are forwarded on navigation. initializeTheViews wires the toolbar search view,
 * header, count and empty-state views, then setListData binds the activity's categoryList to one
 * CategoryAdapter that both the ListView and the search view share. A tap or detach clears the
 * search filter so the shared adapter is back to the full list.
 */
package com.melvedex.projectmove.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvedex.projectmove.EventWidgetActivity;
import com.melvedex.projectmove.R;
import com.melvedex.projectmove.adapter.CategoryAdapter;
import com.melvedex.projectmove.model.CategoryModel;
import com.melvedex.projectmove.service.Analytics;
import com.melvedex.projectmove.utils.BannerUtils;
import com.melvedex.projectmove.utils.FlurrySDK;
import com.melvedex.projectmove.utils.FontFamily;
import com.melvedex.projectmove.utils.SearchUtils;
import com.melvedex.projectmove.utils.Utils;
import com.search.material.library.MaterialSearchView;

import java.util.ArrayList;

public class EventsCategoryFragment extends Fragment implements
		AdapterView.OnItemClickListener {

	public final static String TAG = "EventsCategoryFragment";

	private View view;
	private EventWidgetActivity parent;
	private String pageTitle, EVENT_VIEW_TYPE;

	private TextView tv_list_count, tv_no_result;
	private ListView listView;
	private MaterialSearchView searchView;
	private CategoryAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be an EventWidgetActivity; its categoryList is the data source for the
		// whole fragment.
		parent = (EventWidgetActivity) getActivity();
		Analytics.addEntryAnalytics(parent, "Events", "Category");
		Bundle bundle = getArguments();
		String objectId = bundle.getString("INTENT_KEY_OBJECT_ID");
		pageTitle = bundle.getString("INTENT_KEY_CAT_PAGE_TITLE");
		EVENT_VIEW_TYPE = bundle.getString("INTENT_EVENT_VIEW_TYPE");

		Log.v("EVENT CATEGORY:", "pageTitle :" + pageTitle);
		Log.v("EVENT CATEGORY:", "OBJECT ID :" + objectId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reusing the already inflated view keeps the list, adapter and search wiring when the
		// fragment's view is requested again.
		if (view != null) {
			return view;
		}
		view = inflater.inflate(R.layout.fragment_category_list, container,
				false);
		initializeTheViews();

		return view;
	}

	private void initializeTheViews() {
		// searchView must be set here before setListData and onCreateOptionsMenu, which both use
		// it.
		searchView = SearchUtils.setListToolbar(parent, this, view);

		// Title
		TextView tv_list_header = (TextView) view
				.findViewById(R.id.tv_list_header);
		tv_list_header.setText("" + SearchUtils.getPageTitle(pageTitle));
		tv_list_header.setTypeface(FontFamily.setArialTypeface(parent),
				Typeface.BOLD);

		// Search Category Result
		tv_list_count = (TextView) view.findViewById(R.id.tv_list_count);
		tv_list_count.setTypeface(FontFamily.setArialTypeface(parent));

		listView = (ListView) view.findViewById(R.id.listView);
		listView.setOnItemClickListener(this);

		tv_no_result = (TextView) view.findViewById(R.id.tv_no_result);
		tv_no_result.setTypeface(FontFamily.setCalibriRegularTypeface(parent));
		tv_no_result.setTextColor(Utils.getColor(parent, R.color.white));

		setListData(parent.categoryList);
	}

	private void setListData(ArrayList<CategoryModel> mList) {
		int dividerColor = FontFamily.getColorCode("#C0C0C0");
		// When the list is empty no adapter is created, so adapter stays null; onDetach checks for
		// that.
		if (mList.size() > 0) {
			tv_list_count.setVisibility(View.VISIBLE);
			// For three categories this reads "3  Event Categories".
			tv_list_count.setText(mList.size() + "  Event Categories");

			listView.setVisibility(View.VISIBLE);
			tv_no_result.setVisibility(View.GONE);

			adapter = new CategoryAdapter(parent, 10, mList, dividerColor,
					tv_list_count, "Event");
			listView.setAdapter(adapter);
			// The search view gets the same adapter instance as the list, so its filtering changes
			// what the list shows.
			searchView.setAdapter(adapter);
		} else {
			tv_list_count.setVisibility(View.INVISIBLE);
			listView.setVisibility(View.GONE);
			tv_no_result.setVisibility(View.VISIBLE);
		}

		BannerUtils.showBanner(parent, view, "Events");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Inside this method, parent is the clicked AdapterView, while this.parent is the host
		// activity.
		SearchUtils.hideSearchBar(searchView);
		adapter.getFilter().filter("");
		// The item is read from the adapter the click came from, so a filtered list still yields
		// the tapped category.
		CategoryModel model = (CategoryModel) parent.getAdapter().getItem(
				position);
		// position may refer to the filtered list, so the category's index is looked up again in
		// the full categoryList by its id.
		int mPos = Utils.getCategoryPos(model.getCategoryId(),
				this.parent.categoryList);
		Bundle bundle = new Bundle();
		bundle.putString("INTENT_KEY_OBJECT_ID", model.getCategoryId());
		bundle.putInt("INTENT_KEY_POSITION_ID", mPos);
		bundle.putString("INTENT_EVENT_VIEW_TYPE", EVENT_VIEW_TYPE);
		Utils.navigateFragment(new EventListFragment(), "EventListFragment",
				bundle, this.parent);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_main, menu);

		MenuItem item = menu.findItem(R.id.action_search);
		// Ties the inflated search action to the search view built in initializeTheViews.
		searchView.setMenuItem(item);

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Hands the returned intent to SearchUtils before the default handling.
		SearchUtils.onActivityResult(data, searchView);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onStart() {
		super.onStart();
		FlurrySDK.enterSession(parent, "Events", "Category");

	}

	@Override
	public void onStop() {
		super.onStop();
		FlurrySDK.exitSession(parent, "Events", "Category");
	}

	@Override
	public void onDetach() {
		SearchUtils.hideSearchBar(searchView);
		// adapter is null when the category list was empty.
		if (adapter != null) {
			adapter.getFilter().filter("");
		}
		super.onDetach();
	}

}
