package com.melvedex.projectmove.model;

/**
 * An event already stored in the device calendar. eventSdate is in the "MMM, dd, yyyy" shape that
 * Utils.convertDate returns, so it can be compared with an EventModel start date.
 */
public class EventCalendarModel {

    private String eventName;
    private String eventSdate;

    public EventCalendarModel(String eventName, String eventSdate) {
        setEventName(eventName);
        setEventSdate(eventSdate);
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getEventSdate() {
        return eventSdate;
    }

    public void setEventSdate(String eventSdate) {
        this.eventSdate = eventSdate;
    }
}
