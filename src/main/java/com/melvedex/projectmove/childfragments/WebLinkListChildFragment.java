/*
 * Shows a list of web links read from one Parse "CategoryLinks" object, whose id arrives in the
 * fragment arguments, and opens a tapped link either in the app or in an outside viewer. onCreate
 * reads the id and the host activity, and onCreateView inflates once and then initializeTheViews
 * starts the background query when the network is up. The query callback fills mList and hands it
 * to setListData, which creates or updates the inner ListAdapter. The adapter's filter keeps a
 * snapshot of the full list and swaps in matching rows, and a tap on a row clears that filter.
 * Scroll callbacks record positions so that a stop at the very bottom shows a toast.
 */
package com.melvedex.projectmove.childfragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import com.melvedex.projectmove.WebLinkWidgetActivity;
import com.melvedex.projectmove.fragment.WebLinkDetailFragment;
import com.melvedex.projectmove.model.WebLinkModel;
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
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class WebLinkListChildFragment extends Fragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    /**
     * Created by the first non-empty load; later loads reuse it through update.
     */
    public ListAdapter adapter;
    private View view;
    private ListView listView;
    private TextView tv_no_result, tv_count;

    /**
     * Set in onCreate and used as the context for fonts, dialogs and navigation.
     */
    private WebLinkWidgetActivity parent;
    private int last_item;
    /**
     * Values from the latest onScroll call, read by isScrollCompleted when scrolling stops.
     */
    private int aaTotalCount;
    private int aaVisibleCount;
    private int aaFirstVisibleItem;
    /**
     * Set true by every call to setListData, so the first part of the bottom check in
     * isScrollCompleted then holds.
     */
    private boolean endScroll;
    private String objectId;
    private ArrayList<WebLinkModel> mList;
    private MaterialSearchView searchView;
    /**
     * The no-argument constructor below leaves searchView null.
     */
    public WebLinkListChildFragment(MaterialSearchView view) {
        this.searchView = view;
    }

    public WebLinkListChildFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments carrying INTENT_KEY_OBJECT_ID must be set before the fragment is created,
        // since getArguments() is dereferenced directly.
        objectId = this.getArguments().getString("INTENT_KEY_OBJECT_ID");
        // The host must be a WebLinkWidgetActivity or this cast throws ClassCastException.
        parent = (WebLinkWidgetActivity) this.getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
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
        tv_no_result.setTextColor(Utils.getColor(parent,R.color.white));
        tv_count = (TextView) view.findViewById(R.id.tv_list_count);
        tv_count.setTypeface(FontFamily.setArialTypeface(parent));
        if (NetworkUtils.isNetworkAvailable(parent)) {
            // The progress dialog opened here is dismissed by the query callback in getListDate,
            // on success or failure.
            Utils.showProgressDialog(parent,"",false);
            getListDate(objectId,parent);
        } else {
            NetworkUtils.showNetworkConnectDialog(parent, true);
        }
    }
    public void getListDate(String objectId, final BaseActivity parent) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("CategoryLinks");
        query.whereEqualTo("objectId", objectId);
        // include resolves the items pointers into full objects, so WebLinkModel can read their
        // fields.
        query.include("items");
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> list, ParseException e) {
                // Exactly one match is required; an error, no match or several matches hide the
                // list, and the e check comes first so a failed list is not touched.
                if (e == null && list.size() == 1) {
                    // mList is created once and rows are appended to it.
                    if (mList == null) {
                        mList = new ArrayList<>();
                    }
                    ParseObject pObject = list.get(0);
                    // Without an items field neither setListData nor hideListView runs; only the
                    // progress dialog is dismissed.
                    if (pObject.has("items")) {
                        ArrayList<ParseObject> listItem = (ArrayList<ParseObject>) pObject.get("items");
                        for (int i = 0; i < listItem.size(); i++) {
                            ParseObject Object = listItem.get(i);
                            WebLinkModel model = new WebLinkModel(Object);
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

    @SuppressLint("SetTextI18n")
    private void setListData(ArrayList<WebLinkModel> mList) {
        // Every row comes in this one load, so the list has no more to load past its end.
        endScroll = true;
        // This one color tints each row's title, divider and arrow icon.
        final int color = FontFamily.getColorCode("#C0C0C0");
        if (mList.size() > 0) {
            ListUtils.showListView(listView, tv_no_result, tv_count);
            // First load: build the adapter and set the count label, e.g. 3 models give a label
            // built from 3 and "Site"; later loads go through update, which resets the label
            // itself.
            if (adapter == null) {
                // The 12 goes only to the ArrayAdapter superclass; getView inflates its own row
                // layout and the overrides read the passed list.
                adapter = new ListAdapter(parent, 12, mList,color);
                listView.setAdapter(adapter);
                Utils.setListCountLabel(tv_count, mList.size(), "Site");
            } else {
                adapter.update(mList);
            }
        } else {
            ListUtils.hideListView(listView, tv_no_result, tv_count);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
        // Clearing the filter restores the full list, but Filter works asynchronously, so the item
        // below is still read from the list shown at tap time.
        SearchUtils.hideSearchBar(searchView);
        adapter.getFilter().filter("");
        WebLinkModel model = (WebLinkModel) adapterView.getAdapter().getItem(position);
        String type = model.getListLaunchType();
        String url = model.getListAndroidUrl();
        // A launch type of "Open In App", in any case, opens WebLinkDetailFragment with the id,
        // url and name; any other type goes to an ACTION_VIEW intent.
        if (type.equalsIgnoreCase("Open In App")) {
            Bundle bundle = new Bundle();
            bundle.putString("INTENT_KEY_OBJECT_ID",model.getListId());
            bundle.putString("url",url);
            bundle.putString("linkName",model.getListName());
            bundle.putString("INTENT_KEY_WIDGET_TYPE","Weblink");
            Utils.navigateFragment(new WebLinkDetailFragment(),"WebLinkDetailFragment",bundle,parent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (url.contains("http://") || url.contains("https://")) {
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } else {
                intent.setData(Uri.parse("https:" + url));
                startActivity(intent);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Checked only once scrolling stops, not on every scroll frame.
        if (scrollState == SCROLL_STATE_IDLE) {
            //when the screen is at the last item
            isScrollCompleted();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        aaTotalCount = totalItemCount;
        aaVisibleCount = visibleItemCount;
        aaFirstVisibleItem = firstVisibleItem;
        //save the last item
        last_item = firstVisibleItem + visibleItemCount - 1;
    }

    private void isScrollCompleted() {
        // True when the last adapter row is the last visible one and its bottom lies within the
        // list, e.g. 10 rows, last visible position 9 and a child bottom of 800 in a list 900 high
        // show the toast.
        if ((aaTotalCount != aaFirstVisibleItem + aaVisibleCount || endScroll) && listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1 && listView.getChildAt(listView.getChildCount() - 1).getBottom() <= listView.getHeight()) {
            Toast.makeText(parent, "No More Activity", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Keeps its rows in its own category list rather than in ArrayAdapter's storage; getCount,
     * getItem and getPosition are overridden to read that list.
     */
    public class ListAdapter extends ArrayAdapter<WebLinkModel> {
        /**
         * category holds the rows now shown; sortedList is a copy of the full list taken on the
         * first filtering pass.
         */
        private List<WebLinkModel> category, sortedList;
        private Context context;
        private LayoutInflater inflater;
        private int color;
        public ListAdapter(Context mContext, int textViewResourceId,
                           List<WebLinkModel> listItems,int code) {
            super(mContext, textViewResourceId);
            this.category = listItems;
            this.context = mContext;
            // Inflates from the application context rather than the activity.
            this.inflater = LayoutInflater.from(context.getApplicationContext());
            this.color = code;
        }
        @Override
        public int getCount() {
            return category.size();
        }
        @Override
        public WebLinkModel getItem(int position) {
            return category.get(position);
        }
        @Override
        public int getPosition(WebLinkModel item) {
            return category.indexOf(item);
        }
        @SuppressLint("SetTextI18n")
        @Override
        public View getView(int position, View convertView, ViewGroup view) {
            ViewHolder holder;
            // On first inflate the child views are looked up and styled once and stored in a
            // ViewHolder tag; recycled views take the holder back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.row_weblink_list_items, null);
                holder.iv_list = (ImageView) convertView.findViewById(R.id.iv_list);
                holder.pb_list = (ProgressBar) convertView.findViewById(R.id.pb_list);
                holder.tv_list_title = (TextView) convertView.findViewById(R.id.tv_list_title);
                holder.tv_list_title.setTextColor(color);
                holder.tv_list_title.setTypeface(FontFamily.setArialTypeface(context));
                holder.view_list_divider = convertView.findViewById(R.id.view_list_divider);
                holder.view_list_divider.setBackgroundColor(color);
                holder.iv_list_next = (ImageView) convertView.findViewById(R.id.iv_list_next);
                holder.iv_list_next.setColorFilter(CustomToolbar.getDrawableColor(color));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            WebLinkModel mData = category.get(position);
            // Loads the row image into iv_list, with icon_list_holder as the placeholder.
            UImageLoader.setListItemImageLoading(holder.iv_list, mData.getListImage(), null, R.drawable.icon_list_holder);
            // Concatenating with "" turns a null name into the text "null" instead of throwing.
            holder.tv_list_title.setText("" + mData.getListName());
            holder.tv_list_title.setTextColor(color);
            holder.tv_list_title.setTypeface(FontFamily.setArialTypeface(context));
            return convertView;
        }

        @Override
        public Filter getFilter() {
            // A new Filter is built on each call, but each one reads and writes the same adapter
            // fields.
            return new Filter() {
                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint,
                                              FilterResults results) {
                    // Runs on the UI thread after filtering and swaps the result in as the shown
                    // list, then rebinds through update.
                    category = (List<WebLinkModel>) results.values;
                    update(category);
                }
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    ArrayList<WebLinkModel> FilteredArrList = new ArrayList<>();
                    // Only the first pass copies category, so an empty constraint later restores
                    // that snapshot.
                    if (sortedList == null) {
                        sortedList = new ArrayList<>(category);
                    }
                    if (constraint == null || constraint.length() == 0) {
                        results.count = sortedList.size();
                        results.values = sortedList;
                    } else {
                        // Matching is a lowercase substring test, so "new" matches "News Site".
                        constraint = constraint.toString().toLowerCase();
                        for (int i = 0; i < sortedList.size(); i++) {
                            WebLinkModel data = sortedList.get(i);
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
         * Detaching and reattaching the fragment's adapter makes the ListView rebuild every row,
         * after which the count label shows the new size.
         */
        public void update(List<WebLinkModel> mList) {
            category = mList;
            listView.setAdapter(null);
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);
            Utils.setListCountLabel(tv_count,mList.size(),"Site");
        }
        private class ViewHolder {
            ImageView iv_list,iv_list_next;
            ProgressBar pb_list;
            TextView tv_list_title;
            View view_list_divider;
        }
    }
}
