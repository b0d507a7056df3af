/*
 * Holds one web link read from a Parse record: object id, name, image url, launch type, link url
 * and category id. The constructor always copies the id, and copies each other field only when its
 * key exists, so a missing key leaves its field null.
 */
package com.melvedex.projectmove.model;

import com.parse.ParseObject;

public class WebLinkModel {

    /**
     * All six fields are null until set, and no defaults are assigned. The record key LinkURL is
     * stored in listAndroidUrl.
     */
    private String listId, listImage, listName, listAndroidUrl, listCategoryId, listLaunchType;


    public String getListLaunchType() {
        return listLaunchType;
    }

    public void setListLaunchType(String listLaunchType) {
        this.listLaunchType = listLaunchType;
    }

    public String getListCategoryId() {
        return listCategoryId;
    }

    public void setListCategoryId(String listCategoryId) {
        this.listCategoryId = listCategoryId;
    }

    public String getListId() {
        return listId;
    }

    public void setListId(String listId) {
        this.listId = listId;
    }

    public String getListImage() {
        return listImage;
    }

    public void setListImage(String listImage) {
        this.listImage = listImage;
    }

    public String getListName() {
        return listName;
    }

    public void setListName(String listName) {
        this.listName = listName;
    }

    public String getListAndroidUrl() {
        return listAndroidUrl;
    }

    public void setListAndroidUrl(String listAndroidUrl) {
        this.listAndroidUrl = listAndroidUrl;
    }


    /**
     * Unlike VideoListModel, this class has no empty-string defaults, so callers can see null from
     * any getter other than the id's when the record lacks that key.
     */
    public WebLinkModel(ParseObject pObject) {
        setListId(pObject.getObjectId());

        if (pObject.has("Name")) {
            setListName(pObject.getString("Name"));
        }
        if (pObject.has("ImageUrl")) {
            setListImage(pObject.getString("ImageUrl"));
        }
        if (pObject.has("LaunchType")) {
            setListLaunchType(pObject.getString("LaunchType"));
        }
        if (pObject.has("LinkURL")) {
            setListAndroidUrl(pObject.getString("LinkURL"));
        }

        if (pObject.has("CategoryId")) {
            setListCategoryId(pObject.getString("CategoryId"));
        }
    }
}
