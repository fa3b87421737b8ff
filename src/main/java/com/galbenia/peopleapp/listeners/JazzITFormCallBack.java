package com.galbenia.peopleapp.listeners;

/**
 * Told which ticket form to set up, by the form type ("1" to "8"); invalidFormID for a missing
 * one.
 */
public interface JazzITFormCallBack {

    void simpleFormType1();

    void FormType2();

    void FormType3();

    void FormType4();

    void FormType5();

    void FormType6();

    void FormType7();

    void FormType8();

    void invalidFormID();
}
