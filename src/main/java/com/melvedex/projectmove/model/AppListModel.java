package com.melvedex.projectmove.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One app the logged-in manager may open: a row of the Parse REST reply for the AppInfo class.
 * appId is the Parse application id of that app. The name is never null (it is sorted and
 * filtered); the icon stays null when its key is absent.
 */
public class AppListModel {

    private String appId;
    private String appName = "";
    private String appIcon;

    /**
     * Throws JSONException when a present key does not hold text.
     */
    public AppListModel(JSONObject object) throws JSONException {
        if (object.has("appId"))
            setAppId(object.getString("appId"));
        if (object.has("name"))
            setAppName(object.getString("name"));
        if (object.has("icon"))
            setAppIcon(object.getString("icon"));
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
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
}
