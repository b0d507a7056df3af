/*
 * Shows the upcoming events of one category link as either a scrolling list or a month calendar,
 * with two tabs to switch between them. The fragment reads an object id and a preferred view type
 * from its arguments. initializeTheViews then wires both views and calls getEventsListData, which
 * loads the CategoryLinks row and its items through Parse. Items dated today or later are
 * collected into mList and sorted by date, and half a second later the preferred tab is clicked,
 * which fills the list adapter or the calendar adapter from that same mList. The list adapter also
 * filters rows by name for the shared search view and lets each row add a local calendar reminder,
 * and tapping a row opens the event detail screen.
 */
package com.melvedex.projectmove.childfragments;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvedex.projectmove.BaseActivity;
import com.melvedex.projectmove.EventWidgetActivity;
import com.melvedex.projectmove.R;
import com.melvedex.projectmove.adapter.EventCalenderAdapter;
import com.melvedex.projectmove.fragment.EventDetailFragment;
import com.melvedex.projectmove.model.EventCalendarModel;
import com.melvedex.projectmove.model.EventModel;
import com.melvedex.projectmove.service.NetworkUtils;
import com.melvedex.projectmove.utils.CustomToolbar;
import com.melvedex.projectmove.utils.DateUtil;
import com.melvedex.projectmove.utils.FontFamily;
import com.melvedex.projectmove.utils.SearchUtils;
import com.melvedex.projectmove.utils.UImageLoader;
import com.melvedex.projectmove.utils.Utils;
import com.melvedex.projectmove.validation.Validations;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.search.material.library.MaterialSearchView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The fragment itself handles clicks in two places: taps on list rows go to onItemClick, and the
 * two month arrows go to onClick. initializeTheViews registers both.
 */
public class EventListChildFragmentNew extends Fragment implements AdapterView.OnItemClickListener,View.OnClickListener {
        /**
         * Taken from the arguments. The text "Calender", in any letter case, opens the calendar
         * tab first; any other value, including null or empty, opens the list tab.
         */
        private String EVENT_VIEW_TYPE;
        private ListView listView;
        private GridView gv_calendar;
        /**
         * Created lazily by setListData the first time the list tab is shown. It stays null until
         * then, which is why the calendar navigation checks it before clearing the filter.
         */
        public ListAdapter adapter;
        private EventCalenderAdapter calenderAdapter;
        private View view;
        /**
         * Cast in onCreate, so a host activity that is not an EventWidgetActivity fails there with
         * a ClassCastException.
         */
        private EventWidgetActivity parent;
        private String objectId;
        /**
         * The upcoming events shared by the list and the calendar. It is null until the first
         * fetch that finds items, and a later fetch appends to the existing list instead of
         * replacing it.
         */
        private ArrayList<EventModel> mList;
        /**
         * Tint handed to ListAdapter for each row's texts, arrow and divider.
         */
        private int color;
        private TextView tv_no_result, tv_cal_month;
        private LinearLayout ll_list_container, ll_calendar_container;

        private Calendar mCalender;
        /**
         * mMonth runs from 1 to 12, while Calendar months run from 0 to 11, so every Calendar set
         * call below subtracts one.
         */
        private int mYear, mMonth;
        /**
         * Search view shared with the parent screen. When its tag is set, it holds the toolbar
         * MenuItem whose visibility this fragment toggles per tab.
         */
        private MaterialSearchView searchView;

        /**
         * Constructor used when the system re-creates the fragment
         */
        public EventListChildFragmentNew() {
        }

        /**
         * Constructor
         *
         * @param searchView
         */
        public EventListChildFragmentNew(MaterialSearchView searchView) {
                this.searchView = searchView;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                // getArguments must not be null: the fragment has to be created with a Bundle
                // holding both keys, otherwise this line throws a NullPointerException.
                objectId = this.getArguments().getString("INTENT_KEY_OBJECT_ID");
                EVENT_VIEW_TYPE = this.getArguments().getString("INTENT_EVENT_VIEW_TYPE");
                parent = (EventWidgetActivity) getActivity();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                // The view is inflated only once and reused afterwards
                if (view == null) {
                        view = inflater.inflate(R.layout.fragment_event_list_child, container, false);
                        // Computed once per inflated view and reused for every row the list
                        // adapter creates.
                        color = FontFamily.getColorCode("#C0C0C0");
                        // This runs only on the first inflate, so the network fetch in
                        // initializeTheViews also happens once per view, not each time the
                        // fragment returns to the screen.
                        initializeTheViews();
                }
                return view;
        }

        /***
         * To initialize the views
         */
        public void initializeTheViews() {
                // A child re-created by the system has no search view from the constructor: take
                // the list screen's.
                if (searchView == null) {
                        // Needs a parent fragment whose view already exists; otherwise getView
                        // returns null here and the lookup fails.
                        searchView = (MaterialSearchView) getParentFragment().getView().findViewById(R.id.search_view);
                }
                // Calendar view
                mCalender = Calendar.getInstance(Locale.getDefault());
                // The calendar starts at the current month. For March, mMonth becomes 3, and the
                // set call further down uses index 2.
                mMonth = mCalender.get(Calendar.MONTH) + 1;
                mYear = mCalender.get(Calendar.YEAR);
                final LinearLayout ll_calendar_view = (LinearLayout) view.findViewById(R.id.ll_calendar_view);
                ll_calendar_container = (LinearLayout) view.findViewById(R.id.ll_calendar_container);

                final ImageView iv_calendar_view = (ImageView) view.findViewById(R.id.iv_calendar_view);
                iv_calendar_view.setColorFilter(CustomToolbar.getDrawableColor(Utils.getColor(parent, R.color.text_disabled)));

                final TextView tv_calendar_view = (TextView) view.findViewById(R.id.tv_calendar_view);
                tv_calendar_view.setTypeface(FontFamily.setArialTypeface(parent));
                tv_calendar_view.setTextColor(Utils.getColor(parent, R.color.text_disabled));

                gv_calendar = (GridView) view.findViewById(R.id.gv_calendar);

                ImageView iv_cal_left = (ImageView) view.findViewById(R.id.iv_cal_left);
                ImageView iv_cal_right = (ImageView) view.findViewById(R.id.iv_cal_right);
                iv_cal_right.setOnClickListener(this);
                iv_cal_left.setOnClickListener(this);

                tv_cal_month = (TextView) view.findViewById(R.id.tv_cal_month);
                tv_cal_month.setTypeface(FontFamily.setArialTypeface(parent), Typeface.BOLD);

                // The calendar is pinned to day 1 so the month name formatted next comes from the
                // shown month, not from whatever day the calendar held.
                mCalender.set(mYear, (mMonth - 1), 1);
                CharSequence mMonthText = DateFormat.format("MMMM", mCalender.getTime());
                // The header reads as the full month name, two spaces, then the year.
                tv_cal_month.setText(mMonthText + "  " + mYear);

                // Builds the fixed weekday row above the month grid; the day cells themselves come
                // later from EventCalenderAdapter.
                setWeeksGridView();

                // List view
                final LinearLayout ll_list_view = (LinearLayout) view.findViewById(R.id.ll_list_view);
                ll_list_container = (LinearLayout) view.findViewById(R.id.ll_list_container);

                final ImageView iv_list_view = (ImageView) view.findViewById(R.id.iv_list_view);
                iv_list_view.setColorFilter(CustomToolbar.getDrawableColor(Utils.getColor(parent, R.color.text_disabled)));

                final TextView tv_list_view = (TextView) view.findViewById(R.id.tv_list_view);
                tv_list_view.setTextColor(Utils.getColor(parent, R.color.text_disabled));
                tv_list_view.setTypeface(FontFamily.setArialTypeface(parent));

                listView = (ListView) view.findViewById(R.id.listView);
                // Row taps go to onItemClick, which reads the tapped event from the adapter as
                // currently filtered.
                listView.setOnItemClickListener(this);

                tv_no_result = (TextView) view.findViewById(R.id.tv_no_result);
                tv_no_result.setTypeface(FontFamily.setCalibriRegularTypeface(parent));
                tv_no_result.setTextColor(Utils.getColor(parent, R.color.white));

                // Navigation
                ll_calendar_view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                // Calendar tab: hides the list container, shows the calendar
                                // container and recolors both tabs. The grid is filled only once
                                // mList exists.
                                ll_list_container.setVisibility(View.GONE);
                                ll_calendar_container.setVisibility(View.VISIBLE);
                                setCalendarNavigation(iv_calendar_view, tv_calendar_view, iv_list_view, tv_list_view);
                        }
                });

                ll_list_view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                // List tab: the reverse of the calendar tab. setListNavigation
                                // also brings the search menu item back and rebinds the list from
                                // mList.
                                ll_list_container.setVisibility(View.VISIBLE);
                                ll_calendar_container.setVisibility(View.GONE);
                                setListNavigation(iv_calendar_view, tv_calendar_view, iv_list_view, tv_list_view);
                        }
                });

                // The two tab layouts are passed along so the fetch callback can click one of them
                // once the data is ready.
                getEventsListData(objectId, parent, ll_list_view, ll_calendar_view);
        }

        /***
         * To set the navigation in list view
         *
         * @param iv_cal
         * @param tv_cal
         * @param iv_list
         * @param tv_list
         */
        private void setListNavigation(ImageView iv_cal, TextView tv_cal, ImageView iv_list, TextView tv_list) {
                // The MenuItem stored in the search view's tag is shown only while the list tab is
                // active; when the tag is missing, this step is skipped.
                if (searchView.getTag() != null)
                        ((MenuItem) searchView.getTag()).setVisible(true);
                iv_list.setColorFilter(CustomToolbar.getDrawableColor(Utils.getColor(parent, R.color.white)));
                tv_list.setTextColor(Utils.getColor(parent, R.color.white));

                iv_cal.setColorFilter(CustomToolbar.getDrawableColor(Utils.getColor(parent, R.color.text_disabled)));
                tv_cal.setTextColor(Utils.getColor(parent, R.color.text_disabled));
                // Before the first fetch finishes, mList is null and the list keeps whatever it
                // showed before.
                if (mList != null)
                        setListData(mList);
        }

        /***
         * To set the navigation in list calendar view
         *
         * @param iv_cal
         * @param tv_cal
         * @param iv_list
         * @param tv_list
         */
        private void setCalendarNavigation(ImageView iv_cal, TextView tv_cal, ImageView iv_list, TextView tv_list) {
                // Leaving the list hides the search bar and resets any filter with an empty query,
                // so coming back to the list shows every event again.
                SearchUtils.hideSearchBar(searchView);
                if (searchView.getTag() != null)
                        ((MenuItem) searchView.getTag()).setVisible(false);
                if (adapter != null) {
                        adapter.getFilter().filter("");
                }
                iv_list.setColorFilter(CustomToolbar.getDrawableColor(Utils.getColor(parent, R.color.text_disabled)));
                tv_list.setTextColor(Utils.getColor(parent, R.color.text_disabled));
                iv_cal.setColorFilter(CustomToolbar.getDrawableColor(Utils.getColor(parent, R.color.white)));
                tv_cal.setTextColor(Utils.getColor(parent, R.color.white));
                if (mList != null)
                        setCalendarData(mList);
        }

        /***
         * To get EventList details from back-end
         *
         * @param objectId
         * @param parent
         */
        public void getEventsListData(final String objectId, final BaseActivity parent, final LinearLayout ll_list_view, final LinearLayout ll_calendar_view) {
                // Without a network connection, no query is sent and no progress dialog appears;
                // only the connect dialog is shown, and mList stays as it was.
                if (NetworkUtils.isNetworkAvailable(parent)) {
                        Utils.showProgressDialog(parent, "", false);
                        // Asks for the CategoryLinks row with the given objectId. include("items")
                        // makes Parse return the linked item objects already fetched, so the
                        // callback can read them directly.
                        ParseQuery<ParseObject> query = ParseQuery.getQuery("CategoryLinks");
                        query.whereEqualTo("objectId", objectId);
                        query.include("items");
                        query.findInBackground(new FindCallback<ParseObject>() {
                                public void done(List<ParseObject> objList, ParseException e) {
                                        if (e == null) {
                                                // Only a result of exactly one CategoryLinks row is
                                                // processed. Zero or several rows, or a row without
                                                // items, leave mList and the views untouched and
                                                // only close the progress dialog.
                                                if (e == null && objList.size() == 1) {
                                                        ParseObject Object = objList.get(0);
                                                        if (Object.has("items")) {
                                                                if (mList == null)
                                                                        mList = new ArrayList<>();
                                                                // The items field is read as a list of ParseObjects,
                                                                // and each one is turned into an EventModel before
                                                                // the date check.
                                                                ArrayList<ParseObject> listItem = (ArrayList<ParseObject>) Object.get("items");
                                                                for (int i = 0; i < listItem.size(); i++) {
                                                                        ParseObject Object1 = listItem.get(i);
                                                                        EventModel model = new EventModel(Object1);
                                                                        Date mEventDate = DateUtil.getEventFilterEDate(model);
                                                                        Date mDeviceDate = DateUtil.getDeviceCurrentFilterDate();

                                                                        // Keep only events from today onwards
                                                                        int num = mEventDate.compareTo(mDeviceDate);
                                                                        // Date.compareTo returns -1, 0 or 1. An event dated
                                                                        // today (0) or later (1) is kept, and an earlier one
                                                                        // (-1) is dropped.
                                                                        if (num == 1 || num == 0)
                                                                                mList.add(model);
                                                                }

                                                                // Sorts ascending by getEventServerDate, earliest
                                                                // first. Note that the keep-or-drop check above used
                                                                // the separate filter date from DateUtil.
                                                                Collections.sort(mList, new Comparator<EventModel>() {
                                                                        public int compare(EventModel o1, EventModel o2) {
                                                                                Date ev1 = o1.getEventServerDate();
                                                                                Date ev2 = o2.getEventServerDate();
                                                                                return ev1.compareTo(ev2);
                                                                        }
                                                                });
                                                                // This Handler uses the looper of the thread running
                                                                // done. The posted action clicks one tab 500 ms
                                                                // later, and that click fills the matching adapter
                                                                // from mList.
                                                                Handler mHandler = new Handler();
                                                                Runnable action = new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                                // The progress dialog opened before the query is
                                                                                // closed only after the tab click, so it stays
                                                                                // visible until the first view has been filled.
                                                                                if (!Utils.isValueNullOrEmpty(EVENT_VIEW_TYPE)
                                                                                                && EVENT_VIEW_TYPE.equalsIgnoreCase("Calender"))
                                                                                        ll_calendar_view.performClick();
                                                                                else
                                                                                        ll_list_view.performClick();

                                                                                Utils.hideProgressBar(parent);
                                                                        }
                                                                };
                                                                mHandler.postDelayed(action, 500);
                                                        } else {
                                                                Utils.hideProgressBar(parent);
                                                        }
                                                } else {
                                                        Utils.hideProgressBar(parent);
                                                }
                                        } else {
                                                // On a query error, the list is hidden and the
                                                // no-result text is shown whichever tab is active,
                                                // and mList is left unchanged.
                                                listView.setVisibility(View.GONE);
                                                tv_no_result.setVisibility(View.VISIBLE);
                                                Utils.hideProgressBar(parent);
                                        }
                                }
                        });
                } else {
                        NetworkUtils.showNetworkConnectDialog(parent, true);
                }
        }


        /***
         * to set the list data to the List Adapter
         *
         * @param mList
         */
        private void setListData(ArrayList<EventModel> mList) {
                // An empty event list shows only the no-result text; the adapter is neither
                // created nor updated.
                if (mList.size() > 0) {
                        listView.setVisibility(View.VISIBLE);
                        tv_no_result.setVisibility(View.GONE);
                        if (adapter == null) {
                                // Rows are inflated by getView from their own layout, so the
                                // numeric second argument only reaches the ArrayAdapter base
                                // constructor.
                                adapter = new ListAdapter(parent, 12, mList, color);
                                listView.setAdapter(adapter);
                        } else {
                                // Later calls reuse the adapter and swap in the list through
                                // update, which also rebinds the ListView.
                                adapter.update(mList);
                        }
                } else {
                        listView.setVisibility(View.GONE);
                        tv_no_result.setVisibility(View.VISIBLE);
                }
        }

        /**
         * The first call builds the grid adapter for the current mMonth and mYear. Later calls
         * hand the list to update on the existing adapter, while month changes are handled by
         * setCalenderAdapterToDate instead.
         */
        private void setCalendarData(ArrayList<EventModel> mList) {
                if (calenderAdapter == null) {
                        calenderAdapter = new EventCalenderAdapter(parent, mMonth, mYear, mList);
                        gv_calendar.setAdapter(calenderAdapter);
                } else {
                        calenderAdapter.update(mList);
                }
        }

        /***
         * ListAdapter By Extends the ArrayAdapter
         */
        public class ListAdapter extends ArrayAdapter<EventModel> {
                /**
                 * The list currently shown. publishResults replaces it with each filter result, so
                 * after a search it may hold only a subset of the events.
                 */
                private List<EventModel> category;
                private LayoutInflater inflater;
                private BaseActivity context;
                private int color;
                /**
                 * Snapshot of the full list, taken on the first filter pass. Every later search
                 * runs against this snapshot, so widening a query brings back rows that a narrower
                 * query had hidden.
                 */
                private List<EventModel> sortedList;
                private Filter filter;

                public ListAdapter(BaseActivity mContext, int textViewResourceId, List<EventModel> listItems, int code) {
                        // No items are passed to the base class; getCount, getItem and getPosition
                        // are overridden to read category instead.
                        super(mContext, textViewResourceId);
                        this.category = listItems;
                        this.context = mContext;
                        // Inflation uses the application context, while fonts and colors below
                        // still come from the activity stored in context.
                        inflater = LayoutInflater.from(this.context.getApplicationContext());
                        this.color = code;
                }

                @Override
                public int getCount() {
                        return category.size();
                }

                @Override
                public EventModel getItem(int position) {
                        return category.get(position);
                }

                @Override
                public int getPosition(EventModel item) {
                        return category.indexOf(item);
                }


                @SuppressLint("SetTextI18n")
                @NonNull
                @Override
                public View getView(int position, View convertView, @NonNull final ViewGroup parent) {
                        ViewHolder holder;
                        // A recycled row keeps its looked-up views in its tag, with colors and
                        // fonts already applied, so only newly inflated rows pay for findViewById
                        // and styling.
                        if (convertView == null) {
                                holder = new ViewHolder();
                                convertView = inflater.inflate(R.layout.row_event_list_items, null);
                                holder.iv_list = (ImageView) convertView.findViewById(R.id.iv_list);
                                holder.pb_list = (ProgressBar) convertView.findViewById(R.id.pb_list);
                                holder.tv_list_title = (TextView) convertView.findViewById(R.id.tv_event_title);
                                holder.tv_list_title.setTextColor(color);
                                holder.tv_list_title.setTypeface(FontFamily.setArialTypeface(context));

                                holder.tv_event_see_more = (TextView) convertView.findViewById(R.id.tv_event_see_more);
                                holder.tv_event_see_more.setTextColor(color);
                                holder.tv_event_see_more.setTypeface(FontFamily.setArialTypeface(context));

                                holder.tv_list_subtext = (TextView) convertView.findViewById(R.id.tv_event_date);
                                holder.tv_list_subtext.setTypeface(FontFamily.setArialTypeface(context));
                                holder.tv_list_subtext.setTextColor(color);

                                holder.iv_list_next = (ImageView) convertView.findViewById(R.id.iv_list_next);
                                holder.iv_list_next.setColorFilter(CustomToolbar.getDrawableColor(color));
                                holder.view_list_divider = convertView.findViewById(R.id.view_list_divider);
                                holder.view_list_divider.setBackgroundColor(this.color);
                                convertView.setTag(holder);
                        } else {
                                holder = (ViewHolder) convertView.getTag();
                        }

                        final EventModel mData = category.get(position);
                        // Loads the event image into the row, with icon_list_holder as the
                        // placeholder drawable.
                        UImageLoader.setListItemImageLoading(holder.iv_list, mData.getEventImage(), null, R.drawable.icon_list_holder);
                        // Prefixing an empty string turns a null name into the text "null" instead
                        // of throwing.
                        holder.tv_list_title.setText("" + mData.getEventName());

                        holder.tv_list_subtext.setText("" + Utils.getEventListDate(mData));
                        // The listener is replaced on every bind so that it captures this
                        // position's mData, not the event a recycled row showed before.
                        holder.iv_list_next.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                        {
                                                // An event counts as already added when both its
                                                // name and its converted start date equal a stored
                                                // entry; otherwise (also on an empty calendar) it is
                                                // added.
                                                {
                                                        boolean isReminderAdded = false;
                                                        for (EventCalendarModel calModel : Utils.getLocalCalendarEventList(context)) {
                                                                String eName = mData.getEventName();
                                                                String ceName = calModel.getEventName();
                                                                // The event's raw start date is compared after going
                                                                // through Utils.convertDate, while the stored
                                                                // entry's start date is compared exactly as stored.
                                                                String eSDate = Utils.convertDate(mData.getEventSdate());
                                                                String ceSdate = calModel.getEventSdate();
                                                                if (eName.equals(ceName) && ceSdate.equals(eSDate)) {
                                                                        isReminderAdded = true;
                                                                        break;
                                                                } else {
                                                                        isReminderAdded = false;
                                                                }
                                                        }
                                                        if (!isReminderAdded) {
                                                                // The snack bar is anchored on the tapped arrow
                                                                // view; the success and duplicate messages differ
                                                                // only in the text and in which Validations method
                                                                // shows them.
                                                                Utils.insertEvent(context, mData);
                                                                Validations.setSuccessSnackBar(context, v, " Reminder: Reminder Set!");
                                                        } else {
                                                                Validations.setSnackBar(context, v, " Already Reminder Added.");
                                                        }
                                                }
                                        }
                                }
                        });
                        return convertView;
                }

                @NonNull
                @Override
                public Filter getFilter() {
                        // One filter for the adapter, so a new query cancels a pending one and
                        // results publish in order.
                        if (filter == null) filter = new Filter() {
                                @Override
                                protected void publishResults(CharSequence constraint, FilterResults results) {
                                        // Filter calls this on the UI thread after
                                        // performFiltering. The result list becomes category, and
                                        // update rebinds the ListView to it.
                                        category = (List<EventModel>) results.values;
                                        update(category);
                                }

                                @Override
                                protected FilterResults performFiltering(CharSequence constraint) {
                                        // Filter calls this on a worker thread. It builds a new
                                        // result list and never changes category itself.
                                        FilterResults results = new FilterResults();
                                        List<EventModel> FilteredArrList = new ArrayList<EventModel>();
                                        if (sortedList == null) {
                                                sortedList = new ArrayList<EventModel>(category);
                                        }
                                        // A null or empty query returns the whole snapshot, which
                                        // is how the empty filter calls in this class restore
                                        // every row.
                                        if (constraint == null || constraint.length() == 0) {
                                                results.count = sortedList.size();
                                                results.values = sortedList;
                                        } else {
                                                // Both the query and each event name are lowercased
                                                // before the substring check, so the query "Run"
                                                // matches an event named "Fun RUN".
                                                constraint = constraint.toString().toLowerCase();
                                                for (int i = 0; i < sortedList.size(); i++) {
                                                        EventModel data = sortedList.get(i);
                                                        if (data.getEventName().toLowerCase().contains(constraint.toString()))
                                                                FilteredArrList.add(data);
                                                }
                                                results.count = FilteredArrList.size();
                                                results.values = FilteredArrList;
                                        }
                                        return results;
                                }
                        };
                        return filter;
                }

                public void update(List<EventModel> mList) {
                        category = mList;
                        // Detaching and reattaching the adapter makes the ListView rebuild every
                        // row from the new category. It goes through the fragment's adapter field,
                        // which setListData sets to this adapter.
                        listView.setAdapter(null);
                        adapter.notifyDataSetChanged();
                        listView.setAdapter(adapter);
                }

                /**
                 * ViewHolder Class
                 */
                private class ViewHolder {
                        View view_list_divider;
                        ImageView iv_list, iv_list_next;
                        ProgressBar pb_list;
                        TextView tv_list_title, tv_event_see_more, tv_list_subtext;
                }
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
                // The filter runs asynchronously, so the item read next still comes from the list
                // as it looked when tapped. The reset takes effect afterwards, so the list shows
                // every event when the user returns.
                SearchUtils.hideSearchBar(searchView);
                adapter.getFilter().filter("");
                EventModel model = (EventModel) adapterView.getAdapter().getItem(position);
                Bundle bundle = new Bundle();
                // Only the event id is passed on, under the same key this fragment reads its own
                // object id from.
                bundle.putString("INTENT_KEY_OBJECT_ID", model.getEventId());
                Utils.navigateFragment(new EventDetailFragment(), "EventDetailFragment", bundle, parent);
        }

        @Override
        public void onClick(View v) {
                switch (v.getId()) {
                        case R.id.iv_cal_left:
                                // Going back from month 1 wraps to month 12 of the previous year;
                                // for example, month 1 of year Y becomes month 12 of Y - 1. Any
                                // other month steps back by one.
                                if (mMonth <= 1) {
                                        mMonth = 12;
                                        mYear = mYear - 1;
                                } else {
                                        mMonth = mMonth - 1;
                                }
                                setCalenderAdapterToDate(mMonth, mYear);
                                break;
                        case R.id.iv_cal_right:
                                // mMonth above 11 means month 12, which wraps forward to month 1
                                // of the next year; any other month steps forward by one.
                                if (mMonth > 11) {
                                        mMonth = 1;
                                        mYear = mYear + 1;
                                } else {
                                        mMonth = mMonth + 1;
                                }
                                setCalenderAdapterToDate(mMonth, mYear);
                                break;
                }
        }

        private void setCalenderAdapterToDate(int mMonth, int mYear) {
                // While no events are loaded, neither the grid nor the header changes, so the
                // arrows appear to do nothing even though mMonth and mYear have already moved.
                if (mList != null && mList.size() > 0) {
                        // A fresh adapter is built from the month and year fields. onClick updates
                        // those fields before calling this method, so they match the parameters
                        // used for the header below.
                        calenderAdapter = new EventCalenderAdapter(parent, this.mMonth, this.mYear, mList);
                        calenderAdapter.notifyDataSetChanged();
                        gv_calendar.setAdapter(calenderAdapter);

                        mCalender.set(mYear, (mMonth - 1), 1);
                        CharSequence mMonthText = DateFormat.format("MMMM", mCalender.getTime());
                        tv_cal_month.setText(mMonthText + "  " + mYear);
                }
        }

        /***
         * Setting the week day header of the calendar
         */
        private void setWeeksGridView() {
                // Seven one-letter headers starting on Sunday, shown in this order across the
                // grid's columns.
                final String[] weekdays = {"S", "M", "T", "W", "T", "F", "S"};
                GridView gridView = (GridView) view.findViewById(R.id.gv_weeks);
                ArrayAdapter<String> myAdapter = new ArrayAdapter<String>(parent, android.R.layout.simple_list_item_1, weekdays) {
                        @NonNull
                        @Override
                        public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
                                View v = super.getView(position, convertView, parent);
                                TextView tv = (TextView) v.findViewById(android.R.id.text1);
                                tv.setTypeface(FontFamily.setArialTypeface(EventListChildFragmentNew.this.parent), Typeface.BOLD);
                                // The check matches on the letter, so both "S" columns, at
                                // positions 0 and 6, get the alert color.
                                if (weekdays[position].equals("S")) {
                                        tv.setTextColor(Utils.getColor(EventListChildFragmentNew.this.parent, R.color.error_alert));
                                }
                                return v;
                        }
                };
                gridView.setAdapter(myAdapter);
        }

        /**
         * Shows the search icon only while the list view is visible
         */
        public void validatingSearchIcon() {
                // The calendar container is checked first. When neither container is visible, the
                // menu item is left unchanged, and null containers mean the views have not been
                // set up yet.
                if (ll_calendar_container != null && ll_calendar_container.getVisibility() == View.VISIBLE) {
                        if (searchView.getTag() != null)
                                ((MenuItem) searchView.getTag()).setVisible(false);
                } else if (ll_list_container != null && ll_list_container.getVisibility() == View.VISIBLE) {
                        if (searchView.getTag() != null)
                                ((MenuItem) searchView.getTag()).setVisible(true);
                }
        }
}
