package com.galbenia.peopleapp.models;

/**
 * One option of a survey question: its ID, its text and whether it is picked (as a radio option
 * or as a checked box).
 */
public class SurveyAnswerModel {

    private int ansID;

    private String ansValue;

    private boolean isOptionSelected = false;

    private boolean isCheckChecked = false;

    public int getAnsID() {
        return ansID;
    }

    public void setAnsID(int ansID) {
        this.ansID = ansID;
    }

    public String getAnsValue() {
        return ansValue;
    }

    public void setAnsValue(String ansValue) {
        this.ansValue = ansValue;
    }

    public boolean isOptionSelected() {
        return isOptionSelected;
    }

    public void setOptionSelected(boolean optionSelected) {
        isOptionSelected = optionSelected;
    }

    public boolean isCheckChecked() {
        return isCheckChecked;
    }

    public void setCheckChecked(boolean checkChecked) {
        isCheckChecked = checkChecked;
    }
}
