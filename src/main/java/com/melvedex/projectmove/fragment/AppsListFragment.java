/*
 * Shows the apps available to the signed-in user and opens the design list of the app that is
 * tapped. onCreate reads the user's icon, names and session token from the arguments, and
 * onCreateView builds the header and list once and starts an automatic refresh. After a delay, the
 * refresh sends a GET through JSONTaskNew with Parse REST headers. The task reports back through
 * the JSONActivity methods: getAppContext supplies the host activity, and runJSONResult parses the
 * "results" array into AppListModel rows for setListData. Tapping an app passes its id and name to
 * AppDesignListFragment.
 */
package com.melvedex.projectmove.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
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
import com.melvedex.projectmove.adapter.AppListAdapter;
import com.melvedex.projectmove.customview.CircularImageView;
import com.melvedex.projectmove.model.AppListModel;
import com.melvedex.projectmove.service.ApiConstants;
import com.melvedex.projectmove.service.JSONActivity;
import com.melvedex.projectmove.service.JSONTaskNew;
import com.melvedex.projectmove.service.NetworkUtils;
import com.melvedex.projectmove.utils.FontFamily;
import com.melvedex.projectmove.utils.SearchUtils;
import com.melvedex.projectmove.utils.UImageLoader;
import com.melvedex.projectmove.utils.Utils;
import com.search.material.library.MaterialSearchView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A AppList fragment containing a simple view.
 */
public class AppsListFragment extends Fragment implements AdapterView.OnItemClickListener, JSONActivity {
    public static final String TAG = "AppsListFragment";
    private AppListActivity parent;
    private View view;

    private ListView listView;
    private TextView tv_list_count;
    private TextView tv_no_result;
    private MaterialSearchView searchView;
    private AppListAdapter adapter;

    private String icon;
    private String first;
    private String last;
    /**
     * Sent as X-Parse-Session-Token, so the server answers for the signed-in user and not just for
     * the application.
     */
    private String sessionToken;
    private SwipeRefreshLayout mSwipeLayout;
    /**
     * Fired both by the pull gesture and by the post in initializeTheViews. After 2000 ms it
     * either sends the request or, when offline, stops the spinner here, because runJSONResult
     * will not be called to do it.
     */
    SwipeRefreshLayout.OnRefreshListener swipeRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (NetworkUtils.isNetworkAvailable(parent)) {
                        getAppSListData();
                    } else {
                        mSwipeLayout.setRefreshing(false);
                        NetworkUtils.showNetworkConnectDialog(parent, true);
                    }
                }
            }, 2000);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the host is AppListActivity; any other host makes this cast throw.
        parent = (AppListActivity) getActivity();
        icon = getArguments().getString("INTENT_USER_ICON");
        first = getArguments().getString("INTENT_FIRST_NAME");
        last = getArguments().getString("INTENT_LAST_NAME");
        sessionToken = getArguments().getString("INTENT_SESSION_TOKEN");
    }

    /**
     * Returns the cached view when one exists, so the header, list wiring and first automatic
     * refresh happen only once per fragment instance.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (view != null) {
            return view;
        }
        view = inflater.inflate(R.layout.fragment_app_list, container, false);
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

        CircularImageView iv_user = (CircularImageView) view.findViewById(R.id.iv_user);
        UImageLoader.setListItemImageLoading(iv_user, icon, null, R.drawable.icon_user);
        TextView tv_user = (TextView) view.findViewById(R.id.tv_user);
        tv_user.setTypeface(FontFamily.setArialTypeface(parent), Typeface.BOLD);

        // First and last name are joined with two spaces; for example, first "A" and last "B" give
        // "A  B". When the last name is null or empty, only the first name is shown.
        if (!Utils.isValueNullOrEmpty(last)) {
            tv_user.setText(first + "  " + last);
        } else {
            tv_user.setText("" + first);
        }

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
                // The swipe layout is enabled only while row 0 is the first visible row, so
                // dragging down in a scrolled list moves the list rather than triggering a reload.
                if (firstItem == 0) {
                    mSwipeLayout.setEnabled(true);
                } else {
                    mSwipeLayout.setEnabled(false);
                }
            }
        });

        tv_no_result = (TextView) view.findViewById(R.id.tv_no_result);
        tv_no_result.setTypeface(FontFamily.setCalibriRegularTypeface(parent));
        tv_no_result.setTextColor(Utils.getColor(parent, R.color.white));

        // Posted so that it runs once the view is attached. Setting refreshing to true does not
        // call the listener, so onRefresh is called directly to begin loading.
        mSwipeLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeLayout.setRefreshing(true);
                swipeRefreshListener.onRefresh();
            }
        });
    }

    /**
     * The URL is SERVER_URL followed by REST_GET_APPS_LIST. The headers carry MASTER_APP_ID as
     * X-Parse-Application-Id plus this user's session token, the header pair the Parse REST API
     * reads.
     */
    private void getAppSListData() {
        String master_id = Utils.getStrings(parent, R.string.MASTER_APP_ID);
        String url = Utils.getStrings(parent, R.string.SERVER_URL) + ApiConstants.REST_GET_APPS_LIST;

        ArrayMap<String, String> headerMap = new ArrayMap<>();
        headerMap.put("X-Parse-Application-Id", master_id);
        headerMap.put("X-Parse-Session-Token", sessionToken);

        JSONTaskNew appsListTask = new JSONTaskNew(this);
        appsListTask.setMethod(JSONTaskNew.METHOD.GET);
        appsListTask.setHeaderMap(headerMap);
        // The request code lets runJSONResult recognize this response. The error message and the
        // 10000 connect timeout are set before execute, which starts the request.
        appsListTask.setCode(ApiConstants.REST_GET_APPS_LIST_CODE);
        appsListTask.setServerUrl(url);
        appsListTask.setErrorMessage("We are unable to connect the internet. Please check your connection and try again.");
        appsListTask.setConnectTimeout(10000);
        appsListTask.execute();
    }

    @Override
    public Context getAppContext() {
        // JSONTaskNew takes its Context from here. It is the host activity captured in onCreate.
        return parent;
    }

    @Override
    public void runJSONResult(int code, Object result) {
        // Only the apps-list code is parsed. Any other code skips straight to stopping the spinner
        // below.
        if (code == ApiConstants.REST_GET_APPS_LIST_CODE) {
            // A null result shows the network dialog. Otherwise parsing runs inside a try, so any
            // exception shows an alert instead of ending the app.
            if (result != null) {
                JSONObject rObject = (JSONObject) result;
                try {
                    ArrayList<AppListModel> listApp = new ArrayList<>();
                    // A response without "results" gives an empty list, which setListData shows as
                    // the no-result view rather than as an error.
                    if (rObject.has("results")) {
                        JSONArray array = rObject.getJSONArray("results");

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jObject = array.getJSONObject(i);
                            AppListModel model = new AppListModel(jObject);
                            listApp.add(model);
                        }
                    }
                    // Because this call is inside the try, exceptions thrown while sorting or
                    // binding also end in the alert.
                    setListData(listApp);
                } catch (Exception e) {
                    NetworkUtils.showAlertDialog(parent, Utils.getStrings(parent, R.string.app_name), "Unable to get data right now.");
                }
            } else {
                NetworkUtils.showNetworkConnectDialog(parent, false);
            }
        }
        // Reached for every code and outcome, so the spinner stops whether the load succeeded,
        // failed or was for another request.
        mSwipeLayout.setRefreshing(false);
    }

    private void setListData(ArrayList<AppListModel> mList) {
        // Sorts case-insensitively by app name; for example, "mail", "Chat" become "Chat", "mail".
        // A null name throws here.
        Collections.sort(mList, new Comparator<AppListModel>() {
            @Override
            public int compare(AppListModel ob1, AppListModel ob2) {
                return ob1.getAppName().compareToIgnoreCase(ob2.getAppName());
            }
        });
        int color = FontFamily.getColorCode("#C0C0C0");

        // Three apps give the label "3  App's". Every refresh builds a new adapter shared by the
        // list and the search view. An empty result hides the list and leaves tv_list_count
        // INVISIBLE, keeping its space.
        if (mList.size() > 0) {
            tv_list_count.setVisibility(View.VISIBLE);
            tv_list_count.setText(mList.size() + "  App's");
            listView.setVisibility(View.VISIBLE);
            tv_no_result.setVisibility(View.GONE);
            adapter = new AppListAdapter(parent, 10, mList, color, tv_list_count);
            listView.setAdapter(adapter);
            searchView.setAdapter(adapter);
        } else {
            tv_list_count.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.GONE);
            tv_no_result.setVisibility(View.VISIBLE);
        }
    }

    // ListView onItemClick Listener
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        SearchUtils.hideSearchBar(searchView);
        adapter.getFilter().filter("");
        // The parameter named parent shadows the activity field. The tapped row comes from the
        // AdapterView's adapter at pos, that is, from the rows currently shown.
        AppListModel model = (AppListModel) parent.getAdapter().getItem(pos);
        Bundle bundle = new Bundle();
        // These keys match what AppDesignListFragment.onCreate reads: the object id becomes the
        // app id it sets up Parse with, and the name becomes its header title.
        bundle.putString("INTENT_KEY_OBJECT_ID", model.getAppId());
        bundle.putString("INTENT_KEY_CATEGORY_TITLE", model.getAppName());
        Utils.navigateFragment(new AppDesignListFragment(), AppDesignListFragment.TAG, bundle, this.parent);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Binds the action_search item of menu_main to the search view created in
        // initializeTheViews.
        inflater.inflate(R.menu.menu_main, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        searchView.setMenuItem(item);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Passes the returned intent to SearchUtils with the search view before normal base-class
        // handling.
        SearchUtils.onActivityResult(intent, searchView);
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onDetach() {
        SearchUtils.hideSearchBar(searchView);
        // The adapter exists only after a non-empty load, so its filter is reset only when there
        // is one.
        if (adapter != null) {
            adapter.getFilter().filter("");
        }
        super.onDetach();
    }
}
