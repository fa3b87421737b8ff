package com.galbenia.peopleapp.ui.activities;

import com.galbenia.peopleapp.base.Header;

/**
 * A domestic travel request, read only (extras DataID, approval, ReqStatus, ReqID, Tile).
 */
public class ReadOnlyDomestic extends Header {
}
