package com.galbenia.peopleapp.ui.activities;

import com.galbenia.peopleapp.base.Header;

/**
 * A leave request, read only (extras DataID, approval, ReqStatus, ReqID).
 */
public class ReadOnlyApplyForLeaves extends Header {
}
