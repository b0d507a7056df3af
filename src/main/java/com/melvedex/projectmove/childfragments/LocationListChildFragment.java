/*
 * Shows a list of location records loaded from Parse: either this installation's favourites, when
 * the passed object id is "0", or the items of one CategoryLinks record. onCreate reads the id and
 * the host activity, and onCreateView inflates the layout once. initializeTheViews wires the list
 * and starts the matching query if the network is up. Each query callback appends LocationModel
 * objects to mList and passes it to setListData, which creates or refreshes the inner ListAdapter;
 * that adapter draws rows with a map image and a built address and filters by name. Row clicks
 * open LocationDetailFragment, and scroll callbacks show a toast when the user stops at the
 * bottom.
 */
package com.melvedex.projectmove.childfragments;

import android.annotation.SuppressLint;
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
import com.melvedex.projectmove.LocationWidgetActivity;
import com.melvedex.projectmove.R;
import com.melvedex.projectmove.fragment.LocationDetailFragment;
import com.melvedex.projectmove.model.LocationModel;
import com.melvedex.projectmove.service.NetworkUtils;
import com.melvedex.projectmove.utils.CustomToolbar;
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
import java.util.List;

public class LocationListChildFragment extends Fragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    /**
     * Created once by setListData; the inner adapter's update method also reads this field, so it
     * must point at the adapter shown in listView.
     */
    public ListAdapter adapter;
    private View view;
    private ListView listView;
    private TextView tv_no_result, tv_count;
    /**
     * Taken from the arguments; the value "0" selects the favourites query and any other value is
     * looked up as a CategoryLinks objectId.
     */
    private String objectId;
    private LocationWidgetActivity parent;
    private MaterialSearchView searchView;
    /**
     * Created lazily by whichever query callback runs first and appended to, never cleared; the
     * same list object is handed to the adapter as its category.
     */
    private ArrayList<LocationModel> mList;
    private int last_item;
    /**
     * Only ever set to true, by setListData; once set, it lets isScrollCompleted test for the
     * bottom even when the visible window matches the total count.
     */
    private boolean endScroll;
    /**
     * This and the next two fields hold the last values reported by onScroll, for
     * isScrollCompleted to read when scrolling stops.
     */
    private int aaTotalCount;
    private int aaVisibleCount;
    private int aaFirstVisibleItem;

    /**
     * Keeps the toolbar search view so a row click can hide it; the no-argument constructor leaves
     * it null.
     */
    @SuppressLint("ValidFragment")
    public LocationListChildFragment(MaterialSearchView mSearchView) {
        this.searchView = mSearchView;
    }

    public LocationListChildFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be given an arguments bundle with this key, because
        // objectId.equals("0") later assumes a non-null value.
        objectId = getArguments().getString("INTENT_KEY_OBJECT_ID");
        // The host must be a LocationWidgetActivity, or this cast throws.
        parent = (LocationWidgetActivity) getActivity();
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Returning the cached view means a fragment brought back from the back stack neither
        // re-inflates nor runs the Parse query again.
        if (view != null)
            return view;
        else {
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
        tv_no_result.setTextColor(Utils.getColor(parent,R.color.white));
        tv_count = (TextView) view.findViewById(R.id.tv_list_count);
        tv_count.setTypeface(FontFamily.setArialTypeface(parent));

        // Without a network, no query runs and only the connect dialog is shown; with one, the
        // progress dialog stays up until a query callback hides it, on success or failure.
        if (NetworkUtils.isNetworkAvailable(parent)) {
            Utils.showProgressDialog(parent, "", false);
            if (objectId.equals("0")) {
                getFavoritesList();
            } else
                getListDate(objectId, parent);
        } else
            NetworkUtils.showNetworkConnectDialog(parent, true);
    }

    /**
     * Finds Favourite rows for this installation's id, the Locations widget and Android devices;
     * include("Locations") makes the pointed-to location arrive with its fields, which
     * LocationModel needs.
     */
    public void getFavoritesList() {
        String InstallationId = ParseInstallation.getCurrentInstallation().getInstallationId();
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Favourite");
        query.whereEqualTo("WidgetName", "Locations");
        query.whereEqualTo("InstallationId", InstallationId);
        query.whereEqualTo("DeviceType", "android");
        query.include("Locations");
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> listItem, ParseException e) {
                if (e == null) {

                    if (mList == null)
                        mList = new ArrayList<>();
                    for (int i = 0; i < listItem.size(); i++) {
                        ParseObject object = listItem.get(i);
                        // A favourite row with no Locations pointer is skipped rather than added
                        // as an empty model.
                        if (object.has("Locations")) {
                            ParseObject location = object.getParseObject("Locations");
                            LocationModel model = new LocationModel(location);
                            mList.add(model);
                        }
                    }
                    setListData(mList);
                } else
                    ListUtils.hideListView(listView, tv_no_result, tv_count);
                Utils.hideProgressBar(parent);
            }
        });
    }

    /**
     * Fetches a single CategoryLinks record by id, with include("items") so each element of its
     * items array comes back as a full object.
     */
    public void getListDate(String objectId, final BaseActivity parent) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("CategoryLinks");
        query.whereEqualTo("objectId", objectId);
        query.include("items");
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> list, ParseException e) {
                // Any result other than exactly one record, such as 0 or 2 matches, is treated
                // like an error and hides the list.
                if (e == null && list.size() == 1) {

                    if (mList == null)
                        mList = new ArrayList<>();
                    ParseObject pObject = list.get(0);
                    if (pObject.has("items")) {
                        // Relies on Parse returning the included array as an ArrayList of
                        // ParseObjects.
                        ArrayList<ParseObject> listItem = (ArrayList<ParseObject>) pObject.get("items");
                        for (int i = 0; i < listItem.size(); i++) {
                            ParseObject Object = listItem.get(i);
                            LocationModel model = new LocationModel(Object);
                            mList.add(model);
                        }
                        setListData(mList);
                    }
                } else
                    ListUtils.hideListView(listView, tv_no_result, tv_count);
                Utils.hideProgressBar(parent);
            }
        });
    }

    /**
     * An empty list hides the list view. The first non-empty call builds the adapter and sets the
     * count label, and later calls pass the list to adapter.update, which also resets the label.
     */
    private void setListData(ArrayList<LocationModel> mList) {
        // Every row comes in this one load, so the list has no more to load past its end.
        endScroll = true;
        // The same grey is used for row titles, subtexts, the divider and the arrow tint.
        int color = FontFamily.getColorCode("#C0C0C0");
        if (mList.size() > 0) {
            ListUtils.showListView(listView, tv_no_result, tv_count);
            if (adapter == null) {
                adapter = new ListAdapter(parent, 12, mList, color);
                listView.setAdapter(adapter);
                Utils.setListCountLabel(tv_count, mList.size(), "Location Item");
            } else
                adapter.update(mList);
        } else ListUtils.hideListView(listView, tv_no_result, tv_count);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // Clearing the filter with an empty string brings back the full list on the next publish.
        // Filtering runs asynchronously, so the item below is still read from the list that was
        // shown when the row was tapped.
        SearchUtils.hideSearchBar(searchView);
        adapter.getFilter().filter("");
        LocationModel model = (LocationModel) adapterView.getAdapter().getItem(position);
        Bundle bundle = new Bundle();
        // Uses the same key this fragment reads, so the detail fragment finds its id the same way.
        bundle.putString("INTENT_KEY_OBJECT_ID", model.getLocationId());
        Utils.navigateFragment(new LocationDetailFragment(), "LocationDetailFragment", bundle, parent);
    }

    /*********
     * --REGION For Scroll Till Last Position
     Starts *
     *******/
    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // The bottom check runs only when the list comes to rest, not on every scroll frame.
        if (scrollState == SCROLL_STATE_IDLE) {
            isScrollCompleted();
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        aaTotalCount = totalItemCount;
        aaVisibleCount = visibleItemCount;
        aaFirstVisibleItem = firstVisibleItem;
        last_item = aaFirstVisibleItem + aaVisibleCount - 1;
    }

    private void isScrollCompleted() {
        // Example: with 10 rows, first visible 6 and 4 visible, 6 + 4 equals the total, so only
        // endScroll lets the check pass; after any load, endScroll is already true.
        if (((aaTotalCount != aaFirstVisibleItem + aaVisibleCount) || endScroll)) {
            // The last adapter row must be on screen and the bottom of the last child view must
            // lie within the list height, meaning that row is fully visible.
            if (listView.getLastVisiblePosition() == (listView.getAdapter().getCount() - 1)
                    && listView.getChildAt(listView.getChildCount() - 1)
                    .getBottom() <= listView.getHeight()) {
                Toast.makeText(parent, "No More Activity", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** REGION ENDS */
    /** Rebuilding Address */
    private String getLocationAddress(LocationModel mData) {
        String address;
        // Builds "address,city,state,country - postal" when both state and country are present. If
        // the state is empty, it gives "address,city,country - postal", and if only the country is
        // empty, "address,city,state - postal".
        if (Utils.isValueNullOrEmpty(mData.getLocationState()) || Utils.isValueNullOrEmpty(mData.getLocationCountry())) {
            if (Utils.isValueNullOrEmpty(mData.getLocationState())) {
                address = mData.getLocationAddress() + "," + mData.getLocationCity() + "," + mData.getLocationCountry() + " - " + mData.getLocationPostalCode();
            } else if (Utils.isValueNullOrEmpty(mData.getLocationCountry())) {
                address = mData.getLocationAddress() + "," + mData.getLocationCity() + "," + mData.getLocationState() + " - " + mData.getLocationPostalCode();
            } else {
                address = mData.getLocationAddress() + "," + mData.getLocationCity() + " - " + mData.getLocationPostalCode();
            }
        } else {
            address = mData.getLocationAddress() + "," + mData.getLocationCity() + "," + mData.getLocationState() + "," + mData.getLocationCountry() + " - " + mData.getLocationPostalCode();
        }
        return address;
    }

    /**
     * Passes no list to ArrayAdapter and overrides getCount, getItem and getPosition to read
     * category, so the rows shown always come from category.
     */
    public class ListAdapter extends ArrayAdapter<LocationModel> {

        /**
         * category is the list currently displayed; sortedList is a copy of the full list, taken
         * on the first filter run and used as the source for every later filter.
         */
        private List<LocationModel> sortedList, category;
        private BaseActivity context;
        private LayoutInflater inflater;
        private int color;

        ListAdapter(BaseActivity mContext, int textViewResourceId,
                    List<LocationModel> listItems, int code) {
            super(mContext, textViewResourceId);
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
        public LocationModel getItem(int position) {
            return category.get(position);
        }

        @Override
        public int getPosition(LocationModel item) {
            return category.indexOf(item);
        }

        @SuppressLint("SetTextI18n")
        @NonNull
        @Override
        public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
            if (convertView == null) {
                // Recycled row views skip inflation; only new rows inflate the layout.
                convertView = inflater.inflate(R.layout.row_list_items, null);
            }
            // Rows are bound on every call so recycled views show the current item
            ImageView iv_list = (ImageView) convertView.findViewById(R.id.iv_list);
            final TextView tv_list_title = (TextView) convertView.findViewById(R.id.tv_list_title);
            final TextView tv_list_subtext = (TextView) convertView.findViewById(R.id.tv_list_subtext);

            final ImageView iv_list_next = (ImageView) convertView.findViewById(R.id.iv_list_next);
            iv_list_next.setColorFilter(CustomToolbar.getDrawableColor(color));
            View view_list_divider = convertView.findViewById(R.id.view_list_divider);
            view_list_divider.setBackgroundColor(color);

            final LocationModel mData = category.get(position);
            // Builds a static map image URL with a marker at the location's latitude and
            // longitude; the same string is passed to the info dialog.
            final String image = "http://maps.googleapis.com/maps/api/staticmap?zoom=18&size=200x200&markers=size:mid|color:red|"
                    + mData.getLocationLatitude() + "," + mData.getLocationLongitude() + "&sensor=true";

            UImageLoader.setListItemImageLoading(iv_list, image, null, R.drawable.icon_list_holder);
            // The "" + concatenation shows a null name as the text "null" rather than throwing.
            tv_list_title.setText("" + mData.getLocationName());
            tv_list_title.setTextColor(color);
            tv_list_title.setTypeface(FontFamily.setArialTypeface(context));
            tv_list_subtext.setText("" + getLocationAddress(mData));
            tv_list_subtext.setTextColor(color);
            tv_list_subtext.setTypeface(FontFamily.setArialTypeface(context));

            // getView's parent parameter hides the fragment's parent field, so the dialog gets the
            // activity through LocationListChildFragment.this.
            iv_list_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InfoDialog.showMoreInfoListDialog(LocationListChildFragment.this.parent, mData.getLocationName(), getLocationAddress(mData),
                            image, "Locations", mData.getLocationId());
                }
            });
            return convertView;
        }

        @NonNull
        @Override
        public Filter getFilter() {
            // A new Filter is built on each call, but sortedList lives in the adapter, so every
            // filter works from the same snapshot.
            return new Filter() {
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Runs on the UI thread with the filtered list, which then replaces category
                    // and rebuilds the list through update.
                    category = (List<LocationModel>) results.values;
                    update(category);
                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    List<LocationModel> FilteredArrList = new ArrayList<>();
                    // Taking the snapshot only once means a later, narrower query still searches
                    // every row, not just the rows left by the previous filter.
                    if (sortedList == null) {
                        sortedList = new ArrayList<>(category);
                    }
                    // Matching is a case-insensitive substring test on the name; for example,
                    // "PARK" keeps "Central park". An empty or null constraint returns the whole
                    // snapshot.
                    if (constraint != null && constraint.length() != 0) {
                        constraint = constraint.toString().toLowerCase();
                        for (int i = 0; i < sortedList.size(); i++) {
                            LocationModel data = sortedList.get(i);
                            if (data.getLocationName().toLowerCase().contains(constraint.toString())) {
                                FilteredArrList.add(data);
                            }
                        }
                        results.count = FilteredArrList.size();
                        results.values = FilteredArrList;
                    } else {
                        results.count = sortedList.size();
                        results.values = sortedList;
                    }
                    return results;
                }
            };
        }

        /**
         * Detaching and reattaching the adapter makes the ListView rebuild every row from the new
         * list, and the count label is updated to the new size.
         */
        public void update(List<LocationModel> mList) {
            this.category = mList;
            listView.setAdapter(null);
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);
            Utils.setListCountLabel(tv_count, mList.size(), "Location Item");
        }

        private class ViewHolder {
            public ImageView iv_list, iv_list_next;
            public TextView tv_list_title;
            public TextView tv_list_subtext;
            public ProgressBar pb_list;
            public View view_list_divider;
        }
    }
}
