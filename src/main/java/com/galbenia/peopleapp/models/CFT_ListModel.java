package com.galbenia.peopleapp.models;

/**
 * A CFT project of the CFT list: name, dates, member count, description, status and whether the
 * user owns it.
 */
public class CFT_ListModel {

    private int projectID;
    private String project_name;
    private String start_date;
    private String end_date;
    private int team_members;
    private String desc;
    private String status;
    private boolean owner;

    public int getProjectID() {
        return projectID;
    }

    public String getProject_name() {
        return project_name;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public int getTeam_members() {
        return team_members;
    }

    public String getDesc() {
        return desc;
    }

    public String getStatus() {
        return status;
    }

    public boolean isOwner() {
        return owner;
    }
}
