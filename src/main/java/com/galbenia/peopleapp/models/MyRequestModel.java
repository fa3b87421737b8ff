/*
 * A read-only holder: it declares no constructor and no setters, so its fields change only when
 * something outside sets them by reflection, as a JSON mapper does. Until then the ints read 0,
 * the boolean false and the strings null, and each getter returns its field unchanged.
 */
package com.galbenia.peopleapp.models;

/**
 * One request in a group of the expandable approvals list: who asked, what and for when, its
 * application type (and sub type), ids, form and request type, and whether it is approved.
 */
public class MyRequestModel {

    /**
     * The three ids are primitive ints, so a request that lacks them reads 0, not null.
     */
    private int applicationTypeID;
    private int subApplicationTypeID;
    private int dataID;
    private String requestStatus;
    private String requesterID;
    private String phoneSetTaskID;
    private String applicationTypeValue;
    private String imageName;
    private String formType;
    private String requestTypeID;
    /**
     * A primitive boolean read through getRequestApprovalStatus; it reads false when absent, while
     * requestStatus keeps the status apart as text.
     */
    private boolean requestApprovalStatus;
    private String fromUser;
    private String title;
    /**
     * The dates stay as the text received; nothing here parses or compares them.
     */
    private String fromDate;
    private String toDate;
    private String requestDate;

    public int getApplicationTypeID() {
        return applicationTypeID;
    }

    public int getSubApplicationTypeID() {
        return subApplicationTypeID;
    }

    public int getDataID() {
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

    public String getImageName() {
        return imageName;
    }

    public String getFormType() {
        return formType;
    }

    public String getRequestTypeID() {
        return requestTypeID;
    }

    public boolean getRequestApprovalStatus() {
        return requestApprovalStatus;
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
}
