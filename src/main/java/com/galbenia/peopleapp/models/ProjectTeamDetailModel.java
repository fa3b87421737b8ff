package com.galbenia.peopleapp.models;

/**
 * A project team member row of a dropdown.
 */
public class ProjectTeamDetailModel {

    private String userName;

    public String getUserName() {
        return userName;
    }
}
