/*
 * Maps one Parse design record to its id, name, layout image, background colour and background
 * type. Columns the record lacks leave their fields null.
 */
package com.melvedex.projectmove.model;

import com.parse.ParseObject;

public class AppDesignListModel {

    private String designId;
    private String designName;
    private String designBgImage;
    private String designBackgroundType;
    private String designBgColor;

    public AppDesignListModel(ParseObject object) {
        // The id comes from the Parse objectId, not from a column, so it is always taken from the
        // record.
        setDesignId(object.getObjectId());
        if(object.has("name"))
            setDesignName(object.getString("name"));
        // The "layoutImage" column is stored as designBgImage.
        if(object.has("layoutImage"))
            setDesignBgImage(object.getString("layoutImage"));
        if(object.has("backgroundColor"))
            setDesignBgColor(object.getString("backgroundColor"));
        if(object.has("backgroundType"))
            setDesignBackgroundType(object.getString("backgroundType"));
    }

    public String getDesignId() {
        return designId;
    }

    public void setDesignId(String designId) {
        this.designId = designId;
    }

    public String getDesignName() {
        return designName;
    }

    public void setDesignName(String designName) {
        this.designName = designName;
    }

    public String getDesignBgImage() {
        return designBgImage;
    }

    public void setDesignBgImage(String designBgImage) {
        this.designBgImage = designBgImage;
    }

    public String getDesignBackgroundType() {
        return designBackgroundType;
    }

    public void setDesignBackgroundType(String designBackgroundType) {
        this.designBackgroundType = designBackgroundType;
    }

    public String getDesignBgColor() {
        return designBgColor;
    }

    public void setDesignBgColor(String designBgColor) {
        this.designBgColor = designBgColor;
    }
}
