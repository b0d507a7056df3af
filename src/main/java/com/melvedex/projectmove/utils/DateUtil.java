package com.melvedex.projectmove.utils;

import com.melvedex.projectmove.model.CouponModel;
import com.melvedex.projectmove.model.EventModel;
import com.melvedex.projectmove.service.ApiConstants;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date filters of the lists. Models keep server dates as Date.toString() text (device time zone);
 * the filter text made from it is the day alone ("MM/dd/yyyy"), and the Dates given back are
 * compared with "now", so an item stays in the lists for the whole of its end day.
 */
public class DateUtil {

    /** The shape of Date.toString(), the text every model keeps. */
    static final String SERVER_DATE_FORMAT = "EEE MMM dd HH:mm:ss zzz yyyy";
    /** The day-only filter text made by convertServerFilterDate and Utils.convertEventFilterDate. */
    static final String FILTER_DATE_FORMAT = "MM/dd/yyyy";
    /** Start/end times typed on the server ("10:30 AM", "10:30AM", "22:30"), tried in this order. */
    private static final String[] TIME_FORMATS = {"h:mm a", "h:mma", "H:mm:ss", "H:mm"};

    /**
     * Server date text (Date.toString()) to the day-only filter text, e.g. "03/05/2024". Null when
     * the text cannot be read.
     */
    public static String convertServerFilterDate(String dateToString) {
        Date date = parse(dateToString, SERVER_DATE_FORMAT);
        return date == null ? null : new SimpleDateFormat(FILTER_DATE_FORMAT, Locale.US).format(date);
    }

    /**
     * End of validity of a list item: the last instant of the day in the filter text, so the item
     * is kept through its end day. Null when the text cannot be read.
     */
    public static Date getListEDate(String filterDate) {
        Date day = parse(filterDate, FILTER_DATE_FORMAT);
        return day == null ? null : atTime(day, null, true);
    }

    /**
     * "Now" for the list filters: an item is kept while its end date is on or after it.
     */
    public static Date getDeviceCurrentFilterDate() {
        return new Date();
    }

    /**
     * "Now" for the banner query (StartDate &lt;= now &lt;= EndDate) and the calendar marks.
     */
    public static Date getBannerFilterSDate() {
        return getDeviceCurrentFilterDate();
    }

    /**
     * End of an event: its end day (or start day when it has no end) at its end time, or the last
     * instant of that day without a time. An event without dates gives the epoch, i.e. it is past.
     */
    public static Date getEventFilterEDate(EventModel model) {
        String date = !Utils.isValueNullOrEmpty(model.getEventEdate()) ? model.getEventEdate() : model.getEventSdate();
        Date day = parse(date, SERVER_DATE_FORMAT);
        return day == null ? new Date(0) : atTime(day, model.getEventEtime(), true);
    }

    /**
     * End of a coupon: its filter end day at its end time, or the last instant of that day. A
     * coupon without an end date never ends.
     */
    public static Date createCouponDate(CouponModel model) {
        Date day = parse(model.getCouponFilterEdate(), FILTER_DATE_FORMAT);
        return day == null ? new Date(Long.MAX_VALUE) : atTime(day, model.getCouponETime(), true);
    }

    /**
     * Start of a coupon: its filter start day at its start time, or the start of that day. A
     * coupon without a start date has always started.
     */
    public static Date getCouponCurrentFilterDate(CouponModel model) {
        Date day = parse(model.getCouponFilterSdate(), FILTER_DATE_FORMAT);
        return day == null ? new Date(0) : atTime(day, model.getCouponSTime(), false);
    }

    /**
     * True when today's weekday is in the coupon's AvailableOn list. The list holds
     * Calendar.DAY_OF_WEEK numbers (1 = Sunday ... 7 = Saturday); no list means no day, as in
     * CouponModel.
     */
    public static boolean isCouponAvailableForToday(ArrayList<Integer> weekdays) {
        if (weekdays == null) {
            return false;
        }
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        for (Object day : weekdays) {
            // Parse hands numbers back as Integer or Long, so the value is compared as a Number.
            if (day instanceof Number && ((Number) day).intValue() == today) {
                return true;
            }
        }
        return false;
    }

    /**
     * Number of favourites this installation saved for the widget (Parse class "Favourite"). The
     * count is asked synchronously; 0 when it cannot be had.
     */
    public static int getFavoritesListSize(String widgetType) {
        try {
            String installationId = ParseInstallation.getCurrentInstallation().getInstallationId();
            ParseQuery<ParseObject> query = ParseQuery.getQuery(ApiConstants.FAVORITES);
            query.whereEqualTo(ApiConstants.FAVORITES_WIDGET_NAME, widgetType);
            query.whereEqualTo(ApiConstants.FAVORITES_INSTALLATION_ID, installationId);
            query.whereEqualTo(ApiConstants.FAVORITES_DEVICE_TYPE, "android");
            return query.count();
        } catch (ParseException | RuntimeException e) {
            AppLog.v("FAVORITES:", "count failed " + e.getMessage());
            return 0;
        }
    }

    /**
     * Reads the whole text with the given pattern (US names, device time zone); null on failure.
     */
    static Date parse(String text, String pattern) {
        if (Utils.isValueNullOrEmpty(text)) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setLenient(false);
        String value = text.trim();
        ParsePosition position = new ParsePosition(0);
        Date date = format.parse(value, position);
        if (date == null || position.getIndex() != value.length()) {
            AppLog.v("DATE UTIL:", "unreadable date " + text);
            return null;
        }
        return date;
    }

    /**
     * The given day at the given time text; without a readable time, the start of the day or (with
     * endOfDay) its last instant.
     */
    static Date atTime(Date day, String time, boolean endOfDay) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(day);
        Date clock = null;
        if (!Utils.isValueNullOrEmpty(time)) {
            for (String pattern : TIME_FORMATS) {
                clock = parse(time.toUpperCase(Locale.US), pattern);
                if (clock != null) {
                    break;
                }
            }
        }
        if (clock != null) {
            Calendar c = Calendar.getInstance();
            c.setTime(clock);
            cal.set(Calendar.HOUR_OF_DAY, c.get(Calendar.HOUR_OF_DAY));
            cal.set(Calendar.MINUTE, c.get(Calendar.MINUTE));
            cal.set(Calendar.SECOND, c.get(Calendar.SECOND));
            cal.set(Calendar.MILLISECOND, 0);
        } else {
            cal.set(Calendar.HOUR_OF_DAY, endOfDay ? 23 : 0);
            cal.set(Calendar.MINUTE, endOfDay ? 59 : 0);
            cal.set(Calendar.SECOND, endOfDay ? 59 : 0);
            cal.set(Calendar.MILLISECOND, endOfDay ? 999 : 0);
        }
        return cal.getTime();
    }
}
