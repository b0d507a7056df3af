/*
 * Loads volunteer entries from Parse and shows them in a list with a name filter. When the
 * "INTENT_KEY_OBJECT_ID" argument is "0" it loads this device's favourites; otherwise it loads the
 * items of one CategoryLinks record. onCreate reads the argument and host activity, and
 * onCreateView inflates once and calls initializeTheViews, which starts one background query. The
 * query callback fills the shared mList, which setListData hands to the inner ListAdapter, either
 * by creating it or by calling update. Tapping a row opens VolunteerDetailFragment, and scrolling
 * to the bottom shows a toast.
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
import com.melvedex.projectmove.R;
import com.melvedex.projectmove.VolunteerWidgetActivity;
import com.melvedex.projectmove.fragment.VolunteerDetailFragment;
import com.melvedex.projectmove.model.VolunteerModel;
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
 * The fragment is its own click and scroll listener. initializeTheViews registers it on the
 * ListView.
 */
public class VolunteerListChildFragment extends Fragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    private View view;
    private VolunteerWidgetActivity parent;
    private ListView listView;
    private TextView tv_no_result, tv_count;
    public ListAdapter adapter;
    private String objectId;
    private MaterialSearchView searchView;
    /**
     * Created lazily in the query callbacks and never cleared, so each completed query appends to
     * whatever entries it already holds.
     */
    private ArrayList<VolunteerModel> mList;

    /**
     * onScroll writes these and isScrollCompleted reads them when scrolling stops.
     */
    private int last_item, aaTotalCount, aaFirstVisibleItem, aaVisibleCount;
    private boolean endScroll;

    /**
     * Keeps the search view that onItemClick collapses. The no-argument constructor leaves it
     * null.
     */
    public VolunteerListChildFragment(MaterialSearchView materialSearchView) {
        this.searchView = materialSearchView;
    }

    public VolunteerListChildFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before the fragment is created, because getArguments() returns
        // null otherwise. The value "0" picks the favourites query in initializeTheViews.
        this.objectId = getArguments().getString("INTENT_KEY_OBJECT_ID");
        // The cast requires the host to be a VolunteerWidgetActivity.
        this.parent = (VolunteerWidgetActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so returning from the back stack reuses it without querying
        // again.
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

        // Without a network only the connect dialog is shown and no query starts, so the list
        // stays empty.
        if (NetworkUtils.isNetworkAvailable((parent))) {
            // The query callbacks close this dialog through Utils.hideProgressBar on both their
            // success and error paths.
            Utils.showProgressDialog(parent, "", false);

            if (objectId.equals("0")) {
                getFavoritesList();
            } else {
                getListDate(objectId, parent);
            }
        } else {
            NetworkUtils.showNetworkConnectDialog(parent, true);
        }
    }

    public void getFavoritesList() {
        // Favourites are matched by this device's Parse installation id, together with the widget
        // name and device type.
        String InstallationId = ParseInstallation.getCurrentInstallation().getInstallationId();
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Favourite");
        query.whereEqualTo("WidgetName", "Volunteer");
        query.whereEqualTo("InstallationId", InstallationId);
        query.whereEqualTo("DeviceType", "android");
        // include fetches the pointed-to Volunteer object in the same request, so VolunteerModel
        // can read its fields directly.
        query.include("Volunteer");
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> listItem, ParseException e) {
                // On error the list is hidden. An empty result still reaches setListData, which
                // hides the list because the size is zero.
                if (e == null) {
                    if (mList == null) {
                        mList = new ArrayList<>();
                    }
                    for (int i = 0; i < listItem.size(); i++) {
                        ParseObject object = listItem.get(i);
                        // Favourite rows without a Volunteer pointer are skipped.
                        if (object.has("Volunteer")) {
                            ParseObject VolunteerObject = object.getParseObject("Volunteer");
                            VolunteerModel mModel = new VolunteerModel(VolunteerObject);
                            Date mEventDate = mModel.getVolunteerFilterEdate();
                            Date mDeviceDate = DateUtil.getDeviceCurrentFilterDate();
                            // keep only entries that end today or later
                            int num = mEventDate.compareTo(mDeviceDate);
                            // Date.compareTo returns -1, 0 or 1, so 0 (same filter date) and 1
                            // (later) are kept. For example, an entry dated yesterday gives -1 and
                            // is dropped.
                            if (num == 1 || num == 0) {
                                mList.add(mModel);
                            }
                        }
                    }
                    setListData(mList);
                } else {
                    ListUtils.hideListView(listView, tv_no_result, tv_count);
                }
                Utils.hideProgressBar(parent);

            }
        });

    }

    /**
     * This parent parameter shadows the field and is used only to hide the progress dialog.
     */
    public void getListDate(String objectId, final BaseActivity parent) {

        ParseQuery<ParseObject> query = ParseQuery.getQuery("CategoryLinks");
        query.whereEqualTo("objectId", objectId);
        query.include("items");
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> list, ParseException e) {
                // Success requires exactly one matching CategoryLinks row. Zero rows or an error
                // hides the list.
                if (e == null && list.size() == 1) {

                    if (mList == null) {
                        mList = new ArrayList<>();
                    }
                    ParseObject pObject = list.get(0);
                    // If the record has no "items", setListData is not called, so the views keep
                    // their current state. The progress dialog is still hidden.
                    if (pObject.has("items")) {
                        // The cast assumes Parse returns the array field as an ArrayList.
                        ArrayList<ParseObject> listItem = (ArrayList<ParseObject>) pObject.get("items");
                        for (int i = 0; i < listItem.size(); i++) {
                            ParseObject Object = listItem.get(i);
                            VolunteerModel mModel = new VolunteerModel(Object);
                            Date mEventDate = mModel.getVolunteerFilterEdate();
                            Date mDeviceDate = DateUtil.getDeviceCurrentFilterDate();
                            // keep only entries that end today or later
                            int num = mEventDate.compareTo(mDeviceDate);
                            if (num == 1 || num == 0) {
                                mList.add(mModel);
                            }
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

    private void setListData(ArrayList<VolunteerModel> mList) {
        // Every row comes in this one load, so the list has no more to load past its end.
        endScroll = true;
        // One grey is used for row text, the divider and the arrow tint.
        int color = FontFamily.getColorCode("#C0C0C0");
        if (mList.size() > 0) {
            ListUtils.showListView(listView, tv_no_result, tv_count);

            // The first non-empty load builds the adapter around this same list object. Later
            // loads go through update, which also refreshes the count label.
            if (adapter == null) {
                adapter = new ListAdapter(parent, 12, mList, color);
                listView.setAdapter(adapter);
                Utils.setListCountLabel(tv_count, mList.size(), "Volunteer Item");
            } else {
                adapter.update(mList);
            }

        } else {
            ListUtils.hideListView(listView, tv_no_result, tv_count);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        SearchUtils.hideSearchBar(searchView);
        // Filter.filter runs asynchronously, so clearing the filter here does not change what
        // getItem(i) reads on the next line, which is still the tapped row of the list as
        // currently shown.
        adapter.getFilter().filter("");
        VolunteerModel data = (VolunteerModel) adapterView.getAdapter().getItem(i);
        Bundle bundle = new Bundle();
        // The detail fragment receives the volunteer id under the same key this fragment reads in
        // onCreate.
        bundle.putString("INTENT_KEY_OBJECT_ID", data.getVolunteerId());
        Utils.navigateFragment(new VolunteerDetailFragment(), "VolunteerDetailFragment", bundle, parent);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // The bottom check runs only once scrolling comes to rest, not on every scroll frame.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            isScrollCompleted();
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        aaTotalCount = totalItemCount;
        aaVisibleCount = visibleItemCount;
        aaFirstVisibleItem = firstVisibleItem;
        last_item = firstVisibleItem + visibleItemCount - 1;
    }

    private void isScrollCompleted() {
        // Because setListData sets endScroll, this passes once data is loaded even when all rows
        // fit on screen. For example, with 10 rows, first visible 0 and 10 visible, the totals are
        // equal but endScroll is true.
        if (((aaTotalCount != aaFirstVisibleItem + aaVisibleCount) || endScroll)) {
            // The toast appears only when the last adapter row is visible and fully on screen. For
            // example, with 20 rows, last visible position 19 and a last child bottom of 800
            // within an 800-pixel list, the toast shows.
            if (listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1 && listView.getChildAt(listView.getChildCount() - 1).getBottom() <= listView.getHeight()) {
                Toast.makeText(parent, "No More Activity", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Rows live in category, the currently shown list, rather than in ArrayAdapter's own storage.
     * sortedList is the unfiltered snapshot that the filter searches.
     */
    public class ListAdapter extends ArrayAdapter<VolunteerModel> {

        private List<VolunteerModel> category, sortedList;
        private Context context;
        private LayoutInflater inflater;
        private int color;

        ListAdapter(Context mContext, int textViewResourceId, List<VolunteerModel> listItems, int code) {
            // The superclass gets no items, which is why getCount, getItem and getPosition are
            // overridden to read category.
            super(mContext, textViewResourceId);
            // category holds the caller's list object itself, so it is the same object as the
            // fragment's mList until a filter result replaces it.
            this.category = listItems;
            this.context = mContext;
            this.inflater = LayoutInflater.from(context.getApplicationContext());
            this.color = code;
        }

        @Override
        public int getCount() {
            return category.size();
        }

        @Override
        public VolunteerModel getItem(int position) {
            return category.get(position);
        }

        @Override
        public int getPosition(VolunteerModel item) {
            return category.indexOf(item);
        }

        @SuppressLint("SetTextI18n")
        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parentView) {
            // Recycled rows are reused, but their child views are looked up again on each bind.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.row_list_items, null);
            }
            ImageView iv_list = (ImageView) convertView.findViewById(R.id.iv_list);
            ProgressBar bar = (ProgressBar) convertView.findViewById(R.id.pb_list);
            TextView tv_list_title = (TextView) convertView.findViewById(R.id.tv_list_title);
            TextView tv_list_subtext = (TextView) convertView.findViewById(R.id.tv_list_subtext);
            ImageView iv_list_next = (ImageView) convertView.findViewById(R.id.iv_list_next);
            iv_list_next.setColorFilter(CustomToolbar.getDrawableColor(color));
            View view_list_divider = convertView.findViewById(R.id.view_list_divider);
            view_list_divider.setBackgroundColor(color);

            final VolunteerModel mData = category.get(position);
            UImageLoader.setListItemImageLoading(iv_list, mData.getVolunteerImage(), null, R.drawable.icon_list_holder);
            // Concatenating with "" turns a null name into the text "null".
            tv_list_title.setText("" + mData.getVolunteerName());
            tv_list_title.setTextColor(color);
            tv_list_title.setTypeface(FontFamily.setArialTypeface(context));

            tv_list_subtext.setText("" + mData.getVolunteerDesc());
            tv_list_subtext.setTextColor(color);
            tv_list_subtext.setTypeface(FontFamily.setArialTypeface(context));

            // The arrow opens an info dialog for this row's model, separately from the row click
            // that opens the detail screen.
            iv_list_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InfoDialog.showMoreInfoListDialog(parent, mData.getVolunteerRegTitle(),
                            mData.getVolunteerDesc(), mData.getVolunteerImage(),
                            "Volunteer", mData.getVolunteerId());
                }
            });
            return convertView;
        }

        @NonNull
        @Override
        public Filter getFilter() {
            // A new Filter is built on each call, so all filter state lives in the adapter's
            // category and sortedList fields.
            return new Filter() {

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
                    // The published result becomes the shown list, and update rebinds the ListView
                    // and the count label.
                    category = (List<VolunteerModel>) results.values;
                    update(category);
                }

                @Override
                protected Filter.FilterResults performFiltering(CharSequence constraint) {
                    Filter.FilterResults results = new Filter.FilterResults();
                    List<VolunteerModel> FilteredArrList = new ArrayList<>();

                    // The snapshot is taken on the first filter call and assigned nowhere else, so
                    // later loads passed to update do not change what filtering searches.
                    if (sortedList == null) {
                        sortedList = new ArrayList<>(category);
                    }

                    // An empty or null constraint restores the whole snapshot, which is how
                    // onItemClick's filter("") resets the list.
                    if (constraint == null || constraint.length() == 0) {
                        results.count = sortedList.size();
                        results.values = sortedList;
                    } else {
                        // Matching is a case-insensitive substring test on the name only. For
                        // example, "ann" matches "Joanna".
                        constraint = constraint.toString().toLowerCase();
                        for (int i = 0; i < sortedList.size(); i++) {
                            VolunteerModel data = sortedList.get(i);
                            if (data.getVolunteerName().toLowerCase().contains(constraint.toString())) {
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
         * Swaps in the new list, then detaches and reattaches the outer adapter field so the
         * ListView rebuilds every row, and updates the count label.
         */
        public void update(List<VolunteerModel> mList) {
            this.category = mList;
            listView.setAdapter(null);
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);

            Utils.setListCountLabel(tv_count, mList.size(), "Volunteer Item");

        }
    }

}
