package com.galbenia.peopleapp.models.ticketmodels;

/** A ticket form's dropdown entry: the text shown and the value sent. */
public class DesktopSpinnersModel {

    private String description;
    private String value;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
