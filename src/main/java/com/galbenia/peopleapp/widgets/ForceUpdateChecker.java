package com.galbenia.peopleapp.widgets;

/**
 * Checks whether the installed app must be updated; the sign-in screen listens for the answer.
 */
public class ForceUpdateChecker {

    public interface OnUpdateNeededListener {
        void onUpdateNeeded(String updateUrl);
    }
}
