package com.galbenia.peopleapp.ui.activities;

import android.os.Bundle;

import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.base.Header;

/**
 * The handset offer screen; the handset list's adapter shows its messages here.
 */
public class Buy_Handset extends Header {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_page);
        LeftMenuClick();
        showLeftMenuTitleBar("Buy a Handset");
    }
}
