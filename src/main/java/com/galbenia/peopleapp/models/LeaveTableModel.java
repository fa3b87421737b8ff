package com.galbenia.peopleapp.models;

/**
 * One row of the employee's leave table: a leave type with the days allowed, the days availed
 * and the days still pending (the balance left to apply for).
 */
public class LeaveTableModel {

    private String type;
    private int allowed;
    private int availed;
    private int pending;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getAllowed() {
        return allowed;
    }

    public void setAllowed(int allowed) {
        this.allowed = allowed;
    }

    public int getAvailed() {
        return availed;
    }

    public void setAvailed(int availed) {
        this.availed = availed;
    }

    public int getPending() {
        return pending;
    }

    public void setPending(int pending) {
        this.pending = pending;
    }
}
