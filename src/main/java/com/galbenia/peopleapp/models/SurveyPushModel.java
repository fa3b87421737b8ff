package com.galbenia.peopleapp.models;

import java.io.Serializable;

/**
 * A survey that a push notification names, handed to the home screen in the extra "spm".
 */
public class SurveyPushModel implements Serializable {

    private String surveyID;
    private String surveyTypeID;
    private String surveyName;
    private String isSurveyMandatory;

    public void setSurveyID(String surveyID) {
        this.surveyID = surveyID;
    }

    public void setSurveyTypeID(String surveyTypeID) {
        this.surveyTypeID = surveyTypeID;
    }

    public void setSurveyName(String surveyName) {
        this.surveyName = surveyName;
    }

    public void setIsSurveyMandatory(String isSurveyMandatory) {
        this.isSurveyMandatory = isSurveyMandatory;
    }
}
