package com.galbenia.peopleapp.HybridScheduler.models;

/**
 * One week of a hybrid request with its dates text and the choice made on screen: -1 none, 0
 * reject or cancel, 1 approve.
 */
public class NewHybridModel {

    public String weekId;
    public String dates;
    public int status;

    public NewHybridModel(String weekId, String dates, int status) {
        this.weekId = weekId;
        this.dates = dates;
        this.status = status;
    }
}
