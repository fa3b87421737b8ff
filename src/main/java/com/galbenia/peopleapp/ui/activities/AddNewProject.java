package com.galbenia.peopleapp.ui.activities;

import com.galbenia.peopleapp.base.Header;

/**
 * Adding a project to the feedback forms' team tab.
 */
public class AddNewProject extends Header {
}
