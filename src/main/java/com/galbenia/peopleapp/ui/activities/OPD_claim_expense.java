package com.galbenia.peopleapp.ui.activities;

import com.galbenia.peopleapp.base.Header;

/**
 * The OPD claim's second step, opened by MedicalExpense with the expense it collected (extras
 * amount, date, expenceType, patient, relationship, expname, patname, cmnts, lstimages).
 */
public class OPD_claim_expense extends Header {
}
