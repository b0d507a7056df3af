/*
 * Shows list records fetched from Parse: either this installation's favourites, or the items
 * linked to one category record, keeping only records whose end date has not passed. onCreate
 * reads the record id from the arguments, and onCreateView inflates the layout once and starts the
 * fetch. The background query callback fills mList and hands it to setListData, which creates or
 * refreshes the inner ListAdapter. The adapter keeps its own row list, which its filter swaps for
 * search results. Tapping a row clears the filter and opens a detail fragment, and scrolling to
 * the very end shows a toast.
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
import com.melvedex.projectmove.ListWidgetActivity;
import com.melvedex.projectmove.R;
import com.melvedex.projectmove.fragment.ListDetailFragment;
import com.melvedex.projectmove.model.ListModel;
import com.melvedex.projectmove.service.NetworkUtils;
import com.melvedex.projectmove.utils.CustomToolbar;
import com.melvedex.projectmove.utils.DateUtil;
import com.melvedex.projectmove.utils.FontFamily;
import com.melvedex.projectmove.utils.InfoDialog;
import com.melvedex.projectmove.utils.ListUtils;
import com.melvedex.projectmove.utils.SearchUtils;
import com.melvedex.projectmove.utils.UImageLoader;
import com.melvedex.projectmove.utils.Utils;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.search.material.library.MaterialSearchView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own click and scroll listener for listView; the scroll callbacks cache the last
 * reported positions so the idle check can compare them.
 */
public class ListItemChildFragment extends Fragment implements AdapterView.OnItemClickListener,AbsListView.OnScrollListener {
    public ListAdapter adapter;
    private int last_item = 0;
    /**
     * Inflated once and kept, so onCreateView returns the same tree when the fragment's view is
     * created again.
     */
    private View view;
    /**
     * Collects the records that pass the date check; it is created on the first successful result
     * and appended to after that.
     */
    private ArrayList<ListModel> mList;

    /**
     * Either "0" for favourites or the objectId of a CategoryLinks record to load.
     */
    private String objectId;
    private ListView listView;
    private TextView tv_no_result, tv_count;
    private ListWidgetActivity parent;
    private MaterialSearchView searchView;

    /**
     * Values from the latest onScroll call, read by isScrollCompleted once scrolling stops.
     */
    private int aaTotalCount, aaVisibleCount, aaFirstVisibleItem;
    /**
     * Set once setListData has run, which makes the first clause of the end-of-list test true.
     */
    private boolean endScroll;

    /**
     * Keeps the search bar so a row tap can hide it; the no-arg constructor below leaves it null,
     * and that is the constructor the framework uses when it recreates a fragment.
     */
    public ListItemChildFragment(MaterialSearchView view) {
        searchView = view;
    }

    public ListItemChildFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Requires arguments holding INTENT_KEY_OBJECT_ID, set by whoever creates this fragment.
        super.onCreate(savedInstanceState);
        // Get argument
        objectId = getArguments().getString("INTENT_KEY_OBJECT_ID");

        // The cast requires the host activity to be a ListWidgetActivity; parent also serves as
        // the Context for styling, dialogs and the adapter.
        parent = (ListWidgetActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning the cached view skips initializeTheViews, so the query does not run again and
        // the existing adapter and rows stay in place.
        if (view != null) {
            return view;
        }
        view = inflater.inflate(R.layout.fragment_list_child_new, container, false);
        initializeTheViews();
        return view;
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

        // Without a connection no query runs and no progress dialog appears; the network dialog is
        // shown instead.
        if (NetworkUtils.isNetworkAvailable(parent)) {
            Utils.showProgressDialog(parent, "", false);
            // "0" means the favourites list is shown
            if (objectId.equals("0")) {
                getFavoritesList();
            } else {
                getListDate(objectId, parent);
            }
        } else NetworkUtils.showNetworkConnectDialog(parent, true);
    }

    public void getFavoritesList() {
        String InstallationId = ParseInstallation.getCurrentInstallation().getInstallationId();

        // Matches Favourite rows saved from the Lists widget by this device's installation on
        // Android; include() fetches the pointed-to Lists record in the same request so
        // getParseObject returns its data.
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Favourite");
        query.whereEqualTo("WidgetName", "Lists");
        query.whereEqualTo("InstallationId", InstallationId);
        query.whereEqualTo("DeviceType", "android");
        query.include("Lists");
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> listItem, ParseException e) {
                if (e == null) {
                    if (mList == null) mList = new ArrayList<>();

                    // Favourites whose Lists pointer is missing are skipped.
                    for (int i = 0; i < listItem.size(); i++) {
                        ParseObject object = listItem.get(i);
                        if (object.has("Lists")) {
                            ParseObject list = object.getParseObject("Lists");
                            ListModel model = new ListModel(list);
                            final Date mEventDate = model.getListEDate();
                            final Date mDeviceDate = DateUtil.getDeviceCurrentFilterDate();
                            int num = mEventDate.compareTo(mDeviceDate); // 1 = if mEventDate is after mDeviceDate, 0 = if mEventDate is same mDeviceDate
                            // Date.compareTo returns -1, 0 or 1, so this keeps records whose end
                            // date is on or after the device's filter date and drops expired ones.
                            if (num == 1 || num == 0) {
                                mList.add(model);
                            }
                        }
                    }
                    // An empty mList here ends in hideListView inside setListData.
                    setListData(mList);
                } else ListUtils.hideListView(listView, tv_no_result, tv_count);
                // Runs on both success and failure so the progress indicator is taken down either
                // way.
                Utils.hideProgressBar(parent);
            }
        });
    }

    /**
     * The parameters shadow the fields of the same name; the caller passes the fragment's own
     * objectId and parent.
     */
    public void getListDate(final String objectId, final BaseActivity parent) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("CategoryLinks");
        query.whereEqualTo("objectId", objectId);
        query.include("items");
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> list, ParseException e) {
                // Anything other than exactly one match, or a query error, hides the list.
                if (e == null && list.size() == 1) {
                    if (mList == null) mList = new ArrayList<>();

                    ParseObject pObject = list.get(0);
                    // A record without items skips both setListData and hideListView, so only the
                    // progress indicator changes.
                    if (pObject.has("items")) {
                        // The include above makes each element of the items array a fetched
                        // ParseObject rather than a bare pointer.
                        ArrayList<ParseObject> listItem = (ArrayList<ParseObject>) pObject.get("items");
                        for (int i = 0; i < listItem.size(); i++) {
                            ParseObject Object = listItem.get(i);

                            ListModel model = new ListModel(Object);
                            final Date mEventDate = model.getListEDate();
                            final Date mDeviceDate = DateUtil.getDeviceCurrentFilterDate();
                            int num = mEventDate.compareTo(mDeviceDate); // 1 = if mEventDate is after mDeviceDate, 0 = if mEventDate is same mDeviceDate
                            if (num == 1 || num == 0) {
                                mList.add(model);
                            }
                        }
                        setListData(mList);
                    }
                } else ListUtils.hideListView(listView, tv_no_result, tv_count);
                Utils.hideProgressBar(parent);
            }
        });
    }

    private void setListData(ArrayList<ListModel> mList) {
        // Every row comes in this one load, so the list has no more to load past its end.
        endScroll = true;
        int color = FontFamily.getColorCode("#C0C0C0");
        if (mList.size() > 0) {
            ListUtils.showListView(listView, tv_no_result, tv_count);
            // The first call builds the adapter around this same mList object; later calls pass it
            // to update, which also rebinds the list and relabels the count.
            if (adapter == null) {
                // 12 is passed through as the ArrayAdapter resource argument; rows are built by
                // getView, not from it.
                adapter = new ListAdapter(parent, 12, mList, color);
                listView.setAdapter(adapter);
                Utils.setListCountLabel(tv_count, mList.size(), "List Item");
            } else adapter.update(mList);
        } else ListUtils.hideListView(listView, tv_no_result, tv_count);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        SearchUtils.hideSearchBar(searchView);
        // Filtering runs asynchronously, so getItem below still reads the displayed, possibly
        // filtered, row at position i; the full list returns once the filter publishes.
        adapter.getFilter().filter("");
        ListModel model = (ListModel) adapterView.getAdapter().getItem(i);

        Bundle bundle = new Bundle();
        // Same key that onCreate reads, so the detail fragment receives the tapped record's id.
        bundle.putString("INTENT_KEY_OBJECT_ID", model.getListId());
        Utils.navigateFragment(new ListDetailFragment(), "ListDetailFragment", bundle, parent);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // The end-of-list check runs only when scrolling stops, not on every scroll frame.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) isScrollCompleted();
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Set Global Variable
        aaTotalCount = totalItemCount;
        aaVisibleCount = visibleItemCount;
        aaFirstVisibleItem = firstVisibleItem;

        // Index of the last visible row; with rows 3 through 7 on screen, 3 + 5 - 1 = 7.
        last_item = firstVisibleItem + visibleItemCount - 1;
    }

    private void isScrollCompleted() {
        // Shows a hint once the list has been scrolled to its very end
        if ((aaTotalCount != aaFirstVisibleItem + aaVisibleCount || endScroll)
                && listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1 && listView.getChildAt(listView.getChildCount() - 1).getBottom() <= listView.getHeight()) {
            // Example, with endScroll already set: 10 rows, last visible position 9 equals count -
            // 1, and the last child's bottom at 780 fits an 800 px high list, so the toast shows;
            // a last row cut off at 820 does not.
            Toast.makeText(parent, "No More Activity", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Overrides getCount, getItem and getPosition to read category, so the ArrayAdapter base list,
     * built empty by the super call, is not used for rows.
     */
    public class ListAdapter extends ArrayAdapter<ListModel> {

        /**
         * Rows currently shown; replaced by filter results and by update.
         */
        private List<ListModel> category;
        private Context context;
        private LayoutInflater inflater;
        private int color;
        /**
         * Unfiltered snapshot taken on the first filter run; update does not reset it, so later
         * searches work from that snapshot.
         */
        private List<ListModel> sortedList;

        public ListAdapter(Context mContext, int textViewResourceId, List<ListModel> listItems, int code) {
            super(mContext, textViewResourceId);
            category = listItems;
            context = mContext;
            inflater = LayoutInflater.from(context.getApplicationContext());
            color = code;
        }

        @Override
        public int getCount() {
            return category.size();
        }

        @Override
        public ListModel getItem(int position) {
            return category.get(position);
        }

        @Override
        public int getPosition(ListModel item) {
            return category.indexOf(item);
        }

        @SuppressLint("SetTextI18n")
        @NonNull
        @Override
        public View getView(final int position, View convertView, @NonNull ViewGroup view) {
            final ViewHolder holder;
            // New rows are inflated and styled once with the grey color and tagged with their
            // holder; recycled rows reuse the holder so only the data binding below runs.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.row_list_items, null);

                holder.iv_list = (ImageView) convertView.findViewById(R.id.iv_list);
                holder.pb_list = (ProgressBar) convertView.findViewById(R.id.pb_list);

                holder.tv_list_title = (TextView) convertView.findViewById(R.id.tv_list_title);
                holder.tv_list_title.setTextColor(color);
                holder.tv_list_title.setTypeface(FontFamily.setArialTypeface(context));

                holder.tv_list_subtext = (TextView) convertView.findViewById(R.id.tv_list_subtext);
                holder.tv_list_subtext.setTypeface(FontFamily.setArialTypeface(context));
                holder.tv_list_subtext.setTextColor(color);

                holder.iv_list_next = (ImageView) convertView.findViewById(R.id.iv_list_next);
                holder.iv_list_next.setColorFilter(CustomToolbar.getDrawableColor(color));

                holder.view_list_divider = convertView.findViewById(R.id.view_list_divider);
                holder.view_list_divider.setBackgroundColor(color);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final ListModel mData = category.get(position);

            UImageLoader.setListItemImageLoading(holder.iv_list, mData.getListImage(), null, R.drawable.icon_list_holder);

            // Concatenating with "" turns a null name or description into the text "null" instead
            // of throwing.
            holder.tv_list_title.setText("" + mData.getListName());
            holder.tv_list_subtext.setText("" + mData.getListDesc());

            // A new listener on every bind, so a recycled row's info button opens the dialog for
            // the item now in that row.
            holder.iv_list_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InfoDialog.showMoreInfoListDialog(parent, mData.getListName(), mData.getListDesc(), mData.getListImage(),"Lists",mData.getListId());
                }
            });
            return convertView;
        }

        @NonNull
        @Override
        public Filter getFilter() {
            // A fresh Filter each call; state that must survive between searches lives in the
            // adapter's sortedList field.
            return new Filter() {
                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // publishResults runs on the UI thread, so category is swapped and the list
                    // rebound there, while performFiltering runs on a worker thread.
                    category = (List<ListModel>) results.values;
                    update(category);
                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    List<ListModel> FilteredArrList = new ArrayList<>();

                    // Keep the unfiltered items on the first filter run
                    if (sortedList == null) sortedList = new ArrayList<>(category);

                    // An empty or null query returns the snapshot list itself, so category becomes
                    // sortedList.
                    if (constraint == null || constraint.length() == 0) {
                        results.count = sortedList.size();
                        results.values = sortedList;
                    } else {
                        constraint = constraint.toString().toLowerCase();
                        for (int i = 0; i < sortedList.size(); i++) {
                            ListModel data = sortedList.get(i);
                            // Case-insensitive substring match on the name only; for example "Par"
                            // becomes "par", which matches "Spare Parts".
                            if (data.getListName().toLowerCase().contains(constraint.toString()))
                                FilteredArrList.add(data);
                        }
                        results.count = FilteredArrList.size();
                        results.values = FilteredArrList;
                    }
                    return results;
                }
            };
        }

        /**
         * Goes through the fragment's adapter field and listView, so it assumes this adapter is
         * the one set on listView; detaching and reattaching the adapter makes the list rebuild
         * all rows.
         */
        public void update(List<ListModel> mList) {
            category = mList;
            listView.setAdapter(null);
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);
            Utils.setListCountLabel(tv_count, mList.size(), "List Item");
        }

        /**
         * Caches the row's child views so getView avoids findViewById on recycled rows.
         */
        private class ViewHolder {
            private ImageView iv_list, iv_list_next;
            private ProgressBar pb_list;
            private TextView tv_list_title, tv_list_subtext;
            private View view_list_divider;
        }
    }
}
