/*
 * A plain holder read through getters; setAssigned is its only mutator, so a caller can flip the
 * member's assignment while the task's own details stay as they were.
 */
package com.galbenia.peopleapp.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A CFT task: its focus area, dates and members, and whether the member being edited is on it.
 */
public class AddTaskParentModel implements Serializable {

    private int taskID;
    private String focusarea;
    private String taskStartDate;
    private String taskEndDate;
    /**
     * Starts as an empty list, not null. Java serialization of this model succeeds only if each
     * TeamMemberModel in the list is serializable too; otherwise writing it throws
     * NotSerializableException.
     */
    private List<TeamMemberModel> listAddMembers = new ArrayList<>();
    private boolean assigned;

    public int getTaskID() {
        return taskID;
    }

    public String getFocusarea() {
        return focusarea;
    }

    public String getTaskStartDate() {
        return taskStartDate;
    }

    public String getTaskEndDate() {
        return taskEndDate;
    }

    public List<TeamMemberModel> getListAddMembers() {
        return listAddMembers;
    }

    public boolean isAssigned() {
        return assigned;
    }

    public void setAssigned(boolean assigned) {
        this.assigned = assigned;
    }
}
