package com.galbenia.peopleapp.ui.activities;

import com.galbenia.peopleapp.base.Header;

/**
 * Feedback on a person's goals, that the give form opens (extras empid, empimage, empname,
 * empdesignation, from_give, P_ID).
 */
public class FeedBackOnGoals extends Header {
}
