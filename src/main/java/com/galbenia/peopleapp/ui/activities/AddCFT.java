package com.galbenia.peopleapp.ui.activities;

import com.galbenia.peopleapp.base.Header;

/**
 * The form of a cross-functional team request (extras DataID, ReqStatus, approval).
 */
public class AddCFT extends Header {
}
