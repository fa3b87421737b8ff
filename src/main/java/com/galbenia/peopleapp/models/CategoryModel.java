package com.galbenia.peopleapp.models;

import java.util.List;

/**
 * An incident category and its sub categories; the sub category list stays null when the
 * category has none.
 */
public class CategoryModel {

    private int categoryID;
    private String categoryName;
    private List<SubCategoryModel> subCategory;

    public int getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(int categoryID) {
        this.categoryID = categoryID;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public List<SubCategoryModel> getSubCategory() {
        return subCategory;
    }

    public void setSubCategory(List<SubCategoryModel> subCategory) {
        this.subCategory = subCategory;
    }
}
