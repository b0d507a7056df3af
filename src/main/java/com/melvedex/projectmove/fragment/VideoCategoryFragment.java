/*
 * Lists the video categories kept by the hosting VideoWidgetActivity, with search, and opens the
 * video pager for the tapped category. onCreate reads the page title from the arguments,
 * onCreateView inflates and caches the layout once, and initializeTheViews wires the search
 * toolbar and views before setListData fills a single VideoCategoryAdapter that serves both the
 * ListView and the search view. A row click closes search, clears the filter and sends the
 * category id, its index in the full list and the whole list to VideoListFragment. onStart and
 * onStop pair video category analytics sessions.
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
import com.melvedex.projectmove.VideoWidgetActivity;
import com.melvedex.projectmove.adapter.VideoCategoryAdapter;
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
 * Video category list is shown here
 */
public class VideoCategoryFragment extends Fragment implements
        AdapterView.OnItemClickListener {

    public static final String TAG = "VideoCategoryFragment";
    private ListView listView;
    /**
     * Host activity; its categoryList feeds the list and is passed on in onItemClick.
     */
    private VideoWidgetActivity parent;
    private View view;
    private TextView tv_list_count, tv_no_result;
    /**
     * Created only when the list has rows and stays null for an empty list, which is why onDetach
     * checks it.
     */
    private VideoCategoryAdapter adapter;
    private MaterialSearchView searchView;
    private String pageTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast requires the host to be VideoWidgetActivity.
        parent = (VideoWidgetActivity) getActivity();

        Analytics.addEntryAnalytics(parent, "Video", "Category");

        // Arguments must be set before the fragment is added, since a null bundle would throw on
        // getString; the object id is only logged.
        Bundle bundle = this.getArguments();
        String objectId = bundle.getString("INTENT_KEY_OBJECT_ID");
        pageTitle = bundle.getString("INTENT_KEY_CAT_PAGE_TITLE");
        Log.v("VIDEO CATEGORY:", "pageTitle :" + pageTitle);
        Log.v("VIDEO CATEGORY:", "OBJECT ID :" + objectId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reusing the cached view keeps the existing list, adapter and search wiring instead of
        // rebuilding them.
        if (view != null) {
            return view;
        }
        view = inflater.inflate(R.layout.fragment_category_list, container,
                false);
        initializeTheViews(view);
        return view;
    }

    /**
     * The parameter shadows the view field; onCreateView passes the same inflated root, so both
     * refer to one view.
     */
    private void initializeTheViews(View view) {

        // The search view is created first because setListData hands the adapter to it.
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

    private void setListData(ArrayList<CategoryModel> mList) {

        int color = FontFamily.getColorCode("#C0C0C0");
        // With 12 categories the count reads "12 Albums" and the list shows; with none, the count
        // is hidden but keeps its space while the list is removed and the empty message appears.
        if (mList.size() > 0) {
            tv_list_count.setVisibility(View.VISIBLE);
            tv_list_count.setText("" + mList.size() + " Albums");
            listView.setVisibility(View.VISIBLE);
            tv_no_result.setVisibility(View.GONE);
            // The search view gets this same adapter instance, so its filter acts on the rows this
            // ListView shows.
            adapter = new VideoCategoryAdapter(parent, 10, mList, color, tv_list_count);
            listView.setAdapter(adapter);

            searchView.setAdapter(adapter);
        } else {
            tv_list_count.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.GONE);
            tv_no_result.setVisibility(View.VISIBLE);
        }

        // The banner is shown in both branches.
        BannerUtils.showBanner(parent, null, "Video");

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // The row is read before the search and filter are reset, from the list shown at the
        // moment of the click.
        CategoryModel model = (CategoryModel) parent.getAdapter().getItem(position);
        SearchUtils.hideSearchBar(searchView);
        // Clearing the filter leaves the whole list in place for when this cached view is shown
        // again.
        adapter.getFilter().filter("");

        //get position using object id from in-memory list for selecting the tab in VideoListFragment with position
        int pos = Utils.getCategoryPos(model.getCategoryId(), this.parent.categoryList);

        // pos is the index in the unfiltered host list, so the pager can select the matching tab;
        // a match shown 2nd in search results may be index 9 in categoryList.
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_OBJECT_ID", model.getCategoryId());
        bundle.putInt("INTENT_KEY_POSITION_ID", pos);
        // The whole category list also travels in the bundle, which requires CategoryModel to be
        // Parcelable for this call to compile.
        bundle.putParcelableArrayList("INTENT_KEY_CATEGORY_LIST_ID", this.parent.categoryList);
        Utils.navigateFragment(new VideoListFragment(), "VideoListFragment", bundle, this.parent);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        // Links the toolbar's search menu item to the search view built in initializeTheViews.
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
        FlurrySDK.exitSession(parent, "Video", "Category");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with onStop, so each visible period of the screen opens and closes one session.
        FlurrySDK.enterSession(parent, "Video", "Category");
    }

    @Override
    public void onDetach() {

        // Leaves the shared search view hidden and the adapter unfiltered as the fragment leaves
        // its activity.
        SearchUtils.hideSearchBar(searchView);
        if (adapter != null) {
            adapter.getFilter().filter("");
        }

        super.onDetach();
    }
}
