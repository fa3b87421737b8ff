package com.galbenia.peopleapp.ui.activities;

import com.galbenia.peopleapp.base.Header;

/**
 * A miscellaneous claim, read only (extras DataID, approval, ReqStatus, ReqID, AppID).
 */
public class ReadOnlyMiscellaneous extends Header {
}
