package com.melvedex.projectmove.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvedex.projectmove.BaseActivity;
import com.melvedex.projectmove.R;
import com.melvedex.projectmove.model.CategoryModel;
import com.melvedex.projectmove.model.EventCalendarModel;
import com.melvedex.projectmove.model.EventModel;
import com.melvedex.projectmove.validation.Validations;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Common helpers: progress dialog, fragment navigation, resources, screen size, keyboard, player
 * time labels, count labels, date texts and the device calendar.
 */
public class Utils {

    /** Date text shown to the user and compared with the event calendar cells ("Mar, 05, 2024"). */
    private static final String DISPLAY_DATE_FORMAT = "MMM, dd, yyyy";
    /** Length of the calendar entry made for an event without an end. */
    private static final long DEFAULT_EVENT_LENGTH = TimeUnit.HOURS.toMillis(1);
    /** Reminder set on calendar entries, in minutes before the start. */
    private static final int REMINDER_MINUTES = 60;

    /**
     * Shows the activity's progress dialog, creating it on first use. It is kept in
     * activity.progressDialog so that hideProgressBar and the screens can reach it.
     *
     * @param activity   - current activity
     * @param message    - text beside the spinner; none when empty
     * @param cancelable - whether back or an outside touch closes it
     */
    public static void showProgressDialog(BaseActivity activity, String message, boolean cancelable) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (activity.progressDialog == null) {
            Dialog dialog;
            if (isValueNullOrEmpty(message)) {
                dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(new ProgressBar(activity));
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            } else {
                android.app.ProgressDialog progress = new android.app.ProgressDialog(activity);
                progress.setMessage(message);
                dialog = progress;
            }
            activity.progressDialog = dialog;
        }
        activity.progressDialog.setCancelable(cancelable);
        activity.progressDialog.setCanceledOnTouchOutside(cancelable);
        if (!activity.progressDialog.isShowing()) {
            activity.progressDialog.show();
        }
    }

    /**
     * Closes the activity's progress dialog when it is showing. The dialog is kept for the next
     * showProgressDialog.
     */
    public static void hideProgressBar(BaseActivity activity) {
        if (activity == null || activity.progressDialog == null) {
            return;
        }
        try {
            if (activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            // The activity's window is already gone.
            AppLog.v("PROGRESS:", "dismiss after window closed");
        }
    }

    /**
     * True for null, blank or the text "null" (what JSON and string joins give for a missing
     * value).
     */
    public static boolean isValueNullOrEmpty(String value) {
        return value == null || value.trim().length() == 0 || value.trim().equalsIgnoreCase("null");
    }

    /**
     * Shows the fragment in R.id.main_content. The tag is both the fragment tag and the back stack
     * name, which the widget activities read on back.
     */
    public static void navigateFragment(Fragment fragment, String tag, android.os.Bundle bundle, BaseActivity activity) {
        fragment.setArguments(bundle);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_content, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    /**
     * Closes every activity of the app's task.
     */
    public static void exitFromApp(Activity activity) {
        activity.finishAffinity();
    }

    /**
     * True from Android 6 on, where permissions are asked at run time.
     */
    public static boolean isMarshmallowOS() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Width of the screen in pixels.
     */
    public static int getDeviceWidth(Activity activity) {
        return getScreenWidth(activity.getWindowManager().getDefaultDisplay());
    }

    /**
     * Width of the display in pixels.
     */
    public static int getScreenWidth(Display display) {
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static String getStrings(Context context, int stringRes) {
        return context.getString(stringRes);
    }

    /**
     * Dimension resource as whole pixels.
     */
    public static int getDimen(Context context, int dimenRes) {
        return context.getResources().getDimensionPixelSize(dimenRes);
    }

    public static Drawable getDrawable(Context context, int drawableRes) {
        return ContextCompat.getDrawable(context, drawableRes);
    }

    /**
     * "on break" gives "On break".
     */
    public static String getConvertFirstLetterToUpperCase(String value) {
        if (isValueNullOrEmpty(value)) {
            return value;
        }
        return value.substring(0, 1).toUpperCase(Locale.getDefault()) + value.substring(1);
    }

    /**
     * Player time label: "mm:ss", or "h:mm:ss" from one hour on.
     */
    public static String milliSecondsToTimer(long milliseconds) {
        long totalSeconds = Math.max(0, milliseconds) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        String time = String.format(Locale.US, "%02d:%02d", minutes, seconds);
        return hours > 0 ? hours + ":" + time : time;
    }

    /**
     * Played part as 0..100 for a seek bar with max 100.
     */
    public static int getProgressPercentage(long currentDuration, long totalDuration) {
        if (totalDuration <= 0) {
            return 0;
        }
        long percentage = currentDuration * 100 / totalDuration;
        return (int) Math.max(0, Math.min(100, percentage));
    }

    /**
     * Seek bar progress (0..100) back to milliseconds to seek to.
     */
    public static int progressToTimer(int progress, int totalDuration) {
        return (int) ((long) progress * totalDuration / 100);
    }

    /**
     * Closes the soft keyboard opened for the given view.
     */
    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Closes the soft keyboard of the focused view.
     */
    public static void hideSoftKeyPad(Activity activity) {
        View view = activity.getCurrentFocus();
        hideSoftKeyboard(activity, view != null ? view : activity.getWindow().getDecorView());
    }

    /**
     * "1  News Item", "5  News Items".
     */
    public static void setListCountLabel(TextView textView, int count, String noun) {
        textView.setText(count + "  " + noun + (count == 1 ? "" : "s"));
    }

    /**
     * "1  Album", "3  Albums".
     */
    public static void setAudioCategoryCountLabel(TextView textView, int count, String noun) {
        setListCountLabel(textView, count, noun);
    }

    /**
     * "1  News Category", "3  News Categories"; an empty label gives "3  Categories".
     */
    public static void setCategoryCountLabel(TextView textView, int count, String widgetLabel) {
        String label = isValueNullOrEmpty(widgetLabel) ? "" : widgetLabel.trim() + " ";
        textView.setText(count + "  " + label + (count == 1 ? "Category" : "Categories"));
    }

    /**
     * Date.toString() text to "Mar, 05, 2024"; the text itself when it cannot be read.
     */
    public static String convertDate(String dateToString) {
        Date date = DateUtil.parse(dateToString, DateUtil.SERVER_DATE_FORMAT);
        return date == null ? dateToString : formatDisplayDate(date);
    }

    /**
     * Date.toString() text to the day-only filter text that DateUtil reads back for coupons.
     */
    public static String convertEventFilterDate(String dateToString) {
        return DateUtil.convertServerFilterDate(dateToString);
    }

    /**
     * Date line of an event row: start day and time, and the end day when it differs.
     */
    public static String getEventListDate(EventModel model) {
        String start = joinDateTime(convertDateOrEmpty(model.getEventSdate()), model.getEventStime());
        String endDay = convertDateOrEmpty(model.getEventEdate());
        if (!isValueNullOrEmpty(endDay) && !endDay.equals(convertDateOrEmpty(model.getEventSdate()))) {
            return start + " - " + endDay;
        }
        return start;
    }

    /**
     * Date and time of the event detail: "start day start time - end day end time", parts left out
     * when missing; the end day is not repeated when the event ends on its start day.
     */
    public static String getEventDetailDate(EventModel model) {
        String startDay = convertDateOrEmpty(model.getEventSdate());
        String endDay = convertDateOrEmpty(model.getEventEdate());
        String start = joinDateTime(startDay, model.getEventStime());
        String end = joinDateTime(endDay.equals(startDay) ? "" : endDay, model.getEventEtime());
        return isValueNullOrEmpty(end) ? start : start + " - " + end;
    }

    /**
     * Event address as "address, city, state, country - postal code", empty parts left out.
     */
    public static String getEventAddress(EventModel model) {
        StringBuilder address = new StringBuilder();
        for (String part : new String[]{model.getEventAddress(), model.getEventCity(),
                model.getEventState(), model.getEventCountry()}) {
            if (!isValueNullOrEmpty(part)) {
                address.append(address.length() > 0 ? ", " : "").append(part.trim());
            }
        }
        if (!isValueNullOrEmpty(model.getEventPostalCode())) {
            address.append(address.length() > 0 ? " - " : "").append(model.getEventPostalCode().trim());
        }
        return address.toString();
    }

    /**
     * Events already in the device calendars (name and start day as "Mar, 05, 2024"). Empty when
     * the calendar cannot be read (no READ_CALENDAR permission or no calendar provider).
     */
    public static List<EventCalendarModel> getLocalCalendarEventList(Context context) {
        List<EventCalendarModel> list = new ArrayList<>();
        String[] projection = {CalendarContract.Events.TITLE, CalendarContract.Events.DTSTART};
        try (Cursor cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                projection, CalendarContract.Events.DELETED + " = 0", null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                String title = cursor.getString(0);
                String sDate = formatDisplayDate(new Date(cursor.getLong(1)));
                list.add(new EventCalendarModel(title == null ? "" : title, sDate));
            }
        } catch (SecurityException e) {
            AppLog.v("CALENDAR:", "no read permission");
        }
        return list;
    }

    /**
     * Writes the event into the first device calendar with a reminder before its start.
     */
    public static void insertEvent(Context context, EventModel model) {
        Date start = DateUtil.parse(model.getEventSdate(), DateUtil.SERVER_DATE_FORMAT);
        if (start == null) {
            AppLog.v("CALENDAR:", "event without start date");
            return;
        }
        long startMillis = eventTime(start, model.getEventStime());
        Date end = DateUtil.parse(model.getEventEdate(), DateUtil.SERVER_DATE_FORMAT);
        long endMillis = end != null ? eventTime(end, model.getEventEtime()) : startMillis + DEFAULT_EVENT_LENGTH;
        if (endMillis <= startMillis) {
            endMillis = startMillis + DEFAULT_EVENT_LENGTH;
        }
        ContentResolver resolver = context.getContentResolver();
        try {
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.CALENDAR_ID, getCalendarId(resolver));
            values.put(CalendarContract.Events.TITLE, model.getEventName());
            values.put(CalendarContract.Events.DESCRIPTION, model.getEventDescription());
            values.put(CalendarContract.Events.EVENT_LOCATION, getEventAddress(model));
            values.put(CalendarContract.Events.DTSTART, startMillis);
            values.put(CalendarContract.Events.DTEND, endMillis);
            values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            values.put(CalendarContract.Events.HAS_ALARM, 1);
            Uri eventUri = resolver.insert(CalendarContract.Events.CONTENT_URI, values);
            if (eventUri == null) {
                AppLog.v("CALENDAR:", "event not saved");
                return;
            }
            ContentValues reminder = new ContentValues();
            reminder.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(eventUri.getLastPathSegment()));
            reminder.put(CalendarContract.Reminders.MINUTES, REMINDER_MINUTES);
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
        } catch (SecurityException | IllegalArgumentException e) {
            AppLog.v("CALENDAR:", "event not saved " + e.getMessage());
        }
    }

    /**
     * Position of the category with that id in the full list; 0 when it is not there.
     */
    public static int getCategoryPos(String categoryId, ArrayList<CategoryModel> list) {
        for (int i = 0; list != null && i < list.size(); i++) {
            if (list.get(i).getCategoryId() != null && list.get(i).getCategoryId().equals(categoryId)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * "5551234567" gives "(555) 123-4567", "15551234567" gives "+1 (555) 123-4567"; other numbers
     * are given back as they are.
     */
    public static String FormatStringAsPhoneNumber(String number) {
        if (isValueNullOrEmpty(number)) {
            return "";
        }
        String digits = number.replaceAll("[^0-9]", "");
        if (digits.length() == 11 && digits.startsWith("1")) {
            return "+1 " + FormatStringAsPhoneNumber(digits.substring(1));
        }
        if (digits.length() == 10) {
            return "(" + digits.substring(0, 3) + ") " + digits.substring(3, 6) + "-" + digits.substring(6);
        }
        return number;
    }

    /**
     * Opens the link in the device browser ("http://" is added when the link has no scheme).
     */
    public static void openUrlInBrowser(BaseActivity activity, String url) {
        if (isValueNullOrEmpty(url)) {
            return;
        }
        String link = url.trim();
        if (!link.contains("://")) {
            link = "http://" + link;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (ActivityNotFoundException e) {
            Validations.setSnackBar(activity, activity.findViewById(android.R.id.content), "Unable to open the link.");
        }
    }

    /**
     * "12px" gives "12".
     */
    public static String removePx(String fontSize) {
        if (fontSize == null) {
            return null;
        }
        String size = fontSize.trim();
        if (size.toLowerCase(Locale.US).endsWith("px")) {
            size = size.substring(0, size.length() - 2).trim();
        }
        return size;
    }

    private static String formatDisplayDate(Date date) {
        return new SimpleDateFormat(DISPLAY_DATE_FORMAT, Locale.US).format(date);
    }

    private static String convertDateOrEmpty(String dateToString) {
        return isValueNullOrEmpty(dateToString) ? "" : convertDate(dateToString);
    }

    private static String joinDateTime(String day, String time) {
        if (isValueNullOrEmpty(time)) {
            return day;
        }
        return isValueNullOrEmpty(day) ? time.trim() : day + " " + time.trim();
    }

    /**
     * Id of the first visible device calendar; 1 (the usual local calendar) when none is listed.
     */
    private static long getCalendarId(ContentResolver resolver) {
        String[] projection = {CalendarContract.Calendars._ID};
        try (Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI, projection,
                CalendarContract.Calendars.VISIBLE + " = 1", null, CalendarContract.Calendars._ID)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        }
        return 1;
    }

    /**
     * The day of the date at the time text (start of the day without one), in milliseconds.
     */
    private static long eventTime(Date day, String time) {
        return DateUtil.atTime(day, time, false).getTime();
    }
}
