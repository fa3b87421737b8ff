package com.galbenia.peopleapp.models;

/**
 * One row of a region in a dropdown, as the server lists it (filled by Gson).
 */
public class RegionModel {

    private String name;

    public String getName() {
        return name;
    }
}
