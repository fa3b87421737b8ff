/*
 * The class implements Serializable and holds only String and Boolean fields, which are themselves
 * serializable, so putting a member into an extra writes every field.
 */
package com.galbenia.peopleapp.models;

import java.io.Serializable;

/**
 * A member of a CFT task; serializable, as the task lists travel between screens in extras.
 */
public class TeamMemberModel implements Serializable {

    private String empID;
    private String name;
    private String designation;
    /**
     * A boxed Boolean, so it stays null, not false, until setEditable runs.
     */
    private Boolean editable;
    private String image;

    public String getEmpID() {
        return empID;
    }

    public void setEmpID(String empID) {
        this.empID = empID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public void setEditable(Boolean editable) {
        this.editable = editable;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
