package com.galbenia.peopleapp.HybridScheduler.models;

/**
 * One silent-hours row: its start and end as "hh:mma" text (e.g. "12:00AM").
 */
public class HybridTimeModel {

    public String from;
    public String to;

    public HybridTimeModel(String from, String to) {
        this.from = from;
        this.to = to;
    }
}
