/*
 * Shows the Forms categories held by the host FormsWidgetActivity in a searchable list, and opens
 * the tabbed FormsListFragment for the tapped category. onCreate reads the arguments and logs
 * entry analytics. onCreateView inflates the layout once and runs initializeTheViews, which sets
 * up the toolbar search view and hands the activity's categoryList to setListData. One
 * CategoryAdapter backs both the ListView and the search view, so searching filters the visible
 * rows; onItemClick and onDetach reset that filter. The host must be a FormsWidgetActivity and the
 * fragment must carry an arguments bundle, or onCreate fails on the cast or on the null bundle.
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

import com.melvedex.projectmove.FormsWidgetActivity;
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

public class FormsCategoryFragment extends Fragment implements AdapterView.OnItemClickListener {
    public static final String TAG = "FormsCategoryFragment";

    /**
     * Kept in a field so that returning from the back stack reuses the same inflated layout and
     * its widget state.
     */
    private View view;
    private FormsWidgetActivity parent;
    private String pageTitle;

    private MaterialSearchView searchView;
    private TextView tv_no_result, tv_list_count;
    private ListView listView;
    /**
     * Created only when the category list is non-empty, so it stays null otherwise.
     */
    private CategoryAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = (FormsWidgetActivity) getActivity();
        Analytics.addEntryAnalytics(parent, "Forms", "Category");

        Bundle bundle = getArguments();
        // The object id is only logged; nothing else in this fragment reads it.
        String object_id = bundle.getString("INTENT_KEY_OBJECT_ID");
        pageTitle = bundle.getString("INTENT_KEY_CAT_PAGE_TITLE");

        Log.v("FORMS CATEGORY:", "pageTitle :" + pageTitle);
        Log.v("FORMS CATEGORY:", "OBJECT ID :" + object_id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuse the already inflated view when coming back from the back stack
        if (view != null) {
            return view;
        } else {
            view = inflater.inflate(R.layout.fragment_category_list, container, false);
            initializeTheViews();
        }
        return view;
    }

    private void initializeTheViews() {
        // Must run first, because setListData and the menu and result callbacks all use the search
        // view returned here.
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

        // The list comes straight from the host activity, so it shows whatever the activity had
        // loaded when this view was first built.
        setListData(parent.categoryList);
    }

    private void setListData(ArrayList<CategoryModel> mList) {
        int color = FontFamily.getColorCode("#C0C0C0");
        // With 5 categories the count reads "5  Form Categories". With none, the count is made
        // INVISIBLE (its space kept), the list is removed and only the no-result text shows.
        if (mList.size() > 0) {
            tv_list_count.setVisibility(View.VISIBLE);
            tv_list_count.setText(mList.size() + "  Form Categories");
            listView.setVisibility(View.VISIBLE);
            tv_no_result.setVisibility(View.GONE);
            // The same adapter goes to the list and to the search view, so text typed into search
            // filters the rows the ListView shows.
            adapter = new CategoryAdapter(parent, 10, mList, color, tv_list_count, "Form");
            listView.setAdapter(adapter);
            searchView.setAdapter(adapter);
        } else {
            tv_list_count.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.GONE);
            tv_no_result.setVisibility(View.VISIBLE);
        }
        // The banner is shown in both branches, even when there are no categories.
        BannerUtils.showBanner(parent, null, "Forms");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Search is closed and the filter cleared before navigating, so the full list shows when
        // the user comes back.
        SearchUtils.hideSearchBar(searchView);
        adapter.getFilter().filter("");
        // The row is read from the adapter, which may be filtered, at the tapped position. Its id
        // is then passed with the full categoryList to Utils.getCategoryPos. The index sent on
        // therefore does not come from the filtered row position, and FormsListFragment uses it to
        // pick its starting tab.
        CategoryModel model = (CategoryModel) parent.getAdapter().getItem(position);
        int pos = Utils.getCategoryPos(model.getCategoryId(), this.parent.categoryList);

        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_OBJECT_ID", model.getCategoryId());
        bundle.putInt("INTENT_KEY_POSITION_ID", pos);
        Utils.navigateFragment(new FormsListFragment(), FormsListFragment.TAG, bundle, this.parent);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        // Binds the toolbar search item to the search view, so searchView must already have been
        // set by initializeTheViews.
        searchView.setMenuItem(item);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The returned intent is given to SearchUtils with this fragment's search view before the
        // default handling runs.
        SearchUtils.onActivityResult(data, searchView);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Session tracking is paired: it is entered on start and exited on stop with the same
        // labels.
        FlurrySDK.enterSession(parent, "Forms", "Category");
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurrySDK.exitSession(parent, "Forms", "Category");
    }

    @Override
    public void onDetach() {
        SearchUtils.hideSearchBar(searchView);
        // The adapter is null when the list was empty, so the filter reset is guarded here.
        if (adapter != null) {
            adapter.getFilter().filter("");
        }
        super.onDetach();
    }


}
