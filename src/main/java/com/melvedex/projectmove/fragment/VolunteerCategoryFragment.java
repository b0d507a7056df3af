/*
 * Shows the host activity's volunteer categories in a list with a count header, search filtering
 * and an empty-state message, and opens a VolunteerListFragment for the tapped category. onCreate
 * reads the page title, onCreateView inflates the layout once and caches it, and
 * initializeTheViews binds the views before setListData chooses between the list and the empty
 * state. A single CategoryAdapter feeds both the ListView and the search view, so filtering from
 * search changes the rows shown. Tapping a row or detaching the fragment hides the search bar and
 * clears the filter.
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

import com.melvedex.projectmove.R;
import com.melvedex.projectmove.VolunteerWidgetActivity;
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

public class VolunteerCategoryFragment extends Fragment implements AdapterView.OnItemClickListener {

    public static final String TAG = "VolunteerCategoryFragment";
    private View view;
    private ListView listView;
    private String pageTitle;
    /**
     * This stays null when the category list is empty, which is why onDetach checks it.
     */
    private CategoryAdapter adapter;
    private VolunteerWidgetActivity parent;
    private TextView tv_list_count, tv_no_result;
    private MaterialSearchView searchView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = (VolunteerWidgetActivity) getActivity();
        Analytics.addEntryAnalytics(parent, "Volunteer", "Category");
        Bundle bundle = getArguments();
        String objectId = bundle.getString("INTENT_KEY_OBJECT_ID");
        pageTitle = bundle.getString("INTENT_KEY_CAT_PAGE_TITLE");
        Log.v("VOLUNTEER CATEGORY:", "pageTitle :" + pageTitle);
        Log.v("VOLUNTEER CATEGORY:", "OBJECT ID :" + objectId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached view is reused, so the list and its adapter survive a return from the back
        // stack.
        if (view != null) {
            return view;
        } else {
            view = inflater.inflate(R.layout.fragment_category_list, container, false);
            initializeTheViews();
            return view;
        }
    }

    private void initializeTheViews() {
        searchView = SearchUtils.setListToolbar(parent, this, view);
        TextView tv_list_header = (TextView) view.findViewById(R.id.tv_list_header);
        tv_list_header.setText(SearchUtils.getPageTitle(pageTitle) + "");
        tv_list_header.setTypeface(FontFamily.setArialTypeface(parent), Typeface.BOLD);

        tv_list_count = (TextView) view.findViewById(R.id.tv_list_count);
        tv_list_count.setTypeface(FontFamily.setArialTypeface(parent));

        listView = (ListView) view.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);

        tv_no_result = (TextView) view.findViewById(R.id.tv_no_result);
        tv_no_result.setTypeface(FontFamily.setCalibriRegularTypeface(parent));
        tv_no_result.setTextColor(Utils.getColor(parent, R.color.white));
        // The list comes straight from the activity and must not be null.
        setListData(parent.categoryList);
    }

    private void setListData(ArrayList<CategoryModel> mList) {
        int color = FontFamily.getColorCode("#C0C0C0");
        // With 12 categories the header reads "12  Volunteer Categories"; with none, the count
        // turns invisible but keeps its space, the list is removed and the no-result message
        // shows.
        if (mList.size() > 0) {
            tv_list_count.setVisibility(View.VISIBLE);
            tv_list_count.setText(mList.size() + "  Volunteer Categories");
            listView.setVisibility(View.VISIBLE);
            tv_no_result.setVisibility(View.GONE);
            adapter = new CategoryAdapter(parent, 10, mList,
                    color, tv_list_count, "Volunteer");
            listView.setAdapter(adapter);
            // The search view gets the same adapter as the list, so search text filters the rows
            // on screen.
            searchView.setAdapter(adapter);
        } else {
            tv_list_count.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.GONE);
            tv_no_result.setVisibility(View.VISIBLE);
        }
        // The banner is shown in both branches, including an empty list.
        BannerUtils.showBanner(parent, null, "Volunteer");
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        SearchUtils.hideSearchBar(searchView);
        // Clearing the filter leaves the full list showing on return; Filter.filter applies its
        // result later, so the row read next still comes from the filtered data that was tapped.
        adapter.getFilter().filter("");
        // i indexes the rows currently shown, which may be filtered, so the category's index in
        // the full list is looked up again: a tapped first row of a filtered list can be the
        // category at index 5, which is sent as position 5.
        CategoryModel model = (CategoryModel) adapterView.getAdapter().getItem(i);
        int position = Utils.getCategoryPos(model.getCategoryId(), parent.categoryList);
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_OBJECT_ID", model.getCategoryId());
        bundle.putInt("INTENT_KEY_POSITION_ID", position);
        Utils.navigateFragment(new VolunteerListFragment(), "VolunteerListFragment", bundle, parent);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        searchView.setMenuItem(item);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SearchUtils.onActivityResult(data, searchView);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Ends the analytics session that onStart began.
        FlurrySDK.exitSession(parent, "Volunteer","Category");
    }

    @Override
    public void onStart() {
        super.onStart();
        FlurrySDK.enterSession(parent, "Volunteer", "Category");
    }

    @Override
    public void onDetach() {
        // Leaves no open search bar or active filter behind when the fragment is detached.
        SearchUtils.hideSearchBar(searchView);
        if (adapter != null)
            adapter.getFilter().filter("");
        super.onDetach();
    }
}
