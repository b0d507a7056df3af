/*
 * Shows the host activity's category list as a searchable list and, on a tap, opens the tabbed
 * list screen at that category. onCreate casts the host to ListWidgetActivity and reads the page
 * title from the arguments. onCreateView inflates once and calls initializeTheViews, which sets up
 * the toolbar search view and passes parent.categoryList to setListData. One CategoryAdapter backs
 * both the ListView and the search view, and onItemClick and onDetach reset its filter.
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

import com.melvedex.projectmove.ListWidgetActivity;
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

public class ListCategoryFragment extends Fragment implements AdapterView.OnItemClickListener {

    public static final String TAG = ListCategoryFragment.class.getSimpleName();
    private TextView tv_list_count, tv_no_result;
    private View view;
    private ListView listView;
    private String pageTitle;
    private CategoryAdapter adapter;
    private MaterialSearchView searchView;
    private ListWidgetActivity parent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast needs the host to be a ListWidgetActivity, or it throws ClassCastException;
        // parent is then the context for nearly every later call.
        parent = (ListWidgetActivity) getActivity();
        Analytics.addEntryAnalytics(parent, "Lists", "Category");
        Bundle bundle = getArguments();
        String objectId = bundle.getString("INTENT_KEY_OBJECT_ID");
        pageTitle = bundle.getString("INTENT_KEY_CAT_PAGE_TITLE");
        Log.v("LIST CATEGORY:", "pageTitle :" + pageTitle);
        Log.v("LIST CATEGORY:", "OBJECT ID :" + objectId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field and handed back on later calls, such as a return
        // from the back stack, so initializeTheViews and the adapter setup run once per fragment
        // instance.
        if (view != null) {
            return view;
        } else {
            view = inflater.inflate(R.layout.fragment_category_list, container, false);
            initializeTheViews();
        }
        return view;
    }

    private void initializeTheViews() {
        // Get the Search View
        searchView = SearchUtils.setListToolbar(parent, this, view);
        TextView tv_list_header = (TextView) view.findViewById(R.id.tv_list_header);
        // Concatenating with "" turns a null page title into the text "null" instead of throwing.
        tv_list_header.setText("" + SearchUtils.getPageTitle(pageTitle));
        tv_list_header.setTypeface(FontFamily.setArialTypeface(parent), Typeface.BOLD);

        tv_list_count = (TextView) view.findViewById(R.id.tv_list_count);
        tv_list_count.setTypeface(FontFamily.setArialTypeface(parent));

        listView = (ListView) view.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);

        tv_no_result = (TextView) view.findViewById(R.id.tv_no_result);
        tv_no_result.setTypeface(FontFamily.setCalibriRegularTypeface(parent));
        tv_no_result.setTextColor(Utils.getColor(parent, R.color.white));

        // This runs last because setListData uses tv_list_count, listView, tv_no_result and
        // searchView, which are all assigned above.
        setListData(parent.categoryList);
    }

    /**
     * With 4 categories the count reads "4  List Categories" and the list shows. With 0, the count
     * is made INVISIBLE so it keeps its layout space, the list is GONE and no adapter is created,
     * so adapter stays null.
     */
    private void setListData(ArrayList<CategoryModel> mList) {

        int color = FontFamily.getColorCode("#C0C0C0");
        if (mList.size() > 0) {
            tv_list_count.setVisibility(View.VISIBLE);
            tv_list_count.setText(mList.size() + "  " + "List Categories");
            listView.setVisibility(View.VISIBLE);
            tv_no_result.setVisibility(View.GONE);

            adapter = new CategoryAdapter(parent, 10, mList, color, tv_list_count, "List");
            listView.setAdapter(adapter);
            searchView.setAdapter(adapter);
        } else {
            tv_list_count.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.GONE);
            tv_no_result.setVisibility(View.VISIBLE);
        }

        // The banner is requested whether or not the list is empty.
        BannerUtils.showBanner(parent, null, "Lists");

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        SearchUtils.hideSearchBar(searchView);
        adapter.getFilter().filter("");

        // Index i refers to the rows shown right now, which may be a filtered subset, so the model
        // is read from the clicked view's own adapter.
        CategoryModel model = (CategoryModel) adapterView.getAdapter().getItem(i);
        // The position sent on is worked out from the category id and the full parent.categoryList
        // rather than from i. ListItemFragment builds its tabs in that list's order and opens the
        // tab at this position.
        int position = Utils.getCategoryPos(model.getCategoryId(), parent.categoryList);
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_OBJECT_ID", model.getCategoryId());
        bundle.putInt("INTENT_KEY_POSITION_ID", position);
        Utils.navigateFragment(new ListItemFragment(), "ListItemFragment", bundle, parent);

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
        // The result data goes to SearchUtils along with this fragment's search view, and only
        // then to the superclass.
        SearchUtils.onActivityResult(data, searchView);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with exitSession in onStop using the same labels, so each start is matched by an
        // exit.
        FlurrySDK.enterSession(parent, "Lists", "Category");
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurrySDK.exitSession(parent, "Lists", "Category");
    }

    @Override
    public void onDetach() {
        // The fragment leaves with the search bar hidden and the adapter unfiltered. The null
        // check covers an empty category list, where setListData never creates an adapter.
        SearchUtils.hideSearchBar(searchView);
        if (adapter != null) {
            adapter.getFilter().filter("");
        }
        super.onDetach();
    }

}
