package com.galbenia.peopleapp.ui.activities;

import android.os.Bundle;

import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.base.Header;

/**
 * Giving feedback to a team member, that MyTeam opens (extras emp_id, image, name, designation,
 * is_manager).
 */
public class MyTeamFeedbackLoop extends Header {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_team_link);
        showTitleBar("Feedback");
    }
}
