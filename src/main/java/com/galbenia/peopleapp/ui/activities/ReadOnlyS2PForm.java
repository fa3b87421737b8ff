package com.galbenia.peopleapp.ui.activities;

import com.galbenia.peopleapp.base.Header;

/**
 * A source-to-pay form, read only (extras DataID, approval, ReqStatus, RequestTypeID, ReqID,
 * ApplicationTypeValue).
 */
public class ReadOnlyS2PForm extends Header {
}
