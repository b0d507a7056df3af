/*
 * Builds a month grid for a calendar view and marks the days that have events. The constructor
 * fills calList once, with one "day-COLOR-Mon-year" string per cell: the tail of the previous
 * month, the requested month, then the head of the next month. For each cell, getView splits that
 * string apart, styles the cell and starts a markEventDates task that scans eventList off the main
 * thread. Tapping a marked day opens a dialog whose inner ListAdapter lists that day's events,
 * with actions to add a device calendar reminder, open a map or open the detail screen. update
 * swaps eventList and redraws without rebuilding the grid.
 */
package com.melvedex.projectmove.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvedex.projectmove.BaseActivity;
import com.melvedex.projectmove.R;
import com.melvedex.projectmove.fragment.EventDetailFragment;
import com.melvedex.projectmove.model.EventCalendarModel;
import com.melvedex.projectmove.model.EventModel;
import com.melvedex.projectmove.utils.DateUtil;
import com.melvedex.projectmove.utils.FontFamily;
import com.melvedex.projectmove.utils.UImageLoader;
import com.melvedex.projectmove.utils.Utils;
import com.melvedex.projectmove.validation.Validations;

import java.nio.charset.UnsupportedCharsetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class EventCalenderAdapter extends BaseAdapter {

    /**
     * Three-letter month names indexed from 0. They form the month part of each cell string and of
     * the date text that is matched against event dates.
     */
    private String[] months =
            {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    /**
     * Day counts for a non-leap year, indexed like months. printMonth adds the leap day itself
     * when February is shown or comes just before the shown month.
     */
    private int[] daysOfMonth = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    /**
     * Turns Calendar.DAY_OF_WEEK (Sunday = 1) into the count of cells before day 1. It also shifts
     * the first previous-month day number up by one.
     */
    private static final int DAY_OFFSET = 1;
    /**
     * Day of month of the device's current date, read once in the constructor. printMonth tags the
     * cell with this number BLUE whatever month is shown.
     */
    private int currentDayOfMonth;
    private BaseActivity activity;
    /**
     * One entry per grid cell, written only by printMonth. Its size ends as a multiple of 7.
     */
    private List<String> calList;
    /**
     * Events to mark. When this is null or empty, getView starts no marking task.
     */
    private List<EventModel> eventList;


    /**
     * mMonth is 1-based (1 = January) and mYear is the full year. The grid is built only here, so
     * showing another month needs a new adapter.
     */
    public EventCalenderAdapter(BaseActivity context, int mMonth, int mYear,
            List<EventModel> list) {
        activity = context;
        calList = new ArrayList<>();
        eventList = list;

        Calendar calendar = Calendar.getInstance();
        // Today's day must be stored before printMonth runs, because printMonth compares every day
        // against it.
        setCurrentDayOfMonth(calendar.get(Calendar.DAY_OF_MONTH));

        setCurrentWeekDay();

        printMonth(mMonth, mYear);
    }

    /**
     * Fills calList in three passes: previous-month days before the 1st, every day of the month,
     * then next-month days up to the end of the last week. For mm = 3, yy = 2024, March 1 is a
     * Friday, so Feb 25 to 29 come first, then 31 March cells, then 6 April cells, 42 in all.
     */
    private void printMonth(int mm, int yy) {
        // Calendar months are 0-based, so mm must be 1 to 12 or the array lookups below throw.
        int currentMonth = mm - 1;
        String currentMonthName = getMonthAsString(currentMonth);
        int daysInMonth = getNumberOfDaysOfMonth(currentMonth);
        // Anchored at the 1st, so DAY_OF_WEEK below gives the weekday the month starts on.
        GregorianCalendar cal = new GregorianCalendar(yy, currentMonth, 1);
        int prevMonth, prevYear;
        int daysInPrevMonth;
        int nextMonth, nextYear;

        // December and January cross a year boundary, so the neighbouring month's year moves by
        // one. For December the previous month, November, stays in the same year.
        if (currentMonth == Calendar.DECEMBER) {
            prevMonth = currentMonth - 1;
            daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth);
            nextMonth = Calendar.JANUARY;
            prevYear = yy;
            nextYear = yy + 1;

        } else if (currentMonth == Calendar.JANUARY) {
            prevMonth = Calendar.DECEMBER;
            prevYear = yy - 1;
            nextYear = yy;
            daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth);
            nextMonth = Calendar.FEBRUARY;

        } else {
            prevMonth = currentMonth - 1;
            nextMonth = currentMonth + 1;
            nextYear = yy;
            prevYear = yy;
            daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth);

        }

        // Sunday gives 0 leading cells and Saturday gives 6, so each grid row runs Sunday to
        // Saturday.
        int currentWeekDay = cal.get(Calendar.DAY_OF_WEEK) - DAY_OFFSET;

        int trailingSpaces = currentWeekDay;

        // The table holds 28 for February, so in a leap year a day is added to February when it is
        // shown (mm = 2) or when it is the previous month (mm = 3).
        if (cal.isLeapYear(cal.get(Calendar.YEAR))) {
            if (mm == 2) {
                ++daysInMonth;
            } else if (mm == 3) {
                ++daysInPrevMonth;
            }
        }

        // Trailing Month days
        for (int i = 0; i < trailingSpaces; i++) {
            // The first number is the previous month's last day minus the cell count plus one.
            // With 29 days and 5 cells this gives 25, 26, 27, 28, 29.
            calList.add((daysInPrevMonth - trailingSpaces + DAY_OFFSET) + i + "-GREY" + "-" +
                    getMonthAsString(prevMonth) + "-" + prevYear);
        }

        // Current Month Days
        for (int i = 1; i <= daysInMonth; i++) {
            // Logs each day under the month name as the tag. This has no effect on the grid.
            Log.d(currentMonthName, String.valueOf(i) + " " + getMonthAsString(currentMonth)
                    + " " + yy);
            // Only the day number is compared, so the BLUE tag lands on that day in any month.
            // getView then checks the month before drawing the circle.
            if (i == getCurrentDayOfMonth()) {
                calList.add(String.valueOf(i) + "-BLUE" + "-" + getMonthAsString(currentMonth) +
                        "-" + yy);
            } else {
                calList.add(String.valueOf(i) + "-WHITE" + "-" + getMonthAsString(currentMonth) +
                        "-" + yy);
            }
        }

        // Leading Month days
        for (int i = 0; i < (calList.size() % 7); i++) {
            // Next-month days always restart at 1.
            calList.add(String.valueOf(i + 1) + "-GREY" + "-" + getMonthAsString(nextMonth) +
                    "-" + nextYear);
        }
    }

    /**
     * The index must be 0 to 11; anything else throws ArrayIndexOutOfBoundsException.
     */
    private String getMonthAsString(int i) {
        return months[i];
    }

    private int getNumberOfDaysOfMonth(int i) {
        return daysOfMonth[i];
    }

    private int getCurrentDayOfMonth() {
        return currentDayOfMonth;
    }

    private void setCurrentDayOfMonth(int currentDayOfMonth) {
        this.currentDayOfMonth = currentDayOfMonth;
    }

    private void setCurrentWeekDay() {
    }

    @Override
    public int getCount() {
        return calList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the raw cell string, for example "25-GREY-Feb-2024", not a date.
        return calList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @SuppressLint("SimpleDateFormat")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every cell is filled and event-marked on each call, as the grid passes recycled cells.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_calender_items, null);
        }

        TextView tv_calendar_day = (TextView) convertView.findViewById(R.id.tv_calendar_day);
        ImageView iv_calendar_selection =
                (ImageView) convertView.findViewById(R.id.iv_calendar_selection);
        View view_calendar_underline =
                convertView.findViewById(R.id.view_calendar_underline);

        // Split the cell entry into day, color, month and year
        String[] day_color = calList.get(position).split("-");
        // The indexes follow the order printMonth writes: 0 day, 1 color, 2 month name, 3 year.
        // None of these parts holds a hyphen, so the split gives four pieces.
        String theDay = day_color[0];
        String theMonth = day_color[2];
        String theYear = day_color[3];
        String theColor = day_color[1];

        //GridCell
        tv_calendar_day.setText(theDay);
        tv_calendar_day.setTypeface(FontFamily.setArialTypeface(activity));
        // A recycled cell may still carry today's circle.
        tv_calendar_day.setBackgroundResource(0);

        //Load Grey Color Days
        if (theColor.equals("GREY")) {
            // Days of the neighbouring months get dimmed text and no underline.
            tv_calendar_day.setTextColor(Utils.getColor(activity, R.color.calendar_prev_month_color));
            view_calendar_underline.setVisibility(View.INVISIBLE);
        }
        //Load White Color Days
        if (theColor.equals("WHITE")) {
            // Ordinary days of the shown month get the current-month text color and a visible
            // underline.
            tv_calendar_day.setTextColor(Utils.getColor(activity, R.color.calendar_current_month_color));
            view_calendar_underline.setVisibility(View.VISIBLE);
        }
        //Add Current Date Background
        if (theColor.equals("BLUE")) {
            tv_calendar_day.setTextColor(Utils.getColor(activity, R.color.white));
            view_calendar_underline.setVisibility(View.VISIBLE);

            // Formats today's month as a short name in the default locale. The circle is drawn
            // only when that name equals the cell's month, so a BLUE day in another month keeps a
            // plain background.
            SimpleDateFormat month_date = new SimpleDateFormat("MMM");
            Calendar cal = Calendar.getInstance();
            String calenderMonth = month_date.format(cal.getTime());

            if (theMonth.equals(calenderMonth)) {
                tv_calendar_day.setBackgroundResource(R.drawable.bg_circuler);
                // The cast holds only while bg_circuler inflates to a GradientDrawable. Setting
                // its color fills the circle.
                GradientDrawable drawable = (GradientDrawable) tv_calendar_day.getBackground();
                drawable.setColor(Utils.getColor(activity, R.color.calendar_current_month_color));
            }
        }

        String finalDay = theDay;
        // Pads single-digit days, so the built text reads like "Mar, 05, 2024", the form compared
        // against each event date.
        if (theDay.length() == 1) {
            finalDay = "0" + theDay;
        }

        String calendarDate = theMonth + ", " + finalDay + ", " + theYear;

        // A task is started only when there are events to scan. Each call starts a new task bound
        // to this cell's views.
        if (eventList != null) {
            if (eventList.size() > 0) {
                new markEventDates(tv_calendar_day, iv_calendar_selection, calendarDate, theColor).execute();
            }
        }

        return convertView;
    }

    /**
     * True when dt is equal to or later than the date from DateUtil.getBannerFilterSDate(), tested
     * as a compareTo result of 0 or 1.
     */
    private boolean isCurrent(Date dt) {

        Date mDeviceDate = DateUtil.getBannerFilterSDate();
        int num = dt.compareTo(mDeviceDate);
        return (num == 1 || num == 0);
    }


    /**
     * In the background, finds the events that fall on one cell's date. Then, on the main thread,
     * it makes the day tappable and shows the selection icon when any event matched. It keeps
     * references to the views it was given and applies its result to them.
     */
    private class markEventDates extends AsyncTask<String, Void, Boolean> {
        private TextView tv_calendar_day;
        private String calendarDate;
        private String theColor;
        private View iv_calendar_selection;
        /**
         * Filled in doInBackground and read later by the click listener. A model is added once for
         * each of its dates that matches.
         */
        private ArrayList<EventModel> calListByDate = new ArrayList<>();

        private markEventDates(TextView tv_day, View view, String date, String color) {
            tv_calendar_day = tv_day;
            iv_calendar_selection = view;
            calendarDate = date;
            theColor = color;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean status = false;

            for (EventModel model : eventList) {
                List<Date> mList = model.getEventCalendarDateList();
                // Every date of every event is checked, with no early exit.
                for (Date dt : mList) {
                    boolean value = isCurrent(dt);

                    // Each event date is turned to text by Utils.convertDate and matched
                    // case-insensitively to the cell's text. Neighbouring-month cells never match,
                    // and dates before the filter date are skipped.
                    String dateEvent = Utils.convertDate(dt.toString());
                    if (calendarDate.equalsIgnoreCase(dateEvent) && !theColor.equals("GREY") && value) {
                        calListByDate.add(model);
                        status = true;
                    }
                }
            }

            return status;
        }

        @Override
        protected void onPostExecute(Boolean status) {
            super.onPostExecute(status);

            // Runs on the main thread, so changing views here is allowed.
            if (status) {
                tv_calendar_day.setClickable(true);
                iv_calendar_selection.setVisibility(View.VISIBLE);

                tv_calendar_day.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showEventListByDate(calListByDate);
                    }
                });

            } else {
                // With no match the day is not tappable and the icon is hidden. This also clears
                // any state left on this view from an earlier bind.
                tv_calendar_day.setClickable(false);
                iv_calendar_selection.setVisibility(View.INVISIBLE);
            }
        }
    }

    private class pointEvent extends AsyncTask<String, Void, Boolean> {
        private TextView tv_calendar_day;
        private String calendarDate;
        private String theColor;
        private View iv_calendar_selection;
        private ArrayList<EventModel> calListByDate = new ArrayList<>();

        private pointEvent(TextView tv_day, View view, String date, String color) {
            tv_calendar_day = tv_day;
            iv_calendar_selection = view;
            calendarDate = date;
            theColor = color;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean status = false;

            for (EventModel model : eventList) {
                List<Date> mList = model.getEventCalendarDateList();
                for (Date dt : mList) {

                    String dateEvent = Utils.convertDate(dt.toString());
                    if (calendarDate.equalsIgnoreCase(dateEvent) && !theColor.equals("GREY")) {
                        calListByDate.add(model);
                        status = true;
                        break;
                    }else {
                        status = false;
                    }
                }
            }

            return status;
        }

        @Override
        protected void onPostExecute(Boolean status) {
            super.onPostExecute(status);

            if (status) {
                tv_calendar_day.setClickable(true);
                iv_calendar_selection.setVisibility(View.VISIBLE);

                tv_calendar_day.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showEventListByDate(calListByDate);
                    }
                });

            } else {
                tv_calendar_day.setClickable(false);
                iv_calendar_selection.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * Builds a full-screen dialog listing mList. An empty list shows nothing.
     */
    private void showEventListByDate(ArrayList<EventModel> mList) {
        //Show Multiple Events OnClick Of Day
        if (mList.size() > 0) {
            final Dialog mDialog = new Dialog(activity);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(R.layout.dialog_audio_list);
            // A transparent window background lets the layout's own background show. MATCH_PARENT
            // on both sides makes the dialog fill the screen.
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mDialog.getWindow().setGravity(Gravity.CENTER);
            mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            ImageView iv_dialog_cancel = (ImageView) mDialog.findViewById(R.id.iv_dialog_cancel);
            iv_dialog_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });

            ListView dialog_listView = (ListView) mDialog.findViewById(R.id.dialog_listView);
            // Rows come from ListAdapter.getView, which inflates its own layout. The dialog is
            // passed in so a row can close it.
            ListAdapter adapter = new ListAdapter(activity, 12, mList, mDialog);
            dialog_listView.setAdapter(adapter);

            mDialog.show();
        }
    }


    /**
     * Lists events inside the day dialog. getCount, getItem and getPosition read the passed list,
     * so rows come from it and not from ArrayAdapter's own storage.
     */
    private class ListAdapter extends ArrayAdapter<EventModel> {
        private List<EventModel> category;
        private Context context;
        private LayoutInflater inflater;
        private Dialog dialog;

        ListAdapter(Context mContext, int textViewResourceId, List<EventModel> listItems,
                Dialog mDialog) {
            super(mContext, textViewResourceId);
            category = listItems;
            context = mContext;
            dialog = mDialog;
            inflater = LayoutInflater.from(context.getApplicationContext());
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

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            ViewHolder holder;
            // Views and fonts are looked up once per inflated row and kept in a ViewHolder tag.
            // Recycled rows reuse the holder and only get fresh data below.
            if (convertView == null) {
                // row of listview
                convertView = inflater.inflate(R.layout.row_calendar_event_items, null);

                holder = new ViewHolder();
                holder.tv_event_detail_title =
                        (TextView) convertView.findViewById(R.id.tv_event_detail_title);
                holder.tv_event_detail_title.setTypeface(FontFamily.setArialTypeface(activity));

                holder.iv_event_calendar =
                        (ImageView) convertView.findViewById(R.id.iv_event_calendar);

                holder.iv_list = (ImageView) convertView.findViewById(R.id.iv_list);

                holder.iv_event_location =
                        (ImageView) convertView.findViewById(R.id.iv_event_location);

                holder.tv_event_date = (TextView) convertView.findViewById(R.id.tv_event_date);
                holder.tv_event_date.setTypeface(FontFamily.setArialTypeface(activity));

                holder.tv_event_location =
                        (TextView) convertView.findViewById(R.id.tv_event_location);
                holder.tv_event_location.setTypeface(FontFamily.setArialTypeface(activity));

                holder.tv_event_detail_desc =
                        (TextView) convertView.findViewById(R.id.tv_event_detail_desc);
                holder.tv_event_detail_desc.setTypeface(FontFamily.setArialTypeface(activity));

                holder.tv_event_detail_see_more =
                        (TextView) convertView.findViewById(R.id.tv_event_detail_see_more);
                holder.tv_event_detail_see_more.setTypeface(FontFamily.setArialTypeface(activity));


                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final EventModel model = category.get(position);
            holder.tv_event_detail_title.setText(model.getEventName());

            // Loads the event image into the row, with icon_list_holder as the placeholder.
            UImageLoader.setListItemImageLoading(holder.iv_list, model.getEventImage(), null,
                    R.drawable.icon_list_holder);

            holder.tv_event_date.setText(Utils.getEventListDate(model) + "");

            // Listeners are set again on every bind, so a recycled row acts on its current model.
            holder.iv_event_calendar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    {
                        boolean isReminderAdded = false;
                        // A reminder counts as present when a device calendar entry has the same
                        // name and the same start date text. The model's start date is first
                        // passed through Utils.convertDate. Only when no such entry is found is a
                        // new event inserted.
                        for (EventCalendarModel calModel :
                                Utils.getLocalCalendarEventList(activity)) {

                            String eName = model.getEventName();
                            String ceName = calModel.getEventName();
                            String eSDate = Utils.convertDate(model.getEventSdate());
                            String ceSdate = calModel.getEventSdate();

                            if (eName.equals(ceName) && ceSdate.equals(eSDate)) {
                                isReminderAdded = true;
                                break;
                            }
                        }
                        if (!isReminderAdded) {
                            Utils.insertEvent(activity, model);
                            Validations.setSuccessSnackBar(activity, v,
                                    " Reminder: Reminder Set!");
                        }else {
                            Validations.setSnackBar(activity, v,
                                    " Already Reminder Added.");
                        }
                    }
                }
            });

            holder.tv_event_location.setText(Utils.getEventAddress(model) + "");
            holder.iv_event_location.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Coordinates that are not numbers make parseDouble fail, and the snack bar
                    // "Location not Found." is shown instead of a map.
                    try{
                        double latitude = Double.parseDouble(model.getEventLatitude());
                        double longitude = Double.parseDouble(model.getEventLongitude());
                        // The URL carries the coordinates and the event name in parentheses.
                        // ACTION_VIEW lets the system choose an app to open it.
                        String geoUri = "http://maps.google.com/maps?q=loc:" + latitude + ","
                                + longitude + " (" + model.getEventName() + ")";
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(geoUri));
                        activity.startActivity(intent);
                    }catch (UnsupportedCharsetException | NumberFormatException e){
                        Validations.setSnackBar(activity, v, "Location not Found.");
                    }

                }
            });

            holder.tv_event_detail_desc.setText(model.getEventDescription() + "");
            holder.tv_event_detail_see_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is closed before navigating, so it does not stay over the detail
                    // screen.
                    dialog.dismiss();

                    Bundle bundle = new Bundle();
                    // EventDetailFragment receives only the event id, under the key
                    // INTENT_KEY_OBJECT_ID.
                    bundle.putString("INTENT_KEY_OBJECT_ID", model.getEventId());
                    Utils.navigateFragment(new EventDetailFragment(), "EventDetailFragment", bundle, activity);
                }
            });


            return convertView;
        }
    }

    private class ViewHolder {
        TextView tv_event_detail_title;
        ImageView iv_event_calendar;
        ImageView iv_list;
        ImageView iv_event_location;
        TextView tv_event_date;
        TextView tv_event_location;
        TextView tv_event_detail_desc;
        TextView tv_event_detail_see_more;
    }

    /**
     * Replaces the events and redraws. calList is untouched, so the same month stays shown, and
     * each redrawn cell starts a fresh marking task when the list is not empty.
     */
    public void update(ArrayList<EventModel> mList) {
        eventList = mList;
        notifyDataSetChanged();
    }
}
