package com.galbenia.peopleapp.models;

/**
 * One row of an office location in a dropdown, as the server lists it (filled by Gson).
 */
public class LocationModel {

    private String name;

    public String getName() {
        return name;
    }
}
