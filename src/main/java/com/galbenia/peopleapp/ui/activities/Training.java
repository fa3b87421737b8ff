package com.galbenia.peopleapp.ui.activities;

import com.galbenia.peopleapp.base.Header;

/**
 * A training request (extras DataID, approval, ReqStatus, ReqID, ApplicationTypeValue).
 */
public class Training extends Header {
}
