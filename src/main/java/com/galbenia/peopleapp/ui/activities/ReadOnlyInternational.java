package com.galbenia.peopleapp.ui.activities;

import com.galbenia.peopleapp.base.Header;

/**
 * An international travel request, read only (extras DataID, approval, ReqStatus, ReqID, Tile).
 */
public class ReadOnlyInternational extends Header {
}
