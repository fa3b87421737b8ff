package com.galbenia.peopleapp.base;

/**
 * Helper of the app's signature hash; its TAG is the log tag that file helpers write under.
 */
public class AppSignatureHashHelper {

    public static final String TAG = AppSignatureHashHelper.class.getSimpleName();
}
