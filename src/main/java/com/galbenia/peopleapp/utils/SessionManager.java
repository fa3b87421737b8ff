/*
 * Reads and writes strings and flags in one private preferences file, so every instance, built
 * from any context, sees the same values.
 */
package com.galbenia.peopleapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value session, kept in SharedPreferences. A missing string reads as "",
 * a missing flag as false.
 */
public class SessionManager {

    private static final String PREF_NAME = "PeopleAppSession";

    private final SharedPreferences preferences;

    public SessionManager(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getStringValue(String key) {
        return preferences.getString(key, "");
    }

    public void setStringValue(String key, String value) {
        // apply writes to disk in the background, but a read right after it in this process
        // already sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolValue(String key) {
        return preferences.getBoolean(key, false);
    }

    public void setBooleanValue(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Tells an unset key apart from one stored as "" or false, which the getters cannot do.
     */
    public boolean containValue(String key) {
        return preferences.contains(key);
    }
}
