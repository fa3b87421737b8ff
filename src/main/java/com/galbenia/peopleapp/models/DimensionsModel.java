package com.galbenia.peopleapp.models;

/**
 * A dimension row of a dropdown.
 */
public class DimensionsModel {

    private String dimension;

    public String getDimension() {
        return dimension;
    }
}
