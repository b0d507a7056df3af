/*
 * Lists the videos of one channel, fetched page by page from the Parse cloud function
 * getYoutubeVideosForChannel. initializeTheViews checks the network and calls getListDate.
 * getListDate sends the stored nextPageToken, appends the returned videos to modelList and hands
 * that list to setListData, which creates the ListAdapter or updates it. Scrolling shared state in
 * the aa fields and endScroll decides, when scrolling stops at the bottom, whether to fetch the
 * next page or show an end-of-list toast. Tapping a row clears the search filter and opens
 * MediaYoutubeDetailFragment with the video's id, title and description. The adapter's Filter
 * narrows rows by title for the MaterialSearchView bound through setAdapter.
 */
package com.melvedex.projectmove.fragment;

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

import com.melvedex.projectmove.MediaWidgetActivity;
import com.melvedex.projectmove.R;
import com.melvedex.projectmove.childfragments.MediaListFragment;
import com.melvedex.projectmove.model.MediaYoutubeModel;
import com.melvedex.projectmove.service.Analytics;
import com.melvedex.projectmove.service.NetworkUtils;
import com.melvedex.projectmove.utils.CustomToolbar;
import com.melvedex.projectmove.utils.FlurrySDK;
import com.melvedex.projectmove.utils.FontFamily;
import com.melvedex.projectmove.utils.InfoDialog;
import com.melvedex.projectmove.utils.SearchUtils;
import com.melvedex.projectmove.utils.UImageLoader;
import com.melvedex.projectmove.utils.Utils;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.search.material.library.MaterialSearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registers itself as both the item-click and scroll listener of its own list in
 * initializeTheViews.
 */
public class MediaYoutubeListFragment extends Fragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    private View view;
    private MediaWidgetActivity parent;
    private MaterialSearchView searchView;
    /**
     * The channel id sent to the cloud function as "channelId", read from the
     * "INTENT_KEY_MEDIA_URL" argument.
     */
    private String INTENT_KEY_MEDIA_URL;

    private TextView tv_no_result, tv_count;
    private ListView listView;
    private ProgressBar footerProgressBar;
    /**
     * One color shared by row titles, subtexts, dividers and the arrow tint in ListAdapter.
     */
    private int color;
    private ListAdapter adapter;

    /**
     * Latest values reported by onScroll, read by isScrollCompleted only when scrolling becomes
     * idle.
     */
    private int aaTotalCount, aaVisibleCount, aaFirstVisibleItem;
    /**
     * True once a response arrives without a next-page token; it starts false, so the first idle
     * scroll at the bottom may fetch before any page has loaded.
     */
    private boolean endScroll;

    /**
     * An empty token asks for the first page; each response replaces it with the next page's token
     * or resets it to empty.
     */
    private String nextPageToken = "";
    private String youtubeChannelName;

    /**
     * Grows by one page per successful response, and the adapter holds this same list after
     * setListData.
     */
    ArrayList<MediaYoutubeModel> modelList;

    /**
     * The system recreates fragments through this constructor, leaving searchView null for
     * initializeTheViews to fill.
     */
    public MediaYoutubeListFragment() {
    }

    public MediaYoutubeListFragment(MaterialSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        this.INTENT_KEY_MEDIA_URL = bundle.getString("INTENT_KEY_MEDIA_URL");
        parent = ((MediaWidgetActivity) getActivity());
        Analytics.addEntryAnalytics(parent, "Media", "List");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing the cached view keeps the list, adapter and scroll state when returning from the
        // detail fragment, without fetching page one again.
        if (view != null) {
            return view;
        } else {
            view = inflater.inflate(R.layout.fragment_list_child_new, container, false);
            initializeTheViews();
            return view;
        }
    }

    private void initializeTheViews() {
        // A tab restored by the system has no search view from the constructor: take the list's,
        // and be the tab the list binds its search to.
        if (searchView == null) {
            searchView = (MaterialSearchView) getParentFragment().getView().findViewById(R.id.search_view);
            ((MediaListFragment) getParentFragment()).yFragment = this;
        }
        listView = (ListView) view.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);

        // Created once and added as a list footer only while a page request is in flight.
        footerProgressBar = new ProgressBar(parent, null, android.R.attr.progressBarStyleSmallInverse);

        tv_no_result = (TextView) view.findViewById(R.id.tv_no_result);
        tv_no_result.setTypeface(FontFamily.setCalibriRegularTypeface(parent));
        tv_no_result.setTextColor(Utils.getColor(parent, R.color.white));

        tv_count = (TextView) view.findViewById(R.id.tv_list_count);
        tv_count.setTypeface(FontFamily.setArialTypeface(parent));

        color = FontFamily.getColorCode("#C0C0C0");

        // Without a network nothing is fetched, and the list stays as the layout shows it until a
        // later call to getListDate.
        if (NetworkUtils.isNetworkAvailable(parent)) {
            Utils.showProgressDialog(parent, "", false);
            getListDate();
        } else {
            //use the network connection dialog
            NetworkUtils.showNetworkConnectDialog(parent, true);
        }
    }

    public void getListDate() {

        // The footer spinner shows at the end of the list until the callback removes it.
        listView.addFooterView(footerProgressBar);
        footerProgressBar.setVisibility(View.VISIBLE);

        HashMap<String, Object> params = new HashMap<>();
        params.put("pageToken", nextPageToken);
        params.put("channelId", INTENT_KEY_MEDIA_URL);
        // Page size is 10 videos, so each successful scroll-triggered fetch adds at most that many
        // rows.
        params.put("maxResults", 10);

        ParseCloud.callFunctionInBackground("getYoutubeVideosForChannel", params, new FunctionCallback<HashMap>() {
            @Override
            public void done(HashMap object, ParseException e) {
                if (e == null) {
                    // A response without "meta" leaves nextPageToken as it was, and the channel
                    // name unchanged.
                    if (object.containsKey("meta")) {
                        HashMap meta = (HashMap) object.get("meta");
                        if (meta.containsKey("nextPageToken")) {
                            nextPageToken = (String) meta.get("nextPageToken");
                        } else {
                            // A missing token marks the last page, which turns endScroll on below.
                            nextPageToken = "";
                        }

                        if (meta.containsKey("channelTitle")) {
                            youtubeChannelName = (String) meta.get("channelTitle");
                        }
                    }

                    if (object.containsKey("videos")) {


                        // Created lazily, so a first response with no "videos" key leaves it null
                        // and setListData shows the no-result text.
                        if (modelList == null)
                            modelList = new ArrayList<>();

                        // Each raw map is turned into a MediaYoutubeModel and appended, so pages
                        // accumulate in server order.
                        ArrayList<HashMap> list = (ArrayList<HashMap>) object.get("videos");
                        for (int i = 0; i < list.size(); i++) {
                            HashMap listItem = list.get(i);
                            MediaYoutubeModel model = new MediaYoutubeModel(listItem);
                            modelList.add(model);
                        }
                    }
                    // Runs even when this page added nothing, so the count label and adapter are
                    // refreshed from the whole accumulated list.
                    setListData(modelList);
                } else {
                    // On a failed call the spinner is hidden here, because setListData, which
                    // normally hides it, is not reached.
                    Utils.hideProgressBar(parent);
                    NetworkUtils.showNetworkConnectDialog(parent, false);
                }
                // Example: a response whose meta lacks nextPageToken sets the token to "", so
                // endScroll becomes true and the next idle scroll at the bottom shows the toast
                // instead of fetching.
                endScroll = nextPageToken.equals("") ? true : false;
                // The footer goes away on success and failure alike, so the item count seen by
                // onScroll again excludes it.
                listView.removeFooterView(footerProgressBar);
                footerProgressBar.setVisibility(View.GONE);
            }
        });
    }

    private void setListData(ArrayList<MediaYoutubeModel> mList) {
        // A null or empty list shows the no-result text and hides both the list and the count.
        if (mList != null && mList.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            tv_count.setVisibility(View.VISIBLE);
            tv_no_result.setVisibility(View.GONE);

            // The first non-empty page binds a new adapter; later pages only swap its backing list
            // through update.
            if (adapter == null) {
                adapter = new ListAdapter(parent, 12, mList, color);
                listView.setAdapter(adapter);
            } else {
                adapter.update(mList);
            }

            // The label shows the full accumulated count, not the size of the page just added.
            Utils.setListCountLabel(tv_count, mList.size(), "Youtube Item");

        } else {
            listView.setVisibility(View.GONE);
            tv_no_result.setVisibility(View.VISIBLE);
            tv_count.setVisibility(View.INVISIBLE);
        }

        Utils.hideProgressBar(parent);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Hides the search bar of whichever search view this tab holds, from the constructor, the
        // parent lookup or setAdapter.
        SearchUtils.hideSearchBar(searchView);
        // Filtering runs asynchronously, so the row below is still read from the list as shown
        // when the user tapped it.
        adapter.getFilter().filter("");

        // Reading through the list view's adapter maps position i to the filtered row that was
        // tapped, which could differ from modelList.get(i).
        MediaYoutubeModel model = (MediaYoutubeModel) adapterView.getAdapter().getItem(i);

        Bundle bundle = new Bundle();
        // These keys are the ones MediaYoutubeDetailFragment.onCreate reads.
        bundle.putString("INTENT_KEY_OBJECT_ID", model.getYoutubeVideoId());
        bundle.putString("title", model.getYoutubeTitle());
        bundle.putString("description", model.getYoutubeDescription());
        Utils.navigateFragment(new MediaYoutubeDetailFragment(), MediaYoutubeDetailFragment.TAG, bundle, parent);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        // Page loading is decided only when scrolling stops, not on every scroll frame.
        if (i == SCROLL_STATE_IDLE) {
            isScrollCompleted();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        aaTotalCount = totalItemCount;
        aaVisibleCount = visibleItemCount;
        aaFirstVisibleItem = firstVisibleItem;
    }

    private void isScrollCompleted() {
        // Example: with 10 rows, first visible 4 and 6 visible, 10 == 4 + 6 means the last row is
        // on screen, so the next page is requested unless endScroll is set.
        if (aaTotalCount == aaFirstVisibleItem + aaVisibleCount && !endScroll) {

            Utils.showProgressDialog(parent, "", false);
            getListDate();

        } else if (listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1 &&
                listView.getChildAt(listView.getChildCount() - 1).getBottom() <= listView.getHeight()) {

            // Reached when the last adapter row is fully on screen and either no more pages exist
            // or the row counts did not line up.
            Toast.makeText(parent, "END OF LIST", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Rows are read from category, not from ArrayAdapter's own storage, which the constructor
     * leaves empty; getCount, getItem and getPosition are overridden for that reason.
     */
    public class ListAdapter extends ArrayAdapter<MediaYoutubeModel> {

        private List<MediaYoutubeModel> category;
        private List<MediaYoutubeModel> sortedList;
        private LayoutInflater inflater;
        private Context context;
        private int color;

        ListAdapter(Context mContext, int textViewResourceId, List<MediaYoutubeModel> listItems, int code) {
            // The second argument is passed to ArrayAdapter as its resource id, and no item list
            // goes to the superclass.
            super(mContext, textViewResourceId);
            // category is the same list object as modelList until a filter replaces it with its
            // result list.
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
        public MediaYoutubeModel getItem(int position) {
            return category.get(position);
        }

        @Override
        public int getPosition(MediaYoutubeModel item) {
            return category.indexOf(item);
        }

        @Override
        public @NonNull
        View getView(int position, View convertView, @NonNull ViewGroup parent) {
            ViewHolder holder;

            // Fonts, colors and the arrow tint are applied once per inflated row; recycled rows
            // reuse them through the ViewHolder tag.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = inflater.inflate(R.layout.row_list_items, null);
                holder.iv_list = (ImageView) convertView.findViewById(R.id.iv_list);
                holder.pb_list = (ProgressBar) convertView.findViewById(R.id.pb_list);

                holder.tv_list_title = (TextView) convertView.findViewById(R.id.tv_list_title);
                holder.tv_list_title.setTextColor(color);
                holder.tv_list_title.setTypeface(FontFamily.setArialTypeface(context));

                holder.tv_list_subtext = (TextView) convertView.findViewById(R.id.tv_list_subtext);
                holder.tv_list_subtext.setTextColor(color);
                holder.tv_list_subtext.setTypeface(FontFamily.setArialTypeface(context));

                holder.iv_list_next = (ImageView) convertView.findViewById(R.id.iv_list_next);
                holder.iv_list_next.setColorFilter(CustomToolbar.getDrawableColor(color));

                holder.view_list_divider = convertView.findViewById(R.id.view_list_divider);
                holder.view_list_divider.setBackgroundColor(color);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Per-row content is rebound on each call, since a recycled row may have shown a
            // different video.
            final MediaYoutubeModel mData = category.get(position);

            UImageLoader.setListItemImageLoading(holder.iv_list, mData.getYoutubeImage(), null, R.drawable.icon_list_holder);

            holder.tv_list_title.setText("" + mData.getYoutubeTitle());

            // The subtext uses the channel name from the last response's meta, which is the same
            // for every row.
            if (!Utils.isValueNullOrEmpty(youtubeChannelName))
                holder.tv_list_subtext.setText("by : " + youtubeChannelName);

            // The listener is replaced on each bind, so the arrow always acts on the video now
            // shown in this row.
            holder.iv_list_next.setOnClickListener(new View.OnClickListener() {
                                                       @Override
                                                       public void onClick(View v) {
                                                           InfoDialog.showMoreInfoAudioListDialog(MediaYoutubeListFragment.this.parent, mData.getYoutubeTitle(), "", "https://www.youtube.com/watch?v=" + mData.getYoutubeVideoId(), "", "Media", mData.getYoutubeVideoId());
                                                       }
                                                   }

            );

            return convertView;
        }

        private class ViewHolder {
            ImageView iv_list;
            ImageView iv_list_next;
            TextView tv_list_title;
            TextView tv_list_subtext;
            ProgressBar pb_list;
            View view_list_divider;
        }

        @Override
        public @NonNull
        Filter getFilter() {
            // A new Filter is made on each call, but the snapshot in sortedList lives on the
            // adapter and is shared between them.
            return new Filter() {

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // The visible rows become the filter result; an empty query gives back the
                    // whole snapshot.
                    category = (List<MediaYoutubeModel>) results.values;
                    notifyDataSetChanged();

                    // The count label follows the filtered size, so a search shows how many titles
                    // matched.
                    Utils.setListCountLabel(tv_count, category.size(), "Youtube Item");
                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    List<MediaYoutubeModel> FilteredArrList = new ArrayList<>();

                    // The first filter call after a page arrives snapshots category. Later calls
                    // match against that snapshot, not against category as it is then.
                    if (sortedList == null) {
                        sortedList = new ArrayList<>(category);
                    }

                    // A null or empty query matches everything; onItemClick relies on this to
                    // clear the search.
                    if (constraint == null || constraint.length() == 0) {
                        results.count = sortedList.size();
                        results.values = sortedList;
                    } else {
                        // Lower-casing both query and title makes the match case-insensitive:
                        // "news" matches a title containing "News".
                        constraint = constraint.toString().toLowerCase();
                        for (int i = 0; i < sortedList.size(); i++) {
                            final MediaYoutubeModel data = sortedList.get(i);

                            // Matching is a substring test on the title only; the description is
                            // not searched.
                            if (data.getYoutubeTitle().toLowerCase().contains(constraint.toString())) {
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
         * Called by setListData with modelList after each later page.
         */
        public void update(ArrayList<MediaYoutubeModel> mList) {
            this.category = mList;
            // The next filter takes a fresh snapshot that holds the new page.
            this.sortedList = null;
            // The change notice is posted to the UI thread through the activity.
            parent.runOnUiThread(new Runnable() {
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Binds only when an adapter already exists; before the first page loads, this call has no
     * effect and searchView is left unchanged.
     */
    public void setAdapter(MaterialSearchView searchView) {
        if (adapter != null) {
            this.searchView = searchView;
            searchView.setAdapter(adapter);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with exitSession in onStop, so each time the list is visible one session opens
        // and one closes.
        FlurrySDK.enterSession(parent, "Media", "List");
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurrySDK.exitSession(parent, "Media", "List");
    }
}
