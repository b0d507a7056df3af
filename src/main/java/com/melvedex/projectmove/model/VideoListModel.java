/*
 * Holds one video entry (id, name, image, description, playable url, author and category fields),
 * filled from a Parse record and passed between Android components as a Parcelable. The Parse
 * constructor copies only keys that exist, so missing ones keep their empty-string initial values.
 * writeToParcel and the Parcel constructor form a pair that must write and read the eight strings
 * in the same order. CREATOR is what Android uses to rebuild instances from that stream.
 */
package com.melvedex.projectmove.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvedex.projectmove.utils.Utils;
import com.parse.ParseObject;

public class VideoListModel implements Parcelable {

    /**
     * Every field starts as an empty string, so a record missing a key yields "" rather than null
     * from the getter.
     */
    private String videoid = "";
    private String videoImage = "";
    private String videoName = "";
    private String videoDescription = "";
    private String videoUrl = "";
    private String videoCategory = "";
    private String videoCategoryId = "";
    private String videoAuthor = "";

    /**
     * Reads the strings in exactly the order writeToParcel writes them. Moving or adding a field
     * on one side only would shift every later value into the wrong field.
     */
    protected VideoListModel(Parcel in) {
        videoid = in.readString();
        videoImage = in.readString();
        videoName = in.readString();
        videoDescription = in.readString();
        videoUrl = in.readString();
        videoCategory = in.readString();
        videoCategoryId = in.readString();
        videoAuthor = in.readString();
    }

    /**
     * Android looks up this public static field by the name CREATOR when unmarshalling, so its
     * name and modifiers must stay as they are.
     */
    public static final Creator<VideoListModel> CREATOR = new Creator<VideoListModel>() {
        @Override
        public VideoListModel createFromParcel(Parcel in) {
            return new VideoListModel(in);
        }

        @Override
        public VideoListModel[] newArray(int size) {
            return new VideoListModel[size];
        }
    };

    /**
     * The object id is copied unconditionally, and the other fields only when their key exists.
     * videoCategory is not read from the record, so it stays empty unless set through its setter
     * or a parcel.
     */
    public VideoListModel(ParseObject pObject) {
        setVideoid(pObject.getObjectId());

        if (pObject.has("Name")) {
            setVideoName(pObject.getString("Name"));
        }
        if (pObject.has("ImageUrl")) {
            setVideoImage(pObject.getString("ImageUrl"));
        }
        if (pObject.has("Description")) {
            setVideoDescription(pObject.getString("Description"));
        }


        if (pObject.has("VideoFilePath")) {
            String path = pObject.getString("VideoFilePath");
            // Example: "my clip.mp4" becomes "my%20clip.mp4". Only spaces are replaced and other
            // characters pass unchanged; an empty path leaves videoUrl as "".
            if (!Utils.isValueNullOrEmpty(path)) {
                // encode spaces so the path can be used as a url
                path = path.replaceAll(" ", "%20");
                setVideoUrl(path);
            }
        }

        if (pObject.has("Author")) {
            setVideoAuthor(pObject.getString("Author"));
        }

        if (pObject.has("CategoryId")) {
            setVideoCategoryId(pObject.getString("CategoryId"));
        }


    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(videoid);
        dest.writeString(videoImage);
        dest.writeString(videoName);
        dest.writeString(videoDescription);
        dest.writeString(videoUrl);
        dest.writeString(videoCategory);
        dest.writeString(videoCategoryId);
        dest.writeString(videoAuthor);
    }

    public String getVideoid() {
        return videoid;
    }

    public void setVideoid(String videoid) {
        this.videoid = videoid;
    }

    public String getVideoImage() {
        return videoImage;
    }

    public void setVideoImage(String videoImage) {
        this.videoImage = videoImage;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoDescription() {
        return videoDescription;
    }

    public void setVideoDescription(String videoDescription) {
        this.videoDescription = videoDescription;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoCategory() {
        return videoCategory;
    }

    public void setVideoCategory(String videoCategory) {
        this.videoCategory = videoCategory;
    }

    public String getVideoCategoryId() {
        return videoCategoryId;
    }

    public void setVideoCategoryId(String videoCategoryId) {
        this.videoCategoryId = videoCategoryId;
    }

    public String getVideoAuthor() {
        return videoAuthor;
    }

    public void setVideoAuthor(String videoAuthor) {
        this.videoAuthor = videoAuthor;
    }


}
