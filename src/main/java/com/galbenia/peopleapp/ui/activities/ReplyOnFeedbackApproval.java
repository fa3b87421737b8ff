package com.galbenia.peopleapp.ui.activities;

import com.galbenia.peopleapp.base.Header;

/**
 * The reply to a feedback request (extras DataID, approval, ApplicationTypeValue and the like).
 */
public class ReplyOnFeedbackApproval extends Header {
}
