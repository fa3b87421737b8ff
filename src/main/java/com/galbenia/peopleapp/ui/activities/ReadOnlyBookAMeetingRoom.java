package com.galbenia.peopleapp.ui.activities;

import com.galbenia.peopleapp.base.Header;

/**
 * A meeting room booking, read only (extras DataID, approval, ReqStatus, ReqID).
 */
public class ReadOnlyBookAMeetingRoom extends Header {
}
