package com.galbenia.peopleapp.models;

/**
 * One question of an answered survey and the employee's answers to it, joined as one text.
 */
public class ReadOnlySurveyModel {

    private String question;

    private String answer;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
