/*
 * Shows a scrollable list of news items loaded from Parse, either this device's favourites or the
 * items linked to one category record, and opens a detail screen when a row is tapped. onCreate
 * reads the object id argument and the host activity. onCreateView inflates the layout once and
 * starts a background query. The query callback drops items whose end date has passed and hands
 * the rest to setListData, which either creates the inner adapter or pushes the list through its
 * update method. The adapter's filter narrows rows by title, and scroll callbacks record positions
 * so a toast can report that the end was reached.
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
import com.melvedex.projectmove.NewsWidgetActivity;
import com.melvedex.projectmove.R;
import com.melvedex.projectmove.fragment.NewsDetailFragment;
import com.melvedex.projectmove.model.NewsModel;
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

@SuppressWarnings("unused")
public class NewsListChildFragment extends Fragment implements AdapterView.OnItemClickListener, AbsListView
        .OnScrollListener {

    /**
     * ArrayAdapter subclass that keeps its rows in its own list rather than in the superclass
     * store, and tints every row with the colour passed in.
     */
    public class ListAdapter extends ArrayAdapter<NewsModel> {
        /**
         * category holds the rows shown now; sortedList holds the unfiltered rows, filled on the
         * first filter run and reused by every later one.
         */
        private List<NewsModel> category, sortedList;
        private Context context;
        private LayoutInflater inflater;
        private int color;

        @SuppressWarnings("unchecked")
        public ListAdapter(Context mContext, int textViewResourceId, List<NewsModel> listItems, int code) {
            // The superclass gets no list, so getCount, getItem and getPosition are overridden to
            // read category instead.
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
        public NewsModel getItem(int position) {
            return category.get(position);
        }

        @Override
        public int getPosition(NewsModel item) {
            // Goes through indexOf, so it returns -1 when the item is not in the current, possibly
            // filtered, list.
            return category.indexOf(item);
        }

        @SuppressLint("SetTextI18n")
        @Override
        @NonNull
        public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
            final ViewHolder holder;

            // Views are inflated and styled only for a new row; recycled rows reuse the holder
            // stored in the tag, so colour and typeface are set once per row view.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = this.inflater.inflate(R.layout.row_list_items, null);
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

            // The content below is set on every call because a recycled view still shows the
            // previous row's data.
            final NewsModel mData = category.get(position);

            UImageLoader.setListItemImageLoading(holder.iv_list, mData.getListImage(), null, R.drawable
                    .icon_list_holder);

            // Concatenating with an empty string turns a null name into the text "null" instead of
            // throwing.
            holder.tv_list_title.setText("" + mData.getListName());

            // The author line is hidden with GONE rather than left blank, so rows without an
            // author take no space for it.
            if (!Utils.isValueNullOrEmpty(mData.getListAuthor())) {
                holder.tv_list_subtext.setVisibility(View.VISIBLE);
                holder.tv_list_subtext.setText("by " + mData.getListAuthor());
            } else {
                holder.tv_list_subtext.setVisibility(View.GONE);
            }

            // A new listener is set on each bind so the arrow opens the dialog for the row's
            // current item, not the item the view was first built for.
            holder.iv_list_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InfoDialog.showMoreInfoListDialog(NewsListChildFragment.this.parent, mData.getListName(), mData
                            .getListSubText(), mData.getListImage(), "News",mData.getListId());
                }
            });
            return convertView;
        }


        @Override
        public Filter getFilter() {
            return new Filter() {
                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Runs on the UI thread after performFiltering; the result list replaces
                    // category and update rebinds the list and the count label.
                    category = (List<NewsModel>) results.values;
                    update(category);
                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // Runs on a worker thread. Matching is a substring test on lower-cased titles,
                    // so the constraint "NE" becomes "ne" and keeps a title such as "Weekly News".
                    FilterResults results = new FilterResults();
                    List<NewsModel> FilteredArrList = new ArrayList<>();

                    // Keep a copy of the full list so that clearing the filter restores it
                    if (sortedList == null) {
                        sortedList = new ArrayList<>(category);
                    }

                    // A null or empty constraint returns the saved full list itself, which is how
                    // the empty filter in onItemClick brings back every row.
                    if (constraint == null || constraint.length() == 0) {
                        results.count = sortedList.size();
                        results.values = sortedList;

                    } else {
                        constraint = constraint.toString().toLowerCase();
                        NewsModel data;
                        for (int i = 0; i < sortedList.size(); i++) {
                            data = sortedList.get(i);
                            if (data.getListName().toLowerCase().contains(constraint.toString())) {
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
         * Points the adapter at a new list and redraws; it reads the outer listView, adapter and
         * tv_count fields, so it needs initializeTheViews and the first setListData to have run.
         */
        public void update(List<NewsModel> mList) {
            category = mList;

            // Detaching and reattaching the adapter makes the ListView rebuild all of its row
            // views from the new list.
            listView.setAdapter(null);
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);

            Utils.setListCountLabel(tv_count, mList.size(), "News Item");
        }

        private class ViewHolder {
            ImageView iv_list, iv_list_next;
            ProgressBar pb_list;
            TextView tv_list_title, tv_list_subtext;
            View view_list_divider;
        }
    }


    /**
     * Rows kept across loads; both query callbacks create it only when null and then append, so a
     * later load adds to the earlier rows rather than replacing them.
     */
    private ArrayList<NewsModel> mList;
    private ListView listView;
    private View view;
    public ListAdapter adapter;
    private NewsWidgetActivity parent;
    private TextView tv_no_result, tv_count;
    private String objectId;
    /**
     * Index of the last visible row, recomputed on each onScroll call.
     */
    private int last_item;
    private MaterialSearchView searchView;
    /**
     * Set to true by setListData; isScrollCompleted reads it.
     */
    private boolean endScroll;
    /**
     * Latest positions from onScroll, read by isScrollCompleted when scrolling stops.
     */
    private int aaTotalCount, aaVisibleCount, aaFirstVisibleItem;

    /**
     * Keeps the search view so a row tap can hide it; the no-argument constructor leaves it null.
     */
    public NewsListChildFragment(MaterialSearchView searchView) {
        super();
        this.searchView = searchView;
    }

    public NewsListChildFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The argument bundle must carry INTENT_KEY_OBJECT_ID, and the host activity must be a
        // NewsWidgetActivity or the cast fails.
        objectId = getArguments().getString("INTENT_KEY_OBJECT_ID");
        parent = (NewsWidgetActivity) getActivity();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so coming back to this fragment reuses the existing list
        // and does not query again.
        if (this.view != null) {
            return this.view;
        }
        this.view = inflater.inflate(R.layout.fragment_list_child_new, container, false);
        initializeTheViews();
        return this.view;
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


        // The progress dialog shown here is closed by the query callback in both its success and
        // error paths.
        if (NetworkUtils.isNetworkAvailable(parent)) {
            Utils.showProgressDialog(parent, "", false);
            // An object id of "0" means the favourites list is shown
            if (objectId.equals("0")) {
                getFavoritesList();
            } else {
                getListDate(objectId, parent);
            }
        } else {
            // Without a network no query starts, so the list stays as inflated.
            NetworkUtils.showNetworkConnectDialog(parent, true);
        }

    }

    public void getFavoritesList() {

        // Favourites are matched on this device's installation id, the widget name News and the
        // device type android; include fetches each linked News record with the same query.
        String id = ParseInstallation.getCurrentInstallation().getInstallationId();
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Favourite");
        query.whereEqualTo("WidgetName", "News");
        query.whereEqualTo("InstallationId", id);
        query.whereEqualTo("DeviceType", "android");
        query.include("News");
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> listItem, ParseException e) {
                if (e == null) {
                    if (mList == null) {
                        mList = new ArrayList<>();
                    }
                    // Favourite rows with no linked News object are skipped.
                    for (int i = 0; i < listItem.size(); i++) {
                        ParseObject object = listItem.get(i);
                        if (object.has("News")) {
                            ParseObject obj = object.getParseObject("News");
                            NewsModel model = new NewsModel(obj);

                            Date mEventDate = model.getListFilterEDate();
                            Date mDeviceDate = DateUtil.getDeviceCurrentFilterDate();

                            // Only items whose end date is not before the device date are listed
                            int num = mEventDate.compareTo(mDeviceDate);
                            // Date.compareTo yields -1, 0 or 1, so this keeps end dates equal to
                            // or after the device date; an end date one day earlier gives -1 and
                            // is dropped.
                            if (num == 1 || num == 0) {
                                mList.add(model);
                            }
                        }
                    }
                    setListData(mList);
                } else {
                    // A query error goes to the same hidden-list path that an empty result takes
                    // in setListData.
                    ListUtils.hideListView(listView, tv_no_result, tv_count);
                }
                Utils.hideProgressBar(parent);
            }
        });
    }

    public void getListDate(String objectId, final BaseActivity mdlActivity) {

        ParseQuery<ParseObject> query = ParseQuery.getQuery("CategoryLinks");
        query.whereEqualTo("objectId", objectId);
        query.include("items");
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> list, ParseException e) {
                // Exactly one category record must match the id; no match or several matches take
                // the error path.
                if (e == null && list.size() == 1) {
                    if (mList == null) {
                        mList = new ArrayList<>();
                    }
                    ParseObject pObject = list.get(0);
                    // When the record has no items field, setListData is not called and the list
                    // keeps its state from before the query.
                    if (pObject.has("items")) {
                        ArrayList<ParseObject> listItem = (ArrayList<ParseObject>) pObject.get("items");
                        for (int i = 0; i < listItem.size(); i++) {
                            ParseObject obj = listItem.get(i);
                            NewsModel model = new NewsModel(obj);

                            Date mEventDate = model.getListFilterEDate();
                            Date mDeviceDate = DateUtil.getDeviceCurrentFilterDate();

                            int num = mEventDate.compareTo(mDeviceDate);
                            if (num == 1 || num == 0) {
                                mList.add(model);
                            }
                        }
                        setListData(mList);
                    }
                } else {
                    ListUtils.hideListView(listView, tv_no_result, tv_count);
                }
                Utils.hideProgressBar(mdlActivity);
            }
        });
    }

    private void setListData(ArrayList<NewsModel> mList) {
        // Every row comes in this one load, so the list has no more to load past its end.
        endScroll = true;

        // This one colour tints the title, subtitle, arrow and divider of every row.
        int color = FontFamily.getColorCode("#C0C0C0");

        if (mList.size() > 0) {
            ListUtils.showListView(listView, tv_no_result, tv_count);
            // The first load creates the adapter and sets the label here; later loads reuse the
            // adapter through update, which sets the label itself.
            if (adapter == null) {
                adapter = new ListAdapter(parent, 12, mList, color);
                listView.setAdapter(adapter);
                Utils.setListCountLabel(tv_count, mList.size(), "News Item");
            } else {
                adapter.update(mList);
            }
        } else {
            ListUtils.hideListView(listView, tv_no_result, tv_count);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View clickedView, int position, long id) {

        // Filtering is asynchronous, so clearing it here takes effect after this method returns
        // and the tapped item below is still read from the list the user saw.
        SearchUtils.hideSearchBar(searchView);
        adapter.getFilter().filter("");

        NewsModel model = (NewsModel) adapterView.getAdapter().getItem(position);

        Bundle bundle = new Bundle();
        // The detail fragment receives the item id under the same key this fragment reads in
        // onCreate.
        bundle.putString("INTENT_KEY_OBJECT_ID", model.getListId());
        Utils.navigateFragment(new NewsDetailFragment(), "NewsDetailFragment", bundle, parent);
    }


    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // The end-of-list check runs only when scrolling stops, not on every scroll frame.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            isScrollCompleted();
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.aaTotalCount = totalItemCount;
        this.aaVisibleCount = visibleItemCount;
        this.aaFirstVisibleItem = firstVisibleItem;
        // For example, a first visible index of 5 with 4 rows visible gives last_item 8.
        last_item = firstVisibleItem + visibleItemCount - 1;
    }

    // Shows a toast once the list has been scrolled fully to its last item
    private void isScrollCompleted() {
        // Returns early unless the last adapter row is visible and its bottom edge fits inside the
        // list's height; it also returns when the visible window reaches the total while endScroll
        // is false. With 10 rows, a last visible position of 9 and a last child bottom of 800 in
        // an 800-pixel list, the toast shows.
        if (((this.aaTotalCount == this.aaFirstVisibleItem + this.aaVisibleCount) && !this.endScroll)
                || listView.getLastVisiblePosition() != listView.getAdapter().getCount() - 1 ||
                listView.getChildAt(listView.getChildCount() - 1).getBottom() > listView.getHeight()) return;
        Toast.makeText(parent, "No More Activity", Toast.LENGTH_SHORT).show();
    }

}
