package com.galbenia.peopleapp.ui.activities;

import android.os.Bundle;

import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.base.Header;

/**
 * The home screen that sign-in opens. A push's survey comes in the extra "spm".
 */
public class JazzHome extends Header {

    /** The home tile that opened the current screen ("MLP", "AFL"), read by the screens. */
    public static String from = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jazz_home);
        showTitleBar("Home");
    }
}
