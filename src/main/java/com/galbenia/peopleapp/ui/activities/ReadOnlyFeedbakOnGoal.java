package com.galbenia.peopleapp.ui.activities;

import com.galbenia.peopleapp.base.Header;

/**
 * Feedback on a goal, read only (extras DataID, approval).
 */
public class ReadOnlyFeedbakOnGoal extends Header {
}
