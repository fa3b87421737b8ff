package com.galbenia.peopleapp.ui.activities;

import android.os.Bundle;

import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.base.Header;

/**
 * The applause programme's questions and answers, opened from the applause menu.
 */
public class Applause_FAQ extends Header {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_page);
        LeftMenuClick();
        showLeftMenuTitleBar("Applause FAQ");
    }
}
