/*
 * A plain mutable bean with only the default constructor: each of its three String fields has a
 * getter and setter and stays null until set.
 */
package com.galbenia.peopleapp.models;

/**
 * One feedback request notification: who asked, the sentence and what they asked about.
 */
public class FeedbackRequestNotificationModel {

    /**
     * Set separately from the other two fields; nothing here ties them together or checks that
     * they are non-empty.
     */
    private String notificationName;
    private String notificationSentence;
    private String notificationText;

    public String getNotificationName() {
        return notificationName;
    }

    public void setNotificationName(String notificationName) {
        this.notificationName = notificationName;
    }

    public String getNotificationSentence() {
        return notificationSentence;
    }

    public void setNotificationSentence(String notificationSentence) {
        this.notificationSentence = notificationSentence;
    }

    public String getNotificationText() {
        return notificationText;
    }

    public void setNotificationText(String notificationText) {
        this.notificationText = notificationText;
    }
}
