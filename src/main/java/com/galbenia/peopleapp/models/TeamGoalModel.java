/*
 * Goal, target, status and key focus area are text and stay null until set. goalID is an int that
 * reads 0 until setGoalID runs.
 */
package com.galbenia.peopleapp.models;

/**
 * One goal of a team member, as the team summary lists it.
 */
public class TeamGoalModel {

    private String goal;
    /**
     * Target and status are kept as the text given, not as numbers or fixed values.
     */
    private String target;
    private String status;
    private int goalID;
    private String keyFocusArea;

    public String getGoal() {
        return goal;
    }

    public void setGoal(String goal) {
        this.goal = goal;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setGoalID(int goalID) {
        this.goalID = goalID;
    }

    public String getKeyFocusArea() {
        return keyFocusArea;
    }

    public void setKeyFocusArea(String keyFocusArea) {
        this.keyFocusArea = keyFocusArea;
    }
}
