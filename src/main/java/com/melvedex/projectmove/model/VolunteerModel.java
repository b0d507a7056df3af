/*
 * Holds one volunteer listing read from a Parse record: id, name, image, description, start and
 * end dates, the needed count and a registration title. Dates are kept as Date.toString() text.
 * The end date is also converted through DateUtil into a Date held in a separate field. Fields are
 * copied only when their key exists, so missing ones stay null.
 */
package com.melvedex.projectmove.model;

import com.melvedex.projectmove.utils.DateUtil;
import com.parse.ParseObject;

import java.util.Date;

public class VolunteerModel {


    private String volunteerId;
    private String volunteerImage;
    private String volunteerName;
    private String volunteerDesc;
    private String volunteerSdate;
    private String volunteerEdate;
    private String volunteerGoal;
    private String volunteerJoined;
    private String volunteerRegTitle;
    /**
     * Set only together with volunteerEdate, so it stays null when the record has no EndDate.
     */
    private Date volunteerFilterEdate;


    /**
     * The id is always copied. volunteerJoined is never read here and stays null unless set
     * through its setter.
     */
    public VolunteerModel(ParseObject pObject) {
        setVolunteerId(pObject.getObjectId());

        if (pObject.has("Name")) {
            setVolunteerName(pObject.getString("Name"));
        }
        if (pObject.has("ImageUrl")) {
            setVolunteerImage(pObject.getString("ImageUrl"));
        }
        if (pObject.has("Description")) {
            setVolunteerDesc(pObject.getString("Description"));
        }
        if (pObject.has("StartDate")) {
            // Date.toString() gives text of the form "EEE MMM dd HH:mm:ss zzz yyyy" in the
            // device's default time zone, so the stored start and end strings depend on that zone.
            setVolunteerSdate(pObject.getDate("StartDate").toString());

        }
        if (pObject.has("EndDate")) {
            String eDate = pObject.getDate("EndDate").toString();
            setVolunteerEdate(eDate);
            // The toString text is first passed through DateUtil.convertServerFilterDate, and that
            // result is turned into a Date by DateUtil.getListEDate. Both calls run only when
            // EndDate exists.
            String eStrDate = DateUtil.convertServerFilterDate(eDate);
            setVolunteerFilterEdate(DateUtil.getListEDate(eStrDate));
        }
        // Needed is read with getString, so it is kept as text rather than as a number.
        if (pObject.has("Needed")) {
            setVolunteerGoal(pObject.getString("Needed"));
        }


        if (pObject.has("RegistrationTitle")) {
            setVolunteerRegTitle(pObject.getString("RegistrationTitle"));
        }


    }


    public String getVolunteerDesc() {
        return volunteerDesc;
    }

    public void setVolunteerDesc(String volunteerDesc) {
        this.volunteerDesc = volunteerDesc;
    }

    public String getVolunteerSdate() {
        return volunteerSdate;
    }

    public void setVolunteerSdate(String volunteerSdate) {
        this.volunteerSdate = volunteerSdate;
    }

    public String getVolunteerEdate() {
        return volunteerEdate;
    }

    public void setVolunteerEdate(String volunteerEdate) {
        this.volunteerEdate = volunteerEdate;
    }

    public String getVolunteerGoal() {
        return volunteerGoal;
    }

    public void setVolunteerGoal(String volunteerGoal) {
        this.volunteerGoal = volunteerGoal;
    }

    public String getVolunteerId() {
        return volunteerId;
    }

    public void setVolunteerId(String volunteerId) {
        this.volunteerId = volunteerId;
    }

    public String getVolunteerName() {
        return volunteerName;
    }

    public void setVolunteerName(String volunteerName) {
        this.volunteerName = volunteerName;
    }

    public String getVolunteerImage() {
        return volunteerImage;
    }

    public void setVolunteerImage(String volunteerImage) {
        this.volunteerImage = volunteerImage;
    }

    public String getVolunteerJoined() {
        return volunteerJoined;
    }

    public void setVolunteerJoined(String volunteerJoined) {
        this.volunteerJoined = volunteerJoined;
    }

    public String getVolunteerRegTitle() {
        return volunteerRegTitle;
    }

    public void setVolunteerRegTitle(String volunteerRegTitle) {
        this.volunteerRegTitle = volunteerRegTitle;
    }

    public Date getVolunteerFilterEdate() {
        return volunteerFilterEdate;
    }

    public void setVolunteerFilterEdate(Date volunteerFilterEdate) {
        this.volunteerFilterEdate = volunteerFilterEdate;
    }
}
