package com.melvedex.projectmove.model;

import java.util.HashMap;

/**
 * One video of the getYoutubeVideosForChannel cloud function reply (an item of its "videos"
 * list). The title is never null (it is filtered); other fields stay null when absent.
 */
public class MediaYoutubeModel {

    private String youtubeVideoId;
    private String youtubeTitle = "";
    private String youtubeDescription;
    private String youtubeImage;

    public MediaYoutubeModel(HashMap map) {
        setYoutubeVideoId(getText(map, "videoId"));
        if (map.get("title") != null)
            setYoutubeTitle(getText(map, "title"));
        setYoutubeDescription(getText(map, "description"));
        setYoutubeImage(getText(map, "thumbnail"));
    }

    /**
     * The map value as text, or null when the key is absent.
     */
    private static String getText(HashMap map, String key) {
        Object value = map.get(key);
        return value == null ? null : value.toString();
    }

    public String getYoutubeVideoId() {
        return youtubeVideoId;
    }

    public void setYoutubeVideoId(String youtubeVideoId) {
        this.youtubeVideoId = youtubeVideoId;
    }

    public String getYoutubeTitle() {
        return youtubeTitle;
    }

    public void setYoutubeTitle(String youtubeTitle) {
        this.youtubeTitle = youtubeTitle;
    }

    public String getYoutubeDescription() {
        return youtubeDescription;
    }

    public void setYoutubeDescription(String youtubeDescription) {
        this.youtubeDescription = youtubeDescription;
    }

    public String getYoutubeImage() {
        return youtubeImage;
    }

    public void setYoutubeImage(String youtubeImage) {
        this.youtubeImage = youtubeImage;
    }
}
