package com.galbenia.peopleapp.models;

/**
 * One request waiting for the signed-in manager's decision, as the approvals list shows it: who
 * asked, what and for when, its application type (and sub type) and ids. The flex days travel in
 * phoneSetTaskID, dash-separated.
 */
public class ApprovalsModel {

    private String imageName;
    private String fromUser;
    private String title;
    private String fromDate;
    private String toDate;
    private String requestDate;
    private String applicationTypeID;
    private String subApplicationTypeID;
    private String dataID;
    private String requestStatus;
    private String requesterID;
    private String phoneSetTaskID;
    private String applicationTypeValue;

    public String getImageName() {
        return imageName;
    }

    public String getFromUser() {
        return fromUser;
    }

    public String getTitle() {
        return title;
    }

    public String getFromDate() {
        return fromDate;
    }

    public String getToDate() {
        return toDate;
    }

    public String getRequestDate() {
        return requestDate;
    }

    public String getApplicationTypeID() {
        return applicationTypeID;
    }

    public String getSubApplicationTypeID() {
        return subApplicationTypeID;
    }

    public String getDataID() {
        return dataID;
    }

    public String getRequestStatus() {
        return requestStatus;
    }

    public String getRequesterID() {
        return requesterID;
    }

    public String getPhoneSetTaskID() {
        return phoneSetTaskID;
    }

    public String getApplicationTypeValue() {
        return applicationTypeValue;
    }
}
