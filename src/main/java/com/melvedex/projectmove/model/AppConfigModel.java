/*
 * Builds the app's settings from a JSON object: name, icon, design id, launch background, a form
 * id, the two store links and a list of geo zones. The constructor reads each key only if it is
 * present, so absent keys leave their fields null. The "liveGeoZones" array is turned element by
 * element into GeoLocationModel objects, and that list is stored once the loop finishes. Apart
 * from the constructor, the class only gets and sets fields.
 */
package com.melvedex.projectmove.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppConfigModel {

    private String appName;
    private String appIcon;
    private String appDesignId;

    private String launchBgType;
    private String launchBgColor;
    private String launchBgImage;
    private String formId;
    private String androidStoreLink;
    private String iphoneStoreLink;
    /**
     * Stays null, rather than becoming an empty list, when the JSON has no "liveGeoZones" key. An
     * empty array in the JSON gives an empty list.
     */
    private ArrayList<GeoLocationModel> geoZoneList;

    /**
     * The org.json getters can throw JSONException, for example when "liveGeoZones" is not an
     * array or one of its elements is not an object. The exception propagates, so no half-filled
     * model is returned to the caller.
     */
    public AppConfigModel(JSONObject object) throws JSONException {

        if(object.has("name"))
            setAppName(object.getString("name"));

        if(object.has("icon"))
            setAppIcon(object.getString("icon"));

        if(object.has("designId"))
            setAppDesignId(object.getString("designId"));

        if(object.has("launchBgType"))
            setLaunchBgType(object.getString("launchBgType"));

        if(object.has("launchBgImage"))
            setLaunchBgImage(object.getString("launchBgImage"));

        if(object.has("launchBgColor"))
            setLaunchBgColor(object.getString("launchBgColor"));

        if(object.has("formId"))
            setFormId(object.getString("formId"));

        // The JSON key names differ from the field names, so "androidAppStoreURL" fills
        // androidStoreLink and "iOSAppStoreURL" fills iphoneStoreLink.
        if(object.has("androidAppStoreURL"))
            setAndroidStoreLink(object.getString("androidAppStoreURL"));

        if(object.has("iOSAppStoreURL"))
            setIphoneStoreLink(object.getString("iOSAppStoreURL"));

        if(object.has("liveGeoZones")) {
            // The list is built in a local variable and assigned only after every element has been
            // parsed.
            ArrayList<GeoLocationModel> geoList = new ArrayList<>();
            // Getting Array of All Geo Zones
            JSONArray mArray = object.getJSONArray("liveGeoZones");
            for(int i=0; i<mArray.length(); i++) {
                // Each array element must itself be a JSON object. The models keep the array's
                // order, so index 0 of the JSON becomes index 0 of the list.
                JSONObject mObject = mArray.getJSONObject(i);
                GeoLocationModel model = new GeoLocationModel(mObject);
                geoList.add(model);
            }
            setGeoZoneList(geoList);
        }
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getLaunchBgType() {
        return launchBgType;
    }

    public void setLaunchBgType(String launchBgType) {
        this.launchBgType = launchBgType;
    }

    public String getLaunchBgColor() {
        return launchBgColor;
    }

    public void setLaunchBgColor(String launchBgColor) {
        this.launchBgColor = launchBgColor;
    }

    public String getLaunchBgImage() {
        return launchBgImage;
    }

    public void setLaunchBgImage(String launchBgImage) {
        this.launchBgImage = launchBgImage;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getAppDesignId() {
        return appDesignId;
    }

    public void setAppDesignId(String appDesignId) {
        this.appDesignId = appDesignId;
    }

    public ArrayList<GeoLocationModel> getGeoZoneList() {
        return geoZoneList;
    }

    public void setGeoZoneList(ArrayList<GeoLocationModel> geoZoneList) {
        this.geoZoneList = geoZoneList;
    }

    public String getAndroidStoreLink() {
        return androidStoreLink;
    }

    public void setAndroidStoreLink(String androidStoreLink) {
        this.androidStoreLink = androidStoreLink;
    }

    public String getIphoneStoreLink() {
        return iphoneStoreLink;
    }

    public void setIphoneStoreLink(String iphoneStoreLink) {
        this.iphoneStoreLink = iphoneStoreLink;
    }
}
