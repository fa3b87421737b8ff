/*
 * Same shape as CovidQuestionModel (question definition plus answer in progress), with image, link
 * and tell-more fields added. The two share no base type and name the text and options differently
 * (Ques, Ans_List), so code handling both needs separate paths.
 */
package com.galbenia.peopleapp.models;

import java.util.List;

/**
 * One general survey question: its text, control type (1 radio, 2 check boxes, 3 text, 4 rating,
 * 5 emoji), whether it is mandatory, its options, an optional image and link ("" for none),
 * whether it asks to tell more, and the answer given so far.
 */
public class GeneralSurveyQuestionModel {
    private String Ques;
    private int C_Type_ID;
    private boolean Is_Mandatory;
    /**
     * Has no initializer, so it is null until setAns_List runs; iterating it before then throws
     * NullPointerException.
     */
    private List<GeneralSurveyAnswerModel> Ans_List;
    /**
     * Image and link default to "" rather than null, so an absent one is tested with isEmpty(); a
     * null passed to their setters is stored as is.
     */
    private String QuestionImage = "";
    private String HyperLink = "";
    private boolean More;
    /**
     * Also starts as "", so follow-up text that was never entered is empty rather than null.
     */
    private String tellMore = "";
    /**
     * Answer state starts empty: nothing selected, empty text and a rating of 0; radioChecked can
     * be set but has no getter here.
     */
    private boolean answerSelected = false;
    private boolean radioChecked = false;
    private String edtAnswer = "";
    /**
     * A float that holds 0 until a rating is stored through setIsRating.
     */
    private float isRating = 0;

    public String getQues() {
        return Ques;
    }

    public void setQues(String ques) {
        Ques = ques;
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

    public List<GeneralSurveyAnswerModel> getAns_List() {
        return Ans_List;
    }

    public void setAns_List(List<GeneralSurveyAnswerModel> ans_List) {
        Ans_List = ans_List;
    }

    public String getQuestionImage() {
        return QuestionImage;
    }

    public void setQuestionImage(String questionImage) {
        QuestionImage = questionImage;
    }

    public String getHyperLink() {
        return HyperLink;
    }

    public void setHyperLink(String hyperLink) {
        HyperLink = hyperLink;
    }

    public boolean isMore() {
        return More;
    }

    public void setMore(boolean more) {
        More = more;
    }

    public String getTellMore() {
        return tellMore;
    }

    public void setTellMore(String tellMore) {
        this.tellMore = tellMore;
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
