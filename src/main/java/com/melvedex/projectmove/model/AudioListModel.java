/*
 * Describes one audio item read from a Parse record: its name, image, description, author, price,
 * file URL, file name, preview interval, Android product id and fee type. The class implements
 * Parcelable, so an instance can be flattened into a Parcel and rebuilt, for example to pass it
 * between Android components. writeToParcel and the private Parcel constructor must handle the
 * fields in exactly the same order.
 */
package com.melvedex.projectmove.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvedex.projectmove.utils.Utils;
import com.parse.ParseObject;

public class AudioListModel implements Parcelable {
    private String audioId;
    private String audioImage;
    private String audioName;
    private String audioDescription;
    private String audioType;
    private String audioUrl;
    /**
     * A double, though the constructor only ever fills it from an integer column, so values read
     * from the backend are whole numbers; it stays 0.0 when "Price" is absent.
     */
    private double audioPrice;
    private String audioPreviewInterval;
    private String androidPurchaseId;
    private String audioFileName;
    private String audioAuthor;

    public AudioListModel(ParseObject pObject) {
        setAudioId(pObject.getObjectId());
        if(pObject.has("Name"))
            setAudioName(pObject.getString("Name"));
        if(pObject.has("ImageUrl"))
            setAudioImage(pObject.getString("ImageUrl"));
        if(pObject.has("Description"))
            setAudioDescription(pObject.getString("Description"));
        // The price is read with getInt and widened to double, so a stored 3 becomes 3.0.
        if(pObject.has("Price")) {
            int price = pObject.getInt("Price");
            setAudioPrice(price);
        }
        if(pObject.has("Author")) {
            setAudioAuthor(pObject.getString("Author"));
        }
        // A null or empty path is skipped, which leaves audioUrl null. Otherwise every space
        // becomes "%20", so "my track.mp3" becomes "my%20track.mp3". Other characters are left as
        // they are.
        if(pObject.has("AudioFilePath")) {
            String path = pObject.getString("AudioFilePath");
            if(!Utils.isValueNullOrEmpty(path)) {
                path = path.replaceAll(" ", "%20");
                setAudioUrl(path);
            }
        }
        if(pObject.has("AudioFileName"))
            setAudioFileName(pObject.getString("AudioFileName"));
        if(pObject.has("PreviewInterval"))
            setAudioPreviewInterval(pObject.getString("PreviewInterval"));
        if(pObject.has("AndroidProductId"))
            setAndroidPurchaseId(pObject.getString("AndroidProductId"));
        // The "Fee" column fills audioType, not a field named after fees.
        if(pObject.has("Fee"))
            setAudioType(pObject.getString("Fee"));
    }

    public String getAudioId() {
        return audioId;
    }

    public void setAudioId(String audioId) {
        this.audioId = audioId;
    }

    public String getAudioImage() {
        return audioImage;
    }

    public void setAudioImage(String audioImage) {
        this.audioImage = audioImage;
    }

    public String getAudioName() {
        return audioName;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public String getAudioDescription() {
        return audioDescription;
    }

    public void setAudioDescription(String audioDescription) {
        this.audioDescription = audioDescription;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public double getAudioPrice() {
        return audioPrice;
    }

    public void setAudioPrice(double audioPrice) {
        this.audioPrice = audioPrice;
    }

    public String getAudioPreviewInterval() {
        return audioPreviewInterval;
    }

    public void setAudioPreviewInterval(String audioPreviewInterval) {
        this.audioPreviewInterval = audioPreviewInterval;
    }

    public String getAndroidPurchaseId() {
        return androidPurchaseId;
    }

    public void setAndroidPurchaseId(String androidPurchaseId) {
        this.androidPurchaseId = androidPurchaseId;
    }

    public String getAudioFileName() {
        return audioFileName;
    }

    public void setAudioFileName(String audioFileName) {
        this.audioFileName = audioFileName;
    }

    public String getAudioAuthor() {
        return audioAuthor;
    }

    public void setAudioAuthor(String audioAuthor) {
        this.audioAuthor = audioAuthor;
    }

    public String getAudioType() {
        return audioType;
    }

    public void setAudioType(String audioType) {
        this.audioType = audioType;
    }

    /**
     * Reads the fields back in the same order that writeToParcel wrote them: ten strings and one
     * double, with the double sixth. Adding a field means adding it at the same place in both
     * methods.
     */
    private AudioListModel(Parcel in) {
        audioId =  in.readString();
        audioImage =  in.readString();
        audioName =  in.readString();
        audioDescription =  in.readString();
        audioUrl =  in.readString();
        audioPrice =  in.readDouble();
        audioPreviewInterval =  in.readString();
        androidPurchaseId =  in.readString();
        audioType =  in.readString();
        audioFileName =  in.readString();
        audioAuthor =  in.readString();
    }

    /**
     * Android uses this constant to rebuild instances, and arrays of them, from a Parcel. It must
     * stay public, static and named CREATOR.
     */
    public static final Creator<AudioListModel> CREATOR = new Creator<AudioListModel>() {
        @Override
        public AudioListModel createFromParcel(Parcel in) {
            return new AudioListModel(in);
        }

        @Override
        public AudioListModel[] newArray(int size) {
            return new AudioListModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(audioId);
        dest.writeString(audioImage);
        dest.writeString(audioName);
        dest.writeString(audioDescription);
        dest.writeString(audioUrl);
        dest.writeDouble(audioPrice);
        dest.writeString(audioPreviewInterval);
        dest.writeString(androidPurchaseId);
        dest.writeString(audioType);
        dest.writeString(audioFileName);
        dest.writeString(audioAuthor);
    }
}
