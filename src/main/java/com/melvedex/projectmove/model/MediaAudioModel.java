package com.melvedex.projectmove.model;

/**
 * One item of a podcast feed, built by MediaDataProvider. audioLink is the media file of the item
 * (the enclosure), for video feeds as well (see MediaVideoModel). The title is never null (it is
 * filtered); the other fields stay null when the feed lacks them.
 */
public class MediaAudioModel {

    private String title = "";
    private String author;
    private String description;
    private String audioLink;
    private String thumbnail;
    private String category;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAudioLink() {
        return audioLink;
    }

    public void setAudioLink(String audioLink) {
        this.audioLink = audioLink;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
