/*
 * A mutable holder built empty and filled through setters; every field is a String with no
 * default, so any field that is not set stays null.
 */
package com.galbenia.peopleapp.models;

/**
 * A team member for the feedback screens' employee spinners, as GETTEAMMEMBER lists them.
 */
public class FLTeamMemberModel {

    private String employee;
    /**
     * Held as text rather than a number, so it is kept exactly as given and compared as a string.
     */
    private String employeeNo;
    private String grade;
    private String designation;
    private String region;
    private String city;
    private String division;
    private String department;
    /**
     * A String, not a boolean: checks against it must compare text, and null means it was never
     * set; the accepted spellings are not fixed here.
     */
    private String isManager;
    /**
     * Null until setImageURL runs; any image loading should expect that.
     */
    private String imageURL;

    public String getEmployee() {
        return employee;
    }

    public void setEmployee(String employee) {
        this.employee = employee;
    }

    public String getEmployeeNo() {
        return employeeNo;
    }

    public void setEmployeeNo(String employeeNo) {
        this.employeeNo = employeeNo;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDivision(String division) {
        this.division = division;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getIsManager() {
        return isManager;
    }

    public void setIsManager(String isManager) {
        this.isManager = isManager;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }
}
