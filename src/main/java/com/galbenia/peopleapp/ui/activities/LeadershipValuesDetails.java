package com.galbenia.peopleapp.ui.activities;

import android.os.Bundle;

import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.base.Header;

/**
 * A team member's received feedback on the leadership values, that MyTeam opens (extras
 * IsRecieved, EMP_ID).
 */
public class LeadershipValuesDetails extends Header {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_team_link);
        showTitleBar("Leadership Values");
    }
}
