/*
 * A plain id and name pair with getters and setters; subCategoryID is an int, so an entry whose id
 * was never set reads 0 rather than null.
 */
package com.galbenia.peopleapp.models;

/** A sub category of an incident category. */
public class SubCategoryModel {

    private int subCategoryID;
    private String subCategoryName;

    public int getSubCategoryID() {
        return subCategoryID;
    }

    public void setSubCategoryID(int subCategoryID) {
        this.subCategoryID = subCategoryID;
    }

    public String getSubCategoryName() {
        return subCategoryName;
    }

    public void setSubCategoryName(String subCategoryName) {
        this.subCategoryName = subCategoryName;
    }
}
