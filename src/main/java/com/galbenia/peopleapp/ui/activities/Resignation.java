package com.galbenia.peopleapp.ui.activities;

import com.galbenia.peopleapp.base.Header;

/**
 * A resignation request (extras DataID, approval, ReqStatus, RequestTypeID, ReqID, ReqAS: whether
 * it is approved, ApplicationTypeValue).
 */
public class Resignation extends Header {
}
