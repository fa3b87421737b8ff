/*
 * Holds one answer option, an integer id and its text, plus six independent boolean flags that
 * callers set and read through plain accessors.
 */
package com.galbenia.peopleapp.models;

public class CovidAnswerModel {

    /**
     * Stays 0 until setAns_ID is called.
     */
    private int Ans_ID;

    /**
     * Null until setAns_Value is called, since it has no initializer.
     */
    private String Ans_Value;

    /**
     * All six flags start false, and setting one never clears another, so any mix of them can be
     * true at once.
     */
    private boolean isRadioChecked = false;

    private boolean isCheckChecked = false;

    private boolean isEditText = false;

    private boolean isRating = false;

    private boolean isOptionSelected = false;

    private boolean isEmojiSelected = false;

    public int getAns_ID() {
        return Ans_ID;
    }

    public void setAns_ID(int ans_ID) {
        Ans_ID = ans_ID;
    }

    public String getAns_Value() {
        return Ans_Value;
    }

    public void setAns_Value(String ans_Value) {
        Ans_Value = ans_Value;
    }

    public boolean isRadioChecked() {
        return isRadioChecked;
    }

    public void setRadioChecked(boolean radioChecked) {
        isRadioChecked = radioChecked;
    }

    public boolean isCheckChecked() {
        return isCheckChecked;
    }

    public void setCheckChecked(boolean checkChecked) {
        isCheckChecked = checkChecked;
    }

    public boolean isEditText() {
        return isEditText;
    }

    public void setEditText(boolean editText) {
        isEditText = editText;
    }

    public boolean isRating() {
        return isRating;
    }

    public void setRating(boolean rating) {
        isRating = rating;
    }

    public boolean isOptionSelected() {
        return isOptionSelected;
    }

    public void setOptionSelected(boolean optionSelected) {
        isOptionSelected = optionSelected;
    }

    public boolean isEmojiSelected() {
        return isEmojiSelected;
    }

    public void setEmojiSelected(boolean emojiSelected) {
        isEmojiSelected = emojiSelected;
    }



}
