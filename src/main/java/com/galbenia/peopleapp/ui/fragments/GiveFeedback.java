/*
 * Runs the screen where the user gives feedback to a colleague, on top of BaseFB, which supplies
 * most of the view fields, state strings and submit helpers used here. initFrg binds the layout,
 * greys the relationship icons, hides the direct-reports row for non-managers and wires every
 * listener. The user then picks a category, a person and praise or tip, and the next and submit
 * buttons branch on type codes held in BaseFB state. Attachments go to AttachmentActivity and come
 * back as a JSON string of DesktopAttachmentModel objects under request code 2001. Toasts and the
 * comment scroll setup cast the context to FeedbackLoop, so any other host activity makes them
 * throw ClassCastException.
 */
package com.galbenia.peopleapp.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.adapter.TeamProjectAdapter;
import com.galbenia.peopleapp.base.BaseFB;
import com.galbenia.peopleapp.models.DesktopAttachmentModel;
import com.galbenia.peopleapp.models.UserModel;
import com.galbenia.peopleapp.ui.activities.AddNewProject;
import com.galbenia.peopleapp.ui.activities.FeedBackOnGoals;
import com.galbenia.peopleapp.ui.activities.FeedbackLoop;
import com.galbenia.peopleapp.ui.activities.WaysOfWork;
import com.galbenia.peopleapp.ui.activities.attachment.AttachmentActivity;
import com.galbenia.peopleapp.utils.EventBusModel;
import com.galbenia.peopleapp.widgets.GPEditText;
import com.galbenia.peopleapp.widgets.GPTextViewNoHtml;
import com.galbenia.peopleapp.widgets.LoadMoreRecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Type;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GiveFeedback extends BaseFB {

    /**
     * Filled in initFrg by parsing the JSON string stored under the "userobject" session key into
     * a UserModel.
     */
    private UserModel userobject;

    /**
     * Sticky main-thread subscription: registering in onStart delivers the latest sticky
     * EventBusModel at once, then later posts as they arrive; the handler only reads the view type
     * and stores nothing.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void customEventReceived(EventBusModel eventBusModel) {
        eventBusModel.getViewType();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Paired with the unregister in onStop, so the fragment receives events only while
        // started; EventBus throws if the same subscriber registers twice without unregistering.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        // Removing the sticky EventBusModel means the next onStart does not receive the same event
        // again on registration.
        EventBus.getDefault().removeStickyEvent(EventBusModel.class);
    }

    @Override
    public void onClick(View view) {
        // The base handler runs first for every click; the switch below adds behaviour only for
        // the add-team text and the attachment button.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.add_new_team_txt:
                // Opens AddNewProject from the host activity with no extras and expects no result.
                Intent intent = new Intent(getLifecycleActivity(), AddNewProject.class);
                getLifecycleActivity().startActivity(intent);
                break;
            case R.id.attachmentBtn:
                Intent intent2 = new Intent(getContext(), AttachmentActivity.class);
                Gson gson2 = new Gson();
                // The current attachment list goes out as one JSON string under "arraylist"; the
                // edited list comes back under a different key, "arraylist_edit", read in
                // onActivityResult.
                String listString2 = gson2.toJson(attachmentList);
                intent2.putExtra("arraylist", listString2);
                // Request code 2001 must match the check in onActivityResult, or the returned list
                // is ignored.
                startActivityForResult(intent2, 2001);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the attachment screen that carries data is applied.
        if (requestCode == 2001 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                attachmentList.clear();
                String arraylist_edit = data.getStringExtra("arraylist_edit");
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic List<DesktopAttachmentModel>
                // type, which Gson needs to build model objects rather than generic maps.
                Type collectionType = new TypeToken<List<DesktopAttachmentModel>>() {
                }.getType();
                attachmentList = gson.fromJson(arraylist_edit, collectionType);
                // The label shows the new count; for example, three returned attachments give "3
                // Attachment(s)".
                attachment_count_txt.setText(attachmentList.size() + " Attachment(s)");

            }
        }
    }

    @Override
    public int getLayout() {
        return R.layout.give_feedback_fragment;
    }

    @Override
    protected void initFrg(View view) {
        // Runs the base setup first; fields this method reads without assigning, such as
        // sessionManager, userobjectFrg, data and adapter's source list, come from BaseFB.
        super.initFrg(view);
        // Each widget is stored in a superclass field, so the handlers here and in BaseFB all work
        // on the same views.
        give_profile_img = (CircleImageView) view.findViewById(R.id.profile_img);
        give_name = (GPTextViewNoHtml) view.findViewById(R.id.name);
        give_designation = (GPTextViewNoHtml) view.findViewById(R.id.designation);
        give_manager_info_LL = (LinearLayout) view.findViewById(R.id.give_manager_info_LL);
        give_static_lines = (LinearLayout) view.findViewById(R.id.give_static_lines);
        linemanager_LL = (LinearLayout) view.findViewById(R.id.linemanager_LL);
        directreports_LL = (LinearLayout) view.findViewById(R.id.directreports_LL);
        peers_LL = (LinearLayout) view.findViewById(R.id.peers_LL);
        iv_linemanager = (ImageView) view.findViewById(R.id.iv_linemanager);
        iv_directreport = (ImageView) view.findViewById(R.id.iv_directreport);
        iv_peers = (ImageView) view.findViewById(R.id.iv_peers);
        checkbox_anonymous = (CheckBox) view.findViewById(R.id.checkbox_anonymous);
        praise = (ImageView) view.findViewById(R.id.praise);
        tip = (ImageView) view.findViewById(R.id.tip);
        give_praise_tip_container = (LinearLayout) view.findViewById(R.id.give_praise_tip_container);
        give_commentbox_container = (LinearLayout) view.findViewById(R.id.give_commentbox_container);
        give_commentbox = (GPEditText) view.findViewById(R.id.give_commentsBox);
        give_submit_feedbackBtn = (GPTextViewNoHtml) view.findViewById(R.id.give_submit_feedbackBtn);
        give_nextnextBtn = (GPTextViewNoHtml) view.findViewById(R.id.give_next);

        give_fb_type_grp = (RadioGroup) view.findViewById(R.id.give_fb_type_grp);
        give_user_type_grp = (RadioGroup) view.findViewById(R.id.give_user_type_grp_give);
        give_line_manager_radio = (RadioButton) view.findViewById(R.id.give_line_manager_radio);
        give_team_members_radio = (RadioButton) view.findViewById(R.id.give_team_members_radio);
        give_other_user_radio = (RadioButton) view.findViewById(R.id.give_other_user_radio);
        give_teamMemberSpnr = (Spinner) view.findViewById(R.id.give_team_member_Spnr);

        give_otherAutoComplete = (AutoCompleteTextView) view.findViewById(R.id.give_other_user_auto_complete);

        give_Radio = (RadioButton) view.findViewById(R.id.give_goal_radio);
        give_waysofwrokRadio = (RadioButton) view.findViewById(R.id.give_ways_work_radio);
        give_roleexpectaionRadio = (RadioButton) view.findViewById(R.id.give_role_radio);

        attachmentBtn = (LinearLayout) view.findViewById(R.id.attachmentBtn);
        attachment_count_txt = (GPTextViewNoHtml) view.findViewById(R.id.attachment_count_txt);

        // The attachment button and team row both route to this fragment's onClick; only the
        // attachment id has a case there, so team row clicks depend on super.onClick.
        attachmentBtn.setOnClickListener(this);
        team_LL = (LinearLayout) view.findViewById(R.id.team_LL);
        team_LL.setOnClickListener(this);
        root_project_view = (LinearLayout) view.findViewById(R.id.root_project_view);
        fb_selection_container = (RelativeLayout) view.findViewById(R.id.fb_selection_container);
        team_img = (ImageView) view.findViewById(R.id.team_img);
        project_recycler = (LoadMoreRecyclerView) view.findViewById(R.id.project_recycler);
        // The project list scrolls vertically and shows the shared data list through
        // TeamProjectAdapter.
        project_recycler.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new TeamProjectAdapter(getLifecycleActivity(), data);
        project_recycler.setAdapter(adapter);

        add_new_team_txt = (GPTextViewNoHtml) view.findViewById(R.id.add_new_team_txt);
        add_new_team_txt.setOnClickListener(this);
        no_project_txt = (GPTextViewNoHtml) view.findViewById(R.id.no_project_txt);


        radioFont(give_line_manager_radio);
        radioFont(give_team_members_radio);
        radioFont(give_other_user_radio);

        radioFont(give_Radio);
        radioFont(give_waysofwrokRadio);
        radioFont(give_roleexpectaionRadio);

        // All four relationship and team icons start with the same grey tint; nothing in this
        // method changes it afterwards.
        iv_linemanager.setColorFilter(getResources().getColor(R.color.color_b2b2b2));
        iv_directreport.setColorFilter(getResources().getColor(R.color.color_b2b2b2));
        iv_peers.setColorFilter(getResources().getColor(R.color.color_b2b2b2));
        team_img.setColorFilter(getResources().getColor(R.color.color_b2b2b2));

        Gson gson = new Gson();
        Type type = new TypeToken<UserModel>() {
        }.getType();
        userobject = gson.fromJson(sessionManager.getStringValue("userobject"), type);

        // Only an Is_Manager value equal to "no" in any letter case hides the direct-reports row:
        // "No" hides it, while "Yes" or any other text shows it.
        if (userobjectFrg.getIs_Manager().toLowerCase().equals("no")) {
            directreports_LL.setVisibility(View.GONE);
        } else {
            directreports_LL.setVisibility(View.VISIBLE);
        }


        // Every change of the checked category re-runs giveFbCategorySelection, which takes no
        // argument and so works from BaseFB state.
        give_fb_type_grp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup raadioGroup, int i) {
                giveFbCategorySelection();
            }
        });


        give_nextnextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each code is tested by its own if, so at most one of "1" to "4" matches; any
                // other code navigates nowhere but still reaches the logging at the end.
                Log.e("GiveFeedback", "type \t" + givenType);
                // Code "1" opens WaysOfWork with only the lineManagerGoal marker and does not read
                // the selected user list.
                if (giveFCtype.equals("1")) {
                    Intent intent = new Intent(getContext(), WaysOfWork.class);
                    intent.putExtra("lineManagerGoal", "lineManagerGoal");
                    startActivity(intent);
                }
                // Code "2" goes to FeedBackOnGoals with the from_give marker, while codes "3" and
                // "4" go to WaysOfWork with isdirectreport set to "true" and "false".
                if (giveFCtype.equals("2")) {
                    Bundle bundle = new Bundle();
                    // The selected user list is read by position: index 0 is the employee id, 1
                    // the image, 2 the name and 3 the designation. A null or empty list shows a
                    // data-missing toast instead of navigating.
                    if (userListTosendonWaysOfWork != null) {
                        if (userListTosendonWaysOfWork.size() > 0) {
                            bundle.putString("empid", userListTosendonWaysOfWork.get(0));
                            bundle.putString("empimage", userListTosendonWaysOfWork.get(1));
                            bundle.putString("empname", userListTosendonWaysOfWork.get(2));
                            bundle.putString("empdesignation", userListTosendonWaysOfWork.get(3));
                            bundle.putString("from_give", "from_give");
                            gotoNext(FeedBackOnGoals.class, bundle);
                        } else
                            ((FeedbackLoop) getContext()).toast("data missing");
                    } else
                        ((FeedbackLoop) getContext()).toast("data missing");

                }
                if (giveFCtype.equals("3")) {
                    Bundle bundle = new Bundle();
                    if (userListTosendonWaysOfWork != null) {
                        if (userListTosendonWaysOfWork.size() > 0) {
                            bundle.putString("empid", userListTosendonWaysOfWork.get(0));
                            bundle.putString("empimage", userListTosendonWaysOfWork.get(1));
                            bundle.putString("empname", userListTosendonWaysOfWork.get(2));
                            bundle.putString("empdesignation", userListTosendonWaysOfWork.get(3));
                            bundle.putString("isdirectreport","true");
                            gotoNext(WaysOfWork.class, bundle);
                        } else
                            ((FeedbackLoop) getContext()).toast("data missing");
                    } else
                        ((FeedbackLoop) getContext()).toast("data missing");

                }
                if (giveFCtype.equals("4")) {
                    Bundle bundle = new Bundle();
                    if (userListTosendonWaysOfWork != null) {
                        if (userListTosendonWaysOfWork.size() > 0) {
                            bundle.putString("empid", userListTosendonWaysOfWork.get(0));
                            bundle.putString("empimage", userListTosendonWaysOfWork.get(1));
                            bundle.putString("empname", userListTosendonWaysOfWork.get(2));
                            bundle.putString("empdesignation", userListTosendonWaysOfWork.get(3));
                            bundle.putString("isdirectreport","false");
                            gotoNext(WaysOfWork.class, bundle);
                        } else
                            ((FeedbackLoop) getContext()).toast("data missing");
                    } else
                        ((FeedbackLoop) getContext()).toast("data missing");

                }
                // After any branch, the current giveFeedback values are read and written to the
                // error log; this runs even when navigation was skipped or a toast was shown.
                String type = giveFeedback.getFeedbackType();
                String cat = giveFeedback.getFeedbackCategory();
                String userName = giveFeedback.getUserName();
                String userType = giveFeedback.getUserType();
                String userDep = giveFeedback.getUserDepartment();
                String userDesi = giveFeedback.getUserDesignation();
                Log.e("type", "" + type);
                Log.e("category", "" + cat);
                Log.e("userName", "" + userName);
                Log.e("userType", "" + userType);
                Log.e("userDep", "" + userDep);
                Log.e("userDesi", "" + userDesi);
            }
        });
        give_submit_feedbackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each submit code runs the same two checks in order: a praise or tip must be
                // chosen, then the trimmed comment must be non-empty, and only then is the
                // matching submit helper called. For example, code "2" with feedbackType "P" and
                // comment "  " stops at the comment toast. Codes other than "1", "2" and "3" do
                // nothing.
                if (submit_feedbackBtnType.equals("1")) {
                    if (feedbackType.equals("")) {
                        ((FeedbackLoop) getContext()).toast("Please select praise or tip");
                    } else if (give_commentbox.getText().toString().trim().equals("")) {
                        ((FeedbackLoop) getContext()).toast("Please write comment");
                    } else {
                        submitFeedbackFor_Values();
                    }
                } else if (submit_feedbackBtnType.equals("2")) {
                    if (feedbackType.equals("")) {
                        ((FeedbackLoop) getContext()).toast("Please select praise or tip");
                    } else if (give_commentbox.getText().toString().trim().equals("")) {
                        ((FeedbackLoop) getContext()).toast("Please write comment");
                    } else {
                        submitFeedbackFor_RoleExp();
                    }
                } else if (submit_feedbackBtnType.equals("3")) {
                    if (feedbackType.equals("")) {
                        ((FeedbackLoop) getContext()).toast("Please select praise or tip");
                    } else if (give_commentbox.getText().toString().trim().equals("")) {
                        ((FeedbackLoop) getContext()).toast("Please write comment");
                    } else {
                        submitFeedbackFor_Values_ForPeers();
                    }
                }
            }
        });

        praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                giveFbPraiseSelection();
                // Set after the selection helper runs; the submit checks only test for an empty
                // string, so "P" or "T" lets submission proceed.
                feedbackType = "P";
            }
        });
        tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                giveFbTipSelection();
                // Choosing tip after praise overwrites feedbackType, so only the last choice is
                // submitted.
                feedbackType = "T";
            }
        });
        // These rows also use this fragment's onClick, whose switch has no case for them, so their
        // handling comes from super.onClick.
        linemanager_LL.setOnClickListener(this);
        directreports_LL.setOnClickListener(this);
        peers_LL.setOnClickListener(this);

        ((FeedbackLoop) getContext()).makeTextScrollable(give_commentbox, R.id.give_commentsBox);
    }


}
