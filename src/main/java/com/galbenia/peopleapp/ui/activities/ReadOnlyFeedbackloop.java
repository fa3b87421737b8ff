package com.galbenia.peopleapp.ui.activities;

import com.galbenia.peopleapp.base.Header;

/**
 * Feedback on role expectations or values, read only (extras DataID, approval).
 */
public class ReadOnlyFeedbackloop extends Header {
}
