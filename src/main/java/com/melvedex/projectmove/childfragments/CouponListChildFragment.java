/*
 * Shows a list of coupons loaded from the Parse backend: either this device's favourites, or the
 * items linked to one category, chosen by the object id in the fragment arguments. onCreate reads
 * that id and the host activity, and onCreateView inflates the layout once and starts the load.
 * Each Parse callback keeps only coupons whose date window covers the current filter date and that
 * are available today, then passes them to setListData, which builds the inner ListAdapter on
 * first data or swaps its list later. The adapter filters by coupon name for the search view.
 * Tapping a row hides search, clears the filter and opens the coupon's detail screen.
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
import com.melvedex.projectmove.CouponWidgetActivity;
import com.melvedex.projectmove.R;
import com.melvedex.projectmove.fragment.CouponDetailFragment;
import com.melvedex.projectmove.model.CouponModel;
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
 * The fragment needs this lint suppression because it has a constructor that takes the search
 * view. If the system recreates the fragment it uses the empty constructor, and searchView is then
 * null.
 */
@SuppressLint("ValidFragment")
public class CouponListChildFragment extends Fragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    public static final String TAG = "CouponListChildFragment";
    /**
     * Set in onCreate and used as the context for fonts, colours, dialogs, toasts and navigation.
     */
    private CouponWidgetActivity parent;
    /**
     * Cached so that a second onCreateView returns the same tree without inflating again or
     * starting another query.
     */
    private View view;
    /**
     * Read from the arguments; the value "0" selects favourites instead of a category lookup.
     */
    private String objectId;
    private ListView listView;
    private TextView tv_no_result, tv_count;
    /**
     * Set to true by setListData, which makes the first clause of isScrollCompleted pass whatever
     * the counts are.
     */
    private boolean endScroll;
    private int last_item;

    private MaterialSearchView searchView;

    /**
     * The search view given here is hidden when a row is tapped.
     */
    public CouponListChildFragment(MaterialSearchView view) {
        this.searchView = view;
    }

    public CouponListChildFragment() {
    }

    /**
     * Last values from onScroll, read by isScrollCompleted once scrolling stops.
     */
    private int aaFirstVisibleItem, aaVisibleCount, aaTotalCount;

    /**
     * Stays null until the first non-empty result, so the click and scroll paths need loaded data.
     */
    public ListAdapter adapter;

    /**
     * Created lazily by either callback and only appended to, so a second load adds rows to the
     * ones already there.
     */
    private ArrayList<CouponModel> mList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments bundle must be set; without it getArguments() returns null and this line
        // throws.
        objectId = getArguments().getString("INTENT_KEY_OBJECT_ID");
        // The host must be a CouponWidgetActivity, or this cast throws ClassCastException.
        parent = (CouponWidgetActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
        // A progress dialog is shown only when a query starts, and every path of both callbacks
        // hides it. With no network nothing loads and the list stays as inflated.
        if (NetworkUtils.isNetworkAvailable(parent)) {
            Utils.showProgressDialog(parent, "", false);
            // "0" means the favourites list instead of a category
            if (objectId.equals("0")) {
                getFavoritesList();
            } else {
                getListDate(objectId, parent);
            }
        } else {
            NetworkUtils.showNetworkConnectDialog(parent, true);
        }
    }


    /**
     * Loads the Favourite rows for this installation, then takes the Coupon that each one points
     * to.
     */
    public void getFavoritesList() {
        String InstallationId = ParseInstallation.getCurrentInstallation().getInstallationId();
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Favourite");
        query.whereEqualTo("WidgetName", "Coupon");
        query.whereEqualTo("InstallationId", InstallationId);
        query.whereEqualTo("DeviceType", "android");
        // Fetches each pointed Coupon object together with the favourite, so that getParseObject
        // returns it with its fields filled.
        query.include("Coupon");
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> listItem, ParseException e) {
                if (e == null) {
                    if (mList == null) {
                        mList = new ArrayList<CouponModel>();
                    }
                    for (int i = 0; i < listItem.size(); i++) {
                        ParseObject object = listItem.get(i);
                        // Favourites with no Coupon pointer are skipped.
                        if (object.has("Coupon")) {
                            ParseObject coupon = object.getParseObject("Coupon");
                            CouponModel model = new CouponModel(coupon);
                            Date mEventEDate = DateUtil.createCouponDate(model);
                            Date mEventSDate = DateUtil.getCouponCurrentFilterDate(model);
                            Date mDeviceCDate = DateUtil.getDeviceCurrentFilterDate();
                            // Date.compareTo returns -1, 0 or 1, so a coupon is kept when it
                            // starts strictly before the device date and ends on or after it. For
                            // example, start Monday, device Tuesday, end Tuesday is kept; a start
                            // of Tuesday is dropped.
                            if (mEventSDate.compareTo(mDeviceCDate) == -1) {
                                int num = mEventEDate.compareTo(mDeviceCDate);
                                if (num == 1 || num == 0) {
                                    if (model.isCouponAvailableToDay()) {
                                        mList.add(model);
                                    }
                                }
                            }
                        }
                    }
                    // Called even when no row passes the filter; setListData then hides the list.
                    // A query error hides it here instead.
                    setListData(mList);
                } else {
                    ListUtils.hideListView(listView, tv_no_result, tv_count);
                }
                Utils.hideProgressBar(parent);
            }
        });
    }

    /**
     * Loads one CategoryLinks record by id and filters its linked items with the same date and
     * availability rules as the favourites.
     */
    public void getListDate(final String objectId, final BaseActivity parent) {
        ParseQuery<ParseObject>
                query = ParseQuery.getQuery("CategoryLinks");
        query.whereEqualTo("objectId", objectId);
        // Expands the items pointers so that each element carries the coupon fields CouponModel
        // reads.
        query.include("items");
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> list, ParseException e) {
                // Exactly one match is required. Zero or several matches, or an error, hide the
                // list.
                if (e == null && list.size() == 1) {
                    if (mList == null) {
                        mList = new ArrayList<CouponModel>();
                    }
                    ParseObject pObject = list.get(0);
                    // When the record has no items field, the views are neither filled nor hidden;
                    // only the progress dialog is hidden.
                    if (pObject.has("items")) {
                        ArrayList<ParseObject> listItem = (ArrayList<ParseObject>)
                                pObject.get("items");
                        for (int i = 0; i < listItem.size(); i++) {
                            ParseObject Object = listItem.get(i);
                            CouponModel model = new CouponModel(Object);
                            Date mEventEDate = DateUtil.createCouponDate(model);
                            Date mEventSDate = DateUtil.getCouponCurrentFilterDate(model);
                            Date mDeviceCDate = DateUtil.getDeviceCurrentFilterDate();

                            // Same window test as for favourites: start strictly before the device
                            // date, and end not before it.
                            if (mEventSDate.compareTo(mDeviceCDate) == -1) {
                                int num = mEventEDate.compareTo(mDeviceCDate);
                                if (num == 1 || num == 0) {
                                    if (model.isCouponAvailableToDay()) {
                                        mList.add(model);
                                    }
                                }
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

    /**
     * Shows the list for a non-empty result, creating the adapter on first use or replacing its
     * rows through update. An empty result shows the no-result view.
     */
    private void setListData(ArrayList<CouponModel> mList) {
        // Every row comes in this one load, so the list has no more to load past its end.
        endScroll = true;
        // This grey colours row text, the next-arrow tint and the dividers.
        int color = FontFamily.getColorCode("#C0C0C0");
        if (mList.size() > 0) {
            ListUtils.showListView(listView, tv_no_result, tv_count);
            if (adapter == null) {
                // Rows come from the list passed here, not from ArrayAdapter's own storage,
                // because the adapter overrides getCount, getItem and getView.
                adapter = new ListAdapter(parent, 12, mList, color);
                listView.setAdapter(adapter);
                // The count label is set here only on first creation; update sets it on every
                // later change.
                Utils.setListCountLabel(tv_count, mList.size(), "Coupon Item");
            } else {
                adapter.update(mList);
            }
        } else {
            ListUtils.hideListView(listView, tv_no_result, tv_count);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        SearchUtils.hideSearchBar(searchView);
        // Clears any search so the full list is shown again. Filtering runs asynchronously, so
        // this takes effect after the click.
        adapter.getFilter().filter("");
        // Taken from the adapter, so a position in a filtered list maps to the coupon actually
        // shown.
        CouponModel model = (CouponModel) adapterView.getAdapter().getItem(position);
        Bundle bundle = new Bundle();
        // The detail screen receives the coupon id under the same key this fragment reads in
        // onCreate.
        bundle.putString("INTENT_KEY_OBJECT_ID", model.getCouponId());
        Utils.navigateFragment(new CouponDetailFragment(), "CouponDetailFragment", bundle, parent);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Checks for the end of the list only once scrolling comes to rest.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            isScrollCompleted();
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.aaTotalCount = totalItemCount;
        this.aaVisibleCount = visibleItemCount;
        this.aaFirstVisibleItem = firstVisibleItem;
        last_item = firstVisibleItem + visibleItemCount - 1;
    }

    /**
     * Shows a toast when the last adapter row is visible and its bottom fits inside the list. For
     * example, with 10 rows, last visible position 9 and a child bottom of 800 in a list 800 high,
     * the toast appears.
     */
    private void isScrollCompleted() {
        if ((aaTotalCount != aaFirstVisibleItem + aaVisibleCount || endScroll)
                && listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1
                && listView.getChildAt(listView.getChildCount() - 1).getBottom() <= listView.getHeight()) {
            Toast.makeText(parent, "No More Activity", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Serves rows from the category list. sortedList holds the full set for searches, taken the
     * first time a filter runs.
     */
    public class ListAdapter extends ArrayAdapter<CouponModel> {
        private List<CouponModel> sortedList;
        private List<CouponModel> category;
        private Context context;
        private LayoutInflater inflater;
        private int color;

        public ListAdapter(Context mContext, int textViewResourceId, List<CouponModel> listItems, int code) {
            // No list goes to the superclass; all data access goes through category.
            super(mContext, textViewResourceId);
            this.category = listItems;
            this.context = mContext;
            inflater = LayoutInflater.from(context.getApplicationContext());
            this.color = code;
        }

        @Override
        public int getCount() {
            return category.size();
        }

        @Override
        public CouponModel getItem(int position) {
            return category.get(position);
        }

        @Override
        public int getPosition(CouponModel item) {
            // Uses equals on CouponModel, so the first equal coupon's index is returned, or -1
            // when none matches.
            return category.indexOf(item);

        }

        @SuppressLint("SetTextI18n")
        @Override
        @NonNull
        public View getView(int position, View convertView, @NonNull ViewGroup view) {
            ViewHolder holder;
            // Styling is applied only when a row is inflated; recycled rows keep it and reach
            // their views through the tag.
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
            // Final so that the click listener below captures this row's coupon.
            final CouponModel mData = category.get(position);
            UImageLoader.setListItemImageLoading(holder.iv_list, mData.getCouponImageuUrl(), null, R.drawable.icon_list_holder);
            // String concatenation shows "null" rather than throwing when the name is missing.
            holder.tv_list_title.setText("" + mData.getCouponName());
            holder.tv_list_subtext.setText("" + mData.getCouponDesc());
            // A new listener is set on each bind and replaces the one left on a recycled row.
            holder.iv_list_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InfoDialog.showMoreInfoListDialog(parent, mData.getCouponName(), mData.getCouponDesc(),
                            mData.getCouponImageuUrl(), "Coupon", mData.getCouponId());
                }
            });

            return convertView;
        }

        @Override
        @NonNull
        public Filter getFilter() {
            return new Filter() {

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Runs on the UI thread with the result of performFiltering; update then
                    // resets the list view and the count label.
                    category = (List<CouponModel>) results.values;
                    update(category);
                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    ArrayList<CouponModel> FilteredArrList = new ArrayList<>();

                    // keep the unfiltered list for later searches
                    if (sortedList == null) {
                        // The snapshot is taken only once, so rows appended to the list later are
                        // not in it, and an empty search restores this snapshot.
                        sortedList = new ArrayList<>(category);
                    }

                    if (constraint == null || constraint.length() == 0) {
                        results.count = sortedList.size();
                        results.values = sortedList;
                    } else {
                        // Matching ignores case and looks for a substring anywhere in the name.
                        // For example, "piz" matches "Pizza Deal".
                        constraint = constraint.toString().toLowerCase();
                        for (int i = 0; i < sortedList.size(); i++) {
                            CouponModel data = sortedList.get(i);
                            if (data.getCouponName().toLowerCase().contains(constraint.toString())) {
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
         * Detaching and reattaching the fragment's adapter makes the list view rebuild every row
         * from the new list.
         */
        public void update(List<CouponModel> mList) {
            category = mList;
            listView.setAdapter(null);
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);
            Utils.setListCountLabel(tv_count, mList.size(), "Coupon Item");
        }

        /**
         * Caches the row's views so that a recycled row is bound without calling findViewById
         * again.
         */
        private class ViewHolder {
            ImageView iv_list, iv_list_next;
            ProgressBar pb_list;
            TextView tv_list_title, tv_list_subtext;
            View view_list_divider;
        }
    }
}
