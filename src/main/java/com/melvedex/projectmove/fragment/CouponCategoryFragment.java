/*
 * Shows the hosting activity's coupon categories as a searchable list and opens the coupon list
 * for a tapped category. onCreate reads the arguments, onCreateView inflates the layout once and
 * runs initializeTheViews, which sets up the search toolbar first and then fills the list through
 * setListData. One CategoryAdapter is shared by the ListView and the search view, so a search
 * filters the same rows the user taps. A tap clears the search, maps the item back to its index in
 * parent.categoryList and navigates to CouponListFragment with the category id and that index.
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

import com.melvedex.projectmove.CouponWidgetActivity;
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

/**
 * Fragment that displays the list of coupon category.
 */
public class CouponCategoryFragment extends Fragment implements AdapterView.OnItemClickListener {

    public static final String TAG = "CouponCategoryFragment";

    // Views.
    private View view;
    /**
     * Also handed to CategoryAdapter, so the adapter holds a reference to the count label.
     */
    private TextView tv_list_count;
    private TextView tv_no_result;
    private ListView listView;
    private CouponWidgetActivity parent;
    /**
     * Stays null when the category list is empty, which is why onDetach checks it; onItemClick can
     * only run once rows exist, so it uses the adapter without a check.
     */
    private CategoryAdapter adapter;
    // Search view.
    private MaterialSearchView searchView;
    /**
     * Read from the arguments and shown in the header once the view is built.
     */
    private String pageTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = (CouponWidgetActivity) getActivity();
        Analytics.addEntryAnalytics(parent, "Coupon", "Category");
        // The arguments must be set before the fragment is added; a missing bundle makes the next
        // line throw. objectId is only logged here.
        Bundle bundle = getArguments();// Get object id and pageTitle from bundle.
        String objectId = bundle.getString("INTENT_KEY_OBJECT_ID");
        pageTitle = bundle.getString("INTENT_KEY_CAT_PAGE_TITLE");
        Log.v("COUPON CATEGORY:", "pageTitle :" + pageTitle);
        Log.v("COUPON CATEGORY:", "OBJECT ID :" + objectId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so coming back from the back stack reuses the same list,
        // adapter and search view, and initializeTheViews runs once per instance.
        if (view != null) {
            return view;
        } else {
            this.view = inflater.inflate(R.layout.fragment_category_list, container, false);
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
        // Header view.
        TextView tv_list_header = (TextView) view.findViewById(R.id.tv_list_header);
        // Concatenating with "" always yields a String, so a null title would show as the text
        // null.
        tv_list_header.setText("" + SearchUtils.getPageTitle(pageTitle));
        tv_list_header.setTypeface(FontFamily.setArialTypeface(parent), Typeface.BOLD);

        tv_list_count = (TextView) view.findViewById(R.id.tv_list_count);
        tv_list_count.setTypeface(FontFamily.setArialTypeface(parent));

        listView = (ListView) view.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);

        tv_no_result = (TextView) view.findViewById(R.id.tv_no_result);
        tv_no_result.setTypeface(FontFamily.setCalibriRegularTypeface(parent));
        tv_no_result.setTextColor(Utils.getColor(parent, R.color.white));

        // parent.categoryList must already be filled by the activity and be non-null.
        setListData(parent.categoryList);
    }

    private void setListData(ArrayList<CategoryModel> mList) {
        // fetching colorCode
        int color = FontFamily.getColorCode("#C0C0C0");
        // An empty list hides the list and shows the no-result text; the count becomes INVISIBLE
        // rather than GONE so the header keeps its height.
        if (mList.size() > 0) {
            tv_list_count.setVisibility(View.VISIBLE);
            // For example, 3 categories give "3  Coupon Categories", with two spaces.
            tv_list_count.setText(mList.size() + "  Coupon Categories");
            listView.setVisibility(View.VISIBLE);
            tv_no_result.setVisibility(View.GONE);
            adapter = new CategoryAdapter(parent, 10, mList, color, tv_list_count, "Coupon");
            listView.setAdapter(adapter);
            // set the adapter to the searchView
            searchView.setAdapter(adapter);
        } else {
            tv_list_count.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.GONE);
            tv_no_result.setVisibility(View.VISIBLE);
        }
        //showing the banner for the coupon widget.
        BannerUtils.showBanner(parent, null, "Coupon");
    }

    /**
     * Click Listener for ListView adapter
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        SearchUtils.hideSearchBar(searchView);
        // Clearing the filter makes the list full again when the user returns to this screen.
        adapter.getFilter().filter("");
        // The item comes from the adapter the view is showing, so after filtering, row i is the
        // i-th filtered item and not parent.categoryList.get(i).
        CategoryModel model = (CategoryModel) adapterView.getAdapter().getItem(i);
        // get the selected item position.
        int position = Utils.getCategoryPos(model.getCategoryId(), parent.categoryList);
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_OBJECT_ID", model.getCategoryId());
        bundle.putInt("INTENT_KEY_POSITION_ID", position);
        //replacing the CouponList fragment.
        Utils.navigateFragment(new CouponListFragment(), "CouponListFragment", bundle, parent);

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

    @Override
    public void onStart() {
        super.onStart();
        FlurrySDK.enterSession(parent, "Coupon", "Category");
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurrySDK.exitSession(parent, "Coupon", "Category");
    }

    @Override
    public void onDetach() {
        // Detaching resets the search bar and the filter so a shared adapter is not left filtered.
        SearchUtils.hideSearchBar(searchView);
        if (adapter != null) {
            adapter.getFilter().filter("");
        }
        super.onDetach();
    }
}
