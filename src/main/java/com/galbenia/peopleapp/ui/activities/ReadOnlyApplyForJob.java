package com.galbenia.peopleapp.ui.activities;

import com.galbenia.peopleapp.base.Header;

/**
 * A job application, read only (extras DataID: the job's title, approval, ReqStatus, ReqID).
 */
public class ReadOnlyApplyForJob extends Header {
}
