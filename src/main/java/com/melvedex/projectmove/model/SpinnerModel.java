/*
 * Holds one layout category read from a Parse object: its object id, which is always set, and the
 * value of its lowercase "name" key, which stays null when that key is missing. Either value can
 * be replaced afterwards through the setters.
 */
package com.melvedex.projectmove.model;

import com.parse.ParseObject;

/**
 * Model for a layout category
 *
 */
public class SpinnerModel {
    private String layoutCategoryName;
    private String layoutCategoryId;

    public SpinnerModel(ParseObject layoutObject) {
        setLayoutCategoryId(layoutObject.getObjectId());
        if(layoutObject.has("name"))
            setLayoutCategoryName(layoutObject.getString("name"));
    }

    public String getLayoutCategoryId() {
        return layoutCategoryId;
    }

    public void setLayoutCategoryId(String layoutCategoryId) {
        this.layoutCategoryId = layoutCategoryId;
    }

    public String getLayoutCategoryName() {
        return layoutCategoryName;
    }

    public void setLayoutCategoryName(String layoutCategoryName) {
        this.layoutCategoryName = layoutCategoryName;
    }

}
