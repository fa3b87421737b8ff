/*
 * Id, location and start and end dates, with getters and setters. The dates stay strings as given,
 * and nothing here parses or compares them.
 */
package com.galbenia.peopleapp.models;

/** One claimable trip (TAF): its id, where it went and its dates. */
public class TripsModel {

    /**
     * A primitive int, 0 until setTafID runs.
     */
    private int tafID;
    private String tafLocation;
    private String startdate;
    private String enddate;

    public int getTafID() {
        return tafID;
    }

    public void setTafID(int tafID) {
        this.tafID = tafID;
    }

    public String getTafLocation() {
        return tafLocation;
    }

    public void setTafLocation(String tafLocation) {
        this.tafLocation = tafLocation;
    }

    public String getStartdate() {
        return startdate;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }
}
