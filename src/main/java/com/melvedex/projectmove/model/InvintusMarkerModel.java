/*
 * Holds one video marker read from a JSON object: its id, start time, title and text, each copied
 * only when its key exists. The constructor is package-private, so markers are created inside this
 * package, as InvintusModel does while reading a "metaMarkers" array.
 */
package com.melvedex.projectmove.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model for an Invintus video marker
 *
 */
public class InvintusMarkerModel {
    private String iMarkerId;
    private String iMarkerTitle;
    private String iMarkerDescription;
    /**
     * Taken from "start"; stays 0 when that key is absent.
     */
    private long iMarkerTime;

    InvintusMarkerModel(JSONObject mObject)  throws JSONException {
        if (mObject.has("markerID"))
            setiMarkerId(mObject.getString("markerID"));
        if(mObject.has("start"))
            setiMarkerTime(mObject.getLong("start"));
        if(mObject.has("itemTitle"))
            setiMarkerTitle(mObject.getString("itemTitle"));
        if(mObject.has("itemText"))
            setiMarkerDescription(mObject.getString("itemText"));
    }

    public String getiMarkerId() {
        return iMarkerId;
    }

    public void setiMarkerId(String iMarkerId) {
        this.iMarkerId = iMarkerId;
    }

    public String getiMarkerTitle() {
        return iMarkerTitle;
    }

    public void setiMarkerTitle(String iMarkerTitle) {
        this.iMarkerTitle = iMarkerTitle;
    }

    public String getiMarkerDescription() {
        return iMarkerDescription;
    }

    public void setiMarkerDescription(String iMarkerDescription) {
        this.iMarkerDescription = iMarkerDescription;
    }

    public long getiMarkerTime() {
        return iMarkerTime;
    }

    public void setiMarkerTime(long iMarkerTime) {
        this.iMarkerTime = iMarkerTime;
    }
}
