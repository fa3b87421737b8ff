package com.galbenia.peopleapp.models;

/**
 * One row of a sub-department in a dropdown, as the server lists it (filled by Gson).
 */
public class SubDepartsModel {

    private String suDeartName;

    public String getSuDeartName() {
        return suDeartName;
    }
}
