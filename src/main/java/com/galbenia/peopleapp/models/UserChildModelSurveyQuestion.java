/*
 * Holds the question id, the text and the options. setOptions stores the given list itself, not a
 * copy, so later changes to that list show here.
 */
package com.galbenia.peopleapp.models;

import java.util.List;

/**
 * The sign-in survey's question, with its options.
 */
public class UserChildModelSurveyQuestion {

    private int questionID;
    private String question;
    private List<UserChildModelSurveyOption> options;

    public void setQuestionID(int questionID) {
        this.questionID = questionID;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setOptions(List<UserChildModelSurveyOption> options) {
        this.options = options;
    }
}
