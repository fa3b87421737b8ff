/*
 * Filled field by field through setters after default construction; of the values set, only
 * taskName and assigned can be read back through this class.
 */
package com.galbenia.peopleapp.models;

/**
 * One task as offered to one member on the assign screen, and whether the member is on it.
 */
public class AssignedTaskToMemberModel {

    /**
     * Holds 0 until setTaskID runs.
     */
    private int taskID;
    private String taskName;
    private String memberID;
    private String memberName;
    private String memberDesig;
    private Boolean memberIsEditable;
    private String memberImage;
    /**
     * A Boolean wrapper, so it is null until setAssigned runs; using getAssigned() in an if or
     * other boolean context unboxes it and throws NullPointerException while it is null.
     */
    private Boolean assigned;

    public void setTaskID(int taskID) {
        this.taskID = taskID;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void setMemberID(String memberID) {
        this.memberID = memberID;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setMemberDesig(String memberDesig) {
        this.memberDesig = memberDesig;
    }

    public void setMemberIsEditable(Boolean memberIsEditable) {
        this.memberIsEditable = memberIsEditable;
    }

    public void setMemberImage(String memberImage) {
        this.memberImage = memberImage;
    }

    public Boolean getAssigned() {
        return assigned;
    }

    public void setAssigned(Boolean assigned) {
        this.assigned = assigned;
    }
}
