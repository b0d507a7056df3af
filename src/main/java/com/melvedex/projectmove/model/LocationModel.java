/*
 * Copies one Parse Locations object into text fields, one guarded read per key, and turns the
 * numeric coordinates into text. Nothing is checked beyond whether each key is present. The
 * accessors below get and set the fields without checks.
 */
package com.melvedex.projectmove.model;

import com.parse.ParseObject;

/**
 * Model for a place of the Parse class "Locations". The keys are those of AboutModel's address
 * fields. Only the id is always set and the name is never null (it is filtered); every other field
 * is set only when its key exists.
 */
public class LocationModel {

    private String locationId;
    private String locationName = "";
    private String locationAddress;
    private String locationCity;
    private String locationState;
    private String locationCountry;
    private String locationPostalCode;
    private String locationPhone;
    private String locationWebSite;
    private String locationLatitude;
    /**
     * Coordinates are held as text; null means the key was absent, and Double.parseDouble(null)
     * throws, so check for null before parsing.
     */
    private String locationLongitude;

    public LocationModel(ParseObject pObject) {
        // The id comes from the ParseObject itself rather than from a data key, which is why this
        // read has no has() guard.
        setLocationId(pObject.getObjectId());
        // Each has() guard skips the setter entirely, so a missing key never overwrites the
        // initial value; every read below follows this pattern.
        if (pObject.has("Name"))
            setLocationName(pObject.getString("Name"));
        if (pObject.has("Address"))
            setLocationAddress(pObject.getString("Address"));
        if (pObject.has("City"))
            setLocationCity(pObject.getString("City"));
        if (pObject.has("State"))
            setLocationState(pObject.getString("State"));
        if (pObject.has("Country"))
            setLocationCountry(pObject.getString("Country"));
        if (pObject.has("PostalCode"))
            setLocationPostalCode(pObject.getString("PostalCode"));
        // The server keys PhoneNo and Website are spelled differently from the field names;
        // renaming either side means updating these strings.
        if (pObject.has("PhoneNo"))
            setLocationPhone(pObject.getString("PhoneNo"));
        if (pObject.has("Website"))
            setLocationWebSite(pObject.getString("Website"));
        // Coordinates are numbers on the server and kept as text, read back with
        // Double.parseDouble (as in AboutModel).
        if (pObject.has("Latitude"))
            setLocationLatitude(String.valueOf(pObject.getDouble("Latitude")));
        // String.valueOf(double) writes the shortest text that parses back to the same double,
        // e.g. 40.7128 becomes "40.7128", so Double.parseDouble recovers the value exactly.
        if (pObject.has("Longitude"))
            setLocationLongitude(String.valueOf(pObject.getDouble("Longitude")));
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getLocationName() {
        return locationName;
    }

    /**
     * The never-null rule for the name holds only in the constructor; this setter stores null if
     * given it.
     */
    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getLocationAddress() {
        return locationAddress;
    }

    public void setLocationAddress(String locationAddress) {
        this.locationAddress = locationAddress;
    }

    public String getLocationCity() {
        return locationCity;
    }

    public void setLocationCity(String locationCity) {
        this.locationCity = locationCity;
    }

    public String getLocationState() {
        return locationState;
    }

    public void setLocationState(String locationState) {
        this.locationState = locationState;
    }

    public String getLocationCountry() {
        return locationCountry;
    }

    public void setLocationCountry(String locationCountry) {
        this.locationCountry = locationCountry;
    }

    public String getLocationPostalCode() {
        return locationPostalCode;
    }

    public void setLocationPostalCode(String locationPostalCode) {
        this.locationPostalCode = locationPostalCode;
    }

    public String getLocationPhone() {
        return locationPhone;
    }

    public void setLocationPhone(String locationPhone) {
        this.locationPhone = locationPhone;
    }

    public String getLocationWebSite() {
        return locationWebSite;
    }

    public void setLocationWebSite(String locationWebSite) {
        this.locationWebSite = locationWebSite;
    }

    public String getLocationLatitude() {
        return locationLatitude;
    }

    public void setLocationLatitude(String locationLatitude) {
        this.locationLatitude = locationLatitude;
    }

    public String getLocationLongitude() {
        return locationLongitude;
    }

    public void setLocationLongitude(String locationLongitude) {
        this.locationLongitude = locationLongitude;
    }
}
