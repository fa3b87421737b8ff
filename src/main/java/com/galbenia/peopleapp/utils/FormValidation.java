package com.galbenia.peopleapp.utils;

import android.widget.TextView;

/**
 * Checks on form fields.
 */
public class FormValidation {

    private static final FormValidation instance = new FormValidation();

    public static FormValidation getInstance() {
        return instance;
    }

    /**
     * True when the field holds text other than blanks; otherwise the message, when not empty,
     * is set as the field's error.
     */
    public boolean checkEmpty(TextView field, String message) {
        if (field.getText().toString().trim().isEmpty()) {
            if (!message.isEmpty()) field.setError(message);
            return false;
        }
        return true;
    }
}
