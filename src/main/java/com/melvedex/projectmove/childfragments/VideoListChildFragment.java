/*
 * Shows a searchable list of videos, loaded from Parse either as the current installation's
 * favourites (when the passed object id is "0") or as the items of one category-link record.
 * onCreate reads the id, the first onCreateView inflates the layout, and initializeTheViews starts
 * the query behind a progress dialog, or shows a network dialog when offline. Both query callbacks
 * fill the shared mList and hand it to setListData, which creates or refreshes the inner
 * ListAdapter. Tapping a row resets the search and filter and opens the detail screen with the
 * whole list, and scroll callbacks show a toast once the last row is fully in view.
 */
package com.melvedex.projectmove.childfragments;

import android.annotation.SuppressLint;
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
import com.melvedex.projectmove.R;
import com.melvedex.projectmove.VideoDetailActivity;
import com.melvedex.projectmove.VideoWidgetActivity;
import com.melvedex.projectmove.model.VideoListModel;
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

public class VideoListChildFragment extends Fragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    /**
     * Set in onCreate by casting the host activity, so the fragment must be hosted by a
     * VideoWidgetActivity.
     */
    private VideoWidgetActivity parent;
    /**
     * Kept across onCreateView calls so a second call returns the same inflated view instead of
     * rebuilding it.
     */
    private View view;
    private ListView listView;
    private TextView tv_no_result, tv_count;
    public ListAdapter adapter;
    private MaterialSearchView searchView;
    private String objectId;
    public static final String TAG = "VideoListChildFragment";
    /**
     * Filled by whichever query callback runs and only appended to, so a repeat load adds its rows
     * after any rows already there.
     */
    private ArrayList<VideoListModel> mList;

    public VideoListChildFragment() {
    }

    public VideoListChildFragment(MaterialSearchView mSearchView) {
        this.searchView = mSearchView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set and hold this key; the value "0" selects the favourites query in
        // initializeTheViews.
        objectId = getArguments().getString("INTENT_KEY_OBJECT_ID");
        parent = (VideoWidgetActivity) getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning the cached view keeps the existing list and adapter and skips a second network
        // query.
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
        if (NetworkUtils.isNetworkAvailable(parent)) {
            Utils.showProgressDialog(parent, "", false);
            // The id is compared as text, so only the exact string "0" picks favourites; any other
            // id is looked up as a category-link record.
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
        // Favourites are tied to this device's Parse installation id rather than to a user
        // account.
        String InstallationId = ParseInstallation.getCurrentInstallation().getInstallationId();
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Favourite");
        query.whereEqualTo("WidgetName", "Video");
        query.whereEqualTo("InstallationId", InstallationId);
        query.whereEqualTo("DeviceType", "android");
        // include makes the query fetch the pointed-to Video record along with each Favourite, so
        // getParseObject below returns its data without a second request.
        query.include("Video");
        query.findInBackground(new FindCallback<ParseObject>() {

            public void done(List<ParseObject> listItem, ParseException e) {
                if (e == null) {
                    if (mList == null) {
                        mList = new ArrayList<>();
                    }
                    for (int i = 0; i < listItem.size(); i++) {
                        ParseObject object = listItem.get(i);
                        // Favourite rows without a Video pointer are skipped, so the list can hold
                        // fewer rows than the query returned.
                        if (object.has("Video")) {
                            ParseObject video = object.getParseObject("Video");
                            VideoListModel model = new VideoListModel(video);
                            mList.add(model);
                        }
                    }
                    setListData(mList);
                } else {
                    // On a query error the list is hidden and the empty-result text is shown in
                    // its place.
                    ListUtils.hideListView(listView, tv_no_result, tv_count);
                }
                // Runs on both success and error, so the progress dialog shown before the query is
                // always dismissed.
                Utils.hideProgressBar(parent);
            }
        });
    }

    public void getListDate(String objectId, final BaseActivity parent) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("CategoryLinks");
        query.whereEqualTo("objectId", objectId);
        query.include("items");
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> list, ParseException e) {
                // Only a result of exactly one record is used; zero or several matches are handled
                // like an error and hide the list.
                if (e == null && list.size() == 1) {
                    if (mList == null) {
                        mList = new ArrayList<>();
                    }
                    ParseObject pObject = list.get(0);
                    if (pObject.has("items")) {
                        // The items array is cast to ArrayList and each element becomes one row,
                        // in the order stored on the record.
                        ArrayList<ParseObject> listItem = (ArrayList<ParseObject>) pObject.get("items");
                        for (int i = 0; i < listItem.size(); i++) {
                            ParseObject Object = listItem.get(i);
                            VideoListModel model = new VideoListModel(Object);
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

    private void setListData(ArrayList<VideoListModel> mList) {
        // Every row comes in this one load, so the list has no more to load past its end.
        endScroll = true;
        int color = FontFamily.getColorCode("#C0C0C0");
        if (mList.size() > 0) {
            ListUtils.showListView(listView, tv_no_result, tv_count);
            // The first load builds the adapter and the count label; later loads go through
            // update, which also refreshes the label.
            if (adapter == null) {
                adapter = new ListAdapter(parent, 12, mList, color);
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
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The row is read before the search and filter are reset, from the list shown at the
        // moment of the click.
        VideoListModel model = (VideoListModel) adapterView.getAdapter().getItem(i);
        SearchUtils.hideSearchBar(searchView);
        adapter.getFilter().filter("");
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_OBJECT_ID", model.getVideoid());
        // The whole loaded list is passed, together with the clicked video's position in it, to
        // the detail screen.
        bundle.putParcelableArrayList("INTENT_KEY_VIDEO_MODEL", mList);
        // indexOf finds the row in the full list, not the filtered one: if a search showed only
        // one row that is fifth in mList, the position sent is 4.
        bundle.putInt("INTENT_KEY_POSITION_ID", mList.indexOf(model));
        bundle.putString("INTENT_KEY_CATEGORY_DETAIL_ID", model.getVideoCategoryId());
        Intent intent = new Intent(parent, VideoDetailActivity.class);
        // isLocalRec is read from the host activity and passed on unchanged to the detail screen.
        intent.putExtra("INTENT_VIDEO_LOCAL_REC", parent.isLocalRec);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onDetach() {
        // Clears any search text and filter when the fragment leaves its activity; the adapter
        // check covers a load that never produced rows.
        SearchUtils.hideSearchBar(searchView);
        if (adapter != null) {
            adapter.getFilter().filter("");
        }
        super.onDetach();
    }

    /**
     * Rows come from the category field rather than ArrayAdapter's own storage, which is why
     * getCount, getItem and getPosition are overridden; category is the list shown now and is
     * replaced by filtering and update.
     */
    public class ListAdapter extends ArrayAdapter<VideoListModel> {
        private List<VideoListModel> sortedList;
        private List<VideoListModel> category;
        private Context context;
        private LayoutInflater inflater;
        private int color;

        public ListAdapter(Context context, int resource, List<VideoListModel> objects, int color) {
            // The list is not given to the superclass, so ArrayAdapter's built-in add, remove and
            // count are not used for these rows.
            super(context, resource);
            this.category = objects;
            this.context = context;
            inflater = LayoutInflater.from(this.context.getApplicationContext());
            this.color = color;
        }

        @Override
        public int getCount() {
            return category.size();
        }

        @Override
        public VideoListModel getItem(int position) {
            return category.get(position);
        }

        @Override
        public int getPosition(VideoListModel item) {
            return category.indexOf(item);
        }

        @SuppressLint("SetTextI18n")
        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup view) {
            ViewHolder holder;
            // Colours, fonts and the arrow tint are set only when a row is inflated, since a
            // reused row keeps them; the video data below is bound on every call.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.row_audio_list_items, null);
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
            final VideoListModel mData = category.get(position);

            UImageLoader.setListItemImageLoading(holder.iv_list, mData.getVideoImage(), null, R.drawable.icon_video_ph);
            holder.tv_list_title.setText(mData.getVideoName() + "");
            // The subtitle is shown only when an author is present, so rows without one drop that
            // line instead of showing a bare "by ".
            if (!Utils.isValueNullOrEmpty(mData.getVideoAuthor())) {
                holder.tv_list_subtext.setVisibility(View.VISIBLE);
                holder.tv_list_subtext.setText("by " + mData.getVideoAuthor());
            } else {
                holder.tv_list_subtext.setVisibility(View.GONE);
            }
            // The listener is replaced on every bind so a reused row opens the info dialog for the
            // video it now shows.
            holder.iv_list_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InfoDialog.showMoreInfoListDialog(parent, mData.getVideoName(), mData.getVideoDescription(), mData.getVideoImage(), "Video", mData.getVideoid());
                }
            });
            return convertView;
        }

        @NonNull
        @Override
        public Filter getFilter() {

            // A new Filter is built on each call, but all of them share sortedList and category
            // through the adapter, so a filter started here and a later reset read the same saved
            // list.
            return new Filter() {
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {

                    // Android runs performFiltering off the main thread and this method on it, so
                    // the shown list is swapped and the ListView refreshed on the UI thread.
                    category = (List<VideoListModel>) results.values;
                    update(category);
                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    List<VideoListModel> FilteredArrList = new ArrayList<>();

                    // sortedList is filled once, from category as it is at the first filter call,
                    // and every later filter reads from that saved copy rather than from the list
                    // currently shown.
                    if (sortedList == null) {
                        sortedList = new ArrayList<>(category); // saves the original data in sortedList
                    }

                    /********
                     *
                     *  If constraint(CharSequence that is received) is null or empty returns the sortedList(Original) values
                     *  else does the Filtering and returns FilteredArrList(Filtered)
                     *
                     ********/
                    if (constraint == null || constraint.length() == 0) {
                        results.count = sortedList.size();
                        results.values = sortedList;
                    } else {
                        // Matching is a case-insensitive substring test on the video name only:
                        // "Yoga" becomes "yoga" and keeps "Morning Yoga Flow" but not "Pilates",
                        // whatever their authors or descriptions.
                        constraint = constraint.toString().toLowerCase();
                        for (int i = 0; i < sortedList.size(); i++) {
                            VideoListModel data = sortedList.get(i);
                            if (data.getVideoName().toLowerCase().contains(constraint.toString())) {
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
         * Replaces the shown rows and sets the count label to the new size, so after a filter the
         * label gives the number of matches.
         */
        public void update(List<VideoListModel> category) {
            this.category = category;
            // Detaching and reattaching the adapter makes the ListView rebuild every row and
            // return to the top; this goes through the outer adapter field, so it expects this
            // adapter to be the one stored there.
            listView.setAdapter(null);
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);
            Utils.setListCountLabel(tv_count, category.size(), "Video");
        }

        private class ViewHolder {
            private ImageView iv_list;
            private ProgressBar pb_list;
            private TextView tv_list_subtext, tv_list_title;
            private ImageView iv_list_next;
            private View view_list_divider;
        }
    }

    /**
     * Latest values from onScroll, kept so isScrollCompleted can check them once scrolling stops.
     */
    private int aaTotalCount, aaVisibleCount, aaFirstVisibleItem, last_item;
    private boolean endScroll;

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // The end-of-list check runs only when scrolling comes to rest, not on every scroll step.
        if (scrollState == SCROLL_STATE_IDLE) {
            isScrollCompleted();
        }
    }

    private void isScrollCompleted() {
        // The toast needs the last row visible and its bottom within the list's height, so a
        // half-shown last row does not count; since setListData sets endScroll, the first
        // condition is met after any load.
        if (((aaTotalCount != (aaFirstVisibleItem + aaVisibleCount)) || endScroll)
                && listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1
                && listView.getChildAt(listView.getChildCount() - 1).getBottom() <= listView.getHeight()) {
            Toast.makeText(parent, "No More Activity", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Called on each scroll step; it only records values and leaves the end check to
        // onScrollStateChanged.
        this.aaTotalCount = totalItemCount;
        this.aaVisibleCount = visibleItemCount;
        this.aaFirstVisibleItem = firstVisibleItem;
        this.last_item = firstVisibleItem + visibleItemCount - 1;
    }
}
