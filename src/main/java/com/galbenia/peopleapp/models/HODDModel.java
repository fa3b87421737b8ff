package com.galbenia.peopleapp.models;

/** A person a ticket can go to for approval (head of department, division head, line manager). */
public class HODDModel {

    private String displayname;
    private String personid;

    public String getDisplayname() {
        return displayname;
    }

    public void setDisplayname(String displayname) {
        this.displayname = displayname;
    }

    public String getPersonid() {
        return personid;
    }

    public void setPersonid(String personid) {
        this.personid = personid;
    }
}
