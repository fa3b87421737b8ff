/*
 * Holds one planned leave as plain strings, stored exactly as passed to the constructor with no
 * parsing or checks.
 */
package com.galbenia.peopleapp.LeavePlanner.model;

/**
 * One planned leave request as the planned leave list shows it.
 */
public class ViewPlannedLeaveModel {

    /**
     * Sort key for CustomComparator, which uses String.compareTo. The order is therefore
     * case-sensitive, with uppercase letters coming before lowercase.
     */
    public String employeeName;
    public String dateFrom;
    public String dateTo;
    public String approvalStatus;
    public String empId;
    public String leaveType;
    public String leaveSubmitDate;
    public String leaveRequestId;

    public ViewPlannedLeaveModel(String employeeName, String dateFrom, String dateTo, String approvalStatus,
                                 String empId, String leaveType, String leaveSubmitDate, String leaveRequestId) {
        this.employeeName = employeeName;
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
        this.approvalStatus = approvalStatus;
        this.empId = empId;
        this.leaveType = leaveType;
        this.leaveSubmitDate = leaveSubmitDate;
        this.leaveRequestId = leaveRequestId;
    }
}
