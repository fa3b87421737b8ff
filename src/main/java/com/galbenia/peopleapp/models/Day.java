package com.galbenia.peopleapp.models;

/**
 * One day of a flex request: its date as the history lists it ("MMM dd, yyyy") and the status of
 * the request it belongs to.
 */
public class Day {

    private String flexDay;
    private String status;

    public String getFlexDay() {
        return flexDay;
    }

    public void setFlexDay(String flexDay) {
        this.flexDay = flexDay;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
