/*
 * One question object holds all the answer state for its row: answerSelected, edtAnswer and
 * isRating record the answer through their setters. Each option's own picked flags live in its
 * SurveyAnswerModel inside answerModelList.
 */
package com.galbenia.peopleapp.models;

import java.util.List;

/**
 * One question of a news item's survey: its survey, ID, text, control type (1 radio, 2 check
 * boxes, 3 text, 4 rating), options and the answer given so far.
 */
public class SurveyQuestionModel {

    private int sID;

    private String sName;

    private int mQID;

    private String mQuestion;

    private String mType;

    /**
     * cType is the int that picks the control, while mType keeps a separate text form set through
     * setmType.
     */
    private int cType;

    /**
     * Null until setAnswerModelList runs. The getter hands back this same list, so marking options
     * through it changes this question too.
     */
    private List<SurveyAnswerModel> answerModelList;

    /**
     * False until setAnswerSelected(true) is called.
     */
    private boolean answerSelected = false;

    /**
     * The typed answer of a text question; "" until something is typed.
     */
    private String edtAnswer = "";

    /**
     * A float rating, 0 until setIsRating runs.
     */
    private float isRating = 0;

    public int getsID() {
        return sID;
    }

    public void setsID(int sID) {
        this.sID = sID;
    }

    public void setsName(String sName) {
        this.sName = sName;
    }

    public int getmQID() {
        return mQID;
    }

    public void setmQID(int mQID) {
        this.mQID = mQID;
    }

    public String getmQuestion() {
        return mQuestion;
    }

    public void setmQuestion(String mQuestion) {
        this.mQuestion = mQuestion;
    }

    public void setmType(String mType) {
        this.mType = mType;
    }

    public int getcType() {
        return cType;
    }

    public void setcType(int cType) {
        this.cType = cType;
    }

    public List<SurveyAnswerModel> getAnswerModelList() {
        return answerModelList;
    }

    public void setAnswerModelList(List<SurveyAnswerModel> answerModelList) {
        this.answerModelList = answerModelList;
    }

    public boolean isAnswerSelected() {
        return answerSelected;
    }

    public void setAnswerSelected(boolean answerSelected) {
        this.answerSelected = answerSelected;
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
