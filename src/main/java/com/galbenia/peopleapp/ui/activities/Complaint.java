package com.galbenia.peopleapp.ui.activities;

import com.galbenia.peopleapp.base.Header;

/**
 * The ticket desktop screen that hosts DesktopAdapter's list of forms; the adapter opens the
 * chosen form from here and shows its messages through this screen.
 */
public class Complaint extends Header {
}
