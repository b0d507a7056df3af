/*
 * Builds a news item from a Parse object. The object id is always copied, and name, image,
 * description, author and dates only when present. Unlike ListModel, the start and end dates are
 * kept as Date.toString text for display. The end date additionally yields a Date for filtering,
 * via DateUtil's convertServerFilterDate and getListEDate.
 */
package com.melvedex.projectmove.model;

import com.melvedex.projectmove.utils.DateUtil;
import com.parse.ParseObject;

import java.util.Date;

/**
 * Model for a news item
 *
 */
public class NewsModel {
    private String listId;
    private String listImage;
    private String listName;
    /**
     * Filled from the "Description" key.
     */
    private String listSubText;
    private String listAuthor;
    /**
     * Date.toString text in the default time zone, following Java's "EEE MMM dd HH:mm:ss zzz yyyy"
     * pattern.
     */
    private String listSDate;
    private String listEDate;
    /**
     * Parsed end date used for filtering; null when "EndDate" is absent.
     */
    private Date listFilterEDate;

    public NewsModel(ParseObject pObject) {
        setListId(pObject.getObjectId());
        if (pObject.has("Name"))
            setListName(pObject.getString("Name"));
        if (pObject.has("ImageUrl"))
            setListImage(pObject.getString("ImageUrl"));
        if (pObject.has("Description"))
            setListSubText(pObject.getString("Description"));
        if (pObject.has("Author"))
            setListAuthor(pObject.getString("Author"));
        if (pObject.has("StartDate"))
            setListSDate(pObject.getDate("StartDate").toString());
        if (pObject.has("EndDate")) {
            // One toString result feeds both the stored text and the DateUtil conversion, so the
            // displayed end date and the filter date come from the same value.
            String eDate = pObject.getDate("EndDate").toString();
            setListEDate(eDate);
            String eStrDate = DateUtil.convertServerFilterDate(eDate);
            setListFilterEDate(DateUtil.getListEDate(eStrDate));
        }
    }

    public String getListSDate() {
        return listSDate;
    }

    public void setListSDate(String listSDate) {
        this.listSDate = listSDate;
    }

    public String getListEDate() {
        return listEDate;
    }

    public void setListEDate(String listEDate) {
        this.listEDate = listEDate;
    }

    public Date getListFilterEDate() {
        return listFilterEDate;
    }

    public void setListFilterEDate(Date listFilterEDate) {
        this.listFilterEDate = listFilterEDate;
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

    public String getListSubText() {
        return listSubText;
    }

    public void setListSubText(String listSubText) {
        this.listSubText = listSubText;
    }

    public String getListAuthor() {
        return listAuthor;
    }

    public void setListAuthor(String listAuthor) {
        this.listAuthor = listAuthor;
    }
}
