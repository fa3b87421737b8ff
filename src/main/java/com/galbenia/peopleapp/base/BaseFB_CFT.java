/*
 * Drives the give-feedback and request-feedback screens of a feedback loop. Subclasses bind the
 * protected views and send tile clicks, radio-group changes and spinner picks into the methods
 * here. A tile click in onClick records who the feedback concerns in givenType or receiveType and
 * resets the form. For team members or peers it also asks the server for a member list through
 * AppJson, and appJSONReceivedResponse puts that list into the matching spinner. A spinner pick
 * stores toEmployeeID, memberIsManager and the person's details, and the category methods then
 * decide which buttons and boxes show. The submit and request methods build RequestParams from
 * these shared fields, and a successful reply resets the form after a short delay.
 */
package com.galbenia.peopleapp.base;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.adapter.TeamProjectAdapter;
import com.galbenia.peopleapp.adapter.dropdown.SpinnerTeamMemberAdapter;
import com.galbenia.peopleapp.models.DesktopAttachmentModel;
import com.galbenia.peopleapp.models.FLTeamMemberModel;
import com.galbenia.peopleapp.models.FeedbackLoopModel;
import com.galbenia.peopleapp.models.TeamProjectModel;
import com.galbenia.peopleapp.models.UserModel;
import com.galbenia.peopleapp.ui.activities.FeedbackLoop_CFT;
import com.galbenia.peopleapp.ui.fragments.GiveFeedback;
import com.galbenia.peopleapp.ui.fragments.RecieveFeedback;
import com.galbenia.peopleapp.utils.MyLog;
import com.galbenia.peopleapp.utils.SessionManager;
import com.galbenia.peopleapp.widgets.GPEditText;
import com.galbenia.peopleapp.widgets.GPTextViewNoHtml;
import com.galbenia.peopleapp.widgets.LoadMoreRecyclerView;
import com.galbenia.peopleapp.ws.AppJson;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the AppJson delegate for every call it starts and as the click listener for the
 * relationship tiles. The host activity must be a FeedbackLoop_CFT, because many paths cast the
 * context or activity to it to show a toast, read isGiveOrReceive or navigate.
 */
public abstract class BaseFB_CFT extends Fragment implements AppJson.AppJSONDelegate, View.OnClickListener {
    /**
     * Created in initFrg with this fragment as delegate, so every reply to the calls below arrives
     * in appJSONReceivedResponse. Any request method called before initFrg fails on a null
     * reference.
     */
    private AppJson appJson;
    /**
     * Holds the saved session. Its "userobject" string is JSON that is parsed into a UserModel,
     * once in initFrg and again inside each request method.
     */
    protected SessionManager sessionManager;
    /**
     * The signed-in user, parsed once in initFrg. The request builders below parse their own copy
     * from the session instead of reading this field.
     */
    protected UserModel userobjectFrg;
    /**
     * Project id, copied from the P_ID intent extra in onCreateView and sent as ProjectID with
     * every request. It stays 0 when the extra is absent.
     */
    protected int pid;

    /**
     * Relationship tiles on the give side and on the receive side. onClick and setColorFilter tell
     * them apart by view id.
     */
    protected LinearLayout linemanager_LL, team_LL, peers_LL, directreports_LL, receive_linemanager_LL, receive_team_LL, receive_peers_LL, receive_directreports_LL;
    protected ImageView iv_linemanager,team_img, iv_directreport, iv_peers, iv_linemanager_receive,receive_team_img, iv_directreport_receive, iv_peers_receive;
    /**
     * The two fb_type groups hold the category radios (goal, role expectation, ways of work) that
     * the category methods read through getCheckedRadioButtonId.
     */
    protected RadioGroup give_fb_type_grp, give_user_type_grp, receive_fb_type_grp, receive_user_type_grp;
    protected AutoCompleteTextView give_otherAutoComplete, receive_otherAutoComplete;
    /**
     * Files the user attached. The submit methods turn each entry's getFiles() into the multipart
     * array, and every handled category change in giveFbCategorySelection empties the list.
     */
    protected List<DesktopAttachmentModel> attachmentList = new ArrayList<>();
    protected Spinner give_teamMemberSpnr, receive_teamMemberSpnr;

    /**
     * Layout resource that a subclass must assign before onCreateView inflates it through
     * getLayout.
     */
    protected int layoutFrg;
    public int getLayout() {
        return layoutFrg;
    }

    /** The host activity: the feedback fragments call androidx's getActivity by this name. */
    protected androidx.fragment.app.FragmentActivity getLifecycleActivity() {
        return getActivity();
    }

    //FEEDBACK WORK PROPERTIES
    protected CheckBox checkbox_anonymous;
    /**
     * The give-side praise and tip icons. Their selection exists only as the image resource
     * currently set on them.
     */
    protected ImageView tip, praise;
    protected LinearLayout give_commentbox_container, receive_commentbox_container, give_manager_info_LL, receive_manager_info_LL;
    protected GPTextViewNoHtml give_designation, receive_name, receive_designation;
    protected CircleImageView give_profile_img,receive_profile_img;
    protected RadioButton give_Radio, receive_goalRadio, give_waysofwrokRadio, receive_waysofwrokRadio, give_roleexpectaionRadio, receive_roleexpectaionRadio, give_line_manager_radio, give_other_user_radio, give_team_members_radio, receive_line_manager_radio, receive_other_user_radio, receive_team_members_radio;
    protected GPEditText receive_commentsBox, give_commentbox;
    protected GPTextViewNoHtml recieve_next, attachment_count_txt, add_new_team_txt, pname_give, pname_recieve, receive_team_project;
    protected ImageView receive_praise, receive_tip;
    protected LinearLayout receive_praise_tip_container;
    protected FeedbackLoopModel feedbackLoopModel;

    /**
     * Both models are created in initFrg. onClick stores the user type, the category methods store
     * the category, and initFrg sets the feedback type according to which subclass is running.
     */
    protected FeedbackLoopModel.GiveFeedback giveFeedback;
    protected FeedbackLoopModel.ReceiveFeedback receiveFeedback;

    /**
     * After an employee is picked, indexes 0 to 3 hold that employee's number, image URL, name and
     * designation. Choosing the placeholder row empties the list.
     */
    protected List<String> userListTosendonWaysOfWork = new ArrayList<>();

    /**
     * Lower-cased Is_Manager value of the last picked employee. Only the exact string "yes" sends
     * the ways-of-work branches in giveFbCategorySelection down the next-step path.
     */
    protected String memberIsManager = "";

    /**
     * Target of every submit and request call. It starts as "0" and becomes the picked employee's
     * number, or o_Id on the receive line-manager tile. It turns "" when the placeholder is
     * picked, and clearData sets it back to "0".
     */
    protected String toEmployeeID = "0";
    /**
     * Sent as FeedbackType by the three submit methods. This class only ever empties it, in
     * clearData.
     */
    protected String feedbackType= "";
    protected GPTextViewNoHtml receive_submit_feedbackBtn, give_name, give_submit_feedbackBtn;
    protected GPTextViewNoHtml give_nextnextBtn;
    /**
     * Recomputed by each submit method from checkbox_anonymous: "1" when checked, "0" otherwise.
     */
    protected String anonymousMark = "";
    protected boolean is = false;

    /**
     * Details of a person passed in the intent extras O_Name, O_ID, O_Desig and O_Img, shown by
     * the no-argument managerProfile methods for the line-manager tiles. They start as "" so the
     * image check works when no extras arrive.
     */
    protected String o_Name = "";
    protected String o_Id = "";
    protected String o_Desig = "";
    protected String o_Image = "";

    protected LinearLayout give_praise_tip_container, give_static_lines;

    /**
     * Set by giveFbCategorySelection when a direct submit becomes possible: "1" for ways of work
     * to a non-manager direct report, "2" for role expectation to a direct report, "3" for ways of
     * work to a non-manager peer.
     */
    protected String submit_feedbackBtnType = "0";

    /**
     * Set to "2" for role expectation and "1" for ways of work each time
     * receiveFbCategorySelection handles those radios. It is set before any employee check.
     */
    protected String submit_feedbackBtnType_Receive = "0";

    /**
     * Which give tile is active, set in onClick: "1" line manager, "2" direct reports, "3" peers,
     * "4" team. While it is "0", before any tile is tapped, no category branch matches.
     */
    protected String givenType = "0";

    /**
     * Which receive tile is active, with the same codes as givenType: "1" line manager, "2" direct
     * reports, "3" peers, "4" team.
     */
    protected String receiveType = "0";
    /**
     * Next-step code chosen in giveFbCategorySelection: "1" ways of work to the line manager, "2"
     * goal to a direct report or peer, "3" ways of work to a manager among direct reports, "4"
     * ways of work to a manager among peers.
     */
    protected String giveFCtype = "0";
    protected LinearLayout attachmentBtn;

    protected boolean isGiveDirect = false;
    protected boolean isGivePeers = false;
    protected boolean isReceiveDirect = false;
    protected boolean isReceivePeers = false;

    /**
     * Rows behind the project list. callProjectApi refills this same list in place and then
     * notifies adapter, so adapter has to be built on this list for the change to show.
     */
    protected List<TeamProjectModel> data = new ArrayList<>();
    //END

    //PROJECT PROPERTIES
    protected GPTextViewNoHtml no_project_txt;
    /**
     * Starts null. It must be assigned before a team tile is tapped, because callProjectApi calls
     * notifyDataSetChanged on it.
     */
    protected TeamProjectAdapter adapter = null;
    protected LoadMoreRecyclerView project_recycler;
    protected LinearLayout root_project_view;
    /**
     * Holds the category form. The team tiles hide it and show root_project_view instead.
     */
    protected RelativeLayout fb_selection_container;

    //END


    protected void initFrg(View view) {
        // Must run before any request or submit method, since they use appJson, sessionManager and
        // the two models created here. onCreateView calls it right after inflating.
        appJson = new AppJson(this, getLifecycleActivity());
        sessionManager = new SessionManager(getLifecycleActivity());
        giveFeedback = new FeedbackLoopModel.GiveFeedback();
        receiveFeedback = new FeedbackLoopModel.ReceiveFeedback();

        Gson gson = new Gson();
        Type type_user = new TypeToken<UserModel>() {
        }.getType();
        // The TypeToken gives Gson the UserModel type for parsing the stored session JSON.
        userobjectFrg = gson.fromJson(sessionManager.getStringValue("userobject"), type_user);

        // Checks the concrete subclass at run time. A RecieveFeedback instance marks its receive
        // model as RECEIVE, a GiveFeedback instance marks its give model as GIVEN, and any other
        // subclass leaves both types unset.
        if(RecieveFeedback.class.isInstance(this)) {
            receiveFeedback.setFeedbackType(FeedbackLoopModel.RECEIVE);
        }

        if(GiveFeedback.class.isInstance(this)) {
            giveFeedback.setFeedbackType(FeedbackLoopModel.GIVEN);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout from getLayout() without attaching it to container, then runs
        // initFrg before the view is returned.
        View v = inflater.inflate(getLayout(), container, false);
        initFrg(v);

        // The extras are read only when P_ID is present, and then all four O_ strings are
        // overwritten. In that case O_Img should also be present, because the no-argument
        // managerProfile methods call o_Image.equals.
        if(getLifecycleActivity().getIntent().hasExtra("P_ID")) {
            pid = getLifecycleActivity().getIntent().getExtras().getInt("P_ID");
            o_Name = getLifecycleActivity().getIntent().getExtras().getString("O_Name");
            o_Id = getLifecycleActivity().getIntent().getExtras().getString("O_ID");
            o_Desig = getLifecycleActivity().getIntent().getExtras().getString("O_Desig");
            o_Image = getLifecycleActivity().getIntent().getExtras().getString("O_Img");
        }

        return v;
    }

    protected void giveFbCategorySelection() {

        // Sets which give-side controls show for the checked category, based on givenType. Each
        // handled case first resets the attachment label and list. When a direct report or peer
        // spinner still shows the placeholder (position 0), it toasts, hides the relevant button
        // and returns before the category is stored.
        int selectedId = give_fb_type_grp.getCheckedRadioButtonId();

        // There is no case for -1, so running this on a cleared group changes nothing.
        switch (selectedId) {
            case R.id.give_goal_radio:
                attachment_count_txt.setText("Attachment");
                attachmentList.clear();
                // For goal, only direct reports ("2") and peers ("3") are handled, and both lead
                // to the next button with giveFCtype "2". For the line manager ("1") no branch
                // matches, so only the attachment reset and the GOAL category apply.
                if (givenType.equals("2")) {

                    if (give_teamMemberSpnr.getSelectedItemPosition() == 0) {
                        ((FeedbackLoop_CFT) getContext()).toast("Please select an employee");
                        give_nextnextBtn.setVisibility(View.GONE);
                        attachmentBtn.setVisibility(View.GONE);
                        return;
                    } else {
                        give_nextnextBtn.setVisibility(View.VISIBLE);
                        attachmentBtn.setVisibility(View.GONE);
                        give_praise_tip_container.setVisibility(View.GONE);
                        give_commentbox_container.setVisibility(View.GONE);
                        give_submit_feedbackBtn.setVisibility(View.GONE);
                        give_static_lines.setVisibility(View.GONE);
                        checkbox_anonymous.setVisibility(View.GONE);
                        giveFCtype = "2";

                    }


                } else if (givenType.equals("3")) {

                    if (give_teamMemberSpnr.getSelectedItemPosition() == 0) {
                        ((FeedbackLoop_CFT) getContext()).toast("Please select an employee");
                        give_nextnextBtn.setVisibility(View.GONE);
                        attachmentBtn.setVisibility(View.GONE);
                        return;
                    } else {
                        give_nextnextBtn.setVisibility(View.VISIBLE);
                        attachmentBtn.setVisibility(View.GONE);
                        give_praise_tip_container.setVisibility(View.GONE);
                        give_commentbox_container.setVisibility(View.GONE);
                        give_submit_feedbackBtn.setVisibility(View.GONE);
                        give_static_lines.setVisibility(View.GONE);
                        checkbox_anonymous.setVisibility(View.GONE);
                        giveFCtype = "2";
                    }

                }

                // Reached only when there was no early return. After a placeholder toast, the
                // model keeps whatever category it had before.
                giveFeedback.setFeedbackCategory(FeedbackLoopModel.GOAL);
                break;
            // Role expectation goes straight to the comment box, the praise/tip row and the submit
            // button for every handled recipient. Only direct reports also need a picked employee,
            // and they set submit_feedbackBtnType to "2".
            case R.id.give_role_radio:
                attachment_count_txt.setText("Attachment");
                attachmentList.clear();
                if (givenType.equals("1")) {

                    give_commentbox_container.setVisibility(View.VISIBLE);
                    give_submit_feedbackBtn.setVisibility(View.VISIBLE);
                    give_nextnextBtn.setVisibility(View.GONE);
                    give_praise_tip_container.setVisibility(View.VISIBLE);
                    attachmentBtn.setVisibility(View.GONE);

                } else if (givenType.equals("2")) {

                    if (give_teamMemberSpnr.getSelectedItemPosition() == 0) {
                        ((FeedbackLoop_CFT) getContext()).toast("Please select an employee");
                        give_submit_feedbackBtn.setVisibility(View.GONE);
                        attachmentBtn.setVisibility(View.GONE);
                        return;
                    } else {
                        give_submit_feedbackBtn.setVisibility(View.VISIBLE);
                        give_praise_tip_container.setVisibility(View.VISIBLE);
                        give_commentbox_container.setVisibility(View.VISIBLE);
                        give_nextnextBtn.setVisibility(View.GONE);
                        give_static_lines.setVisibility(View.GONE);
                        submit_feedbackBtnType = "2";
                    }

                } else if (givenType.equals("3")) {

                    attachmentBtn.setVisibility(View.GONE);
                    give_commentbox_container.setVisibility(View.VISIBLE);
                    give_submit_feedbackBtn.setVisibility(View.VISIBLE);
                    give_nextnextBtn.setVisibility(View.GONE);
                    give_praise_tip_container.setVisibility(View.VISIBLE);

                }
                giveFeedback.setFeedbackCategory(FeedbackLoopModel.ROLE_EXP);
                break;
            case R.id.give_ways_work_radio:

                // Ways of work depends on both givenType and memberIsManager. Example: givenType
                // "3", memberIsManager "yes", spinner position 2 shows only the next button and
                // sets giveFCtype to "4". The same pick with memberIsManager "no" shows the submit
                // button, comment box, praise/tip row and static lines, and sets
                // submit_feedbackBtnType to "3".
                attachment_count_txt.setText("Attachment");
                attachmentList.clear();

                // The line manager needs no spinner, so this moves directly to the next step with
                // giveFCtype "1".
                if (givenType.equals("1")) {
                    give_praise_tip_container.setVisibility(View.GONE);
                    give_commentbox_container.setVisibility(View.GONE);
                    give_submit_feedbackBtn.setVisibility(View.GONE);
                    give_nextnextBtn.setVisibility(View.VISIBLE);
                    attachmentBtn.setVisibility(View.GONE);
                    giveFCtype = "1";

                } else if (givenType.equals("2")) {

                    // A direct report who is a manager continues on a next step (giveFCtype "3")
                    // instead of submitting here.
                    if (memberIsManager.equals("yes")) {

                        if (give_teamMemberSpnr.getSelectedItemPosition() == 0) {
                            ((FeedbackLoop_CFT) getContext()).toast("Please select an employee");
                            give_nextnextBtn.setVisibility(View.GONE);
                            attachmentBtn.setVisibility(View.GONE);
                            return;
                        } else {
                            give_nextnextBtn.setVisibility(View.VISIBLE);
                            attachmentBtn.setVisibility(View.GONE);
                            give_praise_tip_container.setVisibility(View.GONE);
                            give_commentbox_container.setVisibility(View.GONE);
                            give_submit_feedbackBtn.setVisibility(View.GONE);
                            give_static_lines.setVisibility(View.GONE);
                            checkbox_anonymous.setVisibility(View.GONE);
                            giveFCtype = "3";
                        }
                    } else {

                        // A non-manager direct report is submitted directly:
                        // submit_feedbackBtnType becomes "1", the static lines show and the
                        // anonymity checkbox stays hidden.
                        if (give_teamMemberSpnr.getSelectedItemPosition() == 0) {
                            give_submit_feedbackBtn.setVisibility(View.GONE);
                            attachmentBtn.setVisibility(View.GONE);
                            ((FeedbackLoop_CFT) getContext()).toast("Please select an employee");
                            return;
                        } else {
                            give_submit_feedbackBtn.setVisibility(View.VISIBLE);
                            give_praise_tip_container.setVisibility(View.VISIBLE);
                            give_commentbox_container.setVisibility(View.VISIBLE);
                            give_nextnextBtn.setVisibility(View.GONE);
                            give_static_lines.setVisibility(View.VISIBLE);
                            checkbox_anonymous.setVisibility(View.GONE);
                            submit_feedbackBtnType = "1";
                        }
                    }

                } else if (givenType.equals("3")) {

                    if (memberIsManager.equals("yes")) {

                        if (give_teamMemberSpnr.getSelectedItemPosition() == 0) {
                            give_nextnextBtn.setVisibility(View.GONE);
                            attachmentBtn.setVisibility(View.GONE);
                            ((FeedbackLoop_CFT) getContext()).toast("Please select an employee");
                            return;
                        } else {
                            give_nextnextBtn.setVisibility(View.VISIBLE);
                            attachmentBtn.setVisibility(View.GONE);
                            give_commentbox_container.setVisibility(View.GONE);
                            give_praise_tip_container.setVisibility(View.GONE);
                            give_submit_feedbackBtn.setVisibility(View.GONE);
                            checkbox_anonymous.setVisibility(View.GONE);
                            give_static_lines.setVisibility(View.GONE);
                            giveFCtype = "4";
                        }
                    } else {


                        // A non-manager peer works like a non-manager direct report, except that
                        // the submit code is "3".
                        if (give_teamMemberSpnr.getSelectedItemPosition() == 0) {
                            give_submit_feedbackBtn.setVisibility(View.GONE);
                            attachmentBtn.setVisibility(View.GONE);
                            ((FeedbackLoop_CFT) getContext()).toast("Please select an employee");
                            return;
                        } else {


                            give_submit_feedbackBtn.setVisibility(View.VISIBLE);
                            give_commentbox_container.setVisibility(View.VISIBLE);
                            give_praise_tip_container.setVisibility(View.VISIBLE);
                            give_nextnextBtn.setVisibility(View.GONE);
                            checkbox_anonymous.setVisibility(View.GONE);
                            give_static_lines.setVisibility(View.VISIBLE);
                            submit_feedbackBtnType = "3";

                        }
                    }

                }
                giveFeedback.setFeedbackCategory(FeedbackLoopModel.WAYS_OF_WORK);
                break;
        }
    }

    protected void receiveFbCategorySelection() {
        // The receive-side counterpart, based on receiveType. The praise/tip row is hidden in
        // every handled case. The placeholder check applies to direct reports and peers, except
        // goal for direct reports ("2"), which shows the comment box and submit button without
        // one.
        int selectedId = receive_fb_type_grp.getCheckedRadioButtonId();

        switch (selectedId) {
            case R.id.receive_goal_radio:

                // Goal with the line manager, or with a picked peer, leads to recieve_next. With a
                // direct report it goes to the comment box and submit button.
                if (receiveType.equals("1")) {
                    receive_praise_tip_container.setVisibility(View.GONE);
                    receive_commentbox_container.setVisibility(View.GONE);
                    receive_submit_feedbackBtn.setVisibility(View.GONE);
                    recieve_next.setVisibility(View.VISIBLE);

                } else if (receiveType.equals("2")) {
                    receive_praise_tip_container.setVisibility(View.GONE);
                    receive_commentbox_container.setVisibility(View.VISIBLE);
                    receive_submit_feedbackBtn.setVisibility(View.VISIBLE);
                    recieve_next.setVisibility(View.GONE);
                }else if (receiveType.equals("3")) {

                    if (receive_teamMemberSpnr.getSelectedItemPosition() == 0) {
                        ((FeedbackLoop_CFT) getContext()).toast("Please select an employee");
                        recieve_next.setVisibility(View.GONE);
                        return;
                    }else {

                        recieve_next.setVisibility(View.VISIBLE);
                        receive_praise_tip_container.setVisibility(View.GONE);
                        receive_commentbox_container.setVisibility(View.GONE);
                        receive_submit_feedbackBtn.setVisibility(View.GONE);
                        recieve_next.setVisibility(View.VISIBLE);
                    }

                }

                receiveFeedback.setFeedbackCategory(FeedbackLoopModel.GOAL);
                break;
            case R.id.receive_role_radio:
                // Set before the employee check, so it changes even when the method returns early
                // for position 0.
                submit_feedbackBtnType_Receive = "2";

                if (receiveType.equals("1")) {

                    receive_commentbox_container.setVisibility(View.VISIBLE);
                    receive_submit_feedbackBtn.setVisibility(View.VISIBLE);
                    receive_praise_tip_container.setVisibility(View.GONE);
                    recieve_next.setVisibility(View.GONE);

                }else if (receiveType.equals("2")) {
                    if (receive_teamMemberSpnr.getSelectedItemPosition() == 0) {
                        ((FeedbackLoop_CFT) getContext()).toast("Please select an employee");
                        receive_submit_feedbackBtn.setVisibility(View.GONE);
                        return;
                    }else {
                        receive_submit_feedbackBtn.setVisibility(View.VISIBLE);
                        receive_praise_tip_container.setVisibility(View.GONE);
                        receive_commentbox_container.setVisibility(View.VISIBLE);
                        receive_submit_feedbackBtn.setVisibility(View.VISIBLE);
                        recieve_next.setVisibility(View.GONE);
                    }
                } else if (receiveType.equals("3")) {
                    if (receive_teamMemberSpnr.getSelectedItemPosition() == 0) {
                        ((FeedbackLoop_CFT) getContext()).toast("Please select an employee");
                        receive_submit_feedbackBtn.setVisibility(View.GONE);
                        return;
                    }else {

                        receive_submit_feedbackBtn.setVisibility(View.VISIBLE);
                        receive_commentbox_container.setVisibility(View.VISIBLE);
                        receive_submit_feedbackBtn.setVisibility(View.VISIBLE);
                        receive_praise_tip_container.setVisibility(View.GONE);
                        recieve_next.setVisibility(View.GONE);
                    }
                }


                receiveFeedback.setFeedbackCategory(FeedbackLoopModel.ROLE_EXP);
                break;
            case R.id.receive_ways_work_radio:
                // Like role expectation, the code is stored before validation. Here "1" marks ways
                // of work.
                submit_feedbackBtnType_Receive = "1";

                if (receiveType.equals("1")) {

                    receive_praise_tip_container.setVisibility(View.GONE);
                    receive_commentbox_container.setVisibility(View.VISIBLE);
                    receive_submit_feedbackBtn.setVisibility(View.VISIBLE);
                    recieve_next.setVisibility(View.GONE);

                } else if (receiveType.equals("2")) {

                    if (receive_teamMemberSpnr.getSelectedItemPosition() == 0) {
                        ((FeedbackLoop_CFT) getContext()).toast("Please select an employee");
                        receive_submit_feedbackBtn.setVisibility(View.GONE);
                        return;
                    }  else {

                        receive_submit_feedbackBtn.setVisibility(View.VISIBLE);
                        receive_praise_tip_container.setVisibility(View.GONE);
                        receive_commentbox_container.setVisibility(View.VISIBLE);
                        receive_submit_feedbackBtn.setVisibility(View.VISIBLE);
                        recieve_next.setVisibility(View.GONE);
                        // Choosing ways of work for a picked direct report also hides the
                        // role-expectation radio.
                        receive_roleexpectaionRadio.setVisibility(View.GONE);
                    }


                } else if (receiveType.equals("3")) {

                    if (receive_teamMemberSpnr.getSelectedItemPosition() == 0) {
                        ((FeedbackLoop_CFT) getContext()).toast("Please select an employee");
                        receive_submit_feedbackBtn.setVisibility(View.GONE);
                        return;
                    } else {

                        receive_submit_feedbackBtn.setVisibility(View.VISIBLE);
                        receive_praise_tip_container.setVisibility(View.GONE);
                        receive_commentbox_container.setVisibility(View.VISIBLE);
                        receive_submit_feedbackBtn.setVisibility(View.VISIBLE);
                        recieve_next.setVisibility(View.GONE);
                    }


                }



                receiveFeedback.setFeedbackCategory(FeedbackLoopModel.WAYS_OF_WORK);
                break;
        }
    }

    protected void giveFbPraiseSelection() {
        // Swaps both icons so praise looks selected. clearData later sets both back to unselected.
        praise.setImageResource(R.drawable.praise_select);
        tip.setImageResource(R.drawable.tip_unselect);
    }

    protected void giveFbTipSelection() {
        praise.setImageResource(R.drawable.praise_unselect);
        tip.setImageResource(R.drawable.tip_select);
    }

    protected void receiveFbPraiseSelection() {

        // Unlike the give versions, this only installs a click listener on receive_praise. The
        // icons change when that view is tapped, so the method has to be called once during setup.
        receive_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                receive_praise.setImageResource(R.drawable.praise_select);
                receive_tip.setImageResource(R.drawable.tip_unselect);
            }
        });

    }

    protected void receiveFbTipSelection() {
        // Installs the tip listener, the mirror of receiveFbPraiseSelection. Each listener
        // overwrites both icons, so the last tap decides which one looks selected.
        receive_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                receive_praise.setImageResource(R.drawable.praise_unselect);
                receive_tip.setImageResource(R.drawable.tip_select);
            }
        });
    }

    protected void callSpinerUserApi() {
        // Requests the member list with the user's own id as both EmployeeID and EmployeeManager,
        // plus the login key and pid. The reply arrives as GETTEAMMEMBER in
        // appJSONReceivedResponse.
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        Type type_user = new TypeToken<UserModel>() {
        }.getType();
        UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"), type_user);
        params.put("EmployeeID", userModel.getEmployeeid());
        params.put("Key", userModel.getLoginkey());
        params.put("EmployeeManager", userModel.getEmployeeid());
        params.put("ProjectID", pid);
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.GETTEAMMEMBER, params, true, true);
        MyLog.e("#direct", String.valueOf(params));
    }


    protected void callSpinerUserApiForPeers() {
        // Same GETTEAMMEMBER call, but EmployeeManager is the user's manager id and
        // ExcludeEmployeeID is the user's own id. Both variants share one call name, so the reply
        // handler relies on isGiveOrReceive to pick the spinner.
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        Type type_user = new TypeToken<UserModel>() {
        }.getType();
        UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"), type_user);
        params.put("EmployeeID", userModel.getEmployeeid());
        params.put("Key", userModel.getLoginkey());
        params.put("EmployeeManager", userModel.getManagerid());
        params.put("ExcludeEmployeeID", userModel.getEmployeeid());
        params.put("ProjectID", pid);
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.GETTEAMMEMBER, params, true, true);
        MyLog.e("#peers", String.valueOf(params));
    }

    protected void submitFeedbackFor_RoleExp() {
        // Sends give-form feedback: target toEmployeeID, feedbackType, comment text, pid and the
        // anonymity flag, plus every attached file as one multipart array. The reply comes back as
        // SUBMIT_FEEDBACK_FORROLEEXPECTATION and ends in clearData on success.
        RequestParams params = new RequestParams();

        Gson gson = new Gson();
        Type type_user = new TypeToken<UserModel>() {
        }.getType();
        UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"), type_user);
        params.put("EmployeeID", userModel.getEmployeeid());
        params.put("Key", userModel.getLoginkey());
        params.put("ToEmployeeID", toEmployeeID);
        params.put("FeedbackType", feedbackType);
        params.put("FeedbackComments", give_commentbox.getText().toString());
        params.put("ProjectID", pid);

        if (checkbox_anonymous.isChecked()) {
            anonymousMark = "1";
        } else {
            anonymousMark = "0";
        }

        params.put("AnonymousMark", anonymousMark);

        // Holds one File per attachment, in list order. An empty list gives a zero-length array.
        File[] files = new File[attachmentList.size()];
        for (int i = 0; i < attachmentList.size(); i++) {
            files[i] = attachmentList.get(i).getFiles();
        }
        // If a file cannot be opened, a toast is shown and nothing is sent.
        try {
            params.put("", files, "multipart/form-data", "");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ((FeedbackLoop_CFT) getContext()).toast("An attached file could not be opened");
            return;
        }
        Log.e("#arrayFiles", "" + files);
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.SUBMIT_FEEDBACK_FORROLEEXPECTATION, params, true, true);
    }

    protected void submitFeedbackFor_Values() {
        // Builds the same parameters as submitFeedbackFor_RoleExp but posts them as
        // SUBMIT_FEEDBACK_FOR_VALUES_NONMANAGER, whose success also ends in clearData.
        RequestParams params = new RequestParams();

        Gson gson = new Gson();
        Type type_user = new TypeToken<UserModel>() {
        }.getType();
        UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"), type_user);
        params.put("EmployeeID", userModel.getEmployeeid());
        params.put("Key", userModel.getLoginkey());
        params.put("ToEmployeeID", toEmployeeID);
        params.put("FeedbackType", feedbackType);
        params.put("FeedbackComments", give_commentbox.getText().toString());
        params.put("ProjectID", pid);

        if (checkbox_anonymous.isChecked()) {
            anonymousMark = "1";
        } else {
            anonymousMark = "0";
        }

        params.put("AnonymousMark", anonymousMark);

        File[] files = new File[attachmentList.size()];
        for (int i = 0; i < attachmentList.size(); i++) {
            files[i] = attachmentList.get(i).getFiles();
        }
        try {
            params.put("", files, "multipart/form-data", "");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ((FeedbackLoop_CFT) getContext()).toast("An attached file could not be opened");
            return;
        }
        Log.e("#arrayFiles", "" + files);
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.SUBMIT_FEEDBACK_FOR_VALUES_NONMANAGER, params, true, true);
    }


    protected void submitFeedbackFor_Values_ForPeers() {
        // Sends the same request as submitFeedbackFor_Values under the same call name. The only
        // difference is that the file array is not logged.
        RequestParams params = new RequestParams();

        Gson gson = new Gson();
        Type type_user = new TypeToken<UserModel>() {
        }.getType();
        UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"), type_user);
        params.put("EmployeeID", userModel.getEmployeeid());
        params.put("Key", userModel.getLoginkey());
        params.put("ToEmployeeID", toEmployeeID);
        params.put("FeedbackType", feedbackType);
        params.put("FeedbackComments", give_commentbox.getText().toString());
        params.put("ProjectID", pid);

        if (checkbox_anonymous.isChecked()) {
            anonymousMark = "1";
        } else {
            anonymousMark = "0";
        }

        params.put("AnonymousMark", anonymousMark);

        File[] files = new File[attachmentList.size()];
        for (int i = 0; i < attachmentList.size(); i++) {
            files[i] = attachmentList.get(i).getFiles();
        }
        try {
            params.put("", files, "multipart/form-data", "");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ((FeedbackLoop_CFT) getContext()).toast("An attached file could not be opened");
            return;
        }
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.SUBMIT_FEEDBACK_FOR_VALUES_NONMANAGER, params, true, true);
    }

    protected void feedbackRequestOn_Values() {
        // Asks toEmployeeID for feedback, using the receive comment box. No type, anonymity flag
        // or attachments are sent, and success leads to clearData_Receive.
        RequestParams params = new RequestParams();

        Gson gson = new Gson();
        Type type_user = new TypeToken<UserModel>() {
        }.getType();
        UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"), type_user);
        params.put("EmployeeID", userModel.getEmployeeid());
        params.put("Key", userModel.getLoginkey());
        params.put("ToEmployeeID", toEmployeeID);
        params.put("FeedbackComments", receive_commentsBox.getText().toString());
        params.put("ProjectID", pid);
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.FEEDBACKREQUESTON_VALUES, params, true, true);
    }

    protected void feedbackRequestOn_RoleExpectation() {
        // Sends the same fields as feedbackRequestOn_Values, but under
        // FEEDBACKREQUESTON_ROLEEXPECTATION.
        RequestParams params = new RequestParams();

        Gson gson = new Gson();
        Type type_user = new TypeToken<UserModel>() {
        }.getType();
        UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"), type_user);
        params.put("EmployeeID", userModel.getEmployeeid());
        params.put("Key", userModel.getLoginkey());
        params.put("ToEmployeeID", toEmployeeID);
        params.put("FeedbackComments", receive_commentsBox.getText().toString());
        params.put("ProjectID", pid);
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.FEEDBACKREQUESTON_ROLEEXPECTATION, params, true, true);
    }

    public void setTeamMemberSpinner(JSONArray arr) throws JSONException {

        // The list puts a "Select Employee" placeholder at index 0 and then one row per element of
        // arr, so spinner position n is arr element n-1. Every position-0 check in the category
        // methods relies on this placeholder. arr must not be null.
        final List<FLTeamMemberModel> data = new ArrayList<>();

        FLTeamMemberModel default_md = new FLTeamMemberModel();
        default_md.setEmployee("Select Employee");
        default_md.setEmployeeNo("");
        default_md.setGrade("");
        default_md.setDesignation("");
        default_md.setRegion("");
        default_md.setCity("");
        default_md.setDivision("");
        default_md.setDesignation("");
        default_md.setIsManager("");
        data.add(default_md);

        // optString gives "" for a missing key, so a member without ImageURL gets the noimage
        // drawable in managerProfile.
        for (int i = 0; i < arr.length(); i++) {
            JSONObject obj = arr.optJSONObject(i);

            FLTeamMemberModel md = new FLTeamMemberModel();
            md.setEmployee(obj.optString("Employee"));
            md.setEmployeeNo(obj.optString("Employee_Num"));
            md.setGrade(obj.optString("Grade"));
            md.setDesignation(obj.optString("Designation"));
            md.setRegion(obj.optString("Region"));
            md.setCity(obj.optString("City"));
            md.setDivision(obj.optString("Division"));
            md.setDepartment(obj.optString("Department"));
            md.setIsManager(obj.optString("Is_Manager"));
            md.setImageURL(obj.optString("ImageURL"));

            data.add(md);

        }

        SpinnerTeamMemberAdapter spinnerTeamMemberAdapter = new SpinnerTeamMemberAdapter(getContext(), R.layout.spinner_layout, data, R.drawable.loop_spinner);
        give_teamMemberSpnr.setAdapter(spinnerTeamMemberAdapter);

        // The listener is replaced each time a new list arrives. It captures this call's data, so
        // positions match the current adapter.
        give_teamMemberSpnr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                // matches compares the whole name against a pattern with no special characters, so
                // only a row named exactly "Select Employee" counts as the placeholder.
                if (!data.get(position).getEmployee().matches("Select Employee")) {

                    // Lower-casing lets "Yes" or "YES" from the server pass the "yes" checks.
                    memberIsManager = data.get(position).getIsManager().toLowerCase();
                    managerProfile(data.get(position).getImageURL(), data.get(position).getEmployee(), data.get(position).getDesignation());
                    give_manager_info_LL.setVisibility(View.VISIBLE);
                    // The category is cleared on every new employee, so the user must choose it
                    // again. This also re-runs the visibility rules against the new employee's
                    // memberIsManager value.
                    give_fb_type_grp.clearCheck();
                    toEmployeeID = data.get(position).getEmployeeNo();

                    // The group was cleared just above, so the checked id reads -1 here and both
                    // buttons stay hidden until a category is chosen.
                    if (!memberIsManager.equals("yes")) {
                        if (give_fb_type_grp.getCheckedRadioButtonId() == -1) {
                            give_submit_feedbackBtn.setVisibility(View.GONE);
                            give_nextnextBtn.setVisibility(View.GONE);
                        } else {
                            give_submit_feedbackBtn.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (give_fb_type_grp.getCheckedRadioButtonId() == -1) {
                            give_nextnextBtn.setVisibility(View.GONE);
                            give_submit_feedbackBtn.setVisibility(View.GONE);
                        } else {
                            give_nextnextBtn.setVisibility(View.VISIBLE);
                        }
                    }

                    // Inserting at positions 0 to 3 puts this employee's number, image URL, name
                    // and designation at the front of the list, in that order.
                    userListTosendonWaysOfWork.add(0, data.get(position).getEmployeeNo());
                    userListTosendonWaysOfWork.add(1, data.get(position).getImageURL());
                    userListTosendonWaysOfWork.add(2, data.get(position).getEmployee());
                    userListTosendonWaysOfWork.add(3, data.get(position).getDesignation());


                } else {
                    // When the placeholder is picked, this hides the profile card and both
                    // buttons, clears the category, empties toEmployeeID and drops the saved
                    // details.
                    give_manager_info_LL.setVisibility(View.GONE);
                    give_fb_type_grp.clearCheck();
                    toEmployeeID = "";
                    give_submit_feedbackBtn.setVisibility(View.GONE);
                    give_nextnextBtn.setVisibility(View.GONE);
                    userListTosendonWaysOfWork.clear();


                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }


    public void setTeamMemberSpinner_Receive(JSONArray arr) {

        // The receive-side twin of setTeamMemberSpinner, with the same placeholder at index 0 and
        // the same row mapping, bound to receive_teamMemberSpnr.
        final List<FLTeamMemberModel> data = new ArrayList<>();

        FLTeamMemberModel default_md = new FLTeamMemberModel();
        default_md.setEmployee("Select Employee");
        default_md.setEmployeeNo("");
        default_md.setGrade("");
        default_md.setDesignation("");
        default_md.setRegion("");
        default_md.setCity("");
        default_md.setDivision("");
        default_md.setDesignation("");
        default_md.setIsManager("");
        data.add(default_md);

        for (int i = 0; i < arr.length(); i++) {


            JSONObject obj = arr.optJSONObject(i);

            FLTeamMemberModel md = new FLTeamMemberModel();
            md.setEmployee(obj.optString("Employee"));
            md.setEmployeeNo(obj.optString("Employee_Num"));
            md.setGrade(obj.optString("Grade"));
            md.setDesignation(obj.optString("Designation"));
            md.setRegion(obj.optString("Region"));
            md.setCity(obj.optString("City"));
            md.setDivision(obj.optString("Division"));
            md.setDepartment(obj.optString("Department"));
            md.setIsManager(obj.optString("Is_Manager"));
            md.setImageURL(obj.optString("ImageURL"));

            data.add(md);

        }

        SpinnerTeamMemberAdapter spinnerTeamMemberAdapter = new SpinnerTeamMemberAdapter(getContext(), R.layout.spinner_layout, data, R.drawable.loop_spinner);
        receive_teamMemberSpnr.setAdapter(spinnerTeamMemberAdapter);

        receive_teamMemberSpnr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                // On a real pick, the category is cleared and the comment box, submit and next are
                // hidden, so a category must be chosen again before anything can be sent.
                if (!data.get(position).getEmployee().matches("Select Employee")) {
                    memberIsManager = data.get(position).getIsManager().toLowerCase();
                    managerProfile_Receive(data.get(position).getImageURL(), data.get(position).getEmployee(), data.get(position).getDesignation());
                    receive_manager_info_LL.setVisibility(View.VISIBLE);
                    receive_fb_type_grp.clearCheck();
                    toEmployeeID = data.get(position).getEmployeeNo();

                    userListTosendonWaysOfWork.add(0, data.get(position).getEmployeeNo());
                    userListTosendonWaysOfWork.add(1, data.get(position).getImageURL());
                    userListTosendonWaysOfWork.add(2, data.get(position).getEmployee());
                    userListTosendonWaysOfWork.add(3, data.get(position).getDesignation());

                    receive_commentbox_container.setVisibility(View.GONE);
                    receive_submit_feedbackBtn.setVisibility(View.GONE);
                    recieve_next.setVisibility(View.GONE);
                } else {
                    receive_manager_info_LL.setVisibility(View.GONE);
                    receive_fb_type_grp.clearCheck();
                    toEmployeeID = "";
                    receive_submit_feedbackBtn.setVisibility(View.GONE);
                    recieve_next.setVisibility(View.GONE);
                    receive_commentbox_container.setVisibility(View.GONE);
                    userListTosendonWaysOfWork.clear();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }


    @Override
    public void appJSONReceivedResponse(String response, AppJson.JSONCallName callName) {

        // Handles each reply by its call name. Every branch parses the body as JSON and treats
        // Status "200" as success, and otherwise toasts Msg. A body that is not JSON only prints a
        // stack trace.
        switch (callName) {

            case GETTEAMMEMBER:
                try {

                    JSONObject root = new JSONObject(response);
                    // optString turns a numeric 200 into "200" as well, so either form of Status
                    // counts as success.
                    if (root.optString("Status").equals("200")) {
                        JSONArray jArr = root.optJSONArray("Data");

                        // The host's isGiveOrReceive decides which spinner gets the list: 0 fills
                        // the give spinner, and any other value fills the receive spinner.
                        if(((FeedbackLoop_CFT) getContext()).isGiveOrReceive == 0) {
                            setTeamMemberSpinner(jArr);
                        } else {
                            setTeamMemberSpinner_Receive(jArr);
                        }
                    } else {
                        ((FeedbackLoop_CFT) getLifecycleActivity()).toast(root.optString("Msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case SUBMIT_FEEDBACK_FORROLEEXPECTATION:
                MyLog.e("#SUBMIT_FEEDBACK_FORROLEEXPECTATION: ", response);
                try {

                    JSONObject root = new JSONObject(response);
                    if (root.optString("Status").equals("200")) {
                        ((FeedbackLoop_CFT) getLifecycleActivity()).toast(root.optString("Msg"));
                        // The reset runs 600 ms after the toast, through a Handler bound to the
                        // Looper of the thread handling the reply.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                clearData();
                            }
                        }, 600);
                    } else {
                        ((FeedbackLoop_CFT) getLifecycleActivity()).toast(root.optString("Msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case SUBMIT_FEEDBACK_FOR_VALUES_NONMANAGER:
                // Both non-manager value submits arrive here and share the give-side reset.
                MyLog.e("#RESPONSE: ", response);
                try {

                    JSONObject root = new JSONObject(response);
                    if (root.optString("Status").equals("200")) {
                        ((FeedbackLoop_CFT) getLifecycleActivity()).toast(root.optString("Msg"));
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                clearData();
                            }
                        }, 600);
                    } else {
                        ((FeedbackLoop_CFT) getLifecycleActivity()).toast(root.optString("Msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case FEEDBACKREQUESTON_VALUES:
                // Replies to feedback requests reset the receive form instead, which covers only
                // its spinner and comment box.
                try {

                    JSONObject root = new JSONObject(response);
                    if (root.optString("Status").equals("200")) {
                        ((FeedbackLoop_CFT) getLifecycleActivity()).toast(root.optString("Msg"));

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                clearData_Receive();
                            }
                        }, 600);
                    } else {
                        ((FeedbackLoop_CFT) getLifecycleActivity()).toast(root.optString("Msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case FEEDBACKREQUESTON_ROLEEXPECTATION:
                try {

                    JSONObject root = new JSONObject(response);
                    if (root.optString("Status").equals("200")) {
                        ((FeedbackLoop_CFT) getLifecycleActivity()).toast(root.optString("Msg"));

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                clearData_Receive();
                            }
                        }, 600);
                    } else {
                        ((FeedbackLoop_CFT) getLifecycleActivity()).toast(root.optString("Msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * A failed call leaves every view and field as it was.
     */
    @Override
    public void appJSONReceivedFailure(byte[] responseBody, String error, AppJson.JSONCallName callName) {

    }

    /**
     * Resets the give form after a successful submit. setSelection(0) moves the spinner to the
     * placeholder, and when the position changes its listener hides the card and buttons. Both
     * praise and tip icons go back to unselected. attachmentList and the selected tile are kept.
     */
    private void clearData() {
        toEmployeeID = "0";
        give_teamMemberSpnr.setSelection(0);
        feedbackType = "";
        give_commentbox.setText("");
        anonymousMark = "0";
        checkbox_anonymous.setChecked(false);

        praise.setImageResource(R.drawable.praise_unselect);
        tip.setImageResource(R.drawable.tip_unselect);
    }

    /**
     * Resets the receive form: the spinner moves to the placeholder and the comment box is
     * emptied. receiveType and the tile colours stay as they are.
     */
    private void clearData_Receive() {
        receive_teamMemberSpnr.setSelection(0);
        receive_commentsBox.setText("");
    }

    private void managerProfile() {

        // Picasso is only given a non-empty path, since its load method rejects an empty string.
        // Otherwise the noimage drawable is set directly. This method does not change
        // toEmployeeID.
        if (!o_Image.equals("")) {
            Picasso.get().load(o_Image).placeholder(R.drawable.noimage).into(give_profile_img);
        } else {
            give_profile_img.setImageResource(R.drawable.noimage);
        }
        give_name.setText(o_Name);
        give_designation.setText(o_Desig);

    }

    /**
     * Shows a picked team member on the give card, with noimage as the placeholder while Picasso
     * loads and for an empty URL. Putting the literal first keeps the comparison from throwing on
     * a null URL.
     */
    private void managerProfile(String url, String name, String designation) {
        Gson gson = new Gson();
        Type type_user = new TypeToken<UserModel>() {
        }.getType();
        UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"), type_user);
        if (!"".equals(url)) {
            Picasso.get().load(url).placeholder(R.drawable.noimage).into(give_profile_img);
        } else {
            give_profile_img.setImageResource(R.drawable.noimage);
        }
        give_name.setText(name);
        give_designation.setText(designation);
    }


    /**
     * The receive line-manager card. It shows the intent person and, unlike the give version, also
     * makes o_Id the request target.
     */
    private void managerProfile_Receive() {

        if (!o_Image.equals("")) {
            Picasso.get().load(o_Image).placeholder(R.drawable.noimage).into(receive_profile_img);
        } else {
            receive_profile_img.setImageResource(R.drawable.noimage);
        }
        receive_name.setText(o_Name);
        receive_designation.setText(o_Desig);
        toEmployeeID = o_Id;

    }

    /**
     * The receive version of managerProfile(url, name, designation). It fills receive_profile_img,
     * receive_name and receive_designation the same way.
     */
    private void managerProfile_Receive(String url, String name, String designation) {
        Gson gson = new Gson();
        Type type_user = new TypeToken<UserModel>() {
        }.getType();
        UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"), type_user);
        if (!"".equals(url)) {
            Picasso.get().load(url).placeholder(R.drawable.noimage).into(receive_profile_img);
        } else {
            receive_profile_img.setImageResource(R.drawable.noimage);
        }
        receive_name.setText(name);
        receive_designation.setText(designation);

    }

    /**
     * Navigation goes through the host activity, which must be a FeedbackLoop_CFT.
     */
    protected void gotoNext(Class<?> clss) {
        ((FeedbackLoop_CFT) getLifecycleActivity()).gotoActivity(clss);
    }

    /**
     * Same as gotoNext(clss), but also passes bundle to the activity's gotoActivity.
     */
    protected void gotoNext(Class<?> clss, Bundle bundle) {
        ((FeedbackLoop_CFT) getLifecycleActivity()).gotoActivity(clss, bundle);
    }

    /**
     * Loads the font from assets on every call and applies it to the given radio button.
     * createFromAsset throws if the asset path does not exist.
     */
    protected void radioFont(RadioButton RE) {
        RE.setTypeface(
                Typeface.createFromAsset(getLifecycleActivity().getAssets(), "fonts/Cocon_Regular.ttf"));
    }
    @Override
    public void onClick(View v) {

        // Each relationship tile recolours the icons, records its mode in givenType or
        // receiveType, clears the category group and hides every later step, so the flow always
        // restarts at category selection. Direct-report and peer tiles also start the member-list
        // request, and the reply fills the spinner later.
        switch (v.getId()) {
            // Direct reports ("2"): the goal and role-expectation radios show, the spinner shows
            // and goes back to the placeholder, and the project list hides.
            case R.id.directreports_LL:
                setColorFilter(directreports_LL);
                callSpinerUserApi();
                givenType = "2";
                give_fb_type_grp.clearCheck();
                give_Radio.setVisibility(View.VISIBLE);
                give_teamMemberSpnr.setVisibility(View.VISIBLE);
                give_otherAutoComplete.setVisibility(View.GONE);
                give_commentbox_container.setVisibility(View.GONE);
                give_submit_feedbackBtn.setVisibility(View.GONE);
                give_nextnextBtn.setVisibility(View.GONE);
                give_praise_tip_container.setVisibility(View.GONE);
                give_roleexpectaionRadio.setVisibility(View.VISIBLE);
                checkbox_anonymous.setVisibility(View.GONE);
                attachmentBtn.setVisibility(View.GONE);
                // Once a list is loaded, moving to the placeholder fires the spinner listener
                // whenever the position actually changes.
                give_teamMemberSpnr.setSelection(0);
                giveFeedback.setUserType(FeedbackLoopModel.TEAM_MEMBER);
                root_project_view.setVisibility(View.GONE);
                fb_selection_container.setVisibility(View.VISIBLE);
                break;
            // Line manager ("1"): there is no spinner or goal radio, and managerProfile shows the
            // intent person straight away.
            case R.id.linemanager_LL:
                setColorFilter(linemanager_LL);
                givenType = "1";
                give_fb_type_grp.clearCheck();
                give_teamMemberSpnr.setVisibility(View.GONE);
                give_otherAutoComplete.setVisibility(View.GONE);
                give_Radio.setVisibility(View.GONE);
                give_commentbox_container.setVisibility(View.GONE);
                give_submit_feedbackBtn.setVisibility(View.GONE);
                give_nextnextBtn.setVisibility(View.GONE);
                give_praise_tip_container.setVisibility(View.GONE);
                give_roleexpectaionRadio.setVisibility(View.GONE);
                checkbox_anonymous.setVisibility(View.GONE);
                give_teamMemberSpnr.setSelection(0);
                give_manager_info_LL.setVisibility(View.VISIBLE);
                give_static_lines.setVisibility(View.GONE);
                attachmentBtn.setVisibility(View.GONE);
                giveFeedback.setUserType(FeedbackLoopModel.LINE_MANAGER);
                root_project_view.setVisibility(View.GONE);
                fb_selection_container.setVisibility(View.VISIBLE);

                managerProfile();

                break;
            // Peers ("3"): like direct reports but without the role-expectation radio, and the
            // user type is OTHER.
            case R.id.peers_LL:

                setColorFilter(peers_LL);
                callSpinerUserApiForPeers();
                givenType = "3";
                give_fb_type_grp.clearCheck();
                give_Radio.setVisibility(View.VISIBLE);
                give_teamMemberSpnr.setVisibility(View.VISIBLE);
                give_otherAutoComplete.setVisibility(View.GONE);
                give_commentbox_container.setVisibility(View.GONE);
                give_submit_feedbackBtn.setVisibility(View.GONE);
                give_nextnextBtn.setVisibility(View.GONE);
                give_praise_tip_container.setVisibility(View.GONE);
                give_roleexpectaionRadio.setVisibility(View.GONE);
                checkbox_anonymous.setVisibility(View.GONE);
                give_static_lines.setVisibility(View.GONE);
                attachmentBtn.setVisibility(View.GONE);
                give_teamMemberSpnr.setSelection(0);
                giveFeedback.setUserType(FeedbackLoopModel.OTHER);
                root_project_view.setVisibility(View.GONE);
                fb_selection_container.setVisibility(View.VISIBLE);

                break;
            // Receive direct reports ("2"): the goal and role-expectation radios hide, and the
            // spinner shows with its current selection left unchanged.
            case R.id.receive_directreports_LL:
                setColorFilter(receive_directreports_LL);
                callSpinerUserApi();
                receiveType = "2";
                receive_fb_type_grp.clearCheck();
                receive_goalRadio.setVisibility(View.GONE);
                receive_teamMemberSpnr.setVisibility(View.VISIBLE);
                receive_otherAutoComplete.setVisibility(View.GONE);
                receive_commentbox_container.setVisibility(View.GONE);
                receive_submit_feedbackBtn.setVisibility(View.GONE);
                recieve_next.setVisibility(View.GONE);
                receive_praise_tip_container.setVisibility(View.GONE);
                receive_roleexpectaionRadio.setVisibility(View.GONE);
                receiveFeedback.setUserType(FeedbackLoopModel.TEAM_MEMBER);


                break;
            // Receive line manager ("1"): the goal and role-expectation radios show, and
            // managerProfile_Receive fills the card and sets toEmployeeID from the intent extras.
            case R.id.receive_linemanager_LL:
                setColorFilter(receive_linemanager_LL);
                receiveType = "1";
                receive_fb_type_grp.clearCheck();
                receive_teamMemberSpnr.setVisibility(View.GONE);
                receive_otherAutoComplete.setVisibility(View.GONE);
                receive_goalRadio.setVisibility(View.VISIBLE);
                receive_commentbox_container.setVisibility(View.GONE);
                receive_submit_feedbackBtn.setVisibility(View.GONE);
                recieve_next.setVisibility(View.GONE);
                receive_praise_tip_container.setVisibility(View.GONE);
                receive_manager_info_LL.setVisibility(View.VISIBLE);
                receive_roleexpectaionRadio.setVisibility(View.VISIBLE);
                receiveFeedback.setUserType(FeedbackLoopModel.LINE_MANAGER);

                managerProfile_Receive();

                break;
            // Receive peers ("3"): the goal and role-expectation radios hide, and the spinner goes
            // back to the placeholder before the new list arrives.
            case R.id.receive_peers_LL:
                setColorFilter(receive_peers_LL);
                callSpinerUserApiForPeers();
                receiveType = "3";
                receive_fb_type_grp.clearCheck();
                receive_goalRadio.setVisibility(View.GONE);
                receive_roleexpectaionRadio.setVisibility(View.GONE);
                receive_teamMemberSpnr.setVisibility(View.VISIBLE);
                receive_otherAutoComplete.setVisibility(View.GONE);
                receive_commentbox_container.setVisibility(View.GONE);
                receive_submit_feedbackBtn.setVisibility(View.GONE);
                recieve_next.setVisibility(View.GONE);
                receive_praise_tip_container.setVisibility(View.GONE);
                receive_teamMemberSpnr.setSelection(0);
                receiveFeedback.setUserType(FeedbackLoopModel.OTHER);
                break;

            // Team tiles ("4") replace the feedback form with the project list:
            // fb_selection_container hides, root_project_view shows and callProjectApi refills the
            // rows.
            case R.id.receive_team_LL:

                receiveType = "4";

                setColorFilter(receive_team_LL);
                receive_fb_type_grp.clearCheck();
                receive_teamMemberSpnr.setVisibility(View.GONE);
                receive_otherAutoComplete.setVisibility(View.GONE);
                receive_goalRadio.setVisibility(View.GONE);
                fb_selection_container.setVisibility(View.GONE);
                receive_commentbox_container.setVisibility(View.GONE);
                receive_submit_feedbackBtn.setVisibility(View.GONE);
                recieve_next.setVisibility(View.GONE);
                receive_praise_tip_container.setVisibility(View.GONE);
                receive_manager_info_LL.setVisibility(View.GONE);
                receive_roleexpectaionRadio.setVisibility(View.GONE);
                root_project_view.setVisibility(View.VISIBLE);

                receiveFeedback.setUserType(FeedbackLoopModel.TEAM_PROJECT);
                callProjectApi();
                break;
            case R.id.team_LL:

                givenType = "4";

                setColorFilter(team_LL);
                give_fb_type_grp.clearCheck();
                give_Radio.setVisibility(View.GONE);
                give_teamMemberSpnr.setVisibility(View.GONE);
                give_otherAutoComplete.setVisibility(View.GONE);
                give_commentbox_container.setVisibility(View.GONE);
                give_submit_feedbackBtn.setVisibility(View.GONE);
                give_nextnextBtn.setVisibility(View.GONE);
                give_praise_tip_container.setVisibility(View.GONE);
                give_roleexpectaionRadio.setVisibility(View.GONE);
                checkbox_anonymous.setVisibility(View.GONE);
                attachmentBtn.setVisibility(View.GONE);
                fb_selection_container.setVisibility(View.GONE);
                give_manager_info_LL.setVisibility(View.GONE);
                give_teamMemberSpnr.setSelection(0);
                root_project_view.setVisibility(View.VISIBLE);

                giveFeedback.setUserType(FeedbackLoopModel.TEAM_PROJECT);
                callProjectApi();

                break;
        }
    }

    private void callProjectApi() {
        // Clearing first means repeated team taps do not add rows on top of each other. The loop
        // then adds ten rows named "Project Name: 0" through "Project Name: 9".
        data.clear();

        for (int i = 0; i < 10; i++) {
            TeamProjectModel model = new TeamProjectModel();
            model.setProjectName("Project Name: " + i);

            data.add(model);
        }
        adapter.notifyDataSetChanged();
    }

    private void setColorFilter(View view) {

        // Marks the tapped tile: its icon gets color_d71a20 and the other three icons on the same
        // side get color_b2b2b2. Give and receive icons are separate sets, so one side never
        // recolours the other. Resources are read from the fragment, so it must be attached.
        switch (view.getId()) {
            case R.id.directreports_LL:

                iv_linemanager.setColorFilter(getResources().getColor(R.color.color_b2b2b2));
                team_img.setColorFilter(getResources().getColor(R.color.color_b2b2b2));
                iv_directreport.setColorFilter(getResources().getColor(R.color.color_d71a20));
                iv_peers.setColorFilter(getResources().getColor(R.color.color_b2b2b2));

                break;
            case R.id.linemanager_LL:
                iv_linemanager.setColorFilter(getResources().getColor(R.color.color_d71a20));
                iv_directreport.setColorFilter(getResources().getColor(R.color.color_b2b2b2));
                iv_peers.setColorFilter(getResources().getColor(R.color.color_b2b2b2));
                team_img.setColorFilter(getResources().getColor(R.color.color_b2b2b2));

                break;
            case R.id.peers_LL:

                iv_linemanager.setColorFilter(getResources().getColor(R.color.color_b2b2b2));
                iv_directreport.setColorFilter(getResources().getColor(R.color.color_b2b2b2));
                team_img.setColorFilter(getResources().getColor(R.color.color_b2b2b2));
                iv_peers.setColorFilter(getResources().getColor(R.color.color_d71a20));
                break;


            case R.id.receive_directreports_LL:

                iv_linemanager_receive.setColorFilter(getResources().getColor(R.color.color_b2b2b2));
                iv_directreport_receive.setColorFilter(getResources().getColor(R.color.color_d71a20));
                iv_peers_receive.setColorFilter(getResources().getColor(R.color.color_b2b2b2));
                receive_team_img.setColorFilter(getResources().getColor(R.color.color_b2b2b2));

                break;
            case R.id.receive_linemanager_LL:

                iv_linemanager_receive.setColorFilter(getResources().getColor(R.color.color_d71a20));
                iv_directreport_receive.setColorFilter(getResources().getColor(R.color.color_b2b2b2));
                iv_peers_receive.setColorFilter(getResources().getColor(R.color.color_b2b2b2));
                receive_team_img.setColorFilter(getResources().getColor(R.color.color_b2b2b2));
                break;

            case R.id.receive_peers_LL:

                iv_linemanager_receive.setColorFilter(getResources().getColor(R.color.color_b2b2b2));
                iv_directreport_receive.setColorFilter(getResources().getColor(R.color.color_b2b2b2));
                receive_team_img.setColorFilter(getResources().getColor(R.color.color_b2b2b2));
                iv_peers_receive.setColorFilter(getResources().getColor(R.color.color_d71a20));
                break;

            case R.id.receive_team_LL:

                iv_linemanager_receive.setColorFilter(getResources().getColor(R.color.color_b2b2b2));
                iv_directreport_receive.setColorFilter(getResources().getColor(R.color.color_b2b2b2));
                iv_peers_receive.setColorFilter(getResources().getColor(R.color.color_b2b2b2));
                receive_team_img.setColorFilter(getResources().getColor(R.color.color_d71a20));
                break;

            case R.id.team_LL:

                iv_linemanager.setColorFilter(getResources().getColor(R.color.color_b2b2b2));
                iv_directreport.setColorFilter(getResources().getColor(R.color.color_b2b2b2));
                iv_peers.setColorFilter(getResources().getColor(R.color.color_b2b2b2));
                team_img.setColorFilter(getResources().getColor(R.color.color_d71a20));
                break;


        }

    }
}
