package com.galbenia.peopleapp.HybridScheduler.models;

/**
 * A timing offered by the server (core, first half or second half): its id and its label.
 */
public class TimingModel {

    private String timingId;
    private String timing;

    public TimingModel(String timingId, String timing) {
        this.timingId = timingId;
        this.timing = timing;
    }

    public String getTimingId() {
        return timingId;
    }

    public String getTiming() {
        return timing;
    }
}
