/*
 * Lists the videos loaded from a URL passed as an argument, lets a shared search view filter them
 * by title, and opens MediaVideoDetailFragment for a tapped row. onCreateView inflates once and
 * starts VideoDataLoadingTask, whose doFinish hands the list to setListData. That shows either the
 * list with its count or a no-result label, and binds one adapter to both the list view and the
 * search view. ListAdapter keeps the shown items plus a snapshot of the full list, so filters
 * always search the full set while the list view shows the current matches. Flurry session events
 * bracket the fragment's start and stop.
 */
package com.melvedex.projectmove.fragment;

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
import com.melvedex.projectmove.model.MediaVideoModel;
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

public class MediaVideoListFragment extends Fragment implements
		AdapterView.OnItemClickListener {

	private View view;
	private MediaWidgetActivity parent;
	/**
	 * Read from the arguments in onCreate and passed to MediaDataProvider to fetch the list.
	 */
	private String INTENT_KEY_MEDIA_URL;
	private TextView tv_count,tv_no_result;
	private ListView listView;
	/**
	 * Null until a load returns a non-empty list; setAdapter checks for that, and onItemClick can
	 * only fire once rows, and so the adapter, exist.
	 */
	private ListAdapter adapter;
	private MaterialSearchView searchView;
	/**
	 * Parsed once in initializeTheViews and given to each ListAdapter for row text, arrow tint and
	 * divider.
	 */
	private int color;

	/**
	 * Leaves searchView null, so initializeTheViews takes it from the parent fragment's view.
	 */
	public MediaVideoListFragment() {
	}

	/** Constructor */
	public MediaVideoListFragment(MaterialSearchView searchView) {
		this.searchView = searchView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parent = (MediaWidgetActivity) getActivity();
		Analytics.addEntryAnalytics(parent, "Media", "List");
		Bundle bundle = getArguments();
		// The bundle is required; the URL itself is null if the key is absent.
		INTENT_KEY_MEDIA_URL = bundle.getString("INTENT_KEY_MEDIA_URL");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Returning the kept view means a repeated onCreateView, such as on return from the detail
		// screen, neither rebuilds the rows nor reloads the data.
		if (view != null) {
			return view;
		}
		view = inflater.inflate(R.layout.fragment_list_child_new, container,
				false);
		initializeTheViews();
		return view;
	}

	private void initializeTheViews() {
		// A tab restored by the system has no search view from the constructor: take the list's,
		// and be the tab the list binds its search to.
		if (searchView == null) {
			// Requires a parent fragment of type MediaListFragment whose view already exists;
			// otherwise the lookup or the cast throws.
			searchView = (MaterialSearchView) getParentFragment().getView().findViewById(R.id.search_view);
			((MediaListFragment) getParentFragment()).vFragment = this;
		}
		listView = (ListView) view.findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		tv_no_result= (TextView) view.findViewById(R.id.tv_no_result);
		tv_no_result.setTypeface(FontFamily.setCalibriRegularTypeface(parent));
		tv_no_result.setTextColor(Utils.getColor(parent, R.color.white));

		tv_count = (TextView) view.findViewById(R.id.tv_list_count);
		tv_count.setTypeface(FontFamily.setArialTypeface(parent));
		color = FontFamily.getColorCode("#C0C0C0");
		MediaVideoListFragment.VideoDataLoadingTask videoDataLoadingTask = new MediaVideoListFragment.VideoDataLoadingTask(
				parent);
		videoDataLoadingTask.execute();
	}

	private class VideoDataLoadingTask extends CustomAsyncTask {

		/**
		 * Starts empty and is replaced by the provider's result in doTask; doFinish passes on
		 * whatever it holds then.
		 */
		List<MediaVideoModel> videoList = new ArrayList<MediaVideoModel>();

		VideoDataLoadingTask(BaseActivity activity) {
			super(activity);
		}

		@Override
		protected void doTask() throws Exception {
			videoList = MediaDataProvider.getVideoList(INTENT_KEY_MEDIA_URL);
		}

		@Override
		protected void doFinish() {
			setListData(videoList);
		}
	}

	private void setListData(List<MediaVideoModel> mList) {
		// Null and empty results both take the no-result branch.
		if (mList!=null && mList.size()>0) {
			listView.setVisibility(View.VISIBLE);
			tv_count.setVisibility(View.VISIBLE);
			tv_no_result.setVisibility(View.GONE);
			// One new adapter per load, shared by the list view and the search view so that search
			// filters the rows on screen.
			adapter = new ListAdapter(parent, 12, mList, color);
			listView.setAdapter(adapter);
			searchView.setAdapter(adapter);
			Utils.setListCountLabel(tv_count, mList.size(), "Video Item");
		} else {
			listView.setVisibility(View.GONE);
			tv_no_result.setVisibility(View.VISIBLE);
			// INVISIBLE rather than GONE keeps the count label's space in the layout.
			tv_count.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adpater, View view, int position,
			long id) {
		SearchUtils.hideSearchBar(searchView);
		// Filter.filter works asynchronously, so the adapter has not changed yet when the next
		// line reads the tapped item; position still refers to the rows as shown.
		adapter.getFilter().filter("");
		MediaVideoModel mData = (MediaVideoModel) adpater.getAdapter()
				.getItem(position);
		Bundle bundle = new Bundle();
		// Keys must match those MediaVideoDetailFragment.onCreate reads; the video URL comes from
		// getAudioLink.
		bundle.putString("videoUrl", mData.getAudioLink());
		bundle.putString("title", mData.getTitle());
		bundle.putString("author", mData.getAuthor());
		bundle.putString("description", mData.getDescription());
		Utils.navigateFragment(new MediaVideoDetailFragment(), "MediaVideoDetailFragment", bundle,
				parent);
	}
	/**
	 * getCount, getItem and getPosition read category instead of ArrayAdapter's own storage, which
	 * the constructor leaves empty.
	 */
	public class ListAdapter extends ArrayAdapter<MediaVideoModel> {
		@NonNull
		private List<MediaVideoModel> category;
		/**
		 * Copy of the full list, made on the first filter run and searched by every later one.
		 */
		private List<MediaVideoModel> sortedList;
		private Context context;
		private LayoutInflater inflater;
		private int color;

		ListAdapter(Context mContext, int textViewResourceId,
				@NonNull List<MediaVideoModel> listItems, int code) {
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
		public MediaVideoModel getItem(int position) {
			return category.get(position);
		}

		public int getPosition(MediaVideoModel item) {
			return category.indexOf(item);
		}

		@NonNull
		@Override
		public View getView(int position, View convertView, @NonNull ViewGroup view) {
			final ViewHolder viewHolder;
			// Rows are inflated and styled only when no recycled view is offered; the holder
			// stored as the tag spares later lookups.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.row_list_items, null);

				viewHolder.iv_list = (ImageView) convertView
						.findViewById(R.id.iv_list);
				viewHolder.pb_list = (ProgressBar) convertView
						.findViewById(R.id.pb_list);
				viewHolder.tv_list_title = (TextView) convertView
						.findViewById(R.id.tv_list_title);
				viewHolder.tv_list_title.setTextColor(color);
				viewHolder.tv_list_title
						.setTypeface(FontFamily.setArialTypeface(context));
				viewHolder.tv_list_subtext = (TextView) convertView
						.findViewById(R.id.tv_list_subtext);
				viewHolder.tv_list_subtext.setTextColor(color);
				viewHolder.tv_list_subtext
						.setTypeface(FontFamily.setArialTypeface(context));
				viewHolder.iv_list_next = (ImageView) convertView
						.findViewById(R.id.iv_list_next);
				viewHolder.iv_list_next.setColorFilter(CustomToolbar
						.getDrawableColor(color));
				viewHolder.view_list_divider = convertView
						.findViewById(R.id.view_list_divider);
				viewHolder.view_list_divider.setBackgroundColor(color);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Item data is bound on every call, recycled rows included.
			final MediaVideoModel mData = category.get(position);
			UImageLoader
					.setListItemImageLoading(viewHolder.iv_list,
							mData.getThumbnail(), null, R.drawable.icon_list_holder);
			viewHolder.tv_list_title.setText("" + mData.getTitle());
			if (!Utils.isValueNullOrEmpty(mData.getAuthor())) {
				viewHolder.tv_list_subtext.setText("by : " + mData.getAuthor());
			}
			// A fresh listener on each bind makes the info dialog open for the item now in this
			// row.
			viewHolder.iv_list_next.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					InfoDialog.showMoreInfoAudioListDialog(parent,
							mData.getTitle(), mData.getDescription(),
							mData.getAudioLink(), "", "Media",
							mData.getCategory());
				}
			});
			return convertView;
		}

		@NonNull
		@Override
		public Filter getFilter() {
			return new Filter() {
				@Override
				protected void publishResults(CharSequence constraint,
											  FilterResults results) {
					// Swapping category and notifying redraws the rows with the matches, and the
					// count label follows the filtered size.
					category = (List<MediaVideoModel>) results.values;
					notifyDataSetChanged();
					Utils.setListCountLabel(tv_count, category.size(),
							"Video Item");
				}

				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					FilterResults results = new FilterResults();
					List<MediaVideoModel> FilteredArrList = new ArrayList<MediaVideoModel>();
					if (sortedList == null) {
						sortedList = new ArrayList<MediaVideoModel>(category);
					}
					if (constraint == null || constraint.length() == 0) {
						results.count = sortedList.size();
						// An empty query returns the snapshot itself, so afterwards category and
						// sortedList are the same list.
						results.values = sortedList;
					} else {
						// Case-insensitive substring test on the title only: the query TRO becomes
						// tro and keeps Intro and Outro but not Setup.
						constraint = constraint.toString().toLowerCase();
						for (int i = 0; i < sortedList.size(); i++) {
							MediaVideoModel data = sortedList.get(i);
							if (data.getTitle().toLowerCase()
									.contains(constraint.toString()))  {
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
	}

	/**
	 * The view is stored at once. Before the data has loaded, setListData attaches the adapter
	 * to it.
	 */
	public void setAdapter(MaterialSearchView searchView) {
		// Whichever comes first, this call or the data load, the search view ends up bound to the
		// adapter, since setListData uses the stored field.
		this.searchView = searchView;
		if (adapter != null) {
			this.searchView.setAdapter(adapter);
		}
	}

	/** View Holder Class */
	private class ViewHolder {
		ImageView iv_list, iv_list_next;
		ProgressBar pb_list;
		TextView tv_list_title, tv_list_subtext;
		View view_list_divider;
	}

	/**
	 * The Flurry list session opens on start and closes in onStop, so one session spans each
	 * started period.
	 */
	public void onStart() {
		super.onStart();
		FlurrySDK.enterSession(parent, "Media", "List");
	}

	public void onStop() {
		super.onStop();
		FlurrySDK.exitSession(parent, "Media", "List");
	}
}
