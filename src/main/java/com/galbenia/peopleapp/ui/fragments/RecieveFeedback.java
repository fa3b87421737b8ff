/*
 * Binds the request form's views to fields declared in BaseFB and sets up the project list over
 * BaseFB's data. It gives the four audience icons the same grey tint and hides the direct reports
 * row for non-managers. It then wires the category group, the submit and next buttons, and the
 * audience rows. The selection methods and the click handling live in BaseFB, so they work on the
 * fields assigned here. Every toast and the comment box's scrolling go through a cast of the
 * context to FeedbackLoop_CFT. The host must therefore be that screen or a subclass such as
 * FeedbackLoop.
 */
package com.galbenia.peopleapp.ui.fragments;

import android.view.View;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.adapter.TeamProjectAdapter;
import com.galbenia.peopleapp.base.BaseFB;
import com.galbenia.peopleapp.ui.activities.FeedBackOnGoals;
import com.galbenia.peopleapp.ui.activities.FeedbackLoop_CFT;

/**
 * Fragment for asking for feedback, hosted by FeedbackLoop_CFT or FeedbackLoop. The user picks
 * whom to ask (line manager, direct reports, peers or the team) and a category, then sends the
 * request with a comment: ways of work as FEEDBACKREQUESTON_VALUES, role expectations as
 * FEEDBACKREQUESTON_ROLEEXPECTATION. Goals go on to FeedBackOnGoals.
 */
public class RecieveFeedback extends BaseFB {

    @Override
    public int getLayout() {
        // BaseFB inflates this layout, and every id looked up below must exist in it.
        return R.layout.fragment_recieve_feedback;
    }

    @Override
    protected void initFrg(View view) {
        super.initFrg(view);
        // These fields are declared in BaseFB and shared with its selection methods. They are all
        // assigned before any listener is attached or any selection method runs.
        receive_linemanager_LL = view.findViewById(R.id.receive_linemanager_LL);
        receive_directreports_LL = view.findViewById(R.id.receive_directreports_LL);
        receive_peers_LL = view.findViewById(R.id.receive_peers_LL);
        receive_team_LL = view.findViewById(R.id.receive_team_LL);
        iv_linemanager_receive = view.findViewById(R.id.iv_linemanager_receive);
        iv_directreport_receive = view.findViewById(R.id.iv_directreport_receive);
        iv_peers_receive = view.findViewById(R.id.iv_peers_receive);
        receive_team_img = view.findViewById(R.id.receive_team_img);
        receive_manager_info_LL = view.findViewById(R.id.receive_manager_info_LL);
        receive_profile_img = view.findViewById(R.id.receive_profile_img);
        receive_name = view.findViewById(R.id.receive_name);
        receive_designation = view.findViewById(R.id.receive_designation);
        receive_teamMemberSpnr = view.findViewById(R.id.receive_team_member_Spnr);
        receive_otherAutoComplete = view.findViewById(R.id.receive_other_user_auto_complete);
        receive_fb_type_grp = view.findViewById(R.id.receive_fb_type_grp);
        receive_goalRadio = view.findViewById(R.id.receive_goal_radio);
        receive_roleexpectaionRadio = view.findViewById(R.id.receive_role_radio);
        receive_waysofwrokRadio = view.findViewById(R.id.receive_ways_work_radio);
        receive_praise_tip_container = view.findViewById(R.id.receive_praise_tip_container);
        receive_praise = view.findViewById(R.id.receive_praise);
        receive_tip = view.findViewById(R.id.receive_tip);
        receive_commentbox_container = view.findViewById(R.id.receive_commentbox_container);
        receive_commentsBox = view.findViewById(R.id.receive_commentsBox);
        receive_submit_feedbackBtn = view.findViewById(R.id.receive_submit_feedbackBtn);
        recieve_next = view.findViewById(R.id.recieve_next);
        fb_selection_container = view.findViewById(R.id.fb_selection_container);
        root_project_view = view.findViewById(R.id.root_project_view);
        project_recycler = view.findViewById(R.id.project_recycler);
        // The adapter wraps BaseFB's data list and the hosting activity. Whatever fills that list
        // later shows in this recycler.
        project_recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new TeamProjectAdapter(getLifecycleActivity(), data);
        project_recycler.setAdapter(adapter);

        // All four audience icons start with the same grey tint, so none looks picked when the
        // form opens.
        iv_linemanager_receive.setColorFilter(getResources().getColor(R.color.color_b2b2b2));
        iv_directreport_receive.setColorFilter(getResources().getColor(R.color.color_b2b2b2));
        iv_peers_receive.setColorFilter(getResources().getColor(R.color.color_b2b2b2));
        receive_team_img.setColorFilter(getResources().getColor(R.color.color_b2b2b2));

        // As on the give side, only managers ask their direct reports.
        if (userobjectFrg.getIs_Manager().toLowerCase().equals("no")) {
            // The check ignores case, so "No" or "NO" hides the row, while any other value, even
            // empty, leaves it shown; getIs_Manager must not be null.
            receive_directreports_LL.setVisibility(View.GONE);
        }

        // Each category change re-runs receiveFbCategorySelection, the method the submit button
        // relies on to set the request type.
        receive_fb_type_grp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                receiveFbCategorySelection();
            }
        });
        // Both selection methods run once here, after every view field above has been assigned.
        receiveFbPraiseSelection();
        receiveFbTipSelection();

        // "1" asks on ways of work (values) and "2" on role expectations, as set by the category.
        receive_submit_feedbackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A comment of only spaces counts as empty after trim and is refused.
                if (receive_commentsBox.getText().toString().trim().equals("")) {
                    ((FeedbackLoop_CFT) getContext()).toast("Please write comment");
                } else if (submit_feedbackBtnType_Receive.equals("1")) {
                    // If the comment is present but the type is neither "1" nor "2", for example
                    // before any category is picked, the tap does nothing.
                    feedbackRequestOn_Values();
                } else if (submit_feedbackBtnType_Receive.equals("2")) {
                    feedbackRequestOn_RoleExpectation();
                }
            }
        });
        recieve_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goal feedback is not sent from here; it is handed to FeedBackOnGoals through
                // BaseFB's gotoNext.
                gotoNext(FeedBackOnGoals.class);
            }
        });
        // All four audience rows share this fragment as their click listener, so a single handler
        // tells them apart by the tapped view.
        receive_linemanager_LL.setOnClickListener(this);
        receive_directreports_LL.setOnClickListener(this);
        receive_peers_LL.setOnClickListener(this);
        receive_team_LL.setOnClickListener(this);

        ((FeedbackLoop_CFT) getContext()).makeTextScrollable(receive_commentsBox, R.id.receive_commentsBox);
    }
}
