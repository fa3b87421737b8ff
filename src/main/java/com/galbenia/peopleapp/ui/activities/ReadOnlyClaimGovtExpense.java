package com.galbenia.peopleapp.ui.activities;

import com.galbenia.peopleapp.base.Header;

/**
 * A government expense claim, read only (extras DataID, approval, ReqStatus, ReqID).
 */
public class ReadOnlyClaimGovtExpense extends Header {
}
