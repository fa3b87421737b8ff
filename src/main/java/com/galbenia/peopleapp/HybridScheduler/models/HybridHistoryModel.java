package com.galbenia.peopleapp.HybridScheduler.models;

/**
 * One hybrid request in a list: id, submit date, core timing, its dates range and approval status.
 */
public class HybridHistoryModel {

    public String requestId;
    public String requestDate;
    public String coreTiming;
    public String dates;
    public String approvalStatus;

    public HybridHistoryModel(String requestId, String requestDate, String coreTiming, String dates, String approvalStatus) {
        this.requestId = requestId;
        this.requestDate = requestDate;
        this.coreTiming = coreTiming;
        this.dates = dates;
        this.approvalStatus = approvalStatus;
    }
}
