/*
 * Shows a team feedback screen for the logged-in user: on creation it asks the server for that
 * user's team members, and a successful reply both requests the whole-team feedback summary and
 * fills the employee spinner. Picking a member requests that member's individual summary and
 * goals, while picking the placeholder hides the member sections and asks for the whole-team
 * summary again. Every server reply arrives in appJSONReceivedResponse, which switches on the call
 * name and writes counts into the shared text views and goals into the shared list. The flags
 * firstSummary and selectEmp and the fields toEmployeeID and memberIsManager carry state between
 * these steps.
 */
package com.galbenia.peopleapp.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.adapter.TeamGoalsAdapter;
import com.galbenia.peopleapp.adapter.dropdown.SpinnerTeamMemberAdapter;
import com.galbenia.peopleapp.base.Header;
import com.galbenia.peopleapp.models.FLTeamMemberModel;
import com.galbenia.peopleapp.models.TeamGoalModel;
import com.galbenia.peopleapp.models.UserModel;
import com.galbenia.peopleapp.utils.MyLog;
import com.galbenia.peopleapp.utils.SessionManager;
import com.galbenia.peopleapp.widgets.GPTextViewNoHtml;
import com.galbenia.peopleapp.widgets.LoadMoreRecyclerView;
import com.galbenia.peopleapp.ws.AppJson;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the AppJson delegate, so each request made through appJson comes back to
 * appJSONReceivedResponse or appJSONReceivedFailure below.
 */
public class MyTeam extends Header implements AppJson.AppJSONDelegate {

    LoadMoreRecyclerView goals_recycler;
    AppJson appJson;
    /**
     * Shared by all six count click handlers in receiveSearchIconClick, so each click overwrites
     * the same keys before opening the history screen.
     */
    Bundle bundle;
    SessionManager sessionManager;
    GPTextViewNoHtml givefeedback;
    LinearLayout history;
    RelativeLayout goals_layout;
    CardView header, goals_header, leadership;
    /**
     * Replaced with a new instance after each individual summary; list stays the same object
     * across replacements.
     */
    TeamGoalsAdapter adapter;
    TeamGoalModel model;
    /**
     * Cleared on every spinner selection and appended to by the individual summary reply, so it
     * only holds the goals of the latest selected member.
     */
    List<TeamGoalModel> list;
    Spinner employees_spinner;
    /**
     * Bundle keys read by the history and scoreboard screens; the same key names must be used
     * there.
     */
    private static String CATEGORY_ID_KEY = "CATEGORY_ID";
    private static String EMP_ID_KEY = "EMP_ID";
    private static String HISTORY_TYPE = "HISTORY_TYPE";
    private static String TYPE = "TYPE";
    private GPTextViewNoHtml praise_expectation, tip_expectation, praise_waysofwork, tip_waysofwork, other_waysofwork, praise_goals, tip_goals, no_goals;
    private GPTextViewNoHtml all_rec_praise, all_rec_tip, all_rec_other;
    private LinearLayout role_expect, values_area, goals_area;
    private GPTextViewNoHtml give_name, give_designation;
    private CircleImageView give_profile_img;
    /**
     * toEmployeeID starts at "0" and becomes "" when the placeholder is selected. memberIsManager holds
     * the chosen member's Is_Manager value in lower case.
     */
    private String memberIsManager = "", toEmployeeID = "0";
    /**
     * firstSummary is true while the whole-team numbers are shown, and it blocks the count click
     * handlers. selectEmp turns true once the team list has loaded, so that selecting the
     * placeholder only triggers a whole-team request after that point.
     */
    private boolean firstSummary=true, selectEmp=false;
    /**
     * Holds the selected member's number, image URL, name, designation and manager flag at
     * positions 0 to 4, read by the give-feedback click handler.
     */
    private List<String> userListTosendonWaysOfWork;
    private LinearLayout give_manager_info_LL;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout must be set before the findViewById calls below, otherwise they return null.
        setContentView(R.layout.activity_my_team);
        showLeftMenuTitleBar("My Team's Performance");
        LeftMenuClick();
        bundle = new Bundle();
        appJson = new AppJson(this, this);
        sessionManager = new SessionManager(this);
        userListTosendonWaysOfWork = new ArrayList<>();
        list = new ArrayList<>();
        history = (LinearLayout) findViewById(R.id.history);
        goals_layout = (RelativeLayout) findViewById(R.id.goals_layout);
        header = (CardView) findViewById(R.id.recieve_header);
        goals_header = (CardView) findViewById(R.id.goals_header);
        leadership = (CardView) findViewById(R.id.leadership);
        givefeedback = (GPTextViewNoHtml) findViewById(R.id.givefeedback);
        employees_spinner = (Spinner) findViewById(R.id.employees_spinner);

        goals_recycler = (LoadMoreRecyclerView) findViewById(R.id.goals_recycler);
        give_profile_img = (CircleImageView) findViewById(R.id.profile_img);
        give_name = (GPTextViewNoHtml) findViewById(R.id.name);
        give_designation = (GPTextViewNoHtml) findViewById(R.id.designation);
        give_manager_info_LL = (LinearLayout) findViewById(R.id.give_manager_info_LL);
        role_expect = (LinearLayout) findViewById(R.id.role_expect);
        values_area = (LinearLayout) findViewById(R.id.values_area);
        goals_area = (LinearLayout) findViewById(R.id.goals_area);
        praise_goals = (GPTextViewNoHtml) findViewById(R.id.praise_goals);
        tip_goals = (GPTextViewNoHtml) findViewById(R.id.tip_goals);
        praise_expectation = (GPTextViewNoHtml) findViewById(R.id.praise_expectation);
        tip_expectation = (GPTextViewNoHtml) findViewById(R.id.tip_expectation);
        praise_waysofwork = (GPTextViewNoHtml) findViewById(R.id.praise_waysofwork);
        tip_waysofwork = (GPTextViewNoHtml) findViewById(R.id.tip_waysofwork);
        other_waysofwork = (GPTextViewNoHtml) findViewById(R.id.other_waysofwork);

        all_rec_praise = (GPTextViewNoHtml) findViewById(R.id.all_rec_praise);
        all_rec_tip = (GPTextViewNoHtml) findViewById(R.id.all_rec_tip);
        all_rec_other = (GPTextViewNoHtml) findViewById(R.id.all_rec_other);
        no_goals = (GPTextViewNoHtml) findViewById(R.id.no_goals);


        // Binds the adapter to the empty list at start; goals only appear after an individual
        // summary reply fills the list.
        adapter = new TeamGoalsAdapter(this, list);
        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        goals_recycler.setLayoutManager(manager);
        goals_recycler.setItemAnimator(new DefaultItemAnimator());
        goals_recycler.setAdapter(adapter);
        adapter.notifyDataSetChanged();


        // Acts as an accordion with the goals header: opening the history section collapses the
        // goals section, and a second tap closes history again.
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (history.getVisibility() == View.VISIBLE) {
                    collapse(history);
                } else {
                    expand(history);
                    collapse(goals_layout);
                }

            }
        });
        // Mirror of the history handler: opening goals collapses history, so at most one of the
        // two sections is expanded by these taps.
        goals_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (goals_layout.getVisibility() == View.VISIBLE) {
                    collapse(goals_layout);
                } else {
                    expand(goals_layout);
                    collapse(history);
                }

            }
        });
        // Uses a new local bundle rather than the shared field, so the history keys left in the
        // field do not reach the scoreboard screen. toEmployeeID is the member chosen in the
        // spinner.
        leadership.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("IsRecieved", true);
                bundle.putString(EMP_ID_KEY, toEmployeeID);
                bundle.putString("MyTeam", "MyTeam");
                gotoActivity(LeadershipScoreboard.class, bundle);
            }
        });

        // Reads the five entries put into userListTosendonWaysOfWork by the spinner handler, in
        // the order number, image, name, designation, manager flag.
        givefeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("emp_id", userListTosendonWaysOfWork.get(0));
                bundle.putString("image", userListTosendonWaysOfWork.get(1));
                bundle.putString("name", userListTosendonWaysOfWork.get(2));
                bundle.putString("designation", userListTosendonWaysOfWork.get(3));
                bundle.putString("is_manager", userListTosendonWaysOfWork.get(4));
                gotoActivity(MyTeamFeedbackLoop.class, bundle);
            }
        });

        // Click listeners on the counts are attached once here; whether a click does anything is
        // decided at click time from firstSummary and the view text.
        receiveSearchIconClick();

        // Starts the call chain: the team member reply triggers the whole-team summary and builds
        // the spinner.
        callSpiner();


    }

    /**
     * Requests the team members of the logged-in user, sending that user's id both as EmployeeID
     * and as EmployeeManager, with the login key read from the session's stored user JSON.
     */
    private void callSpiner() {
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        Type type = new TypeToken<UserModel>() {
        }.getType();
        UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"), type);
        params.put("EmployeeID", userModel.getEmployeeid());
        params.put("Key", userModel.getLoginkey());
        params.put("EmployeeManager", userModel.getEmployeeid());

        // The reply is handled in the GETTEAMMEMBER case of appJSONReceivedResponse.
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.GETTEAMMEMBER, params, true, true);
        // Log without the login key
        MyLog.e("#direct", String.valueOf(userModel.getEmployeeid()));

    }

    /**
     * Requests the combined feedback counts for the logged-in user's team; the reply fills the
     * same count views as an individual summary.
     */
    private void getWholeSummary() {
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        Type type = new TypeToken<UserModel>() {
        }.getType();
        UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"), type);
        params.put("EmployeeID", userModel.getEmployeeid());
        params.put("Key", userModel.getLoginkey());

        appJson.appJSONCallWithCallName(AppJson.JSONCallName.WHOLETEAMSUMMARY, params, true, true);
        MyLog.e("#whole", String.valueOf(userModel.getEmployeeid()));


    }

    /**
     * Requests one member's summary, sending the logged-in id as LogInEmployeeID and the spinner's
     * current toEmployeeID as EmployeeID. It depends on the spinner handler having set
     * toEmployeeID first.
     */
    private void getIndividualSummary() {
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        Type type = new TypeToken<UserModel>() {
        }.getType();
        UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"), type);
        params.put("LogInEmployeeID", userModel.getEmployeeid());
        params.put("EmployeeID", toEmployeeID);
        params.put("Key", userModel.getLoginkey());

        appJson.appJSONCallWithCallName(AppJson.JSONCallName.INDIVIDUALTEAMSUMMARY, params, true, true);
        MyLog.e("#individual", String.valueOf(toEmployeeID));


    }

    /**
     * Builds the spinner items from the team member array: a placeholder at position 0 followed by
     * one entry per array element, so member k of the array sits at spinner position k + 1.
     */
    public void setTeamMemberSpinner(JSONArray array) throws JSONException {
        FLTeamMemberModel model;
        final List<FLTeamMemberModel> teamMemberModelList = new ArrayList<>();
        // Placeholder entry shown before an employee is chosen
        model = new FLTeamMemberModel();
        model.setEmployee("Select Employee");
        model.setEmployeeNo("");
        model.setGrade("");
        model.setDesignation("");
        model.setRegion("");
        model.setCity("");
        model.setDivision("");
        model.setDesignation("");
        model.setIsManager("");
        teamMemberModelList.add(model);
        for (int i = 0; i < array.length(); i++) {
            // optJSONObject returns null for an element that is not an object, and the following
            // optString calls would then fail with a null pointer.
            JSONObject jsonObject = array.optJSONObject(i);

            model = new FLTeamMemberModel();
            model.setEmployee(jsonObject.optString("Employee"));
            model.setEmployeeNo(jsonObject.optString("Employee_Num"));
            model.setGrade(jsonObject.optString("Grade"));
            model.setDesignation(jsonObject.optString("Designation"));
            model.setRegion(jsonObject.optString("Region"));
            model.setCity(jsonObject.optString("City"));
            model.setDivision(jsonObject.optString("Division"));
            model.setDepartment(jsonObject.optString("Department"));
            // Is_Manager is kept as sent; the selection handler lowercases it before the "yes"
            // check in the individual summary reply.
            model.setIsManager(jsonObject.optString("Is_Manager"));
            model.setImageURL(jsonObject.optString("ImageURL"));
            teamMemberModelList.add(model);

        }

        SpinnerTeamMemberAdapter spinnerTeamMemberAdapter = new SpinnerTeamMemberAdapter(MyTeam.this, R.layout.spinner_layout, teamMemberModelList, R.drawable.loop_spinner);
        employees_spinner.setAdapter(spinnerTeamMemberAdapter);
        // Each selection resets toEmployeeID and empties the goals list before deciding which
        // summary to request.
        employees_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                String name = teamMemberModelList.get(i).getEmployee();
                // For the placeholder this sets toEmployeeID to the empty string, since its
                // employee number was set to "".
                toEmployeeID = teamMemberModelList.get(i).getEmployeeNo();
                list.clear();
                adapter.notifyDataSetChanged();

                // matches treats its argument as a regular expression, but "Select Employee" has
                // no special characters, so this is a whole-string equality test on the name. A
                // real member with exactly that name would also take the placeholder branch.
                if (!name.matches("Select Employee")) {
                    // Clearing firstSummary here makes the count views clickable once an
                    // individual summary is on screen.
                    firstSummary =false;
                    getIndividualSummary();
                    // Stored after the request is started; the reply handler reads it to decide
                    // whether the leadership card is shown.
                    memberIsManager = teamMemberModelList.get(i).getIsManager().toLowerCase();
                    managerProfile(teamMemberModelList.get(i).getImageURL(), teamMemberModelList.get(i).getEmployee(), teamMemberModelList.get(i).getDesignation());
                    give_manager_info_LL.setVisibility(View.VISIBLE);


                    // add with an index inserts rather than replaces, so entries from an earlier
                    // selection move up to positions 5 and beyond, while positions 0 to 4 always
                    // hold the latest member.
                    userListTosendonWaysOfWork.add(0, teamMemberModelList.get(i).getEmployeeNo());
                    userListTosendonWaysOfWork.add(1, teamMemberModelList.get(i).getImageURL());
                    userListTosendonWaysOfWork.add(2, teamMemberModelList.get(i).getEmployee());
                    userListTosendonWaysOfWork.add(3, teamMemberModelList.get(i).getDesignation());
                    userListTosendonWaysOfWork.add(4, teamMemberModelList.get(i).getIsManager());
                } else {

                    // Returning to the placeholder puts the screen back in whole-team mode and
                    // hides every section tied to one member.
                    firstSummary =true;
                    give_manager_info_LL.setVisibility(View.GONE);
                    goals_header.setVisibility(View.GONE);
                    goals_layout.setVisibility(View.GONE);
                    leadership.setVisibility(View.GONE);
                    givefeedback.setVisibility(View.GONE);
                    // selectEmp is already true by the time the adapter is set, so if the spinner
                    // reports position 0 then, a whole-team request is sent in addition to the one
                    // issued in the GETTEAMMEMBER case.
                    if (selectEmp)
                        getWholeSummary();


                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }


    /**
     * Fills the member card with the chosen member's photo, name and designation.
     */
    private void managerProfile(String image, String name, String designation) {
        Gson gson = new Gson();
        Type type = new TypeToken<UserModel>() {
        }.getType();
        UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"), type);

        // A null or empty URL is passed to Picasso as null, so no download is attempted and the
        // noimage placeholder is shown.
        Picasso.get().load(image == null || image.isEmpty() ? null : image).placeholder(R.drawable.noimage).into(give_profile_img);
        give_name.setText(name);
        give_designation.setText(designation);

    }

    /**
     * Wires the seven count views to their detail screens. Each handler acts only when a member is
     * selected and its count text is not exactly "0". Category ids used: "1" for expectation, "2"
     * for ways of work, "3" for goals, with TYPE "P" for praise and "T" for tips.
     */
    private void receiveSearchIconClick() {
        praise_goals.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!firstSummary) {
                    // The test compares text, so a count of "0" blocks the click, while an empty
                    // string from a missing field lets it through.
                    if (!praise_goals.getText().toString().equals("0")) {
                        bundle.putString(HISTORY_TYPE, "receive_goals");
                        bundle.putString(CATEGORY_ID_KEY, "3");
                        bundle.putString(EMP_ID_KEY, toEmployeeID);
                        bundle.putString("MyTeam", "MyTeam");
                        bundle.putString(TYPE, "P");

                        gotoActivity(FeedbackHistoryDetails.class, bundle);
                    }
                }
            }
        });

        tip_goals.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!firstSummary) {
                    if (!tip_goals.getText().toString().equals("0")) {
                        bundle.putString(HISTORY_TYPE, "receive_goals");
                        bundle.putString(CATEGORY_ID_KEY, "3");
                        bundle.putString(EMP_ID_KEY, toEmployeeID);
                        bundle.putString("MyTeam", "MyTeam");
                        bundle.putString(TYPE, "T");

                        gotoActivity(FeedbackHistoryDetails.class, bundle);
                    }
                }
            }
        });

        praise_waysofwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!firstSummary) {
                    if (!praise_waysofwork.getText().toString().equals("0")) {

                        bundle.putString(HISTORY_TYPE, "receive_waysofwork");
                        bundle.putString(CATEGORY_ID_KEY, "2");
                        bundle.putString(EMP_ID_KEY, toEmployeeID);
                        bundle.putString("MyTeam", "MyTeam");
                        bundle.putString(TYPE, "P");

                        gotoActivity(FeedbackHistoryDetails.class, bundle);
                    }
                }
            }
        });

        tip_waysofwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!firstSummary) {
                    if (!tip_waysofwork.getText().toString().equals("0")) {

                        bundle.putString(HISTORY_TYPE, "receive_waysofwork");
                        bundle.putString(CATEGORY_ID_KEY, "2");
                        bundle.putString(EMP_ID_KEY, toEmployeeID);
                        bundle.putString("MyTeam", "MyTeam");
                        bundle.putString(TYPE, "T");

                        gotoActivity(FeedbackHistoryDetails.class, bundle);
                    }
                }
            }
        });

        praise_expectation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!firstSummary) {
                    if (!praise_expectation.getText().toString().equals("0")) {
                        bundle.putString(HISTORY_TYPE, "receive_expectation");
                        bundle.putString(CATEGORY_ID_KEY, "1");
                        bundle.putString(EMP_ID_KEY, toEmployeeID);
                        bundle.putString("MyTeam", "MyTeam");
                        bundle.putString(TYPE, "P");

                        gotoActivity(FeedbackHistoryDetails.class, bundle);
                    }
                }
            }
        });

        tip_expectation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!firstSummary) {
                    if (!tip_expectation.getText().toString().equals("0")) {
                        bundle.putString(HISTORY_TYPE, "receive_expectation");
                        bundle.putString(CATEGORY_ID_KEY, "1");
                        bundle.putString(EMP_ID_KEY, toEmployeeID);
                        bundle.putString("MyTeam", "MyTeam");
                        bundle.putString(TYPE, "T");

                        gotoActivity(FeedbackHistoryDetails.class, bundle);
                    }
                }
            }
        });

        other_waysofwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the other six handlers, this one builds a fresh bundle and opens the
                // leadership values screen instead of the feedback history screen.
                if (!firstSummary) {
                    if (!other_waysofwork.getText().toString().equals("0")) {
                        Bundle bundle = new Bundle();

                        bundle.putBoolean("IsRecieved", true);

                        bundle.putString(EMP_ID_KEY, toEmployeeID);

                        gotoActivity(LeadershipValuesDetails.class, bundle);
                    }
                }
            }
        });


    }

    /**
     * Dispatches each reply by the call name given when the request was made. Each case parses the
     * string as JSON and treats Status "200" as success, otherwise it shows the server's Msg text
     * as a toast.
     */
    @Override
    public void appJSONReceivedResponse(String responseString, AppJson.JSONCallName callName) {
        JSONObject responseObject;
        switch (callName) {

            case GETTEAMMEMBER:
                try {
                    responseObject = new JSONObject(responseString);
                    // On success the whole-team summary is requested before the spinner is built,
                    // so the counts start from the team totals.
                    if (responseObject.optString("Status").equals("200")) {
                        getWholeSummary();
                        selectEmp = true;
                        // optJSONArray returns null if Data is missing, and setTeamMemberSpinner
                        // would then fail on array.length().
                        setTeamMemberSpinner(responseObject.optJSONArray("Data"));

                    } else {
                        toast(responseObject.optString("Msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;

            case WHOLETEAMSUMMARY:
                MyLog.e("#wholeSummary", responseString);
                try {
                    responseObject = new JSONObject(responseString);
                    if (responseObject.optString("Status").equals("200")) {

                        // Data is expected to hold four objects in a fixed order: expectation,
                        // ways of work, goals, and overall received totals. All four are fetched
                        // before any text is set, so a shorter array throws here and leaves the
                        // previous counts on screen.
                        JSONArray jsonArray = responseObject.getJSONArray("Data");
                        JSONObject object1 = jsonArray.getJSONObject(0);
                        JSONObject object2 = jsonArray.getJSONObject(1);
                        JSONObject object3 = jsonArray.getJSONObject(2);
                        JSONObject object4 = jsonArray.getJSONObject(3);
                        praise_expectation.setText(object1.optString("Praise"));
                        tip_expectation.setText(object1.optString("Tip"));
                        praise_waysofwork.setText(object2.optString("Praise"));
                        tip_waysofwork.setText(object2.optString("Tip"));
                        // Only the ways-of-work entry and the totals entry have an Other count.
                        other_waysofwork.setText(object2.optString("Other"));
                        praise_goals.setText(object3.optString("Praise"));
                        tip_goals.setText(object3.optString("Tip"));
                        all_rec_praise.setText(object4.optString("Praise"));
                        all_rec_tip.setText(object4.optString("Tip"));
                        all_rec_other.setText(object4.optString("Other"));


                    } else {
                        toast(responseObject.optString("Msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case INDIVIDUALTEAMSUMMARY:
                MyLog.e("#individualResponse", responseString);
                try {
                    responseObject = new JSONObject(responseString);
                    if (responseObject.optString("Status").equals("200")) {
                        // Member sections are made visible before the reply body is parsed, so
                        // they stay visible even if parsing below throws.
                        goals_header.setVisibility(View.VISIBLE);
                        // memberIsManager was lowercased when the member was picked, so "Yes" and
                        // "YES" from the server both show the leadership card.
                        if(!memberIsManager.equals("yes"))
                        leadership.setVisibility(View.GONE);
                        else
                            leadership.setVisibility(View.VISIBLE);
                        givefeedback.setVisibility(View.VISIBLE);
                        JSONObject object = responseObject.getJSONObject("Data");
                        // Member counts sit one level deeper than in the whole-team reply, under
                        // Data.ReceivedFeedbackSummary, but use the same four-entry order.
                        JSONArray jsonArray = object.getJSONArray("ReceivedFeedbackSummary");
                        JSONObject object1 = jsonArray.getJSONObject(0);
                        JSONObject object2 = jsonArray.getJSONObject(1);
                        JSONObject object3 = jsonArray.getJSONObject(2);
                        JSONObject object4 = jsonArray.getJSONObject(3);
                        praise_expectation.setText(object1.optString("Praise"));
                        tip_expectation.setText(object1.optString("Tip"));
                        praise_waysofwork.setText(object2.optString("Praise"));
                        tip_waysofwork.setText(object2.optString("Tip"));
                        other_waysofwork.setText(object2.optString("Other"));
                        praise_goals.setText(object3.optString("Praise"));
                        tip_goals.setText(object3.optString("Tip"));
                        all_rec_praise.setText(object4.optString("Praise"));
                        all_rec_tip.setText(object4.optString("Tip"));
                        all_rec_other.setText(object4.optString("Other"));

                        JSONArray jsonArray1 = object.getJSONArray("Goal");
                        // An empty Goal array hides the list and shows the no-goals message
                        // instead.
                        if (jsonArray1.length() > 0) {
                            goals_recycler.setVisibility(View.VISIBLE);
                            no_goals.setVisibility(View.GONE);
                        } else {
                            goals_recycler.setVisibility(View.GONE);
                            no_goals.setVisibility(View.VISIBLE);

                        }
                        for (int i = 0; i < jsonArray1.length(); i++) {
                            JSONObject jsonObject = jsonArray1.optJSONObject(i);

                            model = new TeamGoalModel();
                            model.setGoal(jsonObject.optString("Goal"));
                            model.setTarget(jsonObject.optString("Target"));
                            model.setStatus(jsonObject.optString("Status"));
                            model.setGoalID(jsonObject.optInt("Objective_ID"));
                            model.setKeyFocusArea(jsonObject.optString("Key_Focus_Area"));
                            // Goals are appended to the list the selection handler cleared, so
                            // replies for the same member do not pile up unless two replies arrive
                            // for one selection.
                            list.add(model);

                        }

                        // A new adapter and layout manager are attached on every reply, binding
                        // the refreshed list to the recycler.
                        adapter = new TeamGoalsAdapter(this, list);
                        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
                        goals_recycler.setLayoutManager(manager);
                        goals_recycler.setItemAnimator(new DefaultItemAnimator());
                        goals_recycler.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                    } else {
                        toast(responseObject.optString("Msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;


            default:
                break;
        }
    }

    /**
     * Failures are handed to the base screen's handler unchanged; no call name gets special
     * handling here.
     */
    @Override
    public void appJSONReceivedFailure(byte[] responseBody, String errorResponse, AppJson.JSONCallName callName) {
        super.appJSONReceivedFailure(responseBody, errorResponse, callName);
    }
}
