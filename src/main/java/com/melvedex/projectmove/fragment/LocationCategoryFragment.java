/*
 * Shows the host activity's category list, with one CategoryAdapter feeding both the ListView and
 * the toolbar search view so that search text filters the visible rows. onCreate caches the host
 * activity and the title from the arguments. onCreateView inflates and wires the views only once,
 * and later calls reuse that view. Tapping a row clears the search, maps the row back to its index
 * in the full categoryList, and pushes LocationListFragment with that id and index. onStart and
 * onStop open and close a FlurrySDK session, and onDetach hides the search and resets the filter.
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

import com.melvedex.projectmove.LocationWidgetActivity;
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

public class LocationCategoryFragment extends Fragment implements AdapterView.OnItemClickListener {
    public static final String TAG = "LocationCategoryFragment";
    private View view;
    /**
     * Set in onCreate, which runs before onCreateView, so initializeTheViews can already read
     * categoryList from it.
     */
    private LocationWidgetActivity parent;
    private MaterialSearchView searchView;
    private ListView listView;

    private CategoryAdapter adapter;
    private TextView tv_list_count;
    private TextView tv_no_result;
    private String pageTitle;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = (LocationWidgetActivity) getActivity();
        Analytics.addEntryAnalytics(parent, "Locations", "Category");

        Bundle bundle = getArguments();
        // objectId is only logged, while pageTitle is kept for the list header built in
        // initializeTheViews.
        String objectId = bundle.getString("INTENT_KEY_OBJECT_ID");
        pageTitle = bundle.getString("INTENT_KEY_CAT_PAGE_TITLE");
        Log.v("LOCATION CATEGORY:", "pageTitle :" + pageTitle);
        Log.v("LOCATION CATEGORY:", "OBJECT ID :" + objectId);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // If onCreateView runs again for this instance, for example after coming back from the
        // fragment pushed by onItemClick, the first view is returned with its adapter and
        // listeners as they were, and nothing is inflated or wired twice.
        if (view != null) {
            return view;
        } else {
            view = inflater.inflate(R.layout.fragment_category_list, container, false);
            initializeTheViews();
            return view;
        }
    }

    private void initializeTheViews() {
        // searchView must exist before setListData runs, because that method hands the adapter to
        // it, and onCreateOptionsMenu later binds the menu item to it.
        searchView = SearchUtils.setListToolbar(parent, this, view);

        TextView tv_list_header = (TextView) view.findViewById(R.id.tv_list_header);
        tv_list_header.setText("" + SearchUtils.getPageTitle(pageTitle));
        tv_list_header.setTypeface(FontFamily.setArialTypeface(parent), Typeface.BOLD);

        tv_list_count = (TextView) view.findViewById(R.id.tv_list_count);
        tv_list_count.setTypeface(FontFamily.setArialTypeface(parent));

        listView = (ListView) view.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);

        tv_no_result = (TextView) view.findViewById(R.id.tv_no_result);
        tv_no_result.setTypeface(FontFamily.setCalibriRegularTypeface(parent));
        tv_no_result.setTextColor(Utils.getColor(parent, R.color.white));

        setListData(parent.categoryList);
    }

    /**
     * With 3 categories the count reads "3  Location Categories" and the list is shown; with none,
     * the count is INVISIBLE (keeping its space), the list is GONE and the no-result text appears.
     * adapter then stays null, which is why onDetach checks it.
     */
    private void setListData(ArrayList<CategoryModel> mList) {
        int color = FontFamily.getColorCode("#C0C0C0");
        if (mList.size() > 0) {
            tv_list_count.setVisibility(View.VISIBLE);
            tv_list_count.setText(mList.size() + "  Location Categories");

            listView.setVisibility(View.VISIBLE);
            tv_no_result.setVisibility(View.GONE);

            // The same adapter instance is given to the ListView and to the search view, so
            // filtering through search changes the rows the list shows.
            adapter = new CategoryAdapter(parent,
                    10, mList, color, tv_list_count, "Location");
            listView.setAdapter(adapter);
            searchView.setAdapter(adapter);
        } else {
            tv_list_count.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.GONE);
            tv_no_result.setVisibility(View.VISIBLE);
        }

        // The banner is shown whether or not the list is empty.
        BannerUtils.showBanner(parent, null, "Locations");
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        SearchUtils.hideSearchBar(searchView);
        // Filter.filter works asynchronously, so the getItem call below still reads the filtered
        // row that was tapped, not the reset list.
        adapter.getFilter().filter("");
        CategoryModel model = (CategoryModel) parent.getAdapter().getItem(position);
        // position counts only the rows left after filtering, so the tab index for
        // LocationListFragment is derived from the category id against the full categoryList
        // instead.
        int pos = Utils.getCategoryPos(model.getCategoryId(), this.parent.categoryList);
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_OBJECT_ID", model.getCategoryId());
        bundle.putInt("INTENT_KEY_POSITION_ID", pos);
        Utils.navigateFragment(new LocationListFragment(), LocationListFragment.TAG, bundle, this.parent);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        // searchView was created in initializeTheViews, which runs before the options menu is
        // built.
        searchView.setMenuItem(item);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // The result is passed to the search helper before the superclass call.
        SearchUtils.onActivityResult(data, searchView);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        super.onStart();
        FlurrySDK.enterSession(parent, "Locations", "Category");
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurrySDK.exitSession(parent, "Locations", "Category");
    }

    @Override
    public void onDetach() {
        // Clearing the filter here leaves the shared adapter unfiltered when the kept view is
        // shown again.
        SearchUtils.hideSearchBar(searchView);
        if (adapter != null) {
            adapter.getFilter().filter("");
        }
        super.onDetach();
    }
}
