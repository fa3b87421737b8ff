/*
 * Filled only through its three setters; proceed is a primitive boolean and reads false until
 * setProceed(true) is called.
 */
package com.galbenia.peopleapp.models;

/**
 * One option of the sign-in survey's question.
 */
public class UserChildModelSurveyOption {

    private int optionID;
    private String optionValue;
    private boolean proceed;

    public void setOptionID(int optionID) {
        this.optionID = optionID;
    }

    public void setOptionValue(String optionValue) {
        this.optionValue = optionValue;
    }

    public void setProceed(boolean proceed) {
        this.proceed = proceed;
    }
}
