package com.galbenia.peopleapp.ui.activities;

import androidx.fragment.app.Fragment;

import com.galbenia.peopleapp.ui.fragments.GiveFeedback;

/**
 * Feedback outside projects: the same screen as FeedbackLoop_CFT with GiveFeedback as its give
 * form.
 */
public class FeedbackLoop extends FeedbackLoop_CFT {

    @Override
    protected Fragment giveForm() {
        return new GiveFeedback();
    }
}
