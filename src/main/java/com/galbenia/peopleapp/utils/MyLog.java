/*
 * Sends debug and error lines to android.util.Log only when BuildConfig.DEBUG is true, so release
 * builds drop them.
 */
package com.galbenia.peopleapp.utils;

import android.util.Log;

/**
 * Log that stays quiet in release builds.
 */
public class MyLog {

    public static void d(String tag, String message) {
        // Concatenating with "" turns a null message into the text null.
        if (com.galbenia.peopleapp.BuildConfig.DEBUG) Log.d(tag, "" + message);
    }

    public static void e(String tag, String message) {
        if (com.galbenia.peopleapp.BuildConfig.DEBUG) Log.e(tag, "" + message);
    }
}
