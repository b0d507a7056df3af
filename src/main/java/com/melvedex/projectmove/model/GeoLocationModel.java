package com.melvedex.projectmove.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A live geo zone of the app configuration (one item of liveGeoZones). It is Parcelable because
 * the zone list travels from the splash screen to the home screen in the intent extras.
 */
public class GeoLocationModel implements Parcelable {

    private String locationId;
    private double latitude;
    private double longitude;
    /** Radius of the zone in metres. */
    private float radius;

    /**
     * Every key is required: a zone without its id, centre or radius cannot become a geofence, so
     * JSONException is thrown and the config fails as a whole.
     */
    public GeoLocationModel(JSONObject object) throws JSONException {
        setLocationId(object.getString("locationId"));
        setLatitude(object.getDouble("latitude"));
        setLongitude(object.getDouble("longitude"));
        setRadius((float) object.getDouble("radius"));
    }

    private GeoLocationModel(Parcel in) {
        locationId = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        radius = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(locationId);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeFloat(radius);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GeoLocationModel> CREATOR = new Creator<GeoLocationModel>() {
        @Override
        public GeoLocationModel createFromParcel(Parcel in) {
            return new GeoLocationModel(in);
        }

        @Override
        public GeoLocationModel[] newArray(int size) {
            return new GeoLocationModel[size];
        }
    };

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }
}
