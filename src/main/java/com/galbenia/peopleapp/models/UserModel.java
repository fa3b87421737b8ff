/*
 * Carries the whole sign-in profile in one object. A single constructor takes all 53 values by
 * position and assigns each to the field of the same name, and the getters return a subset of
 * those fields unchanged. There are no setters, so once built the profile changes only when a new
 * one is built or when Gson writes fields directly as it reads the stored JSON back. Gson does not
 * run this constructor, and fields missing from the JSON keep their Java defaults.
 */
package com.galbenia.peopleapp.models;

import java.util.List;

/**
 * The signed-in employee, as SIGNIN answers it. Stored by Gson in the session as "userobject".
 */
public class UserModel {

    /**
     * Identity, department, division and contact data are all held as strings.
     */
    private String name;
    private String employeeid;
    private String deptid;
    private String deptname;
    private String divisionid;
    private String divisionname;
    private String officialemail;
    private String mobilenumber;
    /**
     * managerid, managername and manageremail come from parameters separate from the lineManager
     * ones, so the two managers can differ. getManagerid and getLineManagerId read different
     * fields.
     */
    private String managerid;
    private String managername;
    private String manageremail;
    private String grade;
    private String gradename;
    private String hrstatus;
    private String hrstatustitle;
    private String hiredate;
    private String appointmentdate;
    /**
     * The head of department's id, name and email, held as text.
     */
    private String hodid;
    private String hodname;
    private String hodemail;
    private String address;
    private String username;
    private String encpassword;
    private String location;
    private String designation;
    private String grosssalary;
    private String cnic;
    private String loginkey;
    /**
     * Travel approvers are split into domestic and international, each with a name and an employee
     * id, set from four separate parameters.
     */
    private String domesticTravelApprovalName;
    private String internationalTravelApprovalName;
    private String domesticTravelApprovalEmpID;
    private String internationalTravelApprovalEmpID;
    private String jazzCashStatus;
    private String backDatedTAFAllowed;
    /**
     * notificationCount is held as text, so a count must be parsed before any arithmetic.
     */
    private String notificationCount;
    private String imageURL;
    private String gender;
    /**
     * isExpat and isManager are strings, not booleans, so a caller tests them by comparing text.
     * getIsExpat and getIs_Manager return that text unchanged.
     */
    private String isExpat;
    private String lineManagerId;
    private String lineManagerName;
    private String lineManagerDesignation;
    private String lineManagerImageURL;
    private String isManager;
    private String officeLocation;
    private String surveyName;
    /**
     * The sign-in survey has a name, an int id and a type id, which read 0 when the stored JSON
     * lacks them, along with its questions.
     */
    private int surveyID;
    private int surveyTypeID;
    /**
     * Holds the list reference passed in, not a copy.
     */
    private List<UserChildModelSurveyQuestion> surveyQuestion;
    private String appVersion;
    /**
     * Unlike the string flags above, these four are primitive booleans and read false when absent
     * from the stored JSON.
     */
    private boolean isSurveyMandatory;
    private boolean isHOD;
    private boolean isCFTMember;
    private boolean canAddCFT;

    /**
     * Arguments bind by position only, and the first 45 parameters are all Strings. Swapping two
     * of them, such as hodid and hodname, still compiles and silently stores each value in the
     * other's field.
     */
    public UserModel(String name,
                     String employeeid,
                     String deptid,
                     String deptname,
                     String divisionid,
                     String divisionname,
                     String officialemail,
                     String mobilenumber,
                     String managerid,
                     String managername,
                     String manageremail,
                     String grade,
                     String gradename,
                     String hrstatus,
                     String hrstatustitle,
                     String hiredate,
                     String appointmentdate,
                     String hodid,
                     String hodname,
                     String hodemail,
                     String address,
                     String username,
                     String encpassword,
                     String location,
                     String designation,
                     String grosssalary,
                     String cnic,
                     String loginkey,
                     String domesticTravelApprovalName,
                     String internationalTravelApprovalName,
                     String domesticTravelApprovalEmpID,
                     String internationalTravelApprovalEmpID,
                     String jazzCashStatus,
                     String backDatedTAFAllowed,
                     String notificationCount,
                     String imageURL,
                     String gender,
                     String isExpat,
                     String lineManagerId,
                     String lineManagerName,
                     String lineManagerDesignation,
                     String lineManagerImageURL,
                     String isManager,
                     String officeLocation,
                     String surveyName,
                     int surveyID,
                     int surveyTypeID,
                     List<UserChildModelSurveyQuestion> surveyQuestion,
                     String appVersion,
                     boolean isSurveyMandatory,
                     boolean isHOD,
                     boolean isCFTMember,
                     boolean canAddCFT) {
        // Each value is stored as given, with no check or copy, so a null argument leaves its
        // field null.
        this.name = name;
        this.employeeid = employeeid;
        this.deptid = deptid;
        this.deptname = deptname;
        this.divisionid = divisionid;
        this.divisionname = divisionname;
        this.officialemail = officialemail;
        this.mobilenumber = mobilenumber;
        this.managerid = managerid;
        this.managername = managername;
        this.manageremail = manageremail;
        this.grade = grade;
        this.gradename = gradename;
        this.hrstatus = hrstatus;
        this.hrstatustitle = hrstatustitle;
        this.hiredate = hiredate;
        this.appointmentdate = appointmentdate;
        this.hodid = hodid;
        this.hodname = hodname;
        this.hodemail = hodemail;
        this.address = address;
        this.username = username;
        this.encpassword = encpassword;
        this.location = location;
        this.designation = designation;
        this.grosssalary = grosssalary;
        this.cnic = cnic;
        this.loginkey = loginkey;
        this.domesticTravelApprovalName = domesticTravelApprovalName;
        this.internationalTravelApprovalName = internationalTravelApprovalName;
        this.domesticTravelApprovalEmpID = domesticTravelApprovalEmpID;
        this.internationalTravelApprovalEmpID = internationalTravelApprovalEmpID;
        this.jazzCashStatus = jazzCashStatus;
        this.backDatedTAFAllowed = backDatedTAFAllowed;
        this.notificationCount = notificationCount;
        this.imageURL = imageURL;
        this.gender = gender;
        this.isExpat = isExpat;
        this.lineManagerId = lineManagerId;
        this.lineManagerName = lineManagerName;
        this.lineManagerDesignation = lineManagerDesignation;
        this.lineManagerImageURL = lineManagerImageURL;
        this.isManager = isManager;
        this.officeLocation = officeLocation;
        this.surveyName = surveyName;
        this.surveyID = surveyID;
        this.surveyTypeID = surveyTypeID;
        this.surveyQuestion = surveyQuestion;
        this.appVersion = appVersion;
        this.isSurveyMandatory = isSurveyMandatory;
        this.isHOD = isHOD;
        this.isCFTMember = isCFTMember;
        this.canAddCFT = canAddCFT;
    }

    public String getName() {
        return name;
    }

    /**
     * The employee id is a string, so matching it against other ids is a text comparison.
     */
    public String getEmployeeid() {
        return employeeid;
    }

    public String getDivisionid() {
        return divisionid;
    }

    public String getGradename() {
        return gradename;
    }

    public String getHodid() {
        return hodid;
    }

    public String getHodname() {
        return hodname;
    }

    public String getIsExpat() {
        return isExpat;
    }

    /**
     * Named getIs_Manager, but it returns the isManager text.
     */
    public String getIs_Manager() {
        return isManager;
    }

    public String getLineManagerDesignation() {
        return lineManagerDesignation;
    }

    public String getLineManagerId() {
        return lineManagerId;
    }

    public String getLineManagerName() {
        return lineManagerName;
    }

    /**
     * Returns the stored line manager image URL text, which is null if none was given.
     */
    public String getLineManagerImageURL() {
        return lineManagerImageURL;
    }

    public String getManagerid() {
        return managerid;
    }

    public String getMobilenumber() {
        return mobilenumber;
    }

    public String getOfficeLocation() {
        return officeLocation;
    }

    public String getOfficialemail() {
        return officialemail;
    }

    public String getGender() {
        return gender;
    }

    public String getLoginkey() {
        return loginkey;
    }
}
