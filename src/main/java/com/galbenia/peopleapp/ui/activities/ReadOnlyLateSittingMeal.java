package com.galbenia.peopleapp.ui.activities;

import com.galbenia.peopleapp.base.Header;

/**
 * A late sitting meal claim, read only (extras DataID, approval, ReqStatus, ReqID).
 */
public class ReadOnlyLateSittingMeal extends Header {
}
