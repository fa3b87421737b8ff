package com.galbenia.peopleapp.models;

/**
 * A project row of the feedback forms' team tab.
 */
public class TeamProjectModel {

    private String projectName;

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }
}
