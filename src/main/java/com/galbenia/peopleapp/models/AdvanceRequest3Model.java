/*
 * A value holder whose fields are all fixed by one constructor call; there are no setters, and the
 * getters return the stored values as given.
 */
package com.galbenia.peopleapp.models;

/** One advance the employee asked for: its type, date, purpose, amount, installments and approval status. */
public class AdvanceRequest3Model {

    private int id;
    private int advanceTypeId;
    private String submissionDate;
    private String purpose;
    private String employeeName;
    private String employeeNumber;
    private int installments;
    /**
     * An int, so the amount holds no fractional part; any fraction must be dealt with before
     * construction.
     */
    private int amount;
    private String advanceType;
    private String approvalStatus;

    /**
     * Arguments are stored by position, and several neighbours share a type, such as installments
     * and amount (both int), so passing them swapped compiles and silently stores wrong values.
     */
    public AdvanceRequest3Model(int id, int advanceTypeId, String submissionDate, String purpose, String employeeName,
                                String employeeNumber, int installments, int amount, String advanceType, String approvalStatus) {
        this.id = id;
        this.advanceTypeId = advanceTypeId;
        this.submissionDate = submissionDate;
        this.purpose = purpose;
        this.employeeName = employeeName;
        this.employeeNumber = employeeNumber;
        this.installments = installments;
        this.amount = amount;
        this.advanceType = advanceType;
        this.approvalStatus = approvalStatus;
    }

    public String getSubmissionDate() {
        return submissionDate;
    }

    public String getPurpose() {
        return purpose;
    }

    public int getInstallments() {
        return installments;
    }

    public int getAmount() {
        return amount;
    }

    public String getAdvanceType() {
        return advanceType;
    }

    public String getApprovalStatus() {
        return approvalStatus;
    }
}
