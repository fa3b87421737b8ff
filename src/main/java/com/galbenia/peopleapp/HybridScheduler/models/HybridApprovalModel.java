package com.galbenia.peopleapp.HybridScheduler.models;

/**
 * A decision on one week of a hybrid request ("Approve", "Reject" or "Cancel"); sent as JSON in
 * requestedDates.
 */
public class HybridApprovalModel {

    public String weekId;
    public String status;

    public HybridApprovalModel(String weekId, String status) {
        this.weekId = weekId;
        this.status = status;
    }
}
