/*
 * Reads a video's title, event status, playback path and markers from the "data" object of a JSON
 * response. The path comes from the "mediaAssets" array when it is present and not null, otherwise
 * from the "main" entry of "streamingURIs". Each "metaMarkers" element becomes an
 * InvintusMarkerModel. If "data" is missing, nothing is set and every getter returns null.
 */
package com.melvedex.projectmove.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model for Invintus Video details (i.e)
 * the video to play and its marker list, read from a JSON object
 *
 */
public class InvintusModel {
    private String videoName;
    private String videoPath;
    private String videoStatus;
    /**
     * Non-null, though possibly empty, whenever the JSON had a "data" object.
     */
    private ArrayList<InvintusMarkerModel> videoMarkerList;



    public InvintusModel(JSONObject object) throws JSONException {
        if (object.has("data")) {
            JSONObject jObject = object.getJSONObject("data");
            if (jObject.has("title"))
                setVideoName(jObject.getString("title"));

            if (jObject.has("eventStatus"))
                setVideoStatus(jObject.getString("eventStatus"));

            // "mediaAssets" takes priority. "streamingURIs" is consulted only when "mediaAssets"
            // is missing or JSON null. An empty "mediaAssets" array leaves the path null without
            // falling back.
            if (jObject.has("mediaAssets") && !jObject.isNull("mediaAssets")) {
                JSONArray array = jObject.getJSONArray("mediaAssets");
                // Every asset that has "fileUrl" overwrites the path, so the last one wins; with
                // assets [a, b] both carrying "fileUrl", the path ends up as b's URL.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject mObject = array.getJSONObject(i);
                    if (mObject.has("fileUrl"))
                        setVideoPath(mObject.getString("fileUrl"));
                }
            }else if(jObject.has("streamingURIs") && !jObject.isNull("streamingURIs")) {
                JSONObject sObject = jObject.getJSONObject("streamingURIs");
                if (sObject.has("main"))
                    setVideoPath(sObject.getString("main"));
            }

            // The list is created even when there are no markers, so callers get an empty list
            // rather than null.
            ArrayList<InvintusMarkerModel> list = new ArrayList<>();
            if (jObject.has("metaMarkers") && !jObject.isNull("metaMarkers")) {
                JSONArray mArray = jObject.getJSONArray("metaMarkers");
                for (int i = 0; i < mArray.length(); i++) {
                    // getJSONObject throws JSONException if an element is not an object, and the
                    // marker constructor can throw too; either exception aborts the whole model.
                    JSONObject mObject = mArray.getJSONObject(i);
                    InvintusMarkerModel model = new InvintusMarkerModel(mObject);
                    list.add(model);
                }
            }
            setVideoMarkerList(list);
        }

    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoStatus() {
        return videoStatus;
    }

    public void setVideoStatus(String videoStatus) {
        this.videoStatus = videoStatus;
    }

    public ArrayList<InvintusMarkerModel> getVideoMarkerList() {
        return videoMarkerList;
    }

    public void setVideoMarkerList(ArrayList<InvintusMarkerModel> videoMarkerList) {
        this.videoMarkerList = videoMarkerList;
    }
}
