/*
 * Lists audio items loaded from a URL passed in the fragment arguments, with title search and a
 * row tap that opens MediaAudioDetailFragment. initializeTheViews finds the views, makes sure a
 * MaterialSearchView is known and starts AudioDataLoadingTask, whose doFinish passes the loaded
 * list to setListData. setListData builds a ListAdapter and attaches the same instance to both the
 * ListView and the search view. The adapter keeps its current rows plus a snapshot of the full
 * list; its Filter swaps the current rows for title matches and refreshes the count label. Tapping
 * a row clears the search and sends the item's fields in a Bundle to the detail fragment.
 */
package com.melvedex.projectmove.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvedex.projectmove.BaseActivity;
import com.melvedex.projectmove.MediaWidgetActivity;
import com.melvedex.projectmove.R;
import com.melvedex.projectmove.childfragments.MediaListFragment;
import com.melvedex.projectmove.handler.MediaDataProvider;
import com.melvedex.projectmove.model.MediaAudioModel;
import com.melvedex.projectmove.service.Analytics;
import com.melvedex.projectmove.service.CustomAsyncTask;
import com.melvedex.projectmove.utils.CustomToolbar;
import com.melvedex.projectmove.utils.FlurrySDK;
import com.melvedex.projectmove.utils.FontFamily;
import com.melvedex.projectmove.utils.InfoDialog;
import com.melvedex.projectmove.utils.SearchUtils;
import com.melvedex.projectmove.utils.UImageLoader;
import com.melvedex.projectmove.utils.Utils;
import com.search.material.library.MaterialSearchView;

import java.util.ArrayList;
import java.util.List;

public class MediaAudioListFragment extends Fragment implements AdapterView.OnItemClickListener {
    private MediaWidgetActivity parent;
    private MaterialSearchView searchView;
    private View view;
    private ListView listView;
    private TextView tv_no_result, tv_count;
    /**
     * The one grey is applied to row titles, subtexts, dividers and the info-arrow tint.
     */
    private int color;
    /**
     * Stays null until data has loaded; setAdapter checks for that, and onItemClick only runs once
     * rows exist.
     */
    private ListAdapter adapter;
    private String INTENT_KEY_MEDIA_URL;

    /**
     * Used when the system re-creates the fragment; searchView is then null and initializeTheViews
     * looks it up from the parent.
     */
    public MediaAudioListFragment() {
    }

    /**
     * Keeps the search view so setListData can attach the adapter to it once data arrives.
     */
    public MediaAudioListFragment(MaterialSearchView view) {
        searchView = view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = (MediaWidgetActivity) getActivity();
        Analytics.addEntryAnalytics(parent, "Media", "List");
        Bundle bundle = getArguments();
        // Arguments are required; a missing bundle throws here.
        INTENT_KEY_MEDIA_URL = bundle.getString("INTENT_KEY_MEDIA_URL");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
            // The parent fragment must be a MediaListFragment whose view already exists, or the
            // cast fails or getView returns null.
            searchView = (MaterialSearchView) getParentFragment().getView().findViewById(R.id.search_view);
            ((MediaListFragment) getParentFragment()).aFragment = this;
        }
        listView = (ListView) view.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);

        tv_no_result = (TextView) view.findViewById(R.id.tv_no_result);
        tv_no_result.setTypeface(FontFamily.setCalibriRegularTypeface(parent));
        tv_no_result.setTextColor(Utils.getColor(parent, R.color.white));

        tv_count = (TextView) view.findViewById(R.id.tv_list_count);
        tv_count.setTypeface(FontFamily.setArialTypeface(parent));

        color = FontFamily.getColorCode("#C0C0C0");

        // Loading starts once per built view, because onCreateView reuses the cached view
        // afterwards.
        AudioDataLoadingTask audioDataLoadingTask = new AudioDataLoadingTask(parent);
        audioDataLoadingTask.execute();
    }

    private void setListData(List<MediaAudioModel> mList) {
        // A null list (loading failed) and an empty list both lead to the no-result branch.
        if (mList != null && mList.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            tv_count.setVisibility(View.VISIBLE);
            tv_no_result.setVisibility(View.GONE);

            // Each load makes a fresh adapter, so the filter snapshot of any earlier adapter is
            // dropped.
            adapter = new ListAdapter(parent, 12, mList, color);
            listView.setAdapter(adapter);

            /* Attaching to searchView */
            searchView.setAdapter(adapter);

            /* Set the label */
            Utils.setListCountLabel(tv_count, mList.size(), "Audio Item");
        } else {
            listView.setVisibility(View.GONE);
            tv_no_result.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the count label's space in the layout.
            tv_count.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        SearchUtils.hideSearchBar(searchView);
        // Filtering runs asynchronously, so the item read just below still comes from the rows as
        // they were shown when tapped.
        adapter.getFilter().filter("");

        MediaAudioModel data = (MediaAudioModel) adapterView.getAdapter().getItem(position);
        /* Open detail Fragment */
        Bundle bundle = new Bundle();
        // A fixed object id is passed for every item rather than one taken from the model.
        bundle.putString("INTENT_KEY_OBJECT_ID", "KG5UfTiBrAo");
        bundle.putString("title", data.getTitle());
        bundle.putString("author", data.getAuthor());
        bundle.putString("description", data.getDescription());
        bundle.putString("audioLink", data.getAudioLink());
        Utils.navigateFragment(new MediaAudioDetailFragment(), MediaAudioDetailFragment.TAG, bundle, parent);
    }

    /**
     * The new view is stored even before data has loaded; setListData then attaches the adapter
     * to it when it is created.
     */
    public void setAdapter(MaterialSearchView view) {
        searchView = view;
        if (adapter != null) {
            // The adapter is attached only if data has already loaded; otherwise setListData
            // attaches it later.
            searchView.setAdapter(adapter);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with exitSession in onStop, using the same category and screen name.
        FlurrySDK.enterSession(parent, "Media", "List");
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurrySDK.exitSession(parent, "Media", "List");
    }

    /**
     * Class : Adapter for the list view
     */
    public class ListAdapter extends ArrayAdapter<MediaAudioModel> {
        private Context context;
        /**
         * category holds the rows currently shown; sortedList is the full list, captured the first
         * time a filter runs.
         */
        private List<MediaAudioModel> category, sortedList;
        private LayoutInflater inflater;
        private int color;

        ListAdapter(Context mContext, int textViewResourceId, List<MediaAudioModel> listItems, int code) {
            // The superclass gets no items, so the overrides below answer count, item and position
            // from category instead.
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
        public MediaAudioModel getItem(int position) {
            return category.get(position);
        }

        @Override
        public int getPosition(MediaAudioModel item) {
            return category.indexOf(item);
        }

        @SuppressLint("SetTextI18n")
        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup view) {
            ViewHolder holder;
            // A new row inflates its layout and looks up and styles its child views once; a
            // recycled row gets them back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.row_list_items, null);
                /*
                 * Locate the views in row_list_items.xml
                 */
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
                /*
                 * Keep the holder with the row view
                 */
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            /* Set the Data */
            final MediaAudioModel mData = category.get(position);
            /* Load the thumbnail */
            UImageLoader.setListItemImageLoading(holder.iv_list, mData.getThumbnail(), null, R.drawable.icon_audio_rprodcast);

            holder.tv_list_title.setText("" + mData.getTitle());

            // An empty author clears the text explicitly, so a recycled row does not keep the
            // previous item's author.
            if (!Utils.isValueNullOrEmpty(mData.getAuthor())) {
                holder.tv_list_subtext.setText("by : " + mData.getAuthor());
            } else {
                holder.tv_list_subtext.setText("");
            }

            /* Information */
            holder.iv_list_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InfoDialog.showMoreInfoAudioListDialog(parent, mData.getTitle(), mData.getDescription(), mData.getAudioLink(), "",
                            "Media", mData.getCategory());
                }
            });
            return convertView;
        }

        @NonNull
        @Override
        public Filter getFilter() {
            // A new Filter is created on each call; all of its state lives in the adapter's
            // fields.
            return new Filter() {

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {

                    // Replaces the shown rows with the result and updates the count, e.g. "rain"
                    // matching 3 of 20 items shows 3.
                    category = (List<MediaAudioModel>) results.values;
                    notifyDataSetChanged();

                    Utils.setListCountLabel(tv_count, category.size(), "Audio Item");
                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    List<MediaAudioModel> FilteredArrList = new ArrayList<>();

                    // Before the first filter, category is still the full loaded list, so this
                    // snapshot keeps every item and later queries always search all of them.
                    if (sortedList == null) {
                        sortedList = new ArrayList<>(category);
                    }

                    // An empty or null query restores the full list, which is how the call with ""
                    // in onItemClick clears a search.
                    if (constraint == null || constraint.length() == 0) {
                        results.count = sortedList.size();
                        results.values = sortedList;
                    } else {
                        // Matching is a case-insensitive substring test on the title only, e.g.
                        // "Rain" matches "Spring rain talk".
                        constraint = constraint.toString().toLowerCase();
                        for (int i = 0; i < sortedList.size(); i++) {
                            MediaAudioModel data = sortedList.get(i);
                            if (data.getTitle().toLowerCase().contains(constraint.toString())) {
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

        private class ViewHolder {
            ImageView iv_list, iv_list_next;
            ProgressBar pb_list;
            TextView tv_list_title, tv_list_subtext;
            View view_list_divider;
        }
    }

    /**
     * Class : Async Task
     */
    class AudioDataLoadingTask extends CustomAsyncTask {

        /**
         * Starts empty, so setListData shows the no-result label unless doTask replaced it with a
         * non-empty list.
         */
        List<MediaAudioModel> audioList = new ArrayList<>();

        AudioDataLoadingTask(BaseActivity activity) {
            super(activity);
        }

        @Override
        protected void doTask() throws Exception {
            /* Getting the Audio List */
            audioList = MediaDataProvider.getAudioList(INTENT_KEY_MEDIA_URL);
        }

        @Override
        protected void doFinish() {
            /* Setting to list view */
            setListData(audioList);
        }
    }
}
