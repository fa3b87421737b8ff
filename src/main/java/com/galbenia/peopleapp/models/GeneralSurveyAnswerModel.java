package com.galbenia.peopleapp.models;

/**
 * One option of a general survey question: the same ID, text and flags as a COVID survey option.
 */
public class GeneralSurveyAnswerModel extends CovidAnswerModel {
}
