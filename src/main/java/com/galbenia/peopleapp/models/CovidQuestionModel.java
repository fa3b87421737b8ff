/*
 * Pairs one question's definition with mutable answer state, so a single object per question
 * carries both what to ask and what has been answered so far.
 */
package com.galbenia.peopleapp.models;

import java.util.List;

/**
 * One COVID survey question: its text, control type (1 radio, 2 check boxes, 3 text, 4 rating),
 * whether it is mandatory, its options, and the answer given so far.
 */
public class CovidQuestionModel {
    private String Question;
    private int C_Type_ID;
    private boolean Is_Mandatory;
    /**
     * Has no initializer, so it stays null until setCovidAnswerList runs; code that iterates the
     * options must set it first or check for null.
     */
    private List<CovidAnswerModel> covidAnswerList;
    /**
     * Answer state starts empty: nothing selected, empty text and a rating of 0, so an untouched
     * question reads as unanswered without null checks on these fields.
     */
    private boolean answerSelected = false;
    private boolean radioChecked = false;
    private String edtAnswer = "";
    /**
     * A float; 0 is its value before any rating is stored.
     */
    private float isRating = 0;

    public String getQuestion() {
        return Question;
    }

    public void setQuestion(String question) {
        Question = question;
    }

    public int getC_Type_ID() {
        return C_Type_ID;
    }

    public void setC_Type_ID(int c_Type_ID) {
        C_Type_ID = c_Type_ID;
    }

    public boolean isIs_Mandatory() {
        return Is_Mandatory;
    }

    public void setIs_Mandatory(boolean is_Mandatory) {
        Is_Mandatory = is_Mandatory;
    }

    public List<CovidAnswerModel> getCovidAnswerList() {
        return covidAnswerList;
    }

    public void setCovidAnswerList(List<CovidAnswerModel> covidAnswerList) {
        this.covidAnswerList = covidAnswerList;
    }

    public boolean isAnswerSelected() {
        return answerSelected;
    }

    public void setAnswerSelected(boolean answerSelected) {
        this.answerSelected = answerSelected;
    }

    public void setRadioChecked(boolean radioChecked) {
        this.radioChecked = radioChecked;
    }

    public String getEdtAnswer() {
        return edtAnswer;
    }

    public void setEdtAnswer(String edtAnswer) {
        this.edtAnswer = edtAnswer;
    }

    public float getIsRating() {
        return isRating;
    }

    public void setIsRating(float isRating) {
        this.isRating = isRating;
    }
}
