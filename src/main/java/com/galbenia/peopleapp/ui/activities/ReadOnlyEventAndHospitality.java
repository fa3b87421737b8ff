package com.galbenia.peopleapp.ui.activities;

import com.galbenia.peopleapp.base.Header;

/**
 * An event and hospitality claim, read only (extras DataID, approval, ReqStatus, ReqID).
 */
public class ReadOnlyEventAndHospitality extends Header {
}
