/*
 * Loads a list of audio items from Parse and shows them in a ListView with search filtering; the
 * items are either those linked to one category or the favourites saved for this device. onCreate
 * reads the category id and name from the arguments. The first onCreateView inflates the layout
 * and starts the matching query, whose callback builds mList and hands it to setListData.
 * setListData creates the inner ListAdapter once and routes later data through its update, which
 * also rewrites the count label. Item clicks and detaching both close the search bar and clear the
 * filter, and the scroll callbacks show a toast when the list sits at its bottom.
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

import com.melvedex.projectmove.AudioWidgetActivity;
import com.melvedex.projectmove.R;
import com.melvedex.projectmove.fragment.AudioDetailFragment;
import com.melvedex.projectmove.model.AudioListModel;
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

public class AudioListChildFragment extends Fragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    public static final String TAG = "AudioListChildFragment";
    /**
     * Host activity, cast in onCreate. The queries, dialogs and navigation all use it.
     */
    private AudioWidgetActivity parent;

    private View view;
    private String objectId;
    private String categoryName;
    /**
     * Last values reported by onScroll, read by isScrollCompleted when scrolling stops.
     */
    private int aaTotalCount;
    private int aaVisibleCount;
    private int aaFirstVisibleItem;
    /**
     * Set by setListData once data arrives, since everything loads in one query. It lets the
     * end-of-list toast show even when all rows fit on screen.
     */
    private boolean endScroll;
    private int last_item;
    private TextView tv_no_result, tv_count;

    private ListView listView;
    /**
     * Created on the first non-empty result and reused afterwards, so filters and updates all go
     * through this one instance.
     */
    public ListAdapter adapter;
    private ArrayList<AudioListModel> mList;
    private MaterialSearchView searchView;

    public AudioListChildFragment() {
    }

    /**
     * Keeps the search view so that taps and detaching can close it. The no-argument constructor
     * leaves it null.
     */
    public AudioListChildFragment(MaterialSearchView view) {
        this.searchView = view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = (AudioWidgetActivity) getActivity();
        // Both arguments are needed: with no bundle this line throws, and a missing category name
        // throws when the name is compared in initializeTheViews.
        objectId = getArguments().getString("INTENT_KEY_OBJECT_ID");
        categoryName = getArguments().getString("INTENT_KEY_CATEGORY_NAME");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across calls, so returning to this fragment reuses the built
        // list and does not query again.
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

        // Without a network, nothing is fetched and only the connection dialog is shown.
        if (NetworkUtils.isNetworkAvailable(parent)) {
            // The progress dialog stays up until the query callback hides it.
            Utils.showProgressDialog(parent, "",false);
            // The category name "Favorite" selects the per-device favourites instead of a
            // category's links.
            if (categoryName.equals("Favorite")) {
                getFavoritesList();
            } else {
                getListDate(objectId, parent);
            }
        } else {
            NetworkUtils.showNetworkConnectDialog(parent, true);
        }

    }

    public void getFavoritesList() {
        // Favourites are keyed to this app installation, so each device sees only its own.
        String InstallationId = ParseInstallation.getCurrentInstallation().getInstallationId();
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Favourite");
        query.whereEqualTo("WidgetName", "Audio");
        query.whereEqualTo("InstallationId", InstallationId);
        query.whereEqualTo("DeviceType", "android");
        // include fetches the pointed-to Audio object with each row, so its fields can be read in
        // the callback without another query.
        query.include("Audio");
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> listItem, ParseException e) {
                if (e == null) {
                    // Rows are appended to mList, which is created on first use.
                    if (mList == null) {
                        mList = new ArrayList<>();
                    }
                    for (int i = 0; i < listItem.size(); i++) {
                        ParseObject object = listItem.get(i);
                        // Rows without an Audio pointer are skipped, so the count shown can be
                        // lower than the number of favourites.
                        if (object.has("Audio")) {
                            ParseObject audio = object.getParseObject("Audio");
                            AudioListModel model = new AudioListModel(audio);
                            mList.add(model);
                        }
                    }
                    setListData(mList);
                } else {
                    // On a query error, the list is hidden in favour of the no-result text.
                    ListUtils.hideListView(listView, tv_no_result, tv_count);
                }
                // Runs on success and on error alike, closing the dialog opened before the query.
                Utils.hideProgressBar(parent);
            }
        });
    }



    public void getListDate(String objectId, final AudioWidgetActivity parent) {
            ParseQuery<ParseObject> query = ParseQuery.getQuery("CategoryLinks");
            query.whereEqualTo("objectId", objectId);
            query.include("items");
            query.findInBackground(new FindCallback<ParseObject>() {
                @Override
                @SuppressWarnings("unchecked")
                public void done(List<ParseObject> list, ParseException e) {
                    // Exactly one CategoryLinks row must match the id. Zero rows, several rows or
                    // an error all hide the list.
                    if (e == null && list.size() == 1) {
                        if (mList == null) {
                            mList = new ArrayList<>();
                        }
                        ParseObject pObject = list.get(0);
                        // A matching row with no items field shows nothing new, though the
                        // progress dialog is still hidden below.
                        if (pObject.has("items")) {
                            // Because of include("items"), each element arrives as a full
                            // ParseObject that the model is built from.
                            ArrayList<ParseObject> listItem = (ArrayList<ParseObject>) pObject.get("items");
                            for (int i = 0; i < listItem.size(); i++) {
                                ParseObject Object = listItem.get(i);
                                AudioListModel model = new AudioListModel(Object);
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


    private void setListData(ArrayList<AudioListModel> mList) {
        // Every row comes in this one load, so the list has no more to load past its end.
        endScroll = true;
        int color = FontFamily.getColorCode("#C0C0C0");
        // Empty data hides the list rather than showing zero rows.
        if (mList.size() > 0) {
            ListUtils.showListView(listView, tv_no_result, tv_count);
            if (adapter == null) {
                // Later loads reach update instead, which rewrites the count label itself.
                adapter = new ListAdapter(parent, 12, mList, color);
                listView.setAdapter(adapter);
                Utils.setListCountLabel(tv_count, mList.size(), "Audio");
            } else {
                adapter.update(mList);
            }
        } else {
            ListUtils.hideListView(listView, tv_no_result, tv_count);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The search bar is closed and the filter cleared before navigating, so the list is whole
        // when the user comes back.
        SearchUtils.hideSearchBar(searchView);
        adapter.getFilter().filter("");
        // The item comes from the adapter as currently filtered. The filter cleared above
        // publishes its result later on the UI thread, so this lookup still sees the filtered
        // rows.
        AudioListModel model = (AudioListModel) adapterView.getAdapter().getItem(i);
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_OBJECT_ID", model.getAudioId());
        bundle.putParcelableArrayList("data", mList);
        // The position is looked up in mList rather than taken from the click, so it indexes the
        // full list passed as data. Clicking the second of two filtered rows, when that item is
        // the sixth in mList, sends 5.
        bundle.putInt("INTENT_KEY_POSITION_ID", mList.indexOf(model));
        Utils.navigateFragment(new AudioDetailFragment(), "AudioDetailFragment", bundle, parent);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_FLING:
                break;

            case SCROLL_STATE_IDLE:
                // when list scroll completed this method calls
                isScrollCompleted();
                break;

            case SCROLL_STATE_TOUCH_SCROLL:
                break;
        }

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Kept for isScrollCompleted, which runs only when scrolling stops and gets no counts of
        // its own.
        aaTotalCount = totalItemCount;
        aaVisibleCount = visibleItemCount;
        aaFirstVisibleItem = firstVisibleItem;
        last_item = firstVisibleItem + visibleItemCount - 1;
    }

    private void isScrollCompleted() {
        // The toast needs the last adapter row to be visible with its bottom inside the list's
        // height, plus either more rows than fit or endScroll set. For example, 20 rows with first
        // visible 12 and 8 visible gives 12 + 8 = 20, so the first test passes only through
        // endScroll.
        if ((aaTotalCount != (aaFirstVisibleItem + aaVisibleCount) || endScroll) && (listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1) && (listView.getChildAt(listView.getChildCount() - 1).getBottom() <= listView.getHeight())) {
            Toast.makeText(parent, "No More Activity", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDetach() {
        SearchUtils.hideSearchBar(searchView);
        // adapter is still null if no data has loaded. Clearing the filter restores the full list
        // for when the cached view is shown again.
        if (adapter != null) {
            adapter.getFilter().filter("");
        }
        super.onDetach();
    }

    /**
     * Inner, not static: it reads the fragment's listView, tv_count, adapter and parent, so it
     * works only with this fragment's views.
     */
    public class ListAdapter extends ArrayAdapter<AudioListModel> {

        private Context context;
        private LayoutInflater inflater;
        private List<AudioListModel> category;
        private int color;
        /**
         * Full copy taken on the first filter pass. Every search runs on it, and an empty query
         * returns it whole.
         */
        private List<AudioListModel> sortedList;

        public ListAdapter(Context mContext, int textViewResourceId, List<AudioListModel> listItems, int code) {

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
        public AudioListModel getItem(int position) {
            return category.get(position);
        }

        @Override
        public int getPosition(AudioListModel item) {
            return category.indexOf(item);
        }

        @SuppressLint("SetTextI18n")
        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup view) {

            ViewHolder holder;
            // Colours and typefaces, including the arrow tint and divider colour, are set only
            // when a row is inflated, and recycled rows keep them.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.row_audio_list_items, null);
                holder.iv_list = (ImageView) convertView.findViewById(R.id.iv_list);
                holder.iv_buy = (ImageView) convertView.findViewById(R.id.iv_buy);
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

            //Set data for each row of list..
            final AudioListModel mData = category.get(position);
            UImageLoader.setListItemImageLoading(holder.iv_list, mData.getAudioImage(), null, R.drawable.icon_audio_rprodcast);
            // Only a type of "Paid", in any letter case, shows the buy icon. Both branches set
            // visibility because rows are recycled.
            if (mData.getAudioType().equalsIgnoreCase("Paid")) {
                holder.iv_buy.setVisibility(View.VISIBLE);
            } else {
                holder.iv_buy.setVisibility(View.GONE);
            }
            holder.tv_list_title.setText("" + mData.getAudioName());
            if (!Utils.isValueNullOrEmpty(mData.getAudioAuthor())) {
                holder.tv_list_subtext.setVisibility(View.VISIBLE);
                holder.tv_list_subtext.setText("by " + mData.getAudioAuthor());
            } else {
                holder.tv_list_subtext.setVisibility(View.GONE);
            }
            // A new listener is attached on every bind, so a recycled row's arrow opens the info
            // dialog for the item now in that row, not the one it first showed.
            holder.iv_list_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InfoDialog.showMoreInfoAudioListDialog(parent, mData.getAudioName(), mData.getAudioDescription(), mData.getAudioUrl(), mData.getAudioImage(),"Audio",mData.getAudioId());
                }
            });

            return convertView;
        }

        @NonNull
        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // category is set here and again inside update, which also redraws the rows
                    // and the count.
                    category = (List<AudioListModel>) results.values;
                    ListAdapter.this.update(category);
                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    List<AudioListModel> FilteredArrList = new ArrayList<>();
                    if (sortedList == null) {
                        sortedList = new ArrayList<>(category);
                    }

                    if (constraint == null || constraint.length() == 0) {
                        results.count = sortedList.size();
                        results.values = sortedList;
                    } else {
                        // Lowercasing both the query and the name makes the match a
                        // case-insensitive substring test, so "rain" keeps "Summer Rain".
                        constraint = constraint.toString().toLowerCase();
                        for (int i = 0; i < sortedList.size(); i++) {
                            AudioListModel data = sortedList.get(i);
                            if (data.getAudioName().toLowerCase().contains(constraint.toString())) {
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
         * Detaching and reattaching the adapter makes the ListView drop its current rows and build
         * them again from the new list. It uses the fragment's adapter field, which is this
         * instance, since setListData creates only one.
         */
        public void update(List<AudioListModel> mList) {
            category = mList;
            listView.setAdapter(null);
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);
            // The count label follows the list just installed, so after a search it shows the
            // number of matches.
            Utils.setListCountLabel(tv_count, mList.size(), "Audio");
        }


        private class ViewHolder {
            TextView tv_list_title, tv_list_subtext;
            ImageView iv_list, iv_list_next, iv_buy;
            View view_list_divider;
            ProgressBar pb_list;
        }
    }
}
