/*
 * Holds the contact and profile details of one record read from a Parse backend, such as its
 * address, phone, website, social links and map coordinates. The constructor copies each known
 * column into a String field, and the object's id comes from the record's objectId. Any column the
 * record lacks leaves its field null, so callers should null-check before showing a value. The
 * getters and setters only read and write these fields, with no checks of their own.
 */
package com.melvedex.projectmove.model;

import com.parse.ParseObject;

public class AboutModel {

    /**
     * Taken from ParseObject.getObjectId() rather than from a column, so it is set even when every
     * other column is absent.
     */
    private String aboutId;
    private String aboutName;
    private String aboutImageUrl;

    private String aboutDescription;
    private String aboutAddress;
    private String aboutCity;
    private String aboutState;
    private String aboutCountry;
    private String aboutPostalCode;
    private String aboutPhone;
    private String aboutWebsite;
    private String aboutFb;
    private String aboutTwitter;
    private String aboutInstagram;
    private String aboutLinkedin;
    private String aboutYoutube;
    /**
     * Kept as text, although the backend column is read as a number; see the constructor for the
     * conversion.
     */
    private String aboutLatitude;
    private String aboutLongitude;
    private String aboutEmail;

    /**
     * Maps Parse column names onto fields. The column names differ from the field names, so
     * "ContactEmail" fills aboutEmail, "PhoneNo" fills aboutPhone and "Facebook" fills aboutFb.
     * Renaming a column on the server means changing the key here.
     */
    public AboutModel(ParseObject pObject) {
        setAboutId(pObject.getObjectId());
        // Each has() guard skips a missing column, so the field keeps its default of null instead
        // of being set from a lookup that finds nothing.
        if(pObject.has("Name"))
            setAboutName(pObject.getString("Name"));
        if(pObject.has("ImageUrl"))
            setAboutImageUrl(pObject.getString("ImageUrl"));
        if(pObject.has("Description"))
            setAboutDescription(pObject.getString("Description"));
        if(pObject.has("Address"))
            setAboutAddress(pObject.getString("Address"));
        if(pObject.has("City"))
            setAboutCity(pObject.getString("City"));
        if(pObject.has("State"))
            setAboutState(pObject.getString("State"));
        if(pObject.has("Country"))
            setAboutCountry(pObject.getString("Country"));
        if(pObject.has("PostalCode"))
            setAboutPostalCode(pObject.getString("PostalCode"));
        // The email column is read here, in the middle of the sequence, but the order does not
        // matter because each guard and setter touches only its own field.
        if(pObject.has("ContactEmail"))
            setAboutEmail(pObject.getString("ContactEmail"));
        if(pObject.has("PhoneNo"))
            setAboutPhone(pObject.getString("PhoneNo"));
        if(pObject.has("Website"))
            setAboutWebsite(pObject.getString("Website"));
        if(pObject.has("Facebook"))
            setAboutFb(pObject.getString("Facebook"));
        if(pObject.has("Twitter"))
            setAboutTwitter(pObject.getString("Twitter"));
        if(pObject.has("Instagram"))
            setAboutInstagram(pObject.getString("Instagram"));
        if(pObject.has("LinkedIn"))
            setAboutLinkedin(pObject.getString("LinkedIn"));
        if(pObject.has("Youtube"))
            setAboutYoutube(pObject.getString("Youtube"));
        // The coordinate is read as a double and turned into text with String.valueOf, so a stored
        // 40.5 becomes "40.5". Callers that need a number must parse it back.
        if(pObject.has("Latitude"))
            setAboutLatitude(String.valueOf(pObject.getDouble("Latitude")));
        // Longitude is converted the same way as latitude, so both fields always hold the same
        // text format.
        if(pObject.has("Longitude"))
            setAboutLongitude(String.valueOf(pObject.getDouble("Longitude")));
    }

    public String getAboutId() {
        return aboutId;
    }

    public void setAboutId(String aboutId) {
        this.aboutId = aboutId;
    }

    public String getAboutName() {
        return aboutName;
    }

    public void setAboutName(String aboutName) {
        this.aboutName = aboutName;
    }

    public String getAboutImageUrl() {
        return aboutImageUrl;
    }

    public void setAboutImageUrl(String aboutImageUrl) {
        this.aboutImageUrl = aboutImageUrl;
    }

    public String getAboutDescription() {
        return aboutDescription;
    }

    public void setAboutDescription(String aboutDescription) {
        this.aboutDescription = aboutDescription;
    }

    public String getAboutAddress() {
        return aboutAddress;
    }

    public void setAboutAddress(String aboutAddress) {
        this.aboutAddress = aboutAddress;
    }

    public String getAboutCity() {
        return aboutCity;
    }

    public void setAboutCity(String aboutCity) {
        this.aboutCity = aboutCity;
    }

    public String getAboutState() {
        return aboutState;
    }

    public void setAboutState(String aboutState) {
        this.aboutState = aboutState;
    }

    public String getAboutCountry() {
        return aboutCountry;
    }

    public void setAboutCountry(String aboutCountry) {
        this.aboutCountry = aboutCountry;
    }

    public String getAboutPostalCode() {
        return aboutPostalCode;
    }

    public void setAboutPostalCode(String aboutPostalCode) {
        this.aboutPostalCode = aboutPostalCode;
    }

    public String getAboutPhone() {
        return aboutPhone;
    }

    public void setAboutPhone(String aboutPhone) {
        this.aboutPhone = aboutPhone;
    }

    public String getAboutWebsite() {
        return aboutWebsite;
    }

    public void setAboutWebsite(String aboutWebsite) {
        this.aboutWebsite = aboutWebsite;
    }

    public String getAboutFb() {
        return aboutFb;
    }

    public void setAboutFb(String aboutFb) {
        this.aboutFb = aboutFb;
    }

    public String getAboutTwitter() {
        return aboutTwitter;
    }

    public void setAboutTwitter(String aboutTwitter) {
        this.aboutTwitter = aboutTwitter;
    }

    public String getAboutInstagram() {
        return aboutInstagram;
    }

    public void setAboutInstagram(String aboutInstagram) {
        this.aboutInstagram = aboutInstagram;
    }

    public String getAboutLinkedin() {
        return aboutLinkedin;
    }

    public void setAboutLinkedin(String aboutLinkedin) {
        this.aboutLinkedin = aboutLinkedin;
    }

    public String getAboutYoutube() {
        return aboutYoutube;
    }

    public void setAboutYoutube(String aboutYoutube) {
        this.aboutYoutube = aboutYoutube;
    }

    public String getAboutLatitude() {
        return aboutLatitude;
    }

    public void setAboutLatitude(String aboutLatitude) {
        this.aboutLatitude = aboutLatitude;
    }

    public String getAboutLongitude() {
        return aboutLongitude;
    }

    public void setAboutLongitude(String aboutLongitude) {
        this.aboutLongitude = aboutLongitude;
    }

    public String getAboutEmail() {
        return aboutEmail;
    }

    public void setAboutEmail(String aboutEmail) {
        this.aboutEmail = aboutEmail;
    }
}
