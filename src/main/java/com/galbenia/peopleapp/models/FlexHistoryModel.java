/*
 * A mutable holder for one request and its days; each Day carries its own status beside
 * requestStatus, and nothing here keeps the two in step.
 */
package com.galbenia.peopleapp.models;

import java.util.ArrayList;
import java.util.List;

/**
 * One flex request of the flex history: its id, status, employee, comments and days.
 */
public class FlexHistoryModel {

    private int requestID;
    private String requestStatus;
    private String employeeName;
    private String emp;
    private String employeeComments;
    private String managerComments;
    /**
     * Starts empty rather than null, but setDays can replace it with any list, null included.
     */
    private List<Day> days = new ArrayList<Day>();

    public int getRequestID() {
        return requestID;
    }

    public void setRequestID(int requestID) {
        this.requestID = requestID;
    }

    public String getRequestStatus() {
        return requestStatus;
    }

    public void setRequestStatus(String requestStatus) {
        this.requestStatus = requestStatus;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public void setEmp(String emp) {
        this.emp = emp;
    }

    public String getEmployeeComments() {
        return employeeComments;
    }

    public void setEmployeeComments(String employeeComments) {
        this.employeeComments = employeeComments;
    }

    public String getManagerComments() {
        return managerComments;
    }

    public void setManagerComments(String managerComments) {
        this.managerComments = managerComments;
    }

    /**
     * Returns the stored list itself, so adding to it or removing from it changes this model.
     */
    public List<Day> getDays() {
        return days;
    }

    /**
     * Stores the caller's list itself, with no copy made here, so later edits to that list show up
     * in this model.
     */
    public void setDays(List<Day> days) {
        this.days = days;
    }
}
