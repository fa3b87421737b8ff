/*
 * Holds one applause record as fourteen strings: the applause id, date and year, the value it
 * names by id and name, the comments, and two matching groups of name, code, division and
 * department, one under Employee names and one under Recognizer names. Every field is set by the
 * constructor and can be replaced later by its own setter, with no checks and null accepted.
 */
package com.galbenia.peopleapp.models;

public class MyTopRecognizerModel {
    private String ApplauseID;
    private String JazzValueID;
    private String JazzValueName;
    /**
     * ApplauseDate and ApplauseYear are stored separately, so changing one through its setter
     * leaves the other as it was.
     */
    private String ApplauseDate;
    /**
     * The four Employee fields and the four Recognizer fields form matching groups of name, code,
     * division and department.
     */
    private String EmployeeName;
    private String EmployeeCode;
    private String EmployeeDivision;
    private String EmployeeDepartment;
    private String RecognizerName;
    private String RecognizerEmpCode;
    /**
     * Free text kept as passed, with no length or content check.
     */
    private String Comments;
    private String ApplauseYear;
    private String RecognizerDivision;
    private String RecognizerDepartment;

    /**
     * All fourteen parameters are Strings taken in field order, so passing two of them in swapped
     * positions still compiles and silently stores each value in the wrong field.
     */
    public MyTopRecognizerModel(String applauseID, String jazzValueID, String jazzValueName,
                                String applauseDate, String employeeName, String employeeCode,
                                String employeeDivision, String employeeDepartment,
                                String recognizerName, String recognizerEmpCode,
                                String comments, String applauseYear, String recognizerDivision,
                                String recognizerDepartment) {
        ApplauseID = applauseID;
        JazzValueID = jazzValueID;
        JazzValueName = jazzValueName;
        ApplauseDate = applauseDate;
        EmployeeName = employeeName;
        EmployeeCode = employeeCode;
        EmployeeDivision = employeeDivision;
        EmployeeDepartment = employeeDepartment;
        RecognizerName = recognizerName;
        RecognizerEmpCode = recognizerEmpCode;
        Comments = comments;
        ApplauseYear = applauseYear;
        RecognizerDivision = recognizerDivision;
        RecognizerDepartment = recognizerDepartment;
    }

    /**
     * Getters return the stored reference as is; a field is null only when null was passed to the
     * constructor or its setter.
     */
    public String getApplauseID() {
        return ApplauseID;
    }

    public void setApplauseID(String applauseID) {
        ApplauseID = applauseID;
    }

    public String getJazzValueID() {
        return JazzValueID;
    }

    public void setJazzValueID(String jazzValueID) {
        JazzValueID = jazzValueID;
    }

    public String getJazzValueName() {
        return JazzValueName;
    }

    public void setJazzValueName(String jazzValueName) {
        JazzValueName = jazzValueName;
    }

    public String getApplauseDate() {
        return ApplauseDate;
    }

    public void setApplauseDate(String applauseDate) {
        ApplauseDate = applauseDate;
    }

    public String getEmployeeName() {
        return EmployeeName;
    }

    public void setEmployeeName(String employeeName) {
        EmployeeName = employeeName;
    }

    public String getEmployeeCode() {
        return EmployeeCode;
    }

    public void setEmployeeCode(String employeeCode) {
        EmployeeCode = employeeCode;
    }

    public String getEmployeeDivision() {
        return EmployeeDivision;
    }

    public void setEmployeeDivision(String employeeDivision) {
        EmployeeDivision = employeeDivision;
    }

    public String getEmployeeDepartment() {
        return EmployeeDepartment;
    }

    public void setEmployeeDepartment(String employeeDepartment) {
        EmployeeDepartment = employeeDepartment;
    }

    public String getRecognizerName() {
        return RecognizerName;
    }

    public void setRecognizerName(String recognizerName) {
        RecognizerName = recognizerName;
    }

    public String getRecognizerEmpCode() {
        return RecognizerEmpCode;
    }

    public void setRecognizerEmpCode(String recognizerEmpCode) {
        RecognizerEmpCode = recognizerEmpCode;
    }

    public String getComments() {
        return Comments;
    }

    public void setComments(String comments) {
        Comments = comments;
    }

    public String getApplauseYear() {
        return ApplauseYear;
    }

    public void setApplauseYear(String applauseYear) {
        ApplauseYear = applauseYear;
    }

    public String getRecognizerDivision() {
        return RecognizerDivision;
    }

    public void setRecognizerDivision(String recognizerDivision) {
        RecognizerDivision = recognizerDivision;
    }

    public String getRecognizerDepartment() {
        return RecognizerDepartment;
    }

    public void setRecognizerDepartment(String recognizerDepartment) {
        RecognizerDepartment = recognizerDepartment;
    }
}
