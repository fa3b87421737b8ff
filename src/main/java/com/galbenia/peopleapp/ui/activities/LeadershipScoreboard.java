package com.galbenia.peopleapp.ui.activities;

import android.os.Bundle;

import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.base.Header;

/**
 * The leadership scoreboard of a team member who manages others, that MyTeam opens (extras
 * IsRecieved, EMP_ID, MyTeam).
 */
public class LeadershipScoreboard extends Header {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_team_link);
        showTitleBar("Leadership Scoreboard");
    }
}
