package com.galbenia.peopleapp.ui.activities;

import android.os.Bundle;

import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.base.Header;

/**
 * A team member's received feedback of one category and type, that MyTeam opens (extras
 * HISTORY_TYPE, CATEGORY_ID, EMP_ID, TYPE, MyTeam).
 */
public class FeedbackHistoryDetails extends Header {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_team_link);
        showTitleBar("Feedback History");
    }
}
