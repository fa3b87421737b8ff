package com.galbenia.peopleapp.ui.activities;

import android.os.Bundle;

import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.base.Header;

/**
 * Where the user recognizes a colleague, opened from the applause menu.
 */
public class Applause_recognize_other extends Header {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_page);
        LeftMenuClick();
        showLeftMenuTitleBar("Recognize Others");
    }
}
