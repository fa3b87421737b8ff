/*
 * Runs a feedback-giving screen that must be hosted by FeedbackLoop_CFT. initFrg copies the
 * project and target-person details from that activity, binds the layout's views into fields
 * inherited from BaseFB_CFT, and wires their listeners. Which relation rows appear depends on
 * whether the logged-in employee is the target person. Next routes to WaysOfWork or
 * FeedBackOnGoals according to giveFCtype. Submit checks the praise/tip choice and the comment,
 * then calls one of three submit methods picked by submit_feedbackBtnType, and attachments pass to
 * and from AttachmentActivity as JSON under request code 2001.
 */
package com.galbenia.peopleapp.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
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
import com.galbenia.peopleapp.base.BaseFB_CFT;
import com.galbenia.peopleapp.models.DesktopAttachmentModel;
import com.galbenia.peopleapp.models.UserModel;
import com.galbenia.peopleapp.ui.activities.AddNewProject;
import com.galbenia.peopleapp.ui.activities.FeedBackOnGoals;
import com.galbenia.peopleapp.ui.activities.FeedbackLoop_CFT;
import com.galbenia.peopleapp.ui.activities.WaysOfWork;
import com.galbenia.peopleapp.ui.activities.attachment.AttachmentActivity;
import com.galbenia.peopleapp.utils.EventBusModel;
import com.galbenia.peopleapp.widgets.GPTextViewNoHtml;
import com.galbenia.peopleapp.widgets.LoadMoreRecyclerView;

import java.lang.reflect.Type;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GiveFeedback_CFT extends BaseFB_CFT {
    /**
     * Filled from the host activity in initFrg: projectName is shown in pname_give, and projectID
     * goes out as the "P_ID" extra on every Next route.
     */
    private String projectName = "";
    private int projectID;
    /**
     * Target person's name, id, designation and image, copied from the host in initFrg. o_Id is
     * compared with the logged-in employee id, and all four go out as extras on the giveFCtype "1"
     * route.
     */
    public String o_Name = "";
    public String o_Id = "";
    public String o_Desig = "";
    public String o_Image = "";
    /**
     * Set in initFrg by parsing the session's "userobject" JSON string into a UserModel.
     */
    private UserModel userobject;

    /**
     * Sticky subscription on the main thread, so an EventBusModel posted before this fragment
     * registers in onStart is still delivered once registration happens.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void customEventReceived(EventBusModel eventBusModel) {
        eventBusModel.getViewType();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here rather than at creation means sticky events are delivered each time the
        // fragment becomes visible again.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onStop() {
        super.onStop();
        // Unregister first, then drop the sticky EventBusModel so the same event is not
        // redelivered on the next onStart.
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().removeStickyEvent(EventBusModel.class);
    }


    @Override
    public void onClick(View view) {
        // The base class handles its own clicks first. The switch adds only two cases, so every
        // other view routed here is handled by super.onClick alone.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.add_new_team_txt:
                Intent intent = new Intent(getLifecycleActivity(), AddNewProject.class);
                getLifecycleActivity().startActivity(intent);
                break;
            case R.id.attachmentBtn:
                Intent intentAttach = new Intent(getContext(), AttachmentActivity.class);
                // The current attachments go to the attachment screen as JSON under "arraylist".
                // Its edited list returns through onActivityResult with the same request code
                // 2001.
                intentAttach.putExtra("arraylist", new Gson().toJson(attachmentList));
                startActivityForResult(intentAttach, 2001);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2001 matches the code used when AttachmentActivity was started from the attachment
        // button. A cancelled result leaves the list and counter unchanged.
        if(requestCode == 2001){
            if(resultCode == Activity.RESULT_OK){
                // The returned list is applied when the result carries data. Otherwise the
                // current attachments are kept.
                if (data != null) {
                    attachmentList.clear();
                    String returnString = data.getStringExtra("arraylist_edit");
                    // The field is replaced with the list parsed from "arraylist_edit", using a
                    // TypeToken so Gson builds DesktopAttachmentModel elements. Then the counter
                    // is rewritten, e.g. three returned items show "3 Attachment(s)".
                    attachmentList = new Gson().fromJson(returnString, new TypeToken<List<DesktopAttachmentModel>>() {
                    }.getType());
                    attachment_count_txt.setText(attachmentList.size() + " Attachment(s)");
                }
            }
        }
    }

    @Override
    protected void initFrg(View view) {
        super.initFrg(view);
        // Each of these casts requires the host activity to be FeedbackLoop_CFT. Any other host
        // throws ClassCastException before any view is bound.
        projectName = ((FeedbackLoop_CFT) getLifecycleActivity()).pName;
        projectID = ((FeedbackLoop_CFT) getLifecycleActivity()).pid;
        o_Name = ((FeedbackLoop_CFT) getLifecycleActivity()).o_Name;
        o_Id = ((FeedbackLoop_CFT) getLifecycleActivity()).o_Id;
        o_Desig = ((FeedbackLoop_CFT) getLifecycleActivity()).o_Desig;
        o_Image = ((FeedbackLoop_CFT) getLifecycleActivity()).o_Image;
        give_profile_img = view.findViewById(R.id.profile_img);
        give_name = view.findViewById(R.id.name);
        give_designation = view.findViewById(R.id.designation);
        give_manager_info_LL = view.findViewById(R.id.give_manager_info_LL);
        give_static_lines = view.findViewById(R.id.give_static_lines);
        linemanager_LL = view.findViewById(R.id.linemanager_LL);
        directreports_LL = view.findViewById(R.id.directreports_LL);
        peers_LL = view.findViewById(R.id.peers_LL);
        iv_linemanager = view.findViewById(R.id.iv_linemanager);
        iv_directreport = view.findViewById(R.id.iv_directreport);
        iv_peers = view.findViewById(R.id.iv_peers);
        checkbox_anonymous = view.findViewById(R.id.checkbox_anonymous);
        praise = view.findViewById(R.id.praise);
        tip = view.findViewById(R.id.tip);
        give_praise_tip_container = view.findViewById(R.id.give_praise_tip_container);
        give_commentbox_container = view.findViewById(R.id.give_commentbox_container);
        give_commentbox = view.findViewById(R.id.give_commentsBox);
        give_submit_feedbackBtn = view.findViewById(R.id.give_submit_feedbackBtn);
        give_nextnextBtn = view.findViewById(R.id.give_next);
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
        attachmentBtn = view.findViewById(R.id.attachmentBtn);
        attachment_count_txt = (GPTextViewNoHtml) view.findViewById(R.id.attachment_count_txt);
        // attachmentBtn, team_LL and add_new_team_txt all route to this fragment's onClick. Only
        // attachmentBtn and add_new_team_txt have cases in its switch.
        attachmentBtn.setOnClickListener(this);
        pname_give = view.findViewById(R.id.pname_give);
        pname_give.setText(projectName);
        team_LL = (LinearLayout) view.findViewById(R.id.team_LL);
        team_LL.setOnClickListener(this);
        root_project_view = (LinearLayout) view.findViewById(R.id.root_project_view);
        fb_selection_container = (RelativeLayout) view.findViewById(R.id.fb_selection_container);
        team_img = (ImageView) view.findViewById(R.id.team_img);
        project_recycler = (LoadMoreRecyclerView) view.findViewById(R.id.project_recycler);
        project_recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // The recycler lists the inherited data collection through TeamProjectAdapter, in a
        // vertical LinearLayoutManager.
        adapter = new TeamProjectAdapter(getLifecycleActivity(), data);
        project_recycler.setAdapter(adapter);
        add_new_team_txt = (GPTextViewNoHtml) view.findViewById(R.id.add_new_team_txt);
        add_new_team_txt.setOnClickListener(this);
        no_project_txt = (GPTextViewNoHtml) view.findViewById(R.id.no_project_txt);

        // The inherited radioFont is applied to each of the six radio buttons before any listener
        // is attached.
        radioFont(give_line_manager_radio);
        radioFont(give_team_members_radio);
        radioFont(give_other_user_radio);
        radioFont(give_Radio);
        radioFont(give_waysofwrokRadio);
        radioFont(give_roleexpectaionRadio);

        // All four icons start with the same color filter from R.color.color_b2b2b2.
        iv_linemanager.setColorFilter(getResources().getColor(R.color.color_b2b2b2));
        iv_directreport.setColorFilter(getResources().getColor(R.color.color_b2b2b2));
        iv_peers.setColorFilter(getResources().getColor(R.color.color_b2b2b2));
        team_img.setColorFilter(getResources().getColor(R.color.color_b2b2b2));

        Gson gson = new Gson();
        String userStringSpin = sessionManager.getStringValue("userobject");
        // An anonymous TypeToken subclass supplies the UserModel Type for Gson to deserialize the
        // stored session string.
        Type _type = new TypeToken<UserModel>() {
        }.getType();
        userobject = gson.fromJson(userStringSpin, _type);

        // When the logged-in employee (userobjectFrg) is the target person, only the
        // direct-reports row is offered. Otherwise only the line-manager and peers rows are
        // offered. The two cases never show the same rows.
        if (userobjectFrg.getEmployeeid().equals(o_Id)) {
            directreports_LL.setVisibility(View.VISIBLE);
            linemanager_LL.setVisibility(View.GONE);
            peers_LL.setVisibility(View.GONE);
        } else {
            directreports_LL.setVisibility(View.GONE);
            linemanager_LL.setVisibility(View.VISIBLE);
            peers_LL.setVisibility(View.VISIBLE);
        }
        // Every change of checked button in the feedback-type group re-runs
        // giveFbCategorySelection, whichever button was chosen.
        give_fb_type_grp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                giveFbCategorySelection();
            }
        });
        give_nextnextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("GiveFeedback", "type" + "\t" + givenType);
                // These are separate ifs, but giveFCtype holds one value, so at most one route
                // runs. Type "1" describes the host's target person with plain Intent extras,
                // while types "2" to "4" build a Bundle for gotoNext.
                if (giveFCtype.equals("1")) {
                    Intent intent = new Intent(getContext(), WaysOfWork.class);
                    intent.putExtra("lineManagerGoal", "lineManagerGoal");
                    intent.putExtra("P_ID", projectID);
                    intent.putExtra("empid", o_Id);
                    intent.putExtra("empimage", o_Image);
                    intent.putExtra("empname", o_Name);
                    intent.putExtra("empdesignation", o_Desig);
                    startActivity(intent);
                }

                if (giveFCtype.equals("2")) {
                    Bundle bundle = new Bundle();
                    // The list is read by position: 0 employee id, 1 image, 2 name, 3 designation.
                    // A null or empty list shows a "data missing" toast and does not navigate.
                    if (userListTosendonWaysOfWork != null) {
                        if (userListTosendonWaysOfWork.size() > 0) {
                            bundle.putString("empid", userListTosendonWaysOfWork.get(0));
                            bundle.putString("empimage", userListTosendonWaysOfWork.get(1));
                            bundle.putString("empname", userListTosendonWaysOfWork.get(2));
                            bundle.putString("empdesignation", userListTosendonWaysOfWork.get(3));
                            // The "from_give" marker is set only on this route to FeedBackOnGoals.
                            bundle.putString("from_give", "from_give");
                            bundle.putInt("P_ID", projectID);
                            gotoNext(FeedBackOnGoals.class, bundle);
                        } else {
                            ((FeedbackLoop_CFT) getContext()).toast("data missing");
                        }
                    } else {
                        ((FeedbackLoop_CFT) getContext()).toast("data missing");
                    }
                }
                // Types "3" and "4" both open WaysOfWork with the same four person fields. They
                // differ only in "isdirectreport", which is "true" here and "false" for type "4".
                if (giveFCtype.equals("3")) { //direct reports
                    Bundle bundle = new Bundle();

                    if (userListTosendonWaysOfWork != null) {
                        if (userListTosendonWaysOfWork.size() > 0) {
                            bundle.putString("empid", userListTosendonWaysOfWork.get(0));
                            bundle.putString("empimage", userListTosendonWaysOfWork.get(1));
                            bundle.putString("empname", userListTosendonWaysOfWork.get(2));
                            bundle.putString("empdesignation", userListTosendonWaysOfWork.get(3));
                            bundle.putString("isdirectreport", "true");
                            bundle.putInt("P_ID", projectID);
                            gotoNext(WaysOfWork.class, bundle);
                        } else {
                            ((FeedbackLoop_CFT) getContext()).toast("data missing");
                        }
                    } else {
                        ((FeedbackLoop_CFT) getContext()).toast("data missing");
                    }
                }

                if (giveFCtype.equals("4")) {
                    Bundle bundle = new Bundle();
                    if (userListTosendonWaysOfWork != null) {
                        if (userListTosendonWaysOfWork.size() > 0) {
                            bundle.putString("empid", userListTosendonWaysOfWork.get(0));
                            bundle.putString("empimage", userListTosendonWaysOfWork.get(1));
                            bundle.putString("empname", userListTosendonWaysOfWork.get(2));
                            bundle.putString("empdesignation", userListTosendonWaysOfWork.get(3));
                            bundle.putString("isdirectreport", "false");
                            bundle.putInt("P_ID", projectID);
                            gotoNext(WaysOfWork.class, bundle);
                        } else {
                            ((FeedbackLoop_CFT) getContext()).toast("data missing");
                        }

                    } else {
                        ((FeedbackLoop_CFT) getContext()).toast("data missing");
                    }
                }

                // These logs run after whichever branch ran, even after the next screen has been
                // started. Appending "" makes a null field print as "null" instead of failing.
                String type = giveFeedback.getFeedbackType();
                String category = giveFeedback.getFeedbackCategory();
                String userName = giveFeedback.getUserName();
                String userType = giveFeedback.getUserType();
                String userDep = giveFeedback.getUserDepartment();
                String userDesi = giveFeedback.getUserDesignation();
                Log.e("type", type + "");
                Log.e("category", category + "");
                Log.e("userName", userName + "");
                Log.e("userType", userType + "");
                Log.e("userDep", userDep + "");
                Log.e("userDesi", userDesi + "");
            }
        });
        give_submit_feedbackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three submit types share one check order: praise/tip first, then the
                // comment. If both are missing, only "Please select praise or tip" appears. Any
                // other submit_feedbackBtnType makes the click do nothing.
                if (submit_feedbackBtnType.equals("1")) {
                    if (feedbackType.equals("")) {
                        ((FeedbackLoop_CFT) getContext()).toast("Please select praise or tip");
                    } else if (give_commentbox.getText().toString().trim().equals("")) {
                        ((FeedbackLoop_CFT) getContext()).toast("Please write comment");
                    } else {
                        submitFeedbackFor_Values();
                    }

                } else if (submit_feedbackBtnType.equals("2")) {
                    if (feedbackType.equals("")) {
                        ((FeedbackLoop_CFT) getContext()).toast("Please select praise or tip");
                    } else if (give_commentbox.getText().toString().trim().equals("")) {
                        ((FeedbackLoop_CFT) getContext()).toast("Please write comment");
                    } else {
                        submitFeedbackFor_RoleExp();
                    }

                } else if (submit_feedbackBtnType.equals("3")) {
                    if (feedbackType.equals("")) {
                        ((FeedbackLoop_CFT) getContext()).toast("Please select praise or tip");
                    } else if (give_commentbox.getText().toString().trim().equals("")) {
                        ((FeedbackLoop_CFT) getContext()).toast("Please write comment");
                    } else {
                        submitFeedbackFor_Values_ForPeers();
                    }
                }
            }
        });
        praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection method runs before feedbackType is set. The non-empty "P" set
                // here, or "T" from tip, is what lets submit pass its first check.
                giveFbPraiseSelection();
                feedbackType = "P";
            }
        });
        tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                giveFbTipSelection();
                feedbackType = "T";
            }
        });
        // These rows have no case in this class's switch, so only super.onClick acts on their
        // clicks.
        linemanager_LL.setOnClickListener(this);
        directreports_LL.setOnClickListener(this);
        peers_LL.setOnClickListener(this);
        ((FeedbackLoop_CFT) getContext()).makeTextScrollable(give_commentbox, R.id.give_commentsBox);

    }

    @Override
    public int getLayout() {
        // The layout resource this fragment gives its base class. Every id looked up in initFrg
        // must exist in it, or findViewById returns null.
        return R.layout.fragment_give_feedback_cft;
    }
}
