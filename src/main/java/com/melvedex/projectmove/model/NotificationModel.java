/*
 * Turns a push-notification JSON payload into message, type, link and widget-target fields, and
 * implements Parcelable so the model can travel between Android components. The JSON constructor
 * handles incoming data, while the private Parcel constructor, reached through CREATOR, rebuilds a
 * copy. writeToParcel and the Parcel constructor must handle the same seven strings in the same
 * order.
 */
package com.melvedex.projectmove.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model for Notification
 *
 */
public class NotificationModel implements Parcelable {
    private String nMessage;
    private String nType;
    private String nLinkType;
    private String nLinkUrl;
    private String nWidgetName;
    private String nCategoryId;
    private String nItemId;

    public NotificationModel(JSONObject object) throws JSONException {
        if (object.has("alert"))
            setnMessage(object.getString("alert"));
        if (object.has("NotificationType"))
            setnType(object.getString("NotificationType"));
        // linkType falls back to "Basic" when the key is missing or JSON null, so after the JSON
        // constructor this field is never null; every other field stays null when its key is
        // absent.
        if(object.has("linkType") && !object.isNull("linkType"))
            setnLinkType(object.getString("linkType"));
        else
            setnLinkType("Basic");
        if(object.has("linkUrl"))
            setnLinkUrl(object.getString("linkUrl"));
        if(object.has("widName"))
            setnWidgetName(object.getString("widName"));
        if(object.has("widCategoryId"))
            setnCategoryId(object.getString("widCategoryId"));
        if(object.has("widItemId"))
            setnItemId(object.getString("widItemId"));
    }

    public String getnMessage() {
        return nMessage;
    }

    public void setnMessage(String nMessage) {
        this.nMessage = nMessage;
    }

    public String getnType() {
        return nType;
    }

    public void setnType(String nType) {
        this.nType = nType;
    }

    public String getnLinkType() {
        return nLinkType;
    }

    public void setnLinkType(String nLinkType) {
        this.nLinkType = nLinkType;
    }

    public String getnLinkUrl() {
        return nLinkUrl;
    }

    public void setnLinkUrl(String nLinkUrl) {
        this.nLinkUrl = nLinkUrl;
    }

    public String getnWidgetName() {
        return nWidgetName;
    }

    public void setnWidgetName(String nWidgetName) {
        this.nWidgetName = nWidgetName;
    }

    public String getnCategoryId() {
        return nCategoryId;
    }

    public void setnCategoryId(String nCategoryId) {
        this.nCategoryId = nCategoryId;
    }

    public String getnItemId() {
        return nItemId;
    }

    public void setnItemId(String nItemId) {
        this.nItemId = nItemId;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field in one place without the other shifts every later value into the wrong field.
     */
    private NotificationModel(Parcel in) {
        nMessage= in.readString();
        nType= in.readString();
        nLinkType= in.readString();
        nLinkUrl= in.readString();
        nWidgetName= in.readString();
        nCategoryId = in.readString();
        nItemId = in.readString();
    }
    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(nMessage);
        parcel.writeString(nType);
        parcel.writeString(nLinkType);
        parcel.writeString(nLinkUrl);
        parcel.writeString(nWidgetName);
        parcel.writeString(nCategoryId);
        parcel.writeString(nItemId);
    }

    /**
     * Android finds this public static field by the name CREATOR when unparcelling, so renaming it
     * breaks reconstruction.
     */
    public static final Parcelable.Creator<NotificationModel> CREATOR
            = new Parcelable.Creator<NotificationModel>() {
        @Override
        public NotificationModel createFromParcel(Parcel in) {
            return new NotificationModel(in);
        }

        @Override
        public NotificationModel[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null.
            return new NotificationModel[size];
        }
    };

}
