/*
 * Builds a list entry from a Parse object. The object id is always copied; name, image URL,
 * description, price, email, action-button settings, phone and end date are copied only when their
 * keys exist, so missing ones stay null. The end date goes through DateUtil twice: first the Parse
 * date's toString text is converted with convertServerFilterDate, then that result is parsed by
 * getListEDate into the stored Date.
 */
package com.melvedex.projectmove.model;

import com.melvedex.projectmove.utils.DateUtil;
import com.parse.ParseObject;

import java.util.Date;

/**
 * Model for a list item
 *
 */
public class ListModel {
    private String listId;
    private String listImage;
    private String listName;
    private String listDesc;
    private String listEmail;
    /**
     * Filled from the "ActionButtonTitle" key, not from "ActionButton".
     */
    private String listBtnType;
    /**
     * Filled from the "ActionButton" key.
     */
    private String listBtnUrl;
    private String listBtnCustomTitle;
    private String listPhone;
    private String listPrice;
    /**
     * The end date after the DateUtil round trip; null when "EndDate" is absent.
     */
    private Date listEDate;

    public ListModel(ParseObject pObject) {
        setListId(pObject.getObjectId());
        if (pObject.has("Name"))
            setListName(pObject.getString("Name"));

        if (pObject.has("ImageUrl"))
            setListImage(pObject.getString("ImageUrl"));

        if (pObject.has("Description"))
            setListDesc(pObject.getString("Description"));

        // The price is kept as text; no numeric parsing happens here.
        if (pObject.has("Price"))
            setListPrice(pObject.getString("Price"));

        if (pObject.has("Email"))
            setListEmail(pObject.getString("Email"));

        // Key-to-field pairing: "ActionButtonTitle" goes to the button type, "ActionButton" to the
        // button URL, and "CustomTitle" to the custom title.
        if (pObject.has("ActionButtonTitle"))
            setListBtnType(pObject.getString("ActionButtonTitle"));

        if (pObject.has("ActionButton"))
            setListBtnUrl(pObject.getString("ActionButton"));

        if (pObject.has("CustomTitle"))
            setListBtnCustomTitle(pObject.getString("CustomTitle"));

        if (pObject.has("Phone"))
            setListPhone(pObject.getString("Phone"));

        if (pObject.has("EndDate")) {
            // Date.toString renders the date in the device's default time zone, so the text handed
            // to convertServerFilterDate depends on that zone.
            String eStrDate = DateUtil.convertServerFilterDate(pObject.getDate("EndDate").toString());
            Date eDate = DateUtil.getListEDate(eStrDate);
            setListEDate(eDate);
        }
    }

    public String getListPrice() {
        return listPrice;
    }

    public void setListPrice(String listPrice) {
        this.listPrice = listPrice;
    }

    public String getListPhone() {
        return listPhone;
    }

    public void setListPhone(String listPhone) {
        this.listPhone = listPhone;
    }

    public String getListBtnType() {
        return listBtnType;
    }

    public void setListBtnType(String listBtnType) {
        this.listBtnType = listBtnType;
    }

    public String getListBtnUrl() {
        return listBtnUrl;
    }

    public void setListBtnUrl(String listBtnUrl) {
        this.listBtnUrl = listBtnUrl;
    }

    public String getListBtnCustomTitle() {
        return listBtnCustomTitle;
    }

    public void setListBtnCustomTitle(String listBtnCustomTitle) {
        this.listBtnCustomTitle = listBtnCustomTitle;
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

    public String getListDesc() {
        return listDesc;
    }

    public void setListDesc(String listDesc) {
        this.listDesc = listDesc;
    }

    public String getListEmail() {
        return listEmail;
    }

    public void setListEmail(String listEmail) {
        this.listEmail = listEmail;
    }

    public Date getListEDate() {
        return listEDate;
    }

    public void setListEDate(Date listEDate) {
        this.listEDate = listEDate;
    }
}
