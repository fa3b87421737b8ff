/*
 * Adds no fields or behaviour of its own: storage and getters all come from MyTopRecognizerModel,
 * so it differs from that class only by its type.
 */
package com.galbenia.peopleapp.models;

/**
 * One recognition the user gave: the same fourteen fields, in the same order, as a top
 * recognizer record.
 */
public class Applause_MyRecognitionsModel extends MyTopRecognizerModel {

    public Applause_MyRecognitionsModel(String applauseID, String jazzValueID, String jazzValueName,
                                        String applauseDate, String employeeName, String employeeCode,
                                        String employeeDivision, String employeeDepartment,
                                        String recognizerName, String recognizerEmpCode,
                                        String comments, String applauseYear, String recognizerDivision,
                                        String recognizerDepartment) {
        // Forwarded unchanged in one call; since all fourteen are Strings, an argument out of
        // order still compiles and lands in the wrong field.
        super(applauseID, jazzValueID, jazzValueName, applauseDate, employeeName, employeeCode,
                employeeDivision, employeeDepartment, recognizerName, recognizerEmpCode, comments,
                applauseYear, recognizerDivision, recognizerDepartment);
    }
}
