package com.melvedex.projectmove.model;

import java.util.HashMap;

/**
 * One live-stream entry: a plain map item of a "Live Streaming" CategoryLinks row. The keys
 * eventID and clientID are the ones CategoryModel reads too. The title is never null (it is
 * filtered); other fields stay null when their keys are absent.
 */
public class InvintusListModel {

    private String eventId;
    private String clientId;
    private String title = "";
    private String imagePath;

    public InvintusListModel(HashMap map) {
        setEventId(getText(map, "eventID"));
        setClientId(getText(map, "clientID"));
        if (map.get("title") != null)
            setTitle(getText(map, "title"));
        setImagePath(getText(map, "image"));
    }

    /**
     * The map value as text, or null when the key is absent.
     */
    private static String getText(HashMap map, String key) {
        Object value = map.get(key);
        return value == null ? null : value.toString();
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
