/*
 * Lists the "Design" objects of one app and lets the user pick one to open. onCreate reads the app
 * id and title from the arguments, sets up the Parse SDK with that id and logs out any current
 * Parse user. onCreateView builds the views once and starts an automatic refresh, which after a
 * delay queries Parse for "Design" objects, wraps each in an AppDesignListModel and hands the list
 * to setListData. Picking a row, or tapping tv_sechduler, writes DESIGN_ID_PREFERENCE and restarts
 * SplashActivity before finishing the host activity. The list and the search view share one
 * adapter, so a search narrows the same rows the list shows.
 */
package com.melvedex.projectmove.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvedex.projectmove.AppListActivity;
import com.melvedex.projectmove.R;
import com.melvedex.projectmove.SplashActivity;
import com.melvedex.projectmove.adapter.AppDesignListAdapter;
import com.melvedex.projectmove.model.AppDesignListModel;
import com.melvedex.projectmove.service.NetworkUtils;
import com.melvedex.projectmove.utils.AppConfiguration;
import com.melvedex.projectmove.utils.FontFamily;
import com.melvedex.projectmove.utils.ParseSdkConfig;
import com.melvedex.projectmove.utils.SearchUtils;
import com.melvedex.projectmove.utils.Utils;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.search.material.library.MaterialSearchView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A Design Fragment fragment containing a simple view.
 */
public class AppDesignListFragment extends Fragment implements AdapterView.OnItemClickListener {
    public static final String TAG = "AppDesignListFragment";
    private AppListActivity parent;
    private View view;

    private ListView listView;
    private TextView tv_list_count;
    private TextView tv_no_result;
    private TextView tv_sechduler;
    private MaterialSearchView searchView;
    private AppDesignListAdapter adapter;

    private SwipeRefreshLayout mSwipeLayout;
    /**
     * Used both by the pull gesture and by the automatic first load posted in initializeTheViews.
     * It waits 2000 ms, then either fetches, or, with no network, stops the spinner itself,
     * because no query callback will run to do it.
     */
    SwipeRefreshLayout.OnRefreshListener swipeRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (NetworkUtils.isNetworkAvailable(parent)) {
                        getDashBoardData();
                    } else {
                        mSwipeLayout.setRefreshing(false);
                        NetworkUtils.showNetworkConnectDialog(parent, true);
                    }
                }
            }, 2000);
        }
    };
    private String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the host is AppListActivity; any other host makes this cast throw
        // ClassCastException.
        parent = (AppListActivity) getActivity();
        Bundle bundle = getArguments();
        String appId = bundle.getString("INTENT_KEY_OBJECT_ID");
        title = bundle.getString("INTENT_KEY_CATEGORY_TITLE");
        // Runs before any query in this fragment, so the later "Design" query goes through the SDK
        // as set up with this app id.
        ParseSdkConfig.initializeParseSDK(parent, appId);
        // Clears the cached current Parse user, so the query is not sent under a session left over
        // from earlier.
        ParseUser.logOut();
    }

    /**
     * The inflated view is kept in a field and handed back whenever the fragment's view is
     * requested again. As a result, initializeTheViews and its automatic refresh run only once per
     * fragment instance.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (view != null) {
            return view;
        }
        view = inflater.inflate(R.layout.fragment_app_design_list, container, false);
        initializeTheViews();
        return view;
    }

    private void initializeTheViews() {
        // Lookup the swipe container view
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        mSwipeLayout.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_blue_light,
                android.R.color.holo_purple);

        mSwipeLayout.setOnRefreshListener(swipeRefreshListener);
        searchView = SearchUtils.setListToolbar(parent, this, view);
        TextView tv_list_header = (TextView) view.findViewById(R.id.tv_list_header);
        tv_list_header.setText("" + title);
        tv_list_header.setTypeface(FontFamily.setArialTypeface(parent), Typeface.BOLD);

        tv_list_count = (TextView) view.findViewById(R.id.tv_list_count);
        tv_list_count.setTypeface(FontFamily.setArialTypeface(parent));

        listView = (ListView) view.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int i) {

            }

            @Override
            public void onScroll(AbsListView view, int firstItem,
                                 int visibleItem, int totalItem) {
                // Pull-to-refresh is allowed only while the first visible row is index 0. For
                // example, with rows 5 to 12 on screen the layout is disabled, so a downward drag
                // scrolls the list instead of starting a reload.
                if (firstItem == 0) {
                    mSwipeLayout.setEnabled(true);
                } else {
                    mSwipeLayout.setEnabled(false);
                }
            }
        });

        tv_no_result = (TextView) view.findViewById(R.id.tv_no_result);
        tv_no_result.setTypeface(FontFamily.setArialTypeface(parent));
        tv_no_result.setTextColor(Utils.getColor(parent, R.color.white));

        // Posted so that it runs after the view is attached. setRefreshing(true) only shows the
        // spinner and does not call the listener, so onRefresh is invoked directly to start the
        // first load.
        mSwipeLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeLayout.setRefreshing(true);
                swipeRefreshListener.onRefresh();
            }
        });

        tv_sechduler = (TextView) view.findViewById(R.id.tv_sechduler);
        tv_sechduler.setTypeface(FontFamily.setArialTypeface(parent));
        tv_sechduler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores an empty string as the design id, restarts SplashActivity with CLEAR_TOP
                // and finishes this host. This is the same path onItemClick takes with a real id.
                AppConfiguration.setSharedPrefStringData(parent, "DESIGN_ID_PREFERENCE", "");
                Intent intent = new Intent(parent, SplashActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                parent.finish();
            }
        });
    }

    /**
     * No constraints are set, so the query asks for the "Design" class as a whole. Each returned
     * object becomes one model in server order, and sorting happens in setListData. On an error
     * the network dialog is shown and the current list is left as it was.
     */
    private void getDashBoardData() {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Design");
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> layoutList, ParseException e) {
                if (e == null) {
                    ArrayList<AppDesignListModel> mList = new ArrayList<>();
                    for (int i = 0; i < layoutList.size(); i++) {
                        ParseObject layout = layoutList.get(i);
                        AppDesignListModel model = new AppDesignListModel(layout);
                        mList.add(model);
                    }
                    setListData(mList);
                } else {
                    NetworkUtils.showNetworkConnectDialog(parent, false);
                }
                // Runs on success and on failure alike, ending the spinner that the refresh
                // started.
                mSwipeLayout.setRefreshing(false);
            }
        });
    }

    private void setListData(ArrayList<AppDesignListModel> mList) {
        // Sorts case-insensitively by design name; for example, "beta", "Alpha", "Gamma" become
        // "Alpha", "beta", "Gamma". A null name throws here.
        Collections.sort(mList, new Comparator<AppDesignListModel>() {
            @Override
            public int compare(AppDesignListModel ob1, AppDesignListModel ob2) {
                return ob1.getDesignName().compareToIgnoreCase(ob2.getDesignName());
            }
        });
        int color = FontFamily.getColorCode("#C0C0C0");

        // With rows, every refresh builds a fresh adapter and gives it to both the list and the
        // search view. With none, tv_list_count becomes INVISIBLE and keeps its space, while the
        // list and tv_sechduler are removed from the layout.
        if (mList.size() > 0) {
            tv_sechduler.setVisibility(View.VISIBLE);
            tv_list_count.setVisibility(View.VISIBLE);
            Utils.setListCountLabel(tv_list_count, mList.size(), "Design");
            listView.setVisibility(View.VISIBLE);
            tv_no_result.setVisibility(View.GONE);
            adapter = new AppDesignListAdapter(parent, 10, mList, color, tv_list_count);
            listView.setAdapter(adapter);
            searchView.setAdapter(adapter);
        } else {
            tv_sechduler.setVisibility(View.GONE);
            tv_list_count.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.GONE);
            tv_no_result.setVisibility(View.VISIBLE);
        }
    }

    // ListView onItemClick Listener
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // Closes the search bar and resets the adapter's filter to an empty query before the
        // screen is left.
        SearchUtils.hideSearchBar(searchView);
        adapter.getFilter().filter("");
        // The parameter named parent shadows the activity field. The row is therefore read from
        // the AdapterView's own adapter at pos, and the activity is reached through this.parent.
        AppDesignListModel model = (AppDesignListModel) parent.getAdapter().getItem(pos);
        // Saves the chosen design id to shared preferences and restarts SplashActivity with
        // CLEAR_TOP. Finishing the host removes this list from the task.
        AppConfiguration.setSharedPrefStringData(this.parent, "DESIGN_ID_PREFERENCE", model.getDesignId());
        Intent intent = new Intent(this.parent, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        this.parent.finish();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Hands the action_search item from menu_main to the search view, which initializeTheViews
        // assigned.
        inflater.inflate(R.menu.menu_main, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        searchView.setMenuItem(item);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Passes the returned intent to SearchUtils together with the search view, then lets the
        // base class handle the result as usual.
        SearchUtils.onActivityResult(intent, searchView);
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onDetach() {
        SearchUtils.hideSearchBar(searchView);
        // adapter stays null until a load returns at least one row, hence the check before
        // resetting its filter.
        if (adapter != null) {
            adapter.getFilter().filter("");
        }
        super.onDetach();
    }
}
