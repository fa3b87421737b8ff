package com.galbenia.peopleapp.ui.activities;

import com.galbenia.peopleapp.base.Header;

/**
 * A cross-functional team's request, read only (extras DataID, ReqStatus, approval).
 */
public class ReadOnlyCFT extends Header {
}
