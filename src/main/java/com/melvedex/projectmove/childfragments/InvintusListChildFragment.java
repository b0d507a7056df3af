/*
 * Lists the videos attached to one CategoryLinks record inside an InvintusWidgetActivity and opens
 * the player for a tapped one. onCreate reads the record id from the arguments. onCreateView
 * inflates the layout once and, when a network is available, runs a Parse query whose callback
 * wraps each item map in an InvintusListModel and passes the list to setListData. The inner
 * ListAdapter keeps its own row list, draws each row with a thumbnail and a title, and supplies a
 * Filter that matches titles against a search string and swaps the shown rows through update. A
 * row tap closes the search bar, clears the filter and starts InvintusPlayerActivity with the
 * event and client ids, and scroll callbacks show a toast once the list rests at its end.
 */
package com.melvedex.projectmove.childfragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melvedex.projectmove.BaseActivity;
import com.melvedex.projectmove.InvintusPlayerActivity;
import com.melvedex.projectmove.InvintusWidgetActivity;
import com.melvedex.projectmove.R;
import com.melvedex.projectmove.model.InvintusListModel;
import com.melvedex.projectmove.service.NetworkUtils;
import com.melvedex.projectmove.utils.CustomToolbar;
import com.melvedex.projectmove.utils.FontFamily;
import com.melvedex.projectmove.utils.ListUtils;
import com.melvedex.projectmove.utils.SearchUtils;
import com.melvedex.projectmove.utils.UImageLoader;
import com.melvedex.projectmove.utils.Utils;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.search.material.library.MaterialSearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The fragment serves as both item click listener and scroll listener; initializeTheViews
 * registers it for each.
 */
public class InvintusListChildFragment extends Fragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    private ListView listView;
    private InvintusWidgetActivity parent;
    /**
     * Video rows built from query results; created on the first successful load and added to, not
     * replaced, by any later load.
     */
    private ArrayList<InvintusListModel> mList;
    private String objectId;
    /**
     * Last visible position from the latest onScroll, e.g. first row 2 with 5 rows visible gives
     * 6.
     */
    private int last_item;
    /**
     * These three keep the counts from the latest onScroll call for isScrollCompleted to compare
     * once scrolling stops.
     */
    private int aaTotalCount;
    private int aaVisibleCount;
    private int aaFirstVisibleItem;
    /**
     * Until setListData sets this, the end-of-list toast also needs aaTotalCount to differ from
     * aaFirstVisibleItem plus aaVisibleCount.
     */
    private boolean endScroll;
    /**
     * Kept across onCreateView calls, so the layout is inflated and the videos fetched once per
     * fragment instance.
     */
    private View view;
    /**
     * Hidden when a row is tapped; left null by the no-argument constructor.
     */
    private MaterialSearchView searchView;
    private TextView tv_count, tv_no_result;


    /**
     * Assigned on the first non-empty load; onItemClick and ListAdapter.update rely on it, so
     * setListData must have run before either.
     */
    public ListAdapter adapter;

    /**
     * Takes the search view to close when a video is chosen.
     */
    public InvintusListChildFragment(MaterialSearchView view) {
        searchView = view;
    }

    /**
     * For the system when it re-creates the fragment; it then has no search view to close.
     */
    public InvintusListChildFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must exist and hold INTENT_KEY_OBJECT_ID, the CategoryLinks id to query;
        // without arguments the next line throws.
        Bundle bundle = getArguments();
        objectId = bundle.getString("INTENT_KEY_OBJECT_ID");
        // The cast requires an InvintusWidgetActivity host and throws for any other activity.
        parent = (InvintusWidgetActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Later calls return the cached view, so the query is not repeated.
        if (view != null) {
            return view;
        } else {
            view = inflater.inflate(R.layout.fragment_list_child_new, container, false);
            initializeTheViews();
            return view;
        }
    }

    private void initializeTheViews() {
        listView = (ListView) view.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);

        tv_no_result = (TextView) view.findViewById(R.id.tv_no_result);
        tv_no_result.setTypeface(FontFamily.setCalibriRegularTypeface(parent));
        tv_no_result.setTextColor(Utils.getColor(parent, R.color.white));

        tv_count = (TextView) view.findViewById(R.id.tv_list_count);
        tv_count.setTypeface(FontFamily.setArialTypeface(parent));

        // With no network nothing is fetched, and because the view is cached, this instance never
        // retries.
        if (NetworkUtils.isNetworkAvailable(parent)) {
            //Show Progress dialog
            Utils.showProgressDialog(parent,"",false);
            //Parse call with networkUtil
            getListDate(objectId, parent);
        }else{
            //Show network connect dialog
            NetworkUtils.showNetworkConnectDialog(parent,true);
        }
    }

    /**
     * Looks up the CategoryLinks row with the given objectId, asking include to resolve its items.
     * Only exactly one match is accepted; an error or any other result count hides the list behind
     * the no-result text. A record lacking items leaves the list untouched. The progress indicator
     * is hidden whichever branch runs.
     */
    public void getListDate(String objectId, final BaseActivity parent) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("CategoryLinks");
        query.whereEqualTo("objectId", objectId);
        query.include("items");
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objectList, ParseException e) {
                if (e == null && objectList.size() == 1) {
                    if (mList == null){
                        mList = new ArrayList<>();
                    }
                    ParseObject pObject = objectList.get(0);
                    if (pObject.has("items")){
                        //items is an array from parse class
                        ArrayList<HashMap> listItem = (ArrayList<HashMap>) pObject.get("items");
                        for (int i = 0; i < listItem.size(); i++) {
                            HashMap Object = listItem.get(i);
                            InvintusListModel model = new InvintusListModel(Object);
                            mList.add(model);
                        }
                        setListData(mList);
                    }
                } else {
                    ListUtils.hideListView(listView, tv_no_result, tv_count);
                }
                Utils.hideProgressBar(parent);
            }
        });

    }

    /**
     * Shows the videos, or the no-result text when the list is empty. The first non-empty call
     * creates the adapter and the count label; any later one goes through update, which replaces
     * the rows and relabels the count.
     */
    private void setListData(ArrayList<InvintusListModel> mList) {
        // Every row comes in this one load, so the list has no more to load past its end.
        endScroll = true;
        // Light grey, applied to titles, the divider and the arrow tint.
        int color = FontFamily.getColorCode("#C0C0C0");
        if (mList.size() > 0) {
            ListUtils.showListView(listView, tv_no_result, tv_count);
            if (adapter == null) {
                // The 12 is passed on as ArrayAdapter's resource id, yet getView here inflates its
                // own row layout, so rows never use it.
                adapter = new ListAdapter(parent, 12, mList,color);
                listView.setAdapter(adapter);
                Utils.setListCountLabel(tv_count, mList.size(), "Video");
            } else {
                adapter.update(mList);
            }
        } else {
            ListUtils.hideListView(listView, tv_no_result, tv_count);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The filter is cleared so the full list returns, but it runs on a worker thread and
        // publishes later, so the item below is read from the rows currently shown.
        SearchUtils.hideSearchBar(searchView);
        adapter.getFilter().filter("");
        InvintusListModel model = (InvintusListModel) parent.getAdapter().getItem(position);

        Bundle bundle = new Bundle();
        // The player receives the event id under the same object id key the fragment itself was
        // given, plus the client id.
        bundle.putString("INTENT_KEY_OBJECT_ID", model.getEventId());
        bundle.putString("INTENT_KEY_CLIENT_ID", model.getClientId());
        Intent intent = new Intent(this.parent, InvintusPlayerActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Holds its rows in category instead of ArrayAdapter's own storage, so getCount, getItem and
     * getPosition are overridden to read from it; sortedList is the unfiltered copy searched by
     * the filter.
     */
    public class ListAdapter extends ArrayAdapter<InvintusListModel> {

        private List<InvintusListModel> category;
        private List<InvintusListModel> sortedList;
        private Context context;

        private LayoutInflater inflater;
        private int color;

        public ListAdapter(Context mContext, int textViewResourceId, List<InvintusListModel> listItems, int code) {
            super(mContext, textViewResourceId);
            this.category = listItems;
            context = mContext;
            inflater = LayoutInflater.from(context.getApplicationContext());
            color = code;
        }

        @Override
        public int getCount() {
            return category.size();
        }

        @Override
        public InvintusListModel getItem(int position) {
            return category.get(position);
        }

        @Override
        public int getPosition(InvintusListModel item) {
            return category.indexOf(item);
        }

        @Override
        @NonNull
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            ViewHolder holder;

            // Only new rows look up their views and color the arrow and divider, storing them in a
            // ViewHolder tag; recycled rows fetch that holder.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = inflater.inflate(R.layout.row_weblink_list_items, null);
                holder.iv_list = (ImageView) convertView.findViewById(R.id.iv_list);
                holder.pb_list = (ProgressBar) convertView.findViewById(R.id.pb_list);
                holder.tv_list_title = (TextView) convertView.findViewById(R.id.tv_list_title);
                holder.iv_list_next = (ImageView) convertView.findViewById(R.id.iv_list_next);
                holder.iv_list_next.setColorFilter(CustomToolbar.getDrawableColor(color));
                holder.view_list_divider = convertView.findViewById(R.id.view_list_divider);
                holder.view_list_divider.setBackgroundColor(color);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            // Recycled rows are bound to the current item as well
            InvintusListModel mData = category.get(position);

            // Loads the video's thumbnail into the row, with a placeholder drawable passed in for
            // the loader to show.
            UImageLoader.setListItemImageLoading(holder.iv_list, mData.getImagePath(), null, R.drawable.icon_list_holder);
            holder.tv_list_title.setText("" + mData.getTitle());
            // Title color and typeface are set on every bind, not only when the row is first
            // inflated.
            holder.tv_list_title.setTextColor(color);
            holder.tv_list_title.setTypeface(FontFamily.setArialTypeface(context));
            return convertView;
        }

        @Override
        @NonNull
        public Filter getFilter() {
            // A fresh Filter comes back on each call, yet sortedList belongs to the adapter, so
            // its snapshot is taken only once.
            return new Filter() {
                // Runs on the UI thread with the matching rows, which update then displays and
                // counts.
                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    category = (List<InvintusListModel>) filterResults.values;
                    update(category);
                }

                // Runs on a worker thread. The first run snapshots category into sortedList, and
                // each later query searches that snapshot, so results never compound. A null or
                // empty query yields the whole snapshot; otherwise titles are kept when they
                // contain the query case-insensitively, e.g. "news" keeps "Evening News" but not
                // "Council Meeting".
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    FilterResults results = new FilterResults();
                    List<InvintusListModel> FilteredArrList = new ArrayList<>();

                    if (sortedList == null)
                        sortedList = new ArrayList<>(category);
                    if (charSequence == null || charSequence.length() == 0) {
                        results.count = sortedList.size();
                        results.values = sortedList;
                    } else {
                        charSequence = charSequence.toString().toLowerCase();
                        for (int i = 0; i < sortedList.size(); i++) {
                            InvintusListModel data = sortedList.get(i);
                            if (data.getTitle().toLowerCase().contains(charSequence.toString())) {
                                FilteredArrList.add(data);
                            }
                        }
                        results.count = FilteredArrList.size();
                        results.values = FilteredArrList;
                    }
                    return results;
                }
            };
        }

        /**
         * Swaps in the new rows; dropping and re-setting the adapter makes the ListView rebuild
         * all rows from them. It notifies the fragment's adapter field, not this, so it expects
         * that field to hold this instance, which setListData ensures.
         */
        public void update(List<InvintusListModel> mList) {
            this.category = mList;
            listView.setAdapter(null);
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);
            Utils.setListCountLabel(tv_count, mList.size(), "Video");
        }

        private class ViewHolder {
            ImageView iv_list;
            ProgressBar pb_list;
            TextView tv_list_title;
            ImageView iv_list_next;
            View view_list_divider;

        }
    }

    // Scrolling fucntionality
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The end check waits until scrolling has stopped, so a single fling yields at most one
        // toast.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            isScrollCompleted();
        }
    }

    /**
     * Stores the counts for isScrollCompleted, which runs from onScrollStateChanged without them.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.aaTotalCount = totalItemCount;
        this.aaVisibleCount = visibleItemCount;
        this.aaFirstVisibleItem = firstVisibleItem;
        last_item = firstVisibleItem + visibleItemCount - 1;
    }

    /**
     * Toasts when the last adapter row is visible and its bottom edge sits within the list's
     * height, i.e. the list is scrolled fully down; with 8 videos, the last visible position must
     * be 7. After setListData sets endScroll, the count clause is always true and only these
     * position checks matter.
     */
    private void isScrollCompleted() {
        if ((aaTotalCount != aaFirstVisibleItem + aaVisibleCount || endScroll)
                && listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1 &&
                listView.getChildAt(listView.getChildCount() - 1).getBottom() <= listView.getHeight()) {

            Toast.makeText(parent, "No More Activity", Toast.LENGTH_SHORT).show();
        }
    }
}
