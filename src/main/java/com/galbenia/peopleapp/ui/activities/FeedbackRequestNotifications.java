/*
 * Shows a vertical list of feedback-request notifications under the left-menu title bar, filled
 * here with ten identical sample entries. init must run first: it creates the list and the adapter
 * and attaches the adapter to the recycler. Only after that does onCreate add entries and tell the
 * adapter to refresh.
 */
package com.galbenia.peopleapp.ui.activities;

import android.os.Bundle;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.adapter.FeedbackRequestNotificationAdapter;
import com.galbenia.peopleapp.base.Header;
import com.galbenia.peopleapp.models.FeedbackRequestNotificationModel;
import com.galbenia.peopleapp.widgets.LoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class FeedbackRequestNotifications extends Header {

    private LoadMoreRecyclerView recycler;
    private List<FeedbackRequestNotificationModel> list;
    private FeedbackRequestNotificationAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fb_request_notification);
        showLeftMenuTitleBar("Latest Notifications");
        LeftMenuClick();
        init();
        //dummy data load in list
        for (int i = 0; i < 10; i++) {
            FeedbackRequestNotificationModel model = new FeedbackRequestNotificationModel();
            model.setNotificationName("Sample Employee");
            model.setNotificationSentence("asked for feedback on his");
            model.setNotificationText("Role Expectation");
            list.add(model);
        }
        // The entries were added after the list was handed to the adapter in init, so this call is
        // what makes the recycler draw them.
        adapter.notifyDataSetChanged();
    }

    /**
     * Must run before anything touches list or adapter, because both stay null until these
     * assignments.
     */
    private void init(){
        recycler = findViewById(R.id.recycler);
        list = new ArrayList<>();
        adapter = new FeedbackRequestNotificationAdapter(FeedbackRequestNotifications.this,list);
        recycler.setLayoutManager(new LinearLayoutManager(FeedbackRequestNotifications.this));
        recycler.setItemAnimator(new DefaultItemAnimator());
        recycler.setAdapter(adapter);
    }
}
