package com.galbenia.peopleapp.ui.activities;

import com.galbenia.peopleapp.base.Header;

/**
 * The editable form of an OPD claim that came back rejected or cancelled (extras DataID, ReqStatus).
 */
public class EditableOPDClaimExpense extends Header {
}
