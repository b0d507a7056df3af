/*
 * Copies one Parse coupon object into plain fields. Quantities become decimal text, and dates are
 * kept both as Date.toString() text and in the filter form produced by
 * Utils.convertEventFilterDate. Flags record unlimited stock and whether the coupon is offered
 * today. Any key missing on the object leaves its field null, or false for the booleans.
 * CategoryModel builds these models and uses their dates and the today flag to decide which
 * coupons to count.
 */
package com.melvedex.projectmove.model;

import com.melvedex.projectmove.utils.DateUtil;
import com.melvedex.projectmove.utils.Utils;
import com.parse.ParseObject;

import java.util.ArrayList;

public class CouponModel {

    private String couponId;
    private String couponName;
    private String couponDesc;
    private String couponImageuUrl;
    /**
     * Stored as text made from the integer "Quantity", for example 25 becomes "25".
     */
    private String couponQuantity;
    private String couponCodeType;
    private String couponTerms;
    /**
     * Holds Date.toString() text, which differs from couponFilterSdate, the converted form used
     * for filtering.
     */
    private String couponSdate;
    private String couponEdate;
    private String couponQrCode;
    private String couponBarCode;
    private String couponUserQuantity;
    private String couponSTime;
    private String couponETime;
    /**
     * Both unlimited flags are always assigned by the constructor and fall back to false when
     * their key is absent.
     */
    private boolean isCouponUnlimited;
    private boolean isCouponUserUnlimited;
    private String couponFilterSdate;
    private String couponFilterEdate;
    /**
     * Stays false unless "AvailableOn" is present. A false value makes CategoryModel's coupon
     * branch skip the coupon.
     */
    private boolean isCouponAvailableToDay;

    /**
     * Each field is set only when its key is present on the object, so unset text fields remain
     * null.
     */
    public CouponModel(ParseObject mCObject){
        setCouponId(mCObject.getObjectId());

        if(mCObject.has("Name"))
                setCouponName(mCObject.getString("Name"));
        if(mCObject.has("Description"))
            setCouponDesc(mCObject.getString("Description"));
        if(mCObject.has("ImageUrl"))
            setCouponImageuUrl(mCObject.getString("ImageUrl"));
        if(mCObject.has("Quantity")){
            // getInt reads the number, and the next line stores it as text.
            int nQty = mCObject.getInt("Quantity");
            setCouponQuantity(String.valueOf(nQty));
        }
        if(mCObject.has("CodeType"))
            setCouponCodeType(mCObject.getString("CodeType"));
        if(mCObject.has("Terms"))
            setCouponTerms(mCObject.getString("Terms"));
        // The start date is stored twice. One copy is raw Date text for display, and the other is
        // converted from that same text for filtering.
        if(mCObject.has("StartDate")){
            String stDate = mCObject.getDate("StartDate").toString();
            setCouponSdate(stDate);
            setCouponFilterSdate(Utils.convertEventFilterDate(stDate));
        }
        // Start and end times are kept as the strings given. They are separate from the date
        // fields and are not combined with them here.
        if(mCObject.has("StartTime"))
            setCouponSTime(mCObject.getString("StartTime"));
        if(mCObject.has("EndDate")){
            String etDate = mCObject.getDate("EndDate").toString();
            setCouponEdate(etDate);
            setCouponFilterEdate(Utils.convertEventFilterDate(etDate));
        }
        if(mCObject.has("EndTime"))
            setCouponETime(mCObject.getString("EndTime"));
        if(mCObject.has("QRcode"))
            setCouponQrCode(mCObject.getString("QRcode"));
        if(mCObject.has("Barcode"))
            setCouponBarCode(mCObject.getString("Barcode"));
        if(mCObject.has("QuantityPerUser")){
            int qntyPUser = mCObject.getInt("QuantityPerUser");
            setCouponUserQuantity(String.valueOf(qntyPUser));
        }
        if(mCObject.has("AvailableOn")){
            // The integer list is handed unchanged to DateUtil, which decides whether today
            // matches.
            ArrayList<Integer> cServerList = (ArrayList<Integer>) mCObject.get("AvailableOn");
            boolean availableToDay = DateUtil.isCouponAvailableForToday(cServerList);
            setCouponAvailableToDay(availableToDay);
        }
        // The explicit else keeps the flag false when the key is missing, even on an object that
        // is being reused.
        if(mCObject.has("IsUnlimited"))
            setCouponUnlimited(mCObject.getBoolean("IsUnlimited"));
        else
            setCouponUnlimited(false);

        if(mCObject.has("IsUnlimitedForUser"))
            setCouponUserUnlimited(mCObject.getBoolean("IsUnlimitedForUser"));
        else
            setCouponUserUnlimited(false);

    }


    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public String getCouponDesc() {
        return couponDesc;
    }

    public void setCouponDesc(String couponDesc) {
        this.couponDesc = couponDesc;
    }

    public String getCouponImageuUrl() {
        return couponImageuUrl;
    }

    public void setCouponImageuUrl(String couponImageuUrl) {
        this.couponImageuUrl = couponImageuUrl;
    }

    public String getCouponQuantity() {
        return couponQuantity;
    }

    public void setCouponQuantity(String couponQuantity) {
        this.couponQuantity = couponQuantity;
    }

    public String getCouponCodeType() {
        return couponCodeType;
    }

    public void setCouponCodeType(String couponCodeType) {
        this.couponCodeType = couponCodeType;
    }

    public String getCouponTerms() {
        return couponTerms;
    }

    public void setCouponTerms(String couponTerms) {
        this.couponTerms = couponTerms;
    }

    public String getCouponSdate() {
        return couponSdate;
    }

    public void setCouponSdate(String couponSdate) {
        this.couponSdate = couponSdate;
    }

    public String getCouponEdate() {
        return couponEdate;
    }

    public void setCouponEdate(String couponEdate) {
        this.couponEdate = couponEdate;
    }

    public String getCouponQrCode() {
        return couponQrCode;
    }

    public void setCouponQrCode(String couponQrCode) {
        this.couponQrCode = couponQrCode;
    }

    public String getCouponBarCode() {
        return couponBarCode;
    }

    public void setCouponBarCode(String couponBarCode) {
        this.couponBarCode = couponBarCode;
    }

    public String getCouponUserQuantity() {
        return couponUserQuantity;
    }

    public void setCouponUserQuantity(String couponUserQuantity) {
        this.couponUserQuantity = couponUserQuantity;
    }

    public boolean isCouponUnlimited() {
        return isCouponUnlimited;
    }

    public void setCouponUnlimited(boolean couponUnlimited) {
        isCouponUnlimited = couponUnlimited;
    }

    public boolean isCouponUserUnlimited() {
        return isCouponUserUnlimited;
    }

    public void setCouponUserUnlimited(boolean couponUserUnlimited) {
        isCouponUserUnlimited = couponUserUnlimited;
    }

    public String getCouponSTime() {
        return couponSTime;
    }

    public void setCouponSTime(String couponSTime) {
        this.couponSTime = couponSTime;
    }

    public String getCouponETime() {
        return couponETime;
    }

    public void setCouponETime(String couponETime) {
        this.couponETime = couponETime;
    }

    public String getCouponFilterEdate() {
        return couponFilterEdate;
    }

    public void setCouponFilterEdate(String couponFilterEdate) {
        this.couponFilterEdate = couponFilterEdate;
    }

    public boolean isCouponAvailableToDay() {
        return isCouponAvailableToDay;
    }

    public void setCouponAvailableToDay(boolean couponAvailableToDay) {
        isCouponAvailableToDay = couponAvailableToDay;
    }

    public String getCouponFilterSdate() {
        return couponFilterSdate;
    }

    public void setCouponFilterSdate(String couponFilterSdate) {
        this.couponFilterSdate = couponFilterSdate;
    }
}
