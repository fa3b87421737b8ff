package com.galbenia.peopleapp.HybridScheduler.models;

/**
 * One date picked for a hybrid schedule, as "MMM dd, yyyy" text; sent as JSON in selectedDates.
 */
public class HybridSubmitModel {

    public String date;

    public HybridSubmitModel(String date) {
        this.date = date;
    }
}
