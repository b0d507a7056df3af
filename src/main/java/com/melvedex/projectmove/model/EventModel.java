/*
 * Turns one Parse Events object into an EventModel by copying each present key into a text field
 * and expanding the start-to-end range into one end-of-day instant per day. The constructor reads
 * both dates once and passes them to getDaysBetween, which uses endOfDay to normalise each day.
 * The accessors below get and set fields without checks.
 */
package com.melvedex.projectmove.model;

import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Model for an event of the Parse class "Events". Dates are kept as Date.toString() text like the
 * other models; the start Date itself is kept as the sort key. Fields whose keys are missing stay
 * null, except the name, which is never null (it is compared and filtered).
 */
public class EventModel {

    private String eventId;
    private String eventName = "";
    private String eventImage;
    private String eventDescription;
    private String eventSdate;
    private String eventEdate;
    private String eventStime;
    private String eventEtime;
    private String eventAddress;
    private String eventCity;
    private String eventState;
    private String eventCountry;
    private String eventPostalCode;
    private String eventLatitude;
    private String eventLongitude;
    private Date eventServerDate;
    /**
     * Starts empty, not null, so an event without a start date still has a day list to iterate.
     */
    private List<Date> eventCalendarDateList = new ArrayList<>();

    public EventModel(ParseObject pObject) {
        // The id comes from the ParseObject itself, not from a data key, so it needs no has()
        // guard.
        setEventId(pObject.getObjectId());
        if (pObject.has("Name"))
            setEventName(pObject.getString("Name"));
        if (pObject.has("ImageUrl"))
            setEventImage(pObject.getString("ImageUrl"));
        if (pObject.has("Description"))
            setEventDescription(pObject.getString("Description"));
        // Both dates are read once here so the same instants feed the text fields, the sort key
        // and the day list; a missing key leaves the Date null and skips its uses below.
        Date sDate = pObject.has("StartDate") ? pObject.getDate("StartDate") : null;
        Date eDate = pObject.has("EndDate") ? pObject.getDate("EndDate") : null;
        if (sDate != null) {
            // Date.toString() formats in the device's default time zone, so the stored text
            // depends on the device setting.
            setEventSdate(sDate.toString());
            setEventServerDate(sDate);
        }
        if (eDate != null)
            setEventEdate(eDate.toString());
        if (pObject.has("StartTime"))
            setEventStime(pObject.getString("StartTime"));
        if (pObject.has("EndTime"))
            setEventEtime(pObject.getString("EndTime"));
        if (pObject.has("Address"))
            setEventAddress(pObject.getString("Address"));
        if (pObject.has("City"))
            setEventCity(pObject.getString("City"));
        if (pObject.has("State"))
            setEventState(pObject.getString("State"));
        if (pObject.has("Country"))
            setEventCountry(pObject.getString("Country"));
        if (pObject.has("PostalCode"))
            setEventPostalCode(pObject.getString("PostalCode"));
        // Coordinates are numbers on the server and kept as text, read back with
        // Double.parseDouble (as in AboutModel).
        if (pObject.has("Latitude"))
            setEventLatitude(String.valueOf(pObject.getDouble("Latitude")));
        if (pObject.has("Longitude"))
            setEventLongitude(String.valueOf(pObject.getDouble("Longitude")));
        // Without an end date the event covers only its start day; without a start date the field
        // keeps its initial empty list.
        if (sDate != null)
            setEventCalendarDateList(getDaysBetween(sDate, eDate != null ? eDate : sDate));
    }

    /**
     * Every day from start to end (device time zone), each as the last instant of that day, so a
     * day that is still running counts as current when compared with "now". An end before the
     * start gives the start day alone.
     */
    private static List<Date> getDaysBetween(Date start, Date end) {
        List<Date> days = new ArrayList<>();
        // The cursor begins at the last millisecond of the start day, so every day it adds carries
        // the 23:59:59.999 time.
        Calendar day = endOfDay(start);
        Date last = endOfDay(end).getTime();
        // Example: start 3 May 10:00 and end 5 May 08:00 add 3, 4 and 5 May at 23:59:59.999; after
        // 5 May the cursor moves to 6 May, which is after last, so the loop stops.
        do {
            days.add(day.getTime());
            // Adding to DAY_OF_MONTH rolls over into the next month or year and keeps the time of
            // day, so the cursor stays at the end of each day.
            day.add(Calendar.DAY_OF_MONTH, 1);
        } while (!day.getTime().after(last));
        return days;
    }

    private static Calendar endOfDay(Date date) {
        // Calendar.getInstance uses the default time zone, so day boundaries follow the device;
        // each call returns a fresh Calendar that the caller may change.
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        day.set(Calendar.HOUR_OF_DAY, 23);
        day.set(Calendar.MINUTE, 59);
        day.set(Calendar.SECOND, 59);
        day.set(Calendar.MILLISECOND, 999);
        return day;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEventName() {
        return eventName;
    }

    /**
     * The never-null rule for the name holds only in the constructor; this setter stores null if
     * given it.
     */
    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getEventImage() {
        return eventImage;
    }

    public void setEventImage(String eventImage) {
        this.eventImage = eventImage;
    }

    public String getEventDescription() {
        return eventDescription;
    }

    public void setEventDescription(String eventDescription) {
        this.eventDescription = eventDescription;
    }

    public String getEventSdate() {
        return eventSdate;
    }

    public void setEventSdate(String eventSdate) {
        this.eventSdate = eventSdate;
    }

    public String getEventEdate() {
        return eventEdate;
    }

    public void setEventEdate(String eventEdate) {
        this.eventEdate = eventEdate;
    }

    public String getEventStime() {
        return eventStime;
    }

    public void setEventStime(String eventStime) {
        this.eventStime = eventStime;
    }

    public String getEventEtime() {
        return eventEtime;
    }

    public void setEventEtime(String eventEtime) {
        this.eventEtime = eventEtime;
    }

    public String getEventAddress() {
        return eventAddress;
    }

    public void setEventAddress(String eventAddress) {
        this.eventAddress = eventAddress;
    }

    public String getEventCity() {
        return eventCity;
    }

    public void setEventCity(String eventCity) {
        this.eventCity = eventCity;
    }

    public String getEventState() {
        return eventState;
    }

    public void setEventState(String eventState) {
        this.eventState = eventState;
    }

    public String getEventCountry() {
        return eventCountry;
    }

    public void setEventCountry(String eventCountry) {
        this.eventCountry = eventCountry;
    }

    public String getEventPostalCode() {
        return eventPostalCode;
    }

    public void setEventPostalCode(String eventPostalCode) {
        this.eventPostalCode = eventPostalCode;
    }

    public String getEventLatitude() {
        return eventLatitude;
    }

    public void setEventLatitude(String eventLatitude) {
        this.eventLatitude = eventLatitude;
    }

    public String getEventLongitude() {
        return eventLongitude;
    }

    public void setEventLongitude(String eventLongitude) {
        this.eventLongitude = eventLongitude;
    }

    /**
     * Null when StartDate is absent, so code that compares events by this date must handle null.
     */
    public Date getEventServerDate() {
        return eventServerDate;
    }

    public void setEventServerDate(Date eventServerDate) {
        this.eventServerDate = eventServerDate;
    }

    /**
     * Returns the stored list itself, so changes made by a caller change this model.
     */
    public List<Date> getEventCalendarDateList() {
        return eventCalendarDateList;
    }

    public void setEventCalendarDateList(List<Date> eventCalendarDateList) {
        this.eventCalendarDateList = eventCalendarDateList;
    }
}
