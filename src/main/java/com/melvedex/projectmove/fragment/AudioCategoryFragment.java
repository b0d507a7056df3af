/*
 * Shows the host AudioWidgetActivity's categoryList as a searchable list of albums and opens the
 * audio list of the album that is tapped. No fetching happens here: onCreate records an analytics
 * entry and reads the object id and page title from the arguments, and onCreateView builds the
 * views once and binds the activity's list straight away. onStart and onStop open and close a
 * Flurry session under the same "Audio" and "Category" names. Tapping a row passes the category id
 * and its index in the full category list to AudioListFragment.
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

import com.melvedex.projectmove.AudioWidgetActivity;
import com.melvedex.projectmove.R;
import com.melvedex.projectmove.adapter.AudioCategoryAdapter;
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
 * A Audio Category fragment containing a simple view.
 */
public class AudioCategoryFragment extends Fragment implements AdapterView.OnItemClickListener {
    public static final String TAG = "AudioCategoryFragment";
    private AudioWidgetActivity parent;
    private View view;

    private ListView listView;
    private TextView tv_list_count;
    private TextView tv_no_result;
    private MaterialSearchView searchView;
    private AudioCategoryAdapter adapter;

    public String objectId;
    private String pageTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the host is AudioWidgetActivity, whose categoryList field is read later; any
        // other host makes this cast throw.
        parent = (AudioWidgetActivity) getActivity();

        // Recorded once per fragment creation, whereas the Flurry session below is entered on
        // every start and left on every stop.
        Analytics.addEntryAnalytics(parent, "Audio", "Category");
        Bundle bundle = getArguments();
        objectId = bundle.getString("INTENT_KEY_OBJECT_ID");
        pageTitle = bundle.getString("INTENT_KEY_CAT_PAGE_TITLE");

        Log.v("AUDIO CATEGORY:", "pageTitle :" + pageTitle);
        Log.v("AUDIO CATEGORY:", "OBJECT ID :" + objectId);
    }

    @Override
    public void onStart() {
        super.onStart();
        FlurrySDK.enterSession(parent, "Audio", "Category");
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurrySDK.exitSession(parent, "Audio", "Category");
    }

    /**
     * The view is inflated only once and reused afterwards, so the list is bound to categoryList
     * only on the first call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (view != null) {
            return view;
        }
        view = inflater.inflate(R.layout.fragment_category_list, container, false);
        initializeTheViews();
        return view;
    }

    private void initializeTheViews() {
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

        // The rows come straight from the activity's categoryList, which must be non-null by this
        // point. They are shown in the list's own order, with no sorting.
        setListData(parent.categoryList);
    }

    /**
     * Five categories give the label "5  Albums". An empty list hides the list, leaves the count
     * INVISIBLE and shows the no-result text.
     */
    private void setListData(ArrayList<CategoryModel> mList) {
        int color = FontFamily.getColorCode("#C0C0C0");

        if (mList.size() > 0) {
            tv_list_count.setVisibility(View.VISIBLE);
            tv_list_count.setText(mList.size() + "  Albums");
            listView.setVisibility(View.VISIBLE);
            tv_no_result.setVisibility(View.GONE);
            adapter = new AudioCategoryAdapter(parent, 10, mList, color, tv_list_count);
            listView.setAdapter(adapter);
            searchView.setAdapter(adapter);
        } else {
            tv_list_count.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.GONE);
            tv_no_result.setVisibility(View.VISIBLE);
        }
        // Runs after either branch, so the "Audio" banner appears even when there are no albums.
        BannerUtils.showBanner(parent, null, "Audio");
    }

    // ListView onItemClick Listener
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        SearchUtils.hideSearchBar(searchView);
        adapter.getFilter().filter("");

        // The parameter named parent shadows the activity field, so the row is read from the
        // AdapterView's adapter at pos.
        CategoryModel model = (CategoryModel) parent.getAdapter().getItem(pos);
        // pos refers to the adapter's current, possibly search-narrowed rows. The index is
        // therefore looked up again by category id in the full categoryList before being sent as
        // INTENT_KEY_POSITION_ID.
        int position = Utils.getCategoryPos(model.getCategoryId(), this.parent.categoryList);
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_OBJECT_ID", model.getCategoryId());
        bundle.putInt("INTENT_KEY_POSITION_ID", position);
        Utils.navigateFragment(new AudioListFragment(), "AudioListFragment", bundle, this.parent);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Binds the action_search item of menu_main to the search view assigned in
        // initializeTheViews.
        inflater.inflate(R.menu.menu_main, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        searchView.setMenuItem(item);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        SearchUtils.onActivityResult(intent, searchView);
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onDetach() {
        SearchUtils.hideSearchBar(searchView);
        // The adapter is null when categoryList was empty, so its filter is reset only when it
        // exists.
        if (adapter != null) {
            adapter.getFilter().filter("");
        }
        super.onDetach();
    }
}
