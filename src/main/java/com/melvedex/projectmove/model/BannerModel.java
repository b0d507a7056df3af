/*
 * Turns one Parse banner record into a plain object: its id, name, image, link, launch and size
 * types, widget references, end date, display duration and two on/off flags. The constructor reads
 * only the columns that are present. Missing text and date columns stay null, but the two flags
 * are always set, to false when missing. The display duration is converted from whole seconds to
 * milliseconds when it is stored.
 */
package com.melvedex.projectmove.model;

import com.melvedex.projectmove.utils.DateUtil;
import com.melvedex.projectmove.utils.Utils;
import com.parse.ParseObject;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class BannerModel {

    private String bId;
    private String bName;
    private String bImage;
    private String bLinkType;
    private String bLinkUrl;
    private String bLaunchType;
    private String bSizeType;
    /**
     * Milliseconds, already converted from the seconds stored on the server, and 0 when
     * "BannerDuration" is absent or empty.
     */
    private long bAnimDuration;
    private boolean bIsShowAlways;
    private boolean bIsCancel;
    /**
     * Null when the record has no "EndDate" column.
     */
    private Date bEDate;
    private String bWidgetId;
    private String bWidgetName;
    private String bWidgetCategoryId;

    public BannerModel(ParseObject object) {
        setbId(object.getObjectId());
        if(object.has("Name"))
            setbName(object.getString("Name"));
        if(object.has("ImageUrl"))
            setbImage(object.getString("ImageUrl"));
        if(object.has("BannerType"))
            setbSizeType(object.getString("BannerType"));
        if(object.has("LinkType"))
            setbLinkType(object.getString("LinkType"));
        if(object.has("LinkURL"))
            setbLinkUrl(object.getString("LinkURL"));
        if(object.has("LaunchType"))
            setbLaunchType(object.getString("LaunchType"));
        if(object.has("EndDate")){
            // The Parse date is passed through DateUtil as text (Date.toString, then
            // convertServerFilterDate, then getListEDate), so the stored Date is whatever those
            // helpers produce from that text.
            String eStrDate = DateUtil.convertServerFilterDate(object.getDate("EndDate").toString());
            Date eDate = DateUtil.getListEDate(eStrDate);
            setbEDate(eDate);
        }
        // Both flags are set on every path, so a missing column always means false.
        if(object.has("IsAlways"))
            setbIsShowAlways(object.getBoolean("IsAlways"));
        else
            setbIsShowAlways(false);
        if(object.has("IsCancel"))
            setbIsCancel(object.getBoolean("IsCancel"));
        else
            setbIsCancel(false);
        // The duration is stored as text holding whole seconds, and an empty string is skipped.
        // For example, "5" becomes 5 seconds and then 5000 ms. Text that is not a whole number,
        // such as "2.5", makes Long.parseLong throw NumberFormatException from the constructor.
        if(object.has("BannerDuration")) {
            String duration = object.getString("BannerDuration");
            if (!Utils.isValueNullOrEmpty(duration)) {
                long seconds = Long.parseLong(duration);
                long millis = TimeUnit.SECONDS.toMillis(seconds);
                setbAnimDuration(millis);
            }
        }
        if(object.has("WidgetName"))
            setbWidgetName(object.getString("WidgetName"));
        if(object.has("WidgetCategoryId"))
            setbWidgetCategoryId(object.getString("WidgetCategoryId"));
        // The "WidgetItemId" column fills bWidgetId, while "WidgetName" and "WidgetCategoryId"
        // fill the fields with matching names.
        if(object.has("WidgetItemId"))
            setbWidgetId(object.getString("WidgetItemId"));
    }

    public String getbWidgetId() {
        return bWidgetId;
    }

    public void setbWidgetId(String bWidgetId) {
        this.bWidgetId = bWidgetId;
    }

    public String getbWidgetCategoryId() {
        return bWidgetCategoryId;
    }

    public void setbWidgetCategoryId(String bWidgetCategoryId) {
        this.bWidgetCategoryId = bWidgetCategoryId;
    }

    public String getbImage() {
        return bImage;
    }

    public void setbImage(String bImage) {
        this.bImage = bImage;
    }

    public String getbName() {
        return bName;
    }

    public void setbName(String bName) {
        this.bName = bName;
    }

    public String getbLinkUrl() {
        return bLinkUrl;
    }

    public void setbLinkUrl(String bLinkUrl) {
        this.bLinkUrl = bLinkUrl;
    }

    public String getbLinkType() {
        return bLinkType;
    }

    public void setbLinkType(String bLinkType) {
        this.bLinkType = bLinkType;
    }

    public String getbId() {
        return bId;
    }

    public void setbId(String bId) {
        this.bId = bId;
    }

    public String getbSizeType() {
        return bSizeType;
    }

    public void setbSizeType(String bSizeType) {
        this.bSizeType = bSizeType;
    }

    public String getbLaunchType() {
        return bLaunchType;
    }

    public void setbLaunchType(String bLaunchType) {
        this.bLaunchType = bLaunchType;
    }

    public long getbAnimDuration() {
        return bAnimDuration;
    }

    public void setbAnimDuration(long bAnimDuration) {
        this.bAnimDuration = bAnimDuration;
    }

    public boolean isbIsShowAlways() {
        return bIsShowAlways;
    }

    public void setbIsShowAlways(boolean bIsShowAlways) {
        this.bIsShowAlways = bIsShowAlways;
    }

    public String getbWidgetName() {
        return bWidgetName;
    }

    public void setbWidgetName(String bWidgetName) {
        this.bWidgetName = bWidgetName;
    }

    public boolean isbIsCancel() {
        return bIsCancel;
    }

    public void setbIsCancel(boolean bIsCancel) {
        this.bIsCancel = bIsCancel;
    }

    public Date getbEDate() {
        return bEDate;
    }

    public void setbEDate(Date bEDate) {
        this.bEDate = bEDate;
    }
}
