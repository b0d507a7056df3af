/*
 * Shows the form entries attached to one CategoryLinks record as a searchable list inside a
 * FormsWidgetActivity. onCreate reads the record's object id from the arguments. onCreateView
 * inflates the layout once and, when a network is available, starts a Parse query whose callback
 * wraps each included item in a FormsModel and passes the list to setListData. The inner
 * ListAdapter keeps the rows in its own list and supplies a Filter that matches form names against
 * a search string, swapping the shown rows through update. A row tap closes the search bar, clears
 * the filter and opens FormDetailFragment for that form, and scroll callbacks show a toast once
 * the list rests at its end.
 */
package com.melvedex.projectmove.childfragments;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.melvedex.projectmove.FormsWidgetActivity;
import com.melvedex.projectmove.R;
import com.melvedex.projectmove.fragment.FormDetailFragment;
import com.melvedex.projectmove.model.FormsModel;
import com.melvedex.projectmove.service.NetworkUtils;
import com.melvedex.projectmove.utils.CustomToolbar;
import com.melvedex.projectmove.utils.FontFamily;
import com.melvedex.projectmove.utils.ListUtils;
import com.melvedex.projectmove.utils.SearchUtils;
import com.melvedex.projectmove.utils.Utils;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.search.material.library.MaterialSearchView;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own item click and scroll listener; initializeTheViews registers it for both
 * on the list.
 */
public class FormsListChildFragment extends Fragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener{

    private ListView listView;
    private FormsWidgetActivity parent;
    /**
     * Rows built from query results; created on the first successful load and appended to, not
     * replaced, on any later load.
     */
    private ArrayList<FormsModel> mList;
    private String objectId;
    /**
     * Position of the last visible row from the latest onScroll, e.g. first row 4 with 6 rows
     * visible gives 9.
     */
    private int last_item;
    /**
     * These three hold the counts from the latest onScroll call, read by isScrollCompleted when
     * scrolling stops.
     */
    private int aaTotalCount;
    private int aaVisibleCount;
    private int aaFirstVisibleItem;
    /**
     * While this is false, the end-of-list toast also needs aaTotalCount to differ from
     * aaFirstVisibleItem plus aaVisibleCount.
     */
    private boolean endScroll;
    /**
     * Root view kept across onCreateView calls, so the layout is built and the data loaded once
     * per fragment instance.
     */
    private View view;
    /**
     * Closed on a row tap; null when the no-argument constructor was used.
     */
    private MaterialSearchView searchView;
    private TextView tv_count, tv_no_result;
    private int color;


    /**
     * Built on the first non-empty load; onItemClick and ListAdapter.update both use it, so they
     * expect setListData to have run first.
     */
    public ListAdapter adapter;

    /**
     * Takes the search view that a row tap should close.
     */
    public FormsListChildFragment(MaterialSearchView view) {
        searchView = view;
    }

    public FormsListChildFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set and must carry INTENT_KEY_OBJECT_ID, the CategoryLinks object id
        // to load; with no arguments the next line throws.
        Bundle bundle = getArguments();
        objectId = bundle.getString("INTENT_KEY_OBJECT_ID");
        // The host must be a FormsWidgetActivity, or this cast throws.
        parent = (FormsWidgetActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A later call reuses the built view, so the data is not fetched again.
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

        // Without a network nothing is loaded, and since the view is cached, this instance does
        // not try again.
        if (NetworkUtils.isNetworkAvailable(parent)) {
            //Show Progress dialog
            Utils.showProgressDialog(parent,"",false);
            //Parse call with networkUtil
            getListDate(objectId, parent);
        } else {
            //Show network connect dialog
            NetworkUtils.showNetworkConnectDialog(parent,true);
        }
    }

    /**
     * Fetches the CategoryLinks row whose objectId matches, with include turning its items array
     * into full objects. Only a single exact match is used; an error or any other count hides the
     * list and shows the no-result text. A record without an items field leaves the list as it
     * was. The progress indicator is hidden in every case.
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
                        ArrayList<ParseObject> listItem = (ArrayList<ParseObject>) pObject.get("items");
                        for (int i = 0; i < listItem.size(); i++) {
                            ParseObject object = listItem.get(i);
                            FormsModel model = new FormsModel(object);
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
     * Shows the rows, or the no-result text when there are none. The first non-empty call builds
     * the adapter and sets the count label; later calls hand the list to update, which also
     * refreshes the label.
     */
    private void setListData(ArrayList<FormsModel> mList) {
        // Every row comes in this one load, so the list has no more to load past its end.
        endScroll = true;
        // Light grey, used for the row titles and the arrow tint.
        int color = FontFamily.getColorCode("#C0C0C0");
        if (mList.size() > 0) {
            ListUtils.showListView(listView, tv_no_result, tv_count);
            if (adapter == null) {
                // 12 reaches ArrayAdapter as a resource id, but getView below inflates its own row
                // layout, so that id plays no part in drawing rows.
                adapter = new ListAdapter(parent, 12, mList,color);
                listView.setAdapter(adapter);
                Utils.setListCountLabel(tv_count, mList.size(), "Form Item");

            } else {
                adapter.update(mList);
            }
        } else {
            ListUtils.hideListView(listView, tv_no_result, tv_count);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SearchUtils.hideSearchBar(searchView);
        // The filter runs on a worker thread and publishes later, so the lookup below still reads
        // the rows now on screen, filtered or not.
        adapter.getFilter().filter("");
        FormsModel model = (FormsModel) parent.getAdapter().getItem(position);
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_OBJECT_ID", model.getFormId());
        //To Navigate Fragment
        Utils.navigateFragment(new FormDetailFragment(), "FormDetailFragment", bundle, this.parent);
    }

    /**
     * Rows live in category, not in ArrayAdapter's own storage, which is why getCount, getItem and
     * getPosition are overridden to read it; sortedList is the unfiltered snapshot that searches
     * run over.
     */
    public class ListAdapter extends ArrayAdapter<FormsModel> {

        private List<FormsModel> category;
        private List<FormsModel> sortedList;
        private Context context;

        private LayoutInflater inflater;
        private int color;

        public ListAdapter(Context mContext, int textViewResourceId, List<FormsModel> listItems,int code) {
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
        public FormsModel getItem(int position) {
            return category.get(position);
        }

        @Override
        public int getPosition(FormsModel item) {
            return category.indexOf(item);
        }

        @SuppressLint("SetTextI18n")
        @Override
        @NonNull
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            ViewHolder holder;

            // A new row has its views found, colored and styled once and stored as a ViewHolder
            // tag; a recycled row reuses that holder and only gets new title text.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = inflater.inflate(R.layout.row_weblink_list_items, null);
                holder.iv_list = (ImageView) convertView.findViewById(R.id.iv_list);
                holder.pb_list = (ProgressBar) convertView.findViewById(R.id.pb_list);
                holder.tv_list_title = (TextView) convertView.findViewById(R.id.tv_list_title);
                holder.tv_list_title.setTextColor(color);
                holder.tv_list_title.setTypeface(FontFamily.setArialTypeface(context));
                holder.iv_list_next = (ImageView) convertView.findViewById(R.id.iv_list_next);
                holder.iv_list_next.setColorFilter(CustomToolbar.getDrawableColor(color));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            FormsModel mData = category.get(position);
            holder.tv_list_title.setText("" + mData.getFormName());

            return convertView;
        }

        @Override
        @NonNull
        public Filter getFilter() {
            // Each call makes a new Filter, but all of them share sortedList, so the snapshot is
            // taken once per adapter.
            return new Filter() {
                // Runs on the UI thread with the search result; update then redraws the rows and
                // the count label.
                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    category = (List<FormsModel>) filterResults.values;
                    update(category);
                }

                // Runs on a worker thread. The first run copies category into sortedList, and
                // every later query searches that copy, so queries never narrow one another. A
                // null or empty query returns the whole copy; otherwise names are matched
                // case-insensitively as substrings, e.g. "LEAVE" keeps "Leave Request" and drops
                // "Expense Claim".
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    FilterResults results = new FilterResults();
                    List<FormsModel> FilteredArrList = new ArrayList<>();

                    if (sortedList == null)
                        sortedList = new ArrayList<>(category);
                    if (charSequence == null || charSequence.length() == 0) {
                        results.count = sortedList.size();
                        results.values = sortedList;
                    } else {
                        charSequence = charSequence.toString().toLowerCase();
                        for (int i = 0; i < sortedList.size(); i++) {
                            FormsModel data = sortedList.get(i);
                            if (data.getFormName().toLowerCase().contains(charSequence.toString())) {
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
         * Replaces the shown rows. Detaching and reattaching the adapter makes the ListView
         * rebuild every row from the new list. It notifies the fragment's adapter field rather
         * than this, so it expects this instance to be the one stored there.
         */
        public void update(List<FormsModel> mList) {
            this.category = mList;
            listView.setAdapter(null);
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);
            Utils.setListCountLabel(tv_count, mList.size(), "Form Item");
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
        // The end check runs only once scrolling comes to rest, so the toast appears at most once
        // per stop.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            isScrollCompleted();
        }
    }

    /**
     * Keeps the latest counts for isScrollCompleted, since onScrollStateChanged does not receive
     * them.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.aaTotalCount = totalItemCount;
        this.aaVisibleCount = visibleItemCount;
        this.aaFirstVisibleItem = firstVisibleItem;
        last_item = firstVisibleItem + visibleItemCount - 1;
    }

    /**
     * Shows the toast when the last adapter row is visible and its bottom lies within the list's
     * height, that is, the list is scrolled fully down; with 10 rows, the last visible position
     * must be 9. Once setListData has set endScroll, the count clause always holds and only these
     * two position checks decide.
     */
    private void isScrollCompleted() {
        if ((aaTotalCount != aaFirstVisibleItem + aaVisibleCount || endScroll)
                && listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1 &&
                listView.getChildAt(listView.getChildCount() - 1).getBottom() <= listView.getHeight()) {

            Toast.makeText(parent, "No More Activity", Toast.LENGTH_SHORT).show();
        }
    }
}
