package com.galbenia.peopleapp.models;

/**
 * One row of a department in a dropdown, as the server lists it (filled by Gson).
 */
public class DepartsModel {

    private String departName;

    public String getDepartName() {
        return departName;
    }
}
