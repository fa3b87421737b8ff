package com.galbenia.peopleapp.models;

/**
 * One expense line of a medical (OPD) claim: date, expense type, the patient (a dependent) and
 * the amount. The expense type id, comments and attachments (JSON) are kept for a line still
 * being made; a claim read from the server leaves them "".
 */
public class OpdDataModel {

    private String date;
    private String claimType;
    private String dependentName;
    private String relation;
    private int amount;
    private int dependentId;
    private String expenseTypeId;
    private String comments;
    private String images;

    public OpdDataModel(String date, String claimType, String dependentName, String relation, int amount,
                        int dependentId, String expenseTypeId, String comments, String images) {
        this.date = date;
        this.claimType = claimType;
        this.dependentName = dependentName;
        this.relation = relation;
        this.amount = amount;
        this.dependentId = dependentId;
        this.expenseTypeId = expenseTypeId;
        this.comments = comments;
        this.images = images;
    }

    public String getDate() {
        return date;
    }

    public String getClaimType() {
        return claimType;
    }

    public String getDependentName() {
        return dependentName;
    }

    public String getRelation() {
        return relation;
    }

    public int getAmount() {
        return amount;
    }
}
