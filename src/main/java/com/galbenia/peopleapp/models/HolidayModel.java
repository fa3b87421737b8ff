package com.galbenia.peopleapp.models;

/**
 * One public holiday as the holidays list shows it: its name and its date.
 */
public class HolidayModel {

    private String holiday;
    private String date;

    public HolidayModel(String holiday, String date) {
        this.holiday = holiday;
        this.date = date;
    }

    public String getHoliday() {
        return holiday;
    }

    public String getDate() {
        return date;
    }
}
